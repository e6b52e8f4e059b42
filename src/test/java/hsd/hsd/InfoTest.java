/*
 * Drives the dynamic-info screens against the campus server from the stubs package and checks what
 * each one parses and shows. The helpers read a screen's list rows as maps and the last URL its
 * web view loaded. rows returns 0 when no adapter was ever set, which the offline test relies on.
 * Screens built with an ActivityController are paused, stopped and destroyed by hand, so the test
 * can check exactly when a visit record reaches /Data/situ2.aspx; its fn is the location last
 * stored with sub.RecAddToTemp. Other tests swap a route for a truncated reply or stop the server
 * to reach the error paths.
 */
package hsd.hsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.CampusServer;

public class InfoTest extends AppTest {

    /**
     * Casts the adapter item to a map, so a list holding anything other than map rows fails here
     * with a ClassCastException.
     */
    private static Map<?, ?> row(android.app.Activity a, int i) {
        return (Map<?, ?>) ((ListView) a.findViewById(R.id.listView1)).getAdapter().getItem(i);
    }

    private static int rows(android.app.Activity a) {
        ListView l = a.findViewById(R.id.listView1);
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
    }

    private static String url(android.app.Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.mybrowser)).getLastLoadedUrl();
    }

    @Test
    public void busPagesLeadToEachOtherAndLogOnlyWhenLeaving() {
        dyn_info_main menu = start(dyn_info_main.class);
        ((ImageButton) menu.findViewById(R.id.btn_bus2)).performClick();
        assertEquals(".bus_info2", next(menu));

        // Built through a controller so the screen can be torn down here; the count after the next
        // screen then shows that switching routes logged nothing.
        ActivityController<bus_info2> c2 = Robolectric.buildActivity(bus_info2.class).setup();
        assertEquals("http://pda.5284.com.tw/MQS/businfo2.jsp?routename=%E7%B4%8527", url(c2.get()));
        ((Button) c2.get().findViewById(R.id.btnStu)).performClick();
        assertEquals(".bus_info1", next(c2.get()));
        c2.pause().stop().destroy();

        ActivityController<bus_info1> c1 = Robolectric.buildActivity(bus_info1.class).setup();
        assertEquals("http://spirit.campus.example:8080/campus/file/section2/service/154/bus.htm", url(c1.get()));
        ((Button) c1.get().findViewById(R.id.btnR28)).performClick();
        assertEquals(".bus_info3", next(c1.get()));
        c1.pause().stop().destroy();
        // 換路線不送瀏覽紀錄
        assertEquals(0, server.received("/Data/situ2.aspx").size());

        bus_info3 b3 = start(bus_info3.class);
        assertEquals("http://pda.5284.com.tw/MQS/businfo2.jsp?routename=%E7%B4%8528", url(b3));
        ((Button) b3.findViewById(R.id.btn756)).performClick();
        assertEquals(".bus_info4", next(b3));

        ActivityController<bus_info4> c4 = Robolectric.buildActivity(bus_info4.class).setup();
        assertEquals("http://pda.5284.com.tw/MQS/businfo2.jsp?routeId=756", url(c4.get()));
        ((ImageButton) c4.get().findViewById(R.id.btn_back)).performClick();
        assertEquals(".dyn_info_main", next(c4.get()));
        c4.pause().stop().destroy();
        // No record existed after the first two screens were destroyed, so this first record comes
        // from a later bus screen closing.
        assertEquals("公車動態", server.received("/Data/situ2.aspx").get(0).query.get("fn"));
    }

    @Test
    public void weatherShowsNowAndForecastWithIconsThenTheFullPage() {
        dyn_info_main menu = start(dyn_info_main.class);
        ((ImageButton) menu.findViewById(R.id.btn_weather)).performClick();
        assertEquals(".info_weather", next(menu));

        // Current conditions land in textView0 to textView3 and the forecast in textView4 to
        // textView7, each with its unit appended. Both image views must end up with a drawable,
        // and the icon path counted below must have been requested exactly once.
        info_weather w = start(info_weather.class);
        assertEquals("24 ℃", text(w, R.id.textView0));
        assertEquals("多雲", text(w, R.id.textView1));
        assertEquals("78%", text(w, R.id.textView2));
        assertEquals("0.0 mm", text(w, R.id.textView3));
        assertEquals("21 - 24 ℃", text(w, R.id.textView4));
        assertEquals("多雲時陰", text(w, R.id.textView5));
        assertEquals("舒適", text(w, R.id.textView6));
        assertEquals("20 %", text(w, R.id.textView7));
        assertNotNull(((ImageView) w.findViewById(R.id.imageView0)).getDrawable());
        assertNotNull(((ImageView) w.findViewById(R.id.imageView1)).getDrawable());
        assertEquals(1, server.received("/m/assets/img/weather/04@2x.png").size());

        ((Button) w.findViewById(R.id.btnClear)).performClick();
        assertEquals(".info_weather1", next(w));
        info_weather1 w1 = start(info_weather1.class);
        assertEquals("http://www.cwb.gov.tw/m/f/town368/6501000.php", url(w1));
        ((ImageButton) w1.findViewById(R.id.btn_back)).performClick();
        assertEquals(".info_weather", next(w1));
    }

    @Test
    public void labsListFreeSeatsOrTheirNote() throws Exception {
        dyn_info_main menu = start(dyn_info_main.class);
        ((ImageButton) menu.findViewById(R.id.btn_pc)).performClick();
        assertEquals(".info_pc", next(menu));

        info_pc p = start(info_pc.class);
        // Row 0 shows the seat counts joined into two lines, while row 3 shows a note in their
        // place, so both forms of lab_inf are covered.
        assertEquals(4, rows(p));
        assertEquals("E313", row(p, 0).get("lab_name"));
        assertEquals("共有 60台機位\n目前尚有 12 台空位", row(p, 0).get("lab_inf"));
        assertEquals("今日課程使用中", row(p, 3).get("lab_inf"));
        ((ImageButton) p.findViewById(R.id.btn_back)).performClick();
        assertEquals(".dyn_info_main", next(p));
        // the room list parser keeps the room number alone
        assertEquals("E313", DomParseXML_pc.ReadpcXML(new ByteArrayInputStream(
                "<r><NewDataSet>E313</NewDataSet></r>".getBytes(StandardCharsets.UTF_8))).get(0).get_room_num());
    }

    @Test
    public void campusMapReturnsToItsMenuAndBuildingTableLists() {
        // The map screen is built on its own here, so the location its close record carries has to
        // be stored first.
        sub.RecAddToTemp(app, "校園地圖"); // what cmp_info_main's map button records
        ActivityController<map> m = Robolectric.buildActivity(map.class).setup();
        ((ImageButton) m.get().findViewById(R.id.btn_back)).performClick();
        assertEquals(".cmp_info_main", next(m.get()));
        assertTrue(m.get().isFinishing());
        m.pause().stop().destroy();
        assertEquals("校園地圖", server.received("/Data/situ2.aspx").get(0).query.get("fn"));

        info_location l = start(info_location.class);
        assertEquals(26, rows(l));
        assertEquals("(E)", row(l, 5).get("building_num"));
        assertEquals("工學大樓", row(l, 5).get("building_name"));
    }

    @Test
    public void todayNewsAndEventsSwitchAndSendTheVisitLog() {
        register();
        sub.RecAddToTemp(app, "本日消息");
        // The expected end line is built from the device date at run time, so the assertion holds
        // on whatever day the test runs.
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

        ActivityController<info> news = Robolectric.buildActivity(info.class).setup();
        info n = news.get();
        assertEquals("本日消息", text(n, R.id.textView1));
        assertEquals("共 3 筆", text(n, R.id.textView2));
        assertEquals("圖書館延長開放", row(n, 0).get("info_name"));
        assertEquals("結束：" + today + " 18:00", row(n, 1).get("info_etime"));
        ((Button) n.findViewById(R.id.btnClear)).performClick();
        // The switch button starts info again with pass set to 1. Feeding that same intent to a
        // second controller yields the events view, whose button then offers the way back to news.
        Intent switched = shadowOf(n).getNextStartedActivity();
        assertEquals(1, switched.getIntExtra("pass", 0));
        news.pause();
        // 切換不送紀錄
        assertEquals(0, server.received("/Data/situ2.aspx").size());

        ActivityController<info> events = Robolectric.buildActivity(info.class, switched).setup();
        info e = events.get();
        assertEquals("本日活動", text(e, R.id.textView1));
        assertEquals("本日消息", text(e, R.id.btnClear));
        assertEquals("共 2 筆", text(e, R.id.textView2));
        assertEquals("就業輔導", row(e, 0).get("info_class"));
        // Unlike pausing the news screen above, pausing this one finishes it and sends the record.
        // That record still carries the fn stored before the news screen opened.
        events.pause();
        assertTrue(e.isFinishing());
        assertEquals("本日消息", server.received("/Data/situ2.aspx").get(0).query.get("fn"));
        assertEquals("20261216080000123", server.received("/Data/situ2.aspx").get(0).query.get("pk"));

        // a record cut short after a complete one: the complete one is listed, and the error told
        server.route("/data/xml/info1.xml", r -> CampusServer.utf16("<row><訊息名稱>圖書館延長開放</訊息名稱><類別>行政公告</類別>"
                + "<結束時間>22:00</結束時間></row><row><訊息名稱>選課系統維護</訊息名稱></row>"));
        // With the route swapped, only the first row is complete. The count of 1, the end time
        // without a date and the error toast show the parser kept that row and stopped at the
        // second.
        info cut = start(info.class);
        assertEquals("共 1 筆", text(cut, R.id.textView2));
        assertEquals("結束：22:00", row(cut, 0).get("info_etime"));
        assertEquals("資料錯誤！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void busCountdownsRunToTheirOwnBusAndButtonsOpenScreens() {
        // took is the number of whole seconds that passed while the screen started, used as slack
        // when the countdown is compared with the clock.
        long now = System.currentTimeMillis();
        info_bus b = start(info_bus.class);
        int took = (int) (System.currentTimeMillis() / 1000 - now / 1000);
        TextView r27 = b.findViewById(R.id.textView3), r28 = b.findViewById(R.id.textView4);
        // The number after the colon and line break is the remaining seconds shown in textView3.
        Matcher m = Pattern.compile(":\n(\\d+)").matcher(r27.getText());
        assertTrue(m.find());
        // 下一班在每小時 38 分，第二班在 44 分
        int first = Integer.parseInt(m.group(1)), second = (first + 360) % 3600;
        // The wait until minute 38 is 2280 minus the seconds into the hour; at 720 s past the hour
        // that is 1560. floorMod lets the shown value trail it by up to took plus 3 seconds,
        // wrapping across the hour.
        assertTrue(Math.floorMod((int) (38 * 60 - now / 1000 % 3600) - first, 3600) <= took + 3);
        assertTrue(r28.getText().toString().contains("紅27 黃昏市場"));

        // Advancing the main looper one second past the sooner countdown makes only that one end
        // in !!!!!. For example, first 3300 gives second 60, so textView4 finishes first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Math.min(first, second) + 1));
        assertTrue(first < second == r27.getText().toString().endsWith("!!!!!"));
        assertTrue(first > second == r28.getText().toString().endsWith("!!!!!"));
        // Advancing by the gap between the two then lets the later countdown finish as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Math.abs(second - first)));
        assertTrue(r27.getText().toString().endsWith("!!!!!") && r28.getText().toString().endsWith("!!!!!"));

        ((Button) b.findViewById(R.id.btn_setting)).performClick();
        assertEquals(".setting", next(b));
        ((Button) b.findViewById(R.id.btn_camera)).performClick();
        assertEquals(".camera_main", next(b));
        ((Button) b.findViewById(R.id.btnClear)).performClick();
        assertEquals(".Tku_appActivity", next(b));
    }

    @Test
    public void xmlDumpStartsWithTheDocument() {
        // info_cheap prints each pull-parser event as its own line, so the dump opens with the
        // document marker and closes with the root's end tag.
        String dump = text(start(info_cheap.class), R.id.textView2);
        assertTrue(dump.startsWith("--- XML START_DOCUMENT ---\nSTART_TAG: 校園\nTEXT: "));
        assertTrue(dump.contains("\nSTART_TAG: 建築\nTEXT: 工學大樓\nEND_TAG: 建築"));
        assertTrue(dump.endsWith("\nEND_TAG: 校園"));
    }

    @Test
    public void offlineScreensStayEmptyAndSaySo() {
        server.stop();
        assertEquals(0, rows(failed(info_pc.class, null)));
        // Clearing toasts after the lab screen makes the count below cover only the two that the
        // weather screen shows.
        ShadowToast.reset();
        info_weather w = start(info_weather.class);
        assertEquals("", text(w, R.id.textView0) + text(w, R.id.textView4));
        assertNull(((ImageView) w.findViewById(R.id.imageView0)).getDrawable());
        assertEquals(2, ShadowToast.shownToastCount());
        info n = failed(info.class, null);
        // Without data the news list still gets one placeholder row, while the count line stays
        // empty.
        assertEquals("沒有資料", row(n, 0).get("info_class"));
        assertEquals("", text(n, R.id.textView2));
        failed(info_cheap.class, null);
    }
}

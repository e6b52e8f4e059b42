/*
 * Follows the three campus-info feeds from act_info_main to their lists, detail screens and web
 * pages, and back again. pick() changes the category spinner and idles so the reload completes.
 * row() reads one field of the adapter's item map, tap() clicks a rebuilt row view, and the
 * inherited follow() starts the next screen. The round trips check that coming back restores the
 * spinner position chosen before. The last two tests cover empty categories and reloads that fail
 * after the server stops.
 */
package hsd.hsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Recent news, today's messages and recent activities, from the campus-info menu to the detail pages. */
public class NewsFeedsTest extends AppTest {

    /**
     * Idling after setSelection lets the selection callback and the load it starts run before the
     * caller reads rows.
     */
    private void pick(Activity a, int position) {
        ((Spinner) a.findViewById(R.id.spinner1)).setSelection(position);
        idle();
    }

    private Object row(Activity a, int position, String key) {
        // Adapter items are maps, so a row field is read by the key the list binds, such as
        // "title" or "tv3".
        return ((Map<?, ?>) ((ListView) a.findViewById(R.id.listView1)).getAdapter().getItem(position)).get(key);
    }

    private void tap(Activity a, int position) {
        ListView lv = a.findViewById(R.id.listView1);
        // The row view is built fresh and passed with position as both position and id.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    private String page(Activity a) {
        // Returns null when the WebView loaded nothing.
        return shadowOf((WebView) a.findViewById(R.id.mybrowser)).getLastLoadedUrl();
    }

    @Test
    public void recentNewsByCategoryToItemAndItsPage() {
        register();
        act_info_main menu = start(act_info_main.class);
        menu.findViewById(R.id.btn_speech).performClick();
        news list = follow(menu, news.class);
        assertEquals("共 6 筆", text(list, R.id.textView2));
        assertEquals("版畫特展 <開幕>", row(list, 4, "title"));

        // Spinner position 6 narrows the six items to two, and row 0 opens news1 with title,
        // period and category.
        pick(list, 6);
        assertEquals("共 2 筆", text(list, R.id.textView2));
        tap(list, 0);
        news1 item = follow(list, news1.class);
        assertEquals("期中考請假規定", text(item, R.id.textView1));
        assertEquals("2014-03-15~2014-03-30", text(item, R.id.textView2));
        assertEquals("行政事項", text(item, R.id.textView3));

        item.findViewById(R.id.btn_link).performClick();
        news2 web = follow(item, news2.class);
        assertEquals("http://news.example/TodayNews/newsdtl.aspx?id=50104", page(web));
        web.findViewById(R.id.btn_back).performClick();
        item = follow(web, news1.class);
        item.findViewById(R.id.btn_back).performClick();
        list = follow(item, news.class);
        // Going back through news2 and news1 returns to news on spinner 6 with the same two items,
        // so the chosen category survives the round trip.
        assertEquals(6, ((Spinner) list.findViewById(R.id.spinner1)).getSelectedItemPosition());
        assertEquals("共 2 筆", text(list, R.id.textView2));
    }

    @Test
    public void todaysMessagesAndActivitiesToTheirDetails() {
        register();
        act_info_main menu = start(act_info_main.class);
        menu.findViewById(R.id.btn_info).performClick();
        today list = follow(menu, today.class);
        assertEquals("共 3 筆", text(list, R.id.textView2));
        // The "tv3" key holds each message's end line.
        assertEquals("結束：2014-03-20", row(list, 0, "tv3"));

        pick(list, 1);
        tap(list, 1);
        today_news1 msg = follow(list, today_news1.class);
        assertEquals("社團評鑑報名", text(msg, R.id.textView1));
        assertEquals("2014-03-12", text(msg, R.id.textView2));
        // textView10 shows the feed's section name, which the web page repeats as its title.
        assertEquals("首發消息", text(msg, R.id.textView10));
        msg.findViewById(R.id.btn_link).performClick();
        today_news2 web = follow(msg, today_news2.class);
        assertEquals("http://news.example/TodayNews/newsdtl.aspx?id=50103", page(web));
        assertEquals("首發消息", text(web, R.id.textView1));
        web.findViewById(R.id.btn_back).performClick();
        msg = follow(web, today_news1.class);
        msg.findViewById(R.id.btn_back).performClick();
        list = follow(msg, today.class);

        pick(list, 2);
        assertEquals("共 2 筆", text(list, R.id.textView2));
        // Activities in this category show an end time with the hour, unlike the message end
        // dates.
        assertEquals("結束：2014-03-22 16:00", row(list, 1, "tv3"));
        tap(list, 1);
        today_act1 act = follow(list, today_act1.class);
        assertEquals("教學創新工作坊", text(act, R.id.textView1));
        assertEquals("2014-03-21 13:00~2014-03-22 16:00", text(act, R.id.textView2));
        assertEquals("2014-03-05 08:00~2014-03-19 17:00", text(act, R.id.textView4));
        assertEquals("本日活動", text(act, R.id.textView10));
        act.findViewById(R.id.btn_back).performClick();
        list = follow(act, today.class);
        // Returning from the activity detail restores spinner position 2.
        assertEquals(2, ((Spinner) list.findViewById(R.id.spinner1)).getSelectedItemPosition());
    }

    @Test
    public void recentActivitiesByCategoryToADetail() {
        register();
        act_info_main menu = start(act_info_main.class);
        menu.findViewById(R.id.btn_display).performClick();
        activity list = follow(menu, activity.class);
        assertEquals("共 5 筆", text(list, R.id.textView2));

        pick(list, 1);
        tap(list, 0);
        activity1 act = follow(list, activity1.class);
        assertEquals("資訊安全研討會", text(act, R.id.textView1));
        assertEquals("2014-03-20 09:00~17:00", text(act, R.id.textView2));
        assertEquals("工學大樓E787", text(act, R.id.textView3));
        assertEquals("全校師生", text(act, R.id.textView5));
        assertEquals("研討會", text(act, R.id.textView6));
        act.findViewById(R.id.btn_back).performClick();
        list = follow(act, activity.class);
        // The activity feed also restores its category, here position 1.
        assertEquals(1, ((Spinner) list.findViewById(R.id.spinner1)).getSelectedItemPosition());
    }

    @Test
    public void emptyCategoriesShowTheirRowAndIgnoreTaps() {
        // Started without register(); position 3 has no items, so a placeholder row shows and the
        // count text is blank.
        news n = start(news.class);
        idle();
        pick(n, 3);
        assertEquals("沒有消息", row(n, 0, "title"));
        assertEquals("", text(n, R.id.textView2));
        tap(n, 0);
        // Tapping the placeholder starts nothing.
        assertNull(shadowOf(n).getNextStartedActivity());

        activity a = start(activity.class);
        idle();
        pick(a, 3);
        assertEquals("沒有活動", row(a, 0, "title"));
        tap(a, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
        // The empty category still requested its file, so the placeholder comes from an empty
        // answer, not a skipped load.
        assertTrue(server.received("/data/xml/act-3.xml").size() > 0);
    }

    @Test
    public void aFailedCategoryLoadSaysSoAndItsStaleRowsOpenNothing() {
        // today is started twice so each of its two picks gets a fresh screen. idle() lets every
        // initial load finish before the server stops, so the rows left showing are stale.
        Activity[] screens = {start(activity.class), start(news.class), start(today.class), start(today.class)};
        int[] picks = {1, 6, 1, 2};
        idle();
        server.stop();
        for (int k = 0; k < screens.length; k++) {
            // Resetting toasts per screen makes the check see this screen's toast, not the
            // previous one's.
            ShadowToast.reset();
            pick(screens[k], picks[k]);
            assertEquals("資料錯誤！", ShadowToast.getTextOfLatestToast());
            tap(screens[k], 0);
            // After a failed reload, tapping a stale row starts nothing.
            assertNull(shadowOf(screens[k]).getNextStartedActivity());
        }
    }
}

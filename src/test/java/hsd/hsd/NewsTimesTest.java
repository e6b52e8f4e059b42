/*
 * Exercises the campus weekly: the menu's buttons, the Chinese and English issue lists and
 * articles, the event and speech boards, photo galleries from issue to grid to single photo, and
 * the .htm page viewer. Screens pass their state in a "pass" string extra whose parts are joined
 * by a full-width bar. next() asserts that extra on the intent a tap started, and the test then
 * starts the target with that same intent. Images are checked two ways: pictured() looks for a
 * decoded bitmap in an ImageView, and server.received counts requests to the picture handlers. The
 * last tests stop or reroute the stub to cover missing articles, failed loads and an issue list
 * shorter than the four period buttons.
 */
package hsd.hsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.CampusServer;

/** The campus weekly: its menu, issues, articles, boards, photo galleries and .htm page. */
public class NewsTimesTest extends AppTest {

    /**
     * Returns the started intent after checking its pass extra, so the caller can start the target
     * screen with it. It throws a NullPointerException if nothing was started.
     */
    private Intent next(Activity from, String extra) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(extra, i.getStringExtra("pass"));
        return i;
    }

    /**
     * Takes the list id as well, since the speech board has several lists.
     */
    private Object row(Activity a, int list, int position, String key) {
        return ((Map<?, ?>) ((ListView) a.findViewById(list)).getAdapter().getItem(position)).get(key);
    }

    /**
     * Works for both ListView and GridView, passing a freshly built cell with position as both
     * position and id.
     */
    private void tap(AdapterView<?> v, int position) {
        v.performItemClick(v.getAdapter().getView(position, null, v), position, position);
    }

    private boolean pictured(Activity a, int id) {
        return pictured(a.findViewById(id));
    }

    private boolean pictured(View v) {
        // Casts straight to BitmapDrawable; a null bitmap means the slot was left empty, as for an
        // unknown picture.
        return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap() != null;
    }

    /**
     * Pointer 0 sits at x 0 and every other pointer at secondX, all at y 0, so the gap between two
     * fingers equals secondX.
     */
    private MotionEvent touch(int action, float secondX, int fingers) {
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = i == 0 ? 0 : secondX;
        }
        // Times, meta state, buttons, device, edge flags, source and flags are all 0; x and y
        // precision are 1.
        return MotionEvent.obtain(0, 0, action, fingers, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void menuOpensEachSectionAndTheSiteAndLeavingASectionLogsIt() {
        register();
        Tku_appActivity launcher = start(Tku_appActivity.class);
        launcher.findViewById(R.id.btn_times).performClick();
        times_main menu = follow(launcher, times_main.class);
        menu.findViewById(R.id.btn_title).performClick();
        Intent site = shadowOf(menu).getNextStartedActivity();
        // The title button opens the site with ACTION_VIEW rather than an in-app screen.
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://news.campus.example/", site.getDataString());

        int[] buttons = {R.id.btn_times_eng_news, R.id.btn_times_event, R.id.btn_times_speech, R.id.btn_times_pic_db};
        Class<?>[] screens = {times_eng_news.class, times_event.class, times_speech.class, times_pic_db.class};
        for (int k = 0; k < buttons.length; k++) {
            // A fresh menu for each button, because every click finishes the menu it came from.
            times_main m = start(times_main.class);
            m.findViewById(buttons[k]).performClick();
            assertEquals(screens[k].getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
            assertTrue(m.isFinishing());
        }

        menu.findViewById(R.id.btn_times_cht_news).performClick();
        Intent in = shadowOf(menu).getNextStartedActivity();
        // Built with a controller instead of start() so the test can pause, stop and destroy the
        // section; afterwards a situ2.aspx request with this fn must have arrived.
        ActivityController<times_cht_news> c = Robolectric.buildActivity(times_cht_news.class, in).setup();
        c.get().findViewById(R.id.btn_back).performClick();
        assertEquals(times_main.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        c.pause().stop().destroy();
        assertEquals("最新一期", server.received("/Data/situ2.aspx").get(0).query.get("fn"));
    }

    @Test
    public void chineseIssueBySectionWithThumbnailsAndAnArticle() {
        times_cht_news list = start(times_cht_news.class);
        assertEquals("1000期 【2014-03-10】", text(list, R.id.textView3));
        assertEquals("共 3 筆", text(list, R.id.textView2));
        assertTrue(row(list, R.id.listView1, 0, "pic") instanceof Bitmap);
        assertEquals("產學合作 & 創新育成中心揭牌", row(list, R.id.listView1, 1, "title"));
        assertEquals(R.drawable.times_logo, row(list, R.id.listView1, 2, "pic"));
        // Three rows but only two thumbnail requests, with row 2 showing the logo resource.
        assertEquals(2, server.received("/ashx/getILPic150.ashx").size());

        tap((ListView) list.findViewById(R.id.listView1), 0);
        // The Chinese article pass is tab, row, article id and issue label; the tab button below
        // sends just tab and row, "2｜0".
        times_cht_news1 art = start(times_cht_news1.class, next(list, "1｜0｜10001｜1000期 【2014-03-10】"));
        assertEquals("校長率團出席亞太大學聯盟年會", text(art, R.id.textViewTitle));
        // Paragraphs in the body are separated by a newline.
        assertTrue(text(art, R.id.textViewContent).contains("成果。\n會中"));
        assertTrue(pictured(art, R.id.imageView01) && pictured(art, R.id.imageView02) && pictured(art, R.id.imageView03));
        // The first caption keeps a trailing newline, and the third caption is empty although its
        // picture loaded.
        assertEquals("簽約儀式\n", text(art, R.id.textView02));
        assertEquals("", text(art, R.id.textView03));
        assertEquals(3, server.received("/ashx/getILPic.ashx").size());

        View body = art.findViewById(R.id.textViewContent);
        float size = ((TextView) body).getTextSize();
        // A two-finger spread: the first finger goes down at x 0, the second at x 100, then moves
        // to 150. Widening the gap from 100 to 150 must enlarge the body text.
        body.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 1));
        // Shifting 1 by ACTION_POINTER_INDEX_SHIFT marks pointer index 1 as the one going down.
        body.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 2));
        body.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 2));
        assertTrue(((TextView) body).getTextSize() > size);

        art.findViewById(R.id.btn_times_tab2).performClick();
        list = start(times_cht_news.class, next(art, "2｜0"));
        assertEquals("資訊系學生獲程式競賽首獎", row(list, R.id.listView1, 0, "title"));
    }

    @Test
    public void aTabWithNoItemsShowsTheSpecialRowAndItsTapOpensNothing() {
        times_cht_news list = start(times_cht_news.class);
        list.findViewById(R.id.btn_times_tab5).performClick();
        // An empty tab blanks the count and shows a single placeholder row.
        assertEquals("", text(list, R.id.textView2));
        assertEquals("請見特別企劃", row(list, R.id.listView1, 0, "title"));
        tap((ListView) list.findViewById(R.id.listView1), 0);
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void englishIssueAndAnArticle() {
        times_eng_news list = start(times_eng_news.class);
        assertEquals("No. 250 【2014-03-10】", text(list, R.id.textView3));
        assertEquals("共 3 筆", text(list, R.id.textView2));
        assertEquals(R.drawable.times_logo, row(list, R.id.listView1, 1, "pic"));
        tap((ListView) list.findViewById(R.id.listView1), 0);
        // The English pass has no tab part: row, article id and issue label.
        times_eng_news1 art = start(times_eng_news1.class, next(list, "0｜20001｜No. 250 【2014-03-10】"));
        assertEquals("President Leads Delegation to Asia-Pacific Forum", text(art, R.id.textViewTitle));
        assertTrue(pictured(art, R.id.imageView01) && pictured(art, R.id.imageView02));
        assertEquals("Signing ceremony", text(art, R.id.textView02));
        // A missing third picture collapses its ImageView to height 0.
        assertEquals(0, art.findViewById(R.id.imageView03).getLayoutParams().height);
        art.findViewById(R.id.btn_back).performClick();
        // Back carries the row as an int pass so the list returns to it.
        assertEquals(0, shadowOf(art).getNextStartedActivity().getIntExtra("pass", -1));
    }

    @Test
    public void eventAndSpeechBoardsWithWeekdaysColoursAndFlags() {
        times_event ev = start(times_event.class);
        assertEquals(3, ((ListView) ev.findViewById(R.id.listView1)).getAdapter().getCount());
        assertEquals("春季校園健行 & 植樹", row(ev, R.id.listView1, 0, "title"));
        assertEquals("日期/時間：3/12(三) 10:00-12:00", row(ev, R.id.listView1, 0, "datetime"));
        assertEquals("主辦/地點：學務處/學生活動中心", row(ev, R.id.listView1, 0, "sponsor"));
        // "excel" holds a Bitmap on row 0 and null on row 1, so the icon appears only where the
        // item has one.
        assertTrue(row(ev, R.id.listView1, 0, "excel") instanceof Bitmap);
        assertNull(row(ev, R.id.listView1, 1, "excel"));
        // Each campus header gets its own background colour.
        assertEquals(Color.parseColor("#1565C0"), ((ColorDrawable) ev.findViewById(R.id.textView_cam1).getBackground()).getColor());
        assertTrue(pictured(ev, R.id.imageView1a));

        times_speech sp = start(times_speech.class);
        assertEquals(2, ((ListView) sp.findViewById(R.id.listView1)).getAdapter().getCount());
        // A missing speaker shows as "---".
        assertEquals("---", row(sp, R.id.listView1, 1, "speaker"));
        assertEquals("日期/時間：3/14(五) 18:30-20:30", row(sp, R.id.listView2, 0, "datetime"));
        assertEquals("宜蘭的觀光新路", row(sp, R.id.listView3, 0, "title"));
        // The fourth list has no entries, so it gets no adapter and its header collapses to height
        // 0.
        assertNull(((ListView) sp.findViewById(R.id.listView4)).getAdapter());
        assertEquals(0, sp.findViewById(R.id.textView_cam4).getLayoutParams().height);
        assertEquals(Color.parseColor("#6A1B9A"), ((ColorDrawable) sp.findViewById(R.id.textView_cam3).getBackground()).getColor());
    }

    @Test
    public void photoGalleriesFromIssueToGridToOnePhoto() {
        times_pic_db issues = start(times_pic_db.class);
        // The period buttons label each issue with its number and date from pic_db.xml, newest on
        // the first button.
        assertEquals("校園週刊1000期 【2014-03-10】", ((Button) issues.findViewById(R.id.btn_sec_tel)).getText().toString());
        assertEquals("校園週刊997期 【2014-02-17】", ((Button) issues.findViewById(R.id.button4)).getText().toString());
        issues.findViewById(R.id.button2).performClick();
        // button2 opens the second issue at row 0.
        times_pic_db1 grid = start(times_pic_db1.class, next(issues, "999｜0"));
        assertEquals("共 2 筆", text(grid, R.id.textView2));
        AdapterView<?> g = grid.findViewById(R.id.gridview);
        View cell = g.getAdapter().getView(1, null, g);
        assertEquals("圖書館夜景", ((TextView) cell.findViewById(R.id.itemText)).getText().toString());
        assertTrue(pictured(cell.findViewById(R.id.itemImage)));
        // Building cell 1 a second time leaves the thumbnail count at two, so the picture is not
        // fetched again.
        g.getAdapter().getView(1, null, g);
        assertEquals(2, server.received("/ashx/getILPic150.ashx").size());

        tap(g, 1);
        // The photo pass appends the caption, which has a newline, and the image path to the issue
        // part.
        times_pic_db2 photo = start(times_pic_db2.class, next(grid, "999｜0｜圖書館夜景\n攝影(提供)：陳志強｜pic/999-02.jpg"));
        assertEquals("圖書館夜景\n攝影(提供)：陳志強", text(photo, R.id.textView01));
        assertTrue(pictured(photo, R.id.imageView01));
        photo.findViewById(R.id.btn_link).performClick();
        assertEquals("http://news.campus.example/gallery/", shadowOf(photo).getNextStartedActivity().getDataString());
        // Back from the photo returns to the grid with only the issue part.
        photo.findViewById(R.id.btn_back).performClick();
        next(photo, "999｜0");
    }

    @Test
    public void weeklyPageOpensByItsPassNameAndGoesBackToTheMenu() {
        // The pass is page name and title: the name picks the .htm file, the title fills
        // textView1, and a loading toast is shown.
        Intent i = new Intent(app, times_web.class).putExtra("pass", "t1000｜第1000期");
        times_web web = start(times_web.class, i);
        assertEquals("第1000期", text(web, R.id.textView1));
        assertEquals("http://portal.campus.example/Data/xml/times/t1000.htm",
                shadowOf((WebView) web.findViewById(R.id.mybrowser)).getLastLoadedUrl());
        assertEquals("資料載入中，請稍後！", ShadowToast.getTextOfLatestToast());
        web.findViewById(R.id.btn_back).performClick();
        assertEquals(times_main.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownArticlesAndPicturesLeaveEmptySlotsWithoutCrashing() {
        // An unknown article id still requests its XML and leaves the title empty; an unknown
        // picture path leaves the ImageView without a bitmap.
        times_cht_news1 art = start(times_cht_news1.class,
                new Intent(app, times_cht_news1.class).putExtra("pass", "1｜0｜99999｜1000期"));
        assertEquals("", text(art, R.id.textViewTitle));
        assertNotNull(server.received("/Data/xml/Times/new-99999.xml").get(0));
        times_pic_db2 photo = start(times_pic_db2.class,
                new Intent(app, times_pic_db2.class).putExtra("pass", "999｜0｜不明｜pic/none.jpg"));
        assertFalse(pictured(photo, R.id.imageView01));
    }

    @Test
    public void aFailedLoadSaysSoOnEachScreenAndThePeriodButtonsOpenNothing() {
        server.stop();
        failed(times_cht_news.class, null);
        failed(times_eng_news.class, null);
        failed(times_event.class, null);
        failed(times_speech.class, null);
        failed(times_pic_db1.class, "999｜0");
        failed(times_eng_news1.class, "0｜20001｜No. 250 【2014-03-10】");
        // failed() returns the issue screen, whose period buttons must start nothing because no
        // issues loaded.
        Activity issues = failed(times_pic_db.class, null);
        for (int id : new int[] {R.id.btn_sec_tel, R.id.button2, R.id.button3, R.id.button4})
            issues.findViewById(id).performClick();
        assertNull(shadowOf(issues).getNextStartedActivity());
    }

    @Test
    public void withThreeIssuesThreePeriodButtonsOpenTheirGalleryAndTheFourthNothing() {
        // Only three issues are listed, sent as UTF-16, so the fourth button has no issue to open.
        server.route("/Data/xml/Times/pic_db.xml", r -> CampusServer.utf16("<root>"
                + "<pic_db><期別>1000</期別><發佈日期>2014-03-10</發佈日期></pic_db>"
                + "<pic_db><期別>999</期別><發佈日期>2014-03-03</發佈日期></pic_db>"
                + "<pic_db><期別>998</期別><發佈日期>2014-02-24</發佈日期></pic_db></root>"));
        int[] buttons = {R.id.btn_sec_tel, R.id.button2, R.id.button3, R.id.button4};
        String[] periods = {"1000｜0", "999｜0", "998｜0"};
        for (int k = 0; k < buttons.length; k++) {
            times_pic_db issues = start(times_pic_db.class);
            issues.findViewById(buttons[k]).performClick();
            // The first three buttons pass their issue in order, each at row 0.
            if (k < 3)
                next(issues, periods[k]);
            else
                assertNull(shadowOf(issues).getNextStartedActivity());
        }
    }
}

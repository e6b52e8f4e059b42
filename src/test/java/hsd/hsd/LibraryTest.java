/*
 * Runs the library features end to end as a user would: launcher, lib_main, each list, the lib_web
 * record page and back. open() clicks a button, and follow() starts whatever activity the click's
 * intent names, so every step goes through the app's real navigation. backFromRecord checks the
 * record page's pass, title and URL. It also checks that the page's back intent restarts the same
 * list at the tapped row. list(), clickRow() and row() are static and package-visible so
 * LibraryRulesTest reads rows the same way.
 */
package hsd.hsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The library jobs as a user runs them, from the launcher's library button on. */
public class LibraryTest extends AppTest {

    @Test
    public void menuLoginCountsAndClearingTheAccount() throws Exception {
        register();
        Tku_appActivity launcher = start(Tku_appActivity.class);
        launcher.findViewById(R.id.btn_lib_main).performClick();
        Intent toMenu = shadowOf(launcher).getNextStartedActivity();
        // The launcher tells the menu where it came from through pass; the later counted menu
        // reuses this same intent.
        assertEquals("lib_main", toMenu.getStringExtra("pass"));
        lib_main menu = start(lib_main.class, toMenu);

        // no account yet: the loans ask for a login, a 6-character id is stored as "000"+id
        lib_loan loan = (lib_loan) open(menu, R.id.btn_lib_loan);
        assertEquals("請輸入正確的學號或人員代號～", ShadowToast.getTextOfLatestToast());
        // Without an account the loan screen starts lib_pass, which follow() opens.
        lib_pass login = (lib_pass) follow(loan);
        ((EditText) login.findViewById(R.id.editText1)).setText("123456");
        ((EditText) login.findViewById(R.id.editText2)).setText("lib2468");
        login.findViewById(R.id.btnSubmit).performClick();
        assertEquals("000123456", sub.RecReading(app, "uid_lib.txt"));
        // Submitting leads back to the loans, which now list the two items of the new account.
        loan = (lib_loan) follow(login);
        assertEquals(" 共 2 筆", text(loan, R.id.textView2));

        // the menu opened from the launcher shows and tells the counts
        lib_main counted = start(lib_main.class, toMenu);
        // Only the hold count is awaited; the overdue count is read without its own wait, so both
        // are expected from the same update.
        waitFor(() -> text(counted, R.id.txt_lib_order1).length() > 0);
        assertEquals("(1)", text(counted, R.id.txt_lib_overdue1));
        assertEquals("(1)", text(counted, R.id.txt_lib_order1));
        assertTrue(ShadowToast.showedToast("逾期紀錄有1筆"));
        assertTrue(ShadowToast.showedToast("預約到館有1筆"));

        // Clearing asks for confirmation first; after the positive button and idle(), the files
        // are empty and the screen returns to lib_main.
        loan.findViewById(R.id.btnClear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("帳號和密碼清除完成！", ShadowToast.getTextOfLatestToast());
        assertEquals("", sub.RecReading(app, "uid_lib.txt"));
        assertEquals(".lib_main", next(loan));
    }

    @Test
    public void loansHoldsAndOverdueOpenTheRecordAndComeBackToTheRow() throws Exception {
        account("412345678", "abc123");
        lib_loan loan = (lib_loan) open(start(lib_main.class), R.id.btn_lib_loan);
        assertEquals(" 共 4 筆", text(loan, R.id.textView2));
        assertEquals("星際效應", row(loan, 3, R.id.textView2));
        assertEquals("V0001122", row(loan, 3, R.id.textView4));
        // The record intent's pass joins title, row and record id with a full-width bar, here for
        // loan row 2.
        backFromRecord(loan, 2, "借閱紀錄｜2｜100871", "https://webpac.library.example/lib/item?id=chamo:100871");

        lib_order order = (lib_order) open(start(lib_main.class), R.id.btn_lib_order);
        assertEquals(2, list(order).getCount());
        // Hold rows show the pickup date, counted from today, and the pickup desk.
        assertEquals(LocalDate.now().plusDays(5).toString(), row(order, 1, R.id.textView1));
        assertEquals("分館流通櫃臺", row(order, 1, R.id.textView4));
        backFromRecord(order, 1, "預約到館｜1｜500031", "https://webpac.library.example/lib/item?id=chamo:500031");

        lib_overdue overdue = (lib_overdue) open(start(lib_main.class), R.id.btn_lib_overdue);
        assertEquals(" 共 2 筆", text(overdue, R.id.textView2));
        // The overdue header opens with the number of overdue items.
        assertTrue(text(overdue, R.id.textView).startsWith("目前共有2筆逾期資料：每逾期1日"));
        assertEquals("古典音樂精選 第二輯", row(overdue, 1, R.id.textView2));
        backFromRecord(overdue, 1, "逾期紀錄｜1｜200113", "https://webpac.library.example/lib/item?id=chamo:200113");
    }

    @Test
    public void openingHoursPeriodsClosureDaysAndATermByBuilding() {
        lib_period period = (lib_period) open(start(lib_main.class), R.id.btn_lib_period);
        assertEquals(4, list(period).getCount());
        // Row 0 opens the closure days, row 1 a term's hours by building, and row 2 is the winter
        // term.
        assertEquals("寒假", row(period, 2, R.id.textView1));

        clickRow(period, 0);
        lib_period_close close = (lib_period_close) follow(period);
        assertEquals(" 共 3 筆", text(close, R.id.textView2));
        assertEquals("2027/02/05-2027/02/10 (週五至週三)", row(close, 1, R.id.textView1));
        assertEquals("春節休館", row(close, 1, R.id.textView2));
        assertEquals("2027/02/28", row(close, 2, R.id.textView1));
        // The closure screen's back button starts lib_period again, which follow() picks up.
        close.findViewById(R.id.btn_back).performClick();

        period = (lib_period) follow(close);
        clickRow(period, 1);
        lib_period_open term = (lib_period_open) follow(period);
        assertEquals("學期中", text(term, R.id.textView1));
        assertEquals(" 共 2 筆", text(term, R.id.textView2));
        assertEquals("【總館】", row(term, 0, R.id.textView1));
        // Several entries for one building in the same term are joined into one row, separated by
        // a blank line.
        assertEquals("2026/09/14-2027/01/17：08:00-22:00 (週一至週五)\n\n2026/09/14-2027/01/17：09:00-17:00 (週六、週日)",
                row(term, 0, R.id.textView2));
        assertEquals("【分館】", row(term, 1, R.id.textView1));
    }

    @Test
    public void eResourceNewsOpensTheItemAndComesBack() {
        lib_esi esi = (lib_esi) open(start(lib_main.class), R.id.btn_lib_esi);
        // Unlike the library lists, this count text has no leading space.
        assertEquals("共 3 筆", text(esi, R.id.textView2));
        // Dates show as month/day with a leading space and no zero padding, so the third day reads
        // 12/3.
        assertEquals(" 12/15", row(esi, 0, R.id.textView1));
        assertEquals(" 12/3", row(esi, 1, R.id.textView1));
        assertEquals("電子書平台年底維護，暫停服務一天", row(esi, 1, R.id.textView2));
        // Here the pass's last part is the announcement address itself, and the page loads it
        // unchanged.
        backFromRecord(esi, 1, "電子資源新訊｜1｜http://www.lib.university.example/announcements/1203",
                "http://www.lib.university.example/announcements/1203");
    }

    // ---- helpers ----

    private void account(String id, String pd) {
        sub.RecWritting(app, "uid_lib.txt", id);
        sub.RecWritting(app, "pd_lib.txt", pd);
        sub.RecWritting(app, "save_lib.txt", "ok");
    }

    /** Taps row pos, checks lib_web, presses its back button and starts the list it returns to. */
    private void backFromRecord(Activity list, int pos, String pass, String url) {
        clickRow(list, pos);
        Intent toWeb = shadowOf(list).getNextStartedActivity();
        assertEquals(pass, toWeb.getStringExtra("pass"));
        lib_web web = start(lib_web.class, toWeb);
        // The page title is the pass's first part, split on the full-width bar.
        assertEquals(pass.split("｜")[0], text(web, R.id.textView1));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.mybrowser)).getLastLoadedUrl());
        web.findViewById(R.id.btn_back).performClick();
        Intent back = shadowOf(web).getNextStartedActivity();
        // The back intent names the list's own class and carries the row as an int pass;
        // restarting the list with it must give the same row count.
        assertEquals(list.getClass().getName(), back.getComponent().getClassName());
        assertEquals(pos, back.getIntExtra("pass", -1));
        assertEquals(list(list).getCount(), list(start(list.getClass(), back)).getCount());
    }

    private Activity open(Activity from, int button) {
        from.findViewById(button).performClick();
        return follow(from);
    }

    @SuppressWarnings("unchecked")
    private Activity follow(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        try {
            return start((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.listView1);
    }

    static void clickRow(Activity a, int pos) {
        ListView lv = list(a);
        // The row view is built fresh and passed with pos as both position and id, the values the
        // list's item listener receives.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
    }

    static String row(Activity a, int pos, int id) {
        ListView lv = list(a);
        // Reads from a freshly built row view, so it works for any position whether or not the row
        // is on screen.
        return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
    }
}

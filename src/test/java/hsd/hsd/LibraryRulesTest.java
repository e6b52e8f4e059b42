/*
 * Checks the rules that the library lists rest on, against the campus server stub. account() seeds
 * the uid_lib, pd_lib and save_lib files, start() opens a screen directly, and list() and row()
 * come from LibraryTest to read the rendered rows. Outcomes hang on the stored credentials: the
 * abc124 password is refused, abc123 gets loans, and the 498765432 account has nothing out. The
 * hours tests use the stub's default open.xml or replace it with server.route. Tests that stop the
 * server check the data-error toast or use failed() instead.
 */
package hsd.hsd;

import static hsd.hsd.LibraryTest.list;
import static hsd.hsd.LibraryTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.CampusServer;

/** The rules the library lists rest on: refusals, empty accounts, due dates, login, opening hours. */
public class LibraryRulesTest extends AppTest {

    /**
     * The third file is the keep flag. Leaving it empty means the menu's home button forgets the
     * account, as loginKeeps shows.
     */
    private void account(String id, String pd) {
        sub.RecWritting(app, "uid_lib.txt", id);
        sub.RecWritting(app, "pd_lib.txt", pd);
        sub.RecWritting(app, "save_lib.txt", "ok");
    }

    @Test
    public void wrongPasswordShowsTheErrorRowAndForgetsTheAccount() throws Exception {
        // account() runs again on each pass because every refusal wipes the stored id and
        // password.
        for (Class<? extends Activity> screen : new Class[] {lib_loan.class, lib_order.class, lib_overdue.class}) {
            account("412345678", "abc124");
            Activity a = start(screen);
            assertEquals("帳號或密碼錯誤！請再試一次～", row(a, 0, R.id.textView4a));
            assertEquals("帳號或密碼錯誤！請再試一次～", ShadowToast.getTextOfLatestToast());
            // The error is drawn as an ordinary row but has no item click listener, so tapping it
            // opens nothing.
            assertNull(list(a).getOnItemClickListener());
            assertEquals("", sub.RecReading(app, "uid_lib.txt"));
            assertEquals("", sub.RecReading(app, "pd_lib.txt"));
        }
        // The id is sent unchanged as the barcode form field of the first patron-activity request.
        assertEquals("412345678", server.received("/cgi-bin/patron-activity").get(0).form.get("barcode"));

        // the menu ignores the refusal: no counts
        account("412345678", "abc124");
        lib_main menu = start(lib_main.class);
        // Waits until the request count passes the loop's screens and reaches four. The sleep and
        // idle then give the menu's answer time to be posted before its counts are read.
        waitFor(() -> server.received("/cgi-bin/patron-activity").size() == 4);
        Thread.sleep(200);
        idle();
        // A refused answer leaves both counts blank instead of showing zero.
        assertEquals("", text(menu, R.id.txt_lib_overdue1));
        assertEquals("", text(menu, R.id.txt_lib_order1));

        // no answer at all
        server.stop();
        account("412345678", "abc123");
        start(lib_loan.class);
        assertEquals("資料錯誤！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountWithNothingOutShowsTheNoneRows() {
        // Each screen replaces its list with one explanatory row when the account has nothing in
        // that category.
        account("498765432", "Pass-w0rd!");
        assertEquals("您沒有未還的借出資料，歡迎多加利用圖書館。", row(start(lib_loan.class), 0, R.id.textView4a));
        assertEquals("您沒有預約到館資料。", row(start(lib_order.class), 0, R.id.textView4a));
        lib_overdue overdue = start(lib_overdue.class);
        assertEquals("謝謝您無逾期未還資料，請繼續保持良好習慣。", row(overdue, 0, R.id.textView4a));
        // With nothing overdue, the overdue screen's header text collapses to height 0.
        assertEquals(0, overdue.findViewById(R.id.textView).getHeight());
        assertNull(list(overdue).getOnItemClickListener());
        // Unlike a refusal, an empty answer keeps the stored id.
        assertEquals("498765432", sub.RecReading(app, "uid_lib.txt"));
    }

    @Test
    public void loanDueDatesTakeTheColourOfTheirStateAndFormatsTheirIcon() {
        account("412345678", "abc123");
        lib_loan loan = start(lib_loan.class);
        // Expected dates are computed from today, so the stub's loan dates must be relative to the
        // current day. Each due date appears in only one column, chosen by its state. Row 0,
        // twelve days late, is in textView13 and leaves textView11 blank. Row 2, due tomorrow, is
        // in textView12. Row 3, due in twenty days, is in textView11.
        LocalDate today = LocalDate.now();
        assertEquals(today.minusDays(12).toString(), row(loan, 0, R.id.textView13));
        assertEquals("", row(loan, 0, R.id.textView11));
        assertEquals(today.plusDays(1).toString(), row(loan, 2, R.id.textView12));
        assertEquals("", row(loan, 2, R.id.textView13));
        assertEquals(today.plusDays(20).toString(), row(loan, 3, R.id.textView11));
        ListView lv = list(loan);
        // getView builds row 3 afresh, and the resource id its icon was created from shows the
        // item's format picked that drawable.
        ImageView icon = lv.getAdapter().getView(3, null, lv).findViewById(R.id.imageView0);
        assertEquals(R.drawable.libi_bluray, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void loginKeepsANineCharacterIdAndReturnsToTheListThatAsked() {
        // The "pass" extra picks where the login returns: 0 leads to lib_overdue and 1 to
        // lib_order.
        lib_pass login = start(lib_pass.class, new Intent(app, lib_pass.class).putExtra("pass", 0));
        ((EditText) login.findViewById(R.id.editText1)).setText("412345678");
        ((EditText) login.findViewById(R.id.editText2)).setText("abc123");
        ((CheckBox) login.findViewById(R.id.checkBox1)).setChecked(false);
        login.findViewById(R.id.btnSubmit).performClick();
        assertEquals("412345678", sub.RecReading(app, "uid_lib.txt"));
        // With the keep box unchecked, the id is still stored but the keep flag stays empty.
        assertEquals("", sub.RecReading(app, "save_lib.txt"));
        assertEquals(".lib_overdue", next(login));

        lib_pass order = start(lib_pass.class, new Intent(app, lib_pass.class).putExtra("pass", 1));
        order.findViewById(R.id.btnSubmit).performClick();
        assertEquals(".lib_order", next(order));

        // not to be kept: leaving the menu forgets the account
        sub.RecWritting(app, "uid_lib.txt", "412345678");
        sub.RecWritting(app, "save_lib.txt", "");
        start(lib_main.class).findViewById(R.id.btn_home).performClick();
        assertEquals("", sub.RecReading(app, "uid_lib.txt"));
    }

    @Test
    public void overdueWithoutAccountOrNetworkAsksToConnect() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and no stored account, the overdue screen only asks to connect;
        // confirming finishes it and starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        lib_overdue a = start(lib_overdue.class);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("註冊前請先連上網路！", shadowOf(d).getMessage());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
        assertNull(next(a));
    }

    @Test
    public void termHoursFormatEachEntryAndGroupByBuilding() {
        // In the default data, the winter term's two entries join period and hours, adding the
        // weekday in brackets only when the entry has one. Rows are grouped by building.
        lib_period_open winter = start(lib_period_open.class,
                new Intent(app, lib_period_open.class).putExtra("pass", "寒假"));
        assertEquals(" 共 2 筆", text(winter, R.id.textView2));
        assertEquals("2027/01/18-2027/02/21：09:00-17:00 (週一至週五)", row(winter, 0, R.id.textView2));
        assertEquals("【分館】", row(winter, 1, R.id.textView1));
        assertEquals("2027/01/18-2027/02/21：09:00-16:00", row(winter, 1, R.id.textView2));

        lib_period_open summer = start(lib_period_open.class,
                new Intent(app, lib_period_open.class).putExtra("pass", "暑假"));
        assertEquals(" 共 1 筆", text(summer, R.id.textView2));
        assertEquals("【總館】", row(summer, 0, R.id.textView1));
    }

    @Test
    public void hoursShowOnlyEachEntrysOwnFields() {
        // Replaces open.xml with entries that lack fields: a winter item without Period, and a
        // mid-term item without Period. A closure item carries Period and Hour.
        server.route("/app/open.xml", r -> CampusServer.utf8("<Open>\n"
                + "<Item><Term>寒假</Term><Building>總館</Building><Period>2027/01/18-2027/02/21</Period><Weekday>週一至週五</Weekday><Hour>09:00-17:00</Hour></Item>\n"
                + "<Item><Term>寒假</Term><Building>分館</Building><Hour>09:00-16:00</Hour></Item>\n"
                + "<Item><Term>休館日</Term><Building>全館</Building><Period>2027/02/28</Period><Hour>和平紀念日休館</Hour></Item>\n"
                + "<Item><Term>學期中</Term><Building>分館</Building><Weekday>週六</Weekday><Hour>09:00-12:00</Hour></Item>\n"
                + "</Open>\n"));
        lib_period_open winter = start(lib_period_open.class,
                new Intent(app, lib_period_open.class).putExtra("pass", "寒假"));
        assertEquals("【分館】", row(winter, 1, R.id.textView1));
        assertEquals("", row(winter, 1, R.id.textView2)); // an hour alone matches no format

        // Closure rows put the Period in the first column and the Hour text in the second.
        lib_period_close close = start(lib_period_close.class);
        assertEquals("2027/02/28", row(close, 0, R.id.textView1));
        assertEquals("和平紀念日休館", row(close, 0, R.id.textView2));
    }

    @Test
    public void hoursScreensSayWhenTheServerIsDown() {
        // failed() takes the screen and its pass extra, which is null for screens started without
        // one.
        server.stop();
        failed(lib_period.class, null);
        failed(lib_period_open.class, "寒假");
        failed(lib_period_close.class, null);
    }
}

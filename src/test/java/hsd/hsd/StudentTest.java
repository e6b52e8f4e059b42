/*
 * Tests the student-service screens: timetable, course changes with their badges and push notices,
 * exams, grades, the course-selection schedule, the period table, the calendar and the course-list
 * XML parser. Most tests first store an ID, password and remember flag with login, in the files
 * that the screens read through sub.RecReading. A screen with no stored ID starts stu_pass with a
 * "pass" extra, and the form returns to that screen after submitting. Screen data comes from the
 * test server, and list cells are read back with cell.
 */
package hsd.hsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StudentTest extends AppTest {

    /**
     * The two accounts get different data from the server, which the tests use for the contrasting
     * cases.
     */
    static final String ID = "412345678", PW = "abc123", ID2 = "498765432", PW2 = "Pass-w0rd!";

    /**
     * Writes the three credential files directly, without going through stu_pass; the tests use
     * "ok" as the remember flag for a kept login.
     */
    void login(String id, String pw, String save) {
        sub.RecWritting(app, "uid_stu.txt", id);
        sub.RecWritting(app, "pd_stu.txt", pw);
        sub.RecWritting(app, "save_stu.txt", save);
    }

    /**
     * Keeps only the AlertDialogs among the dialogs shown since the last reset, in the order they
     * were shown.
     */
    List<AlertDialog> alerts() {
        List<AlertDialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog)
                out.add((AlertDialog) d);
        return out;
    }

    @Test
    public void menuLogsInThroughTheAskingScreenAndClearsTheAccount() {
        stu_main menu = start(stu_main.class);
        click(menu, R.id.btn_stu_class);
        assertEquals(".stu_class", next(menu));
        stu_class timetable = start(stu_class.class);
        // With no stored credentials, the timetable asks for a login right away, with a "pass"
        // value of 0.
        Intent ask = shadowOf(timetable).getNextStartedActivity();
        assertEquals(".stu_pass", ask.getComponent().getShortClassName());
        assertEquals(0, ask.getIntExtra("pass", -1));

        stu_pass form = start(stu_pass.class, ask);
        CheckBox remember = (CheckBox) form.findViewById(R.id.checkBox1);
        // The remember box starts checked, and the click below clears it.
        assertTrue(remember.isChecked());
        remember.performClick();
        ((EditText) form.findViewById(R.id.editText1)).setText(ID);
        ((EditText) form.findViewById(R.id.editText2)).setText(PW);
        click(form, R.id.btnSubmit);
        assertEquals(".stu_class", next(form));
        assertEquals(ID, sub.RecReading(app, "uid_stu.txt"));
        // With remember off, the ID is still stored, but the save flag is empty.
        assertEquals("", sub.RecReading(app, "save_stu.txt"));
        click(start(stu_main.class), R.id.btn_home); // not remembered: leaving wipes it
        assertEquals("", sub.RecReading(app, "uid_stu.txt"));

        login(ID, PW, "ok");
        menu = start(stu_main.class);
        // The clear button asks for confirmation first, and only its positive button wipes both
        // files.
        click(menu, R.id.btnClear);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("帳號和密碼清除完成！", ShadowToast.getTextOfLatestToast());
        assertEquals("", sub.RecReading(app, "uid_stu.txt"));
        assertEquals("", sub.RecReading(app, "pd_stu.txt"));
    }

    @Test
    public void refusedStoredLoginIsWipedAndOfflineLoginIsRefused() {
        login(ID, "wrong", "ok");
        stu_exam exam = start(stu_exam.class);
        // The rejected login shows up in the first row's "ex1" cell and in a toast, and the stored
        // ID and save flag are wiped so the next visit asks again.
        assertEquals("學號或密碼錯誤", cell((ListView) exam.findViewById(R.id.listView1), 0, "ex1"));
        assertEquals("學號或密碼錯誤！請再試一次～", ShadowToast.getTextOfLatestToast());
        assertEquals("", sub.RecReading(app, "uid_stu.txt"));
        assertEquals("", sub.RecReading(app, "save_stu.txt"));

        // Removing the active network makes the device appear offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        stu_merit merit = start(stu_merit.class);
        // The ID was wiped above, so grades first complain about it, then a dialog refuses to go
        // on while offline, and no screen is started.
        assertEquals("請輸入正確的學號～", ShadowToast.getTextOfLatestToast());
        assertEquals("註冊前請先連上網路！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(null, next(merit));
    }

    @Test
    public void timetableShowsDayPeriodsTimesRoomOrNoteSeatAndTeacher() {
        login(ID, PW, "ok");
        stu_class a = start(stu_class.class);
        ListView lv = (ListView) a.findViewById(R.id.listView1);
        assertEquals(4, lv.getAdapter().getCount());
        assertEquals(" 共 4 筆", ((TextView) a.findViewById(R.id.textView3)).getText().toString());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("演化計算", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        // The time cell is built from data like "三/3-4/E301": the weekday goes in parentheses,
        // followed by the periods and their clock span, so periods 3-4 become 10:10~12:00.
        assertEquals("(三)  3-4(10:10~12:00)", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
        // The room is padded with two trailing spaces.
        assertEquals("E301  ", ((TextView) row.findViewById(R.id.textView3)).getText().toString());
        assertEquals("成績座號:12", ((TextView) row.findViewById(R.id.textView4)).getText().toString());
        assertEquals("李大同", ((TextView) row.findViewById(R.id.textView5)).getText().toString());
        assertEquals("(二)  6(13:10~14:00)", cell(lv, 1, "ex2"));
        // Row 3 has no time, and its ex3 cell shows a note in place of a room, with the same two
        // trailing spaces.
        assertEquals("", cell(lv, 3, "ex2"));
        assertEquals("校外服務  ", cell(lv, 3, "ex3"));
        // The whole timetable comes from a single web-service call.
        assertEquals(1, server.received("/eMisAppWs/AppWebservice.asmx/StuEleList2XML").size());
    }

    @Test
    public void courseChangeBadgesAndListsFollowTheStudentsCourses() throws Exception {
        login(ID2, PW2, "ok");
        stu_crs_chg menu = start(stu_crs_chg.class);
        View temp = menu.findViewById(R.id.btn_stu_crs_chg_temp), all = menu.findViewById(R.id.btn_stu_crs_chg_all);
        // Background work sets the "_n" badge drawables once it finds unseen changes, so the test
        // waits until both buttons show them.
        waitFor(() -> background(temp) == R.drawable.crs_chg_temp_n && background(all) == R.drawable.crs_chg_all_n);
        assertEquals(R.drawable.crs_chg_temp_n, background(temp));
        assertEquals(R.drawable.crs_chg_all_n, background(all));
        click(menu, R.id.btn_stu_crs_chg_temp);
        assertEquals(".stu_crs_chg_temp", next(menu));

        stu_crs_chg_temp t = start(stu_crs_chg_temp.class);
        ListView lv = (ListView) t.findViewById(R.id.listView1);
        assertEquals(4, lv.getAdapter().getCount());
        assertEquals("資工四P", cell(lv, 0, "crs1"));
        assertEquals("作業系統", cell(lv, 1, "crs2"));
        assertEquals("異動：公假(參訪、帶隊等)　由林淑芬老師代課", cell(lv, 2, "crs5"));
        // The temp list is expected to open at the first row dated in the current month, or at row
        // 0 when no row is. Scanning backwards leaves first at the lowest matching index.
        String month = new SimpleDateFormat("M").format(new Date());
        int first = -1;
        for (int i = lv.getAdapter().getCount() - 1; i >= 0; i--)
            if (((String) cell(lv, i, "crs4")).startsWith(month + "/"))
                first = i;
        assertEquals(Math.max(first, 0), t.lvPos);
        // Viewing the temp list stores its count of 4 and leaves the other count at 0; viewing the
        // full list later stores 2, which gives "4;2".
        assertEquals("4;0", sub.RecReading(app, "crs_chg_stu.txt"));

        stu_crs_chg_all w = start(stu_crs_chg_all.class);
        lv = (ListView) w.findViewById(R.id.listView1);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("異動：改為 四 第05-07節 E508", cell(lv, 1, "crs5"));
        assertEquals("4;2", sub.RecReading(app, "crs_chg_stu.txt"));

        // counts seen: no badge until the changes differ again
        menu = start(stu_crs_chg.class);
        // The sleep gives the badge check's background thread time to finish before idle delivers
        // its result.
        Thread.sleep(500);
        idle();
        // Now that the stored counts equal the current ones, both buttons show the plain
        // drawables.
        assertEquals(R.drawable.crs_chg_temp, background(menu.findViewById(R.id.btn_stu_crs_chg_temp)));
        assertEquals(R.drawable.crs_chg_all, background(menu.findViewById(R.id.btn_stu_crs_chg_all)));
    }

    @Test
    public void pushScreenOpensFromTheMenuReturnsAfterLoginAndPostsChanges() {
        stu_crs_chg menu = start(stu_crs_chg.class);
        click(menu, R.id.btn_stu_crs_chg_push);
        assertEquals(".stu_crs_chg_push", next(menu));
        stu_crs_chg_push push = start(stu_crs_chg_push.class);
        Intent ask = shadowOf(push).getNextStartedActivity();
        // The push screen asks for a login with a "pass" value of 5, and the form returns to the
        // push screen afterwards.
        assertEquals(5, ask.getIntExtra("pass", -1));
        stu_pass form = start(stu_pass.class, ask);
        ((EditText) form.findViewById(R.id.editText1)).setText(ID);
        ((EditText) form.findViewById(R.id.editText2)).setText(PW);
        click(form, R.id.btnSubmit);
        assertEquals(".stu_crs_chg_push", next(form));

        push = start(stu_crs_chg_push.class);
        ListView lv = (ListView) push.findViewById(R.id.listView1);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("共 3 筆", ((TextView) push.findViewById(R.id.textView3)).getText().toString());
        click(push, R.id.btnPush);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Pressing push posts two notifications from the three listed changes.
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        click(push, R.id.btn_home);
        // Home on the push screen leads back to the course-change menu.
        assertEquals(".stu_crs_chg", next(push));
    }

    @Test
    public void examListWarnsOfClashAndBarredExamsAndShowsTheRules() {
        login(ID, PW, "ok");
        stu_exam a = start(stu_exam.class);
        ListView lv = (ListView) a.findViewById(R.id.listView1);
        assertEquals(3, lv.getAdapter().getCount());
        // The name label ends with a space, and the count labels start with one.
        assertEquals("王小明 ", ((TextView) a.findViewById(R.id.textView1)).getText().toString());
        assertEquals(" 共 3 科", ((TextView) a.findViewById(R.id.textView3)).getText().toString());
        assertEquals("01/12(二)", cell(lv, 0, "ex5"));
        assertEquals("  第1節(8:20~9:50)", cell(lv, 0, "ex6"));
        assertEquals("  第3節(12:20~13:50)", cell(lv, 1, "ex6"));
        assertEquals("  90分鐘", cell(lv, 1, "ex7"));
        assertEquals("教室:B712　", cell(lv, 1, "ex8"));
        assertEquals("考試座號:*15", cell(lv, 0, "ex9"));
        // Both warnings pop up as the list loads, the clash first and the barred exam second.
        List<AlertDialog> shown = alerts();
        assertEquals(2, shown.size());
        assertEquals("考試衝堂", shadowOf(shown.get(0)).getTitle().toString());
        assertEquals("扣考通知", shadowOf(shown.get(1)).getTitle().toString());
        click(a, R.id.btnDetail);
        assertEquals("考場規則", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Clears the recorded dialogs so the second account's warnings are counted from zero.
        ShadowDialog.reset();
        login(ID2, PW2, "ok");
        a = start(stu_exam.class);
        assertEquals(2, ((ListView) a.findViewById(R.id.listView1)).getAdapter().getCount());
        assertEquals(0, alerts().size());
    }

    @Test
    public void gradesShowTheExamHeadingCreditsAndPaddedScores() {
        login(ID, PW, "ok");
        stu_merit a = start(stu_merit.class);
        ListView lv = (ListView) a.findViewById(R.id.listView1);
        // The heading follows the data: final grades for the first account and mid-term grades for
        // the second.
        assertEquals("期末成績", ((TextView) a.findViewById(R.id.textView2)).getText().toString());
        assertEquals(" 共 4 筆", ((TextView) a.findViewById(R.id.textView3)).getText().toString());
        assertEquals(" 3學分", cell(lv, 0, "ex2"));
        // Numeric scores are padded after the number: two spaces after 85, none after 100 and four
        // after 7. A text score such as a pass is not padded.
        assertEquals(" 分數:85  ", cell(lv, 0, "ex3"));
        assertEquals(" 分數:100", cell(lv, 1, "ex3"));
        assertEquals(" 分數:7    ", cell(lv, 2, "ex3"));
        assertEquals(" 分數:及格", cell(lv, 3, "ex3"));

        login(ID2, PW2, "ok");
        a = start(stu_merit.class);
        lv = (ListView) a.findViewById(R.id.listView1);
        assertEquals("期中成績", ((TextView) a.findViewById(R.id.textView2)).getText().toString());
        assertEquals(" 分數:※缺", cell(lv, 1, "ex3"));
    }

    @Test
    public void courseSelectionScheduleOpensEachItemsDetail() {
        stu_main menu = start(stu_main.class);
        click(menu, R.id.btn_stu_cho_crs_sch);
        assertEquals(".stu_cho_crs_sch", next(menu));
        stu_cho_crs_sch a = start(stu_cho_crs_sch.class);
        ListView lv = (ListView) a.findViewById(R.id.listView1);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals(" 共 3 筆", ((TextView) a.findViewById(R.id.textView3)).getText().toString());
        // The item is clicked with a null view; only the position matters for which detail opens.
        lv.performItemClick(null, 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(".stu_cho_crs_sch_detail", open.getComponent().getShortClassName());

        stu_cho_crs_sch_detail d = start(stu_cho_crs_sch_detail.class, open);
        assertEquals("初選", ((TextView) d.findViewById(R.id.textView1)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.txtNotes).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.txtLink).getVisibility());
        Spinner groups = (Spinner) d.findViewById(R.id.spinner01);
        assertEquals(3, groups.getAdapter().getCount());
        assertEquals("大一、大二", groups.getAdapter().getItem(2));
        // Choosing group 2 replaces the period text with that group's schedule.
        groups.getOnItemSelectedListener().onItemSelected(groups, null, 2, 2);
        assertEquals("12/09(三) 09:00 ~ 12/10(四) 17:00", ((TextView) d.findViewById(R.id.txtPeriod)).getText().toString());
        ((Button) d.findViewById(R.id.btn_back)).performClick();
        assertEquals(".stu_cho_crs_sch", next(d));

        a = start(stu_cho_crs_sch.class);
        ((ListView) a.findViewById(R.id.listView1)).performItemClick(null, 1, 1);
        d = start(stu_cho_crs_sch_detail.class, shadowOf(a).getNextStartedActivity());
        // The second item has no link and offers only one group.
        assertEquals(View.GONE, d.findViewById(R.id.txtLink).getVisibility());
        assertEquals(1, ((Spinner) d.findViewById(R.id.spinner01)).getAdapter().getCount());
    }

    @Test
    public void periodTableAndCalendarOfBothTerms() {
        register();
        cmp_info_main info = start(cmp_info_main.class);
        click(info, R.id.btn_timeofclass);
        assertEquals(".timeofclass", next(info));
        timeofclass periods = start(timeofclass.class);
        assertEquals(14, ((ListView) periods.findViewById(R.id.listView1)).getAdapter().getCount());

        info = start(cmp_info_main.class);
        click(info, R.id.btn_ls1);
        assertEquals(".calendar", next(info));
        calendar cal = start(calendar.class);
        int month = Integer.parseInt(new SimpleDateFormat("M").format(new Date()));
        // Months 2 to 7 count as the second term, and January and months 8 to 12 as the first; for
        // example, month 1 gives the first term and month 5 the second.
        boolean second = month < 8 && month != 1;
        // btnClear toggles between the terms, and afterwards its label names the term that was
        // shown before the toggle.
        Button toggle = (Button) cal.findViewById(R.id.btnClear);
        assertEquals(second ? " (第二學期)" : " (第一學期)", cal.textView3.getText().toString());
        // The first term lists 9 entries and the second lists 7.
        assertEquals(second ? " 共 7 筆" : " 共 9 筆", cal.textView2.getText().toString());
        toggle.performClick();
        assertEquals(second ? " (第一學期)" : " (第二學期)", cal.textView3.getText().toString());
        assertEquals(second ? " 共 9 筆" : " 共 7 筆", cal.textView2.getText().toString());
        assertEquals(second ? "第二學期" : "第一學期", toggle.getText().toString());
        // The first row's date and weekday belong to whichever term is shown after the toggle.
        assertEquals(second ? "115/08/01" : "116/02/01", cell(cal.listView1, 0, "cal_date"));
        assertEquals(second ? " (六)" : " (一)", cell(cal.listView1, 0, "cal_week"));
    }

    @Test
    public void courseListParserKeepsTimePlaceAndStoresTheTeacher() throws Exception {
        // time_plase is kept whole rather than split, and teach_name is stored as teacher.
        String xml = "<NewDataSet><Table><ch_cos_name>演化計算</ch_cos_name><time_plase>三/3-4/E301</time_plase>"
                + "<teach_name>李大同</teach_name></Table><Table><ch_cos_name>作業系統</ch_cos_name>"
                + "<time_plase>二/6/B712</time_plase><teach_name>林淑芬</teach_name></Table></NewDataSet>";
        List<myclass> courses = DomParseXML.ReadClassXML(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals(2, courses.size());
        assertEquals("三/3-4/E301", courses.get(0).time_plase);
        assertEquals("李大同", courses.get(0).teacher);
        assertEquals("二/6/B712", courses.get(1).time_plase);
        assertEquals("林淑芬", courses.get(1).teacher);
    }

    @Test
    public void screensSayDataErrorWhenTheServerIsDown() {
        login(ID, PW, "ok");
        // With the server stopped, each listed screen is started with the stored login and checked
        // by failed.
        server.stop();
        for (Class<? extends Activity> screen : List.of(stu_class.class, stu_crs_chg.class, stu_crs_chg_temp.class,
                stu_crs_chg_all.class, stu_crs_chg_push.class, stu_exam.class, stu_merit.class, calendar.class)) {
            failed(screen, null);
        }
    }
}

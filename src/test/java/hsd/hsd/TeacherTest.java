package hsd.hsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TeacherTest extends AppTest {

    static final String ID = "100234", PW = "Tch-2024!";

    void login(String id, String pw, String save) {
        sub.RecWritting(app, "uid_tch.txt", id);
        sub.RecWritting(app, "pd_tch.txt", pw);
        sub.RecWritting(app, "save_tch.txt", save);
    }

    @Test
    public void menuLogsInThroughTheAskingScreenAndClearsTheAccount() {
        tch_main menu = start(tch_main.class);
        click(menu, R.id.btn_tch_stu_list);
        assertEquals(".tch_stu_list", next(menu));
        tch_stu_list list = start(tch_stu_list.class);
        Intent ask = shadowOf(list).getNextStartedActivity();
        assertEquals(".tch_pass", ask.getComponent().getShortClassName());
        assertEquals(1, ask.getIntExtra("pass", -1));

        tch_pass form = start(tch_pass.class, ask);
        ((EditText) form.findViewById(R.id.editText1)).setText(ID);
        ((EditText) form.findViewById(R.id.editText2)).setText(PW);
        click(form, R.id.btnSubmit);
        assertEquals(".tch_stu_list", next(form));
        assertEquals(ID, sub.RecReading(app, "uid_tch.txt"));
        assertEquals("ok", sub.RecReading(app, "save_tch.txt"));

        menu = start(tch_main.class);
        click(menu, R.id.btnClear);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("帳號和密碼清除完成！", ShadowToast.getTextOfLatestToast());
        assertEquals("", sub.RecReading(app, "uid_tch.txt"));

        login(ID, "wrong", "ok");
        tch_class refused = start(tch_class.class);
        assertEquals("人員代號或密碼錯誤", cell((ListView) refused.findViewById(R.id.listView1), 0, "ex2"));
        assertEquals("人員代號或密碼錯誤！請再試一次～", ShadowToast.getTextOfLatestToast());
        assertEquals("", sub.RecReading(app, "pd_tch.txt"));
    }

    @Test
    public void teachingTimetableListsCoursesWithStudentCounts() {
        login(ID, PW, "ok");
        tch_main menu = start(tch_main.class);
        click(menu, R.id.btn_tch_class);
        assertEquals(".tch_class", next(menu));
        tch_class a = start(tch_class.class);
        ListView lv = (ListView) a.findViewById(R.id.listView1);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(" 共 2 筆", ((TextView) a.findViewById(R.id.textView3)).getText().toString());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("演化計算", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        assertEquals("(三) E301 3-4節", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
        assertEquals("學生人數：4 人", ((TextView) row.findViewById(R.id.textView3)).getText().toString());
        assertEquals("學生人數：3 人", cell(lv, 1, "ex4"));
    }

    @Test
    public void courseChangeBadgesAndListsFollowTheTeachersCourses() throws Exception {
        login(ID, PW, "ok");
        tch_crs_chg menu = start(tch_crs_chg.class);
        View temp = menu.findViewById(R.id.btn_tch_crs_chg_temp), all = menu.findViewById(R.id.btn_tch_crs_chg_all);
        waitFor(() -> background(temp) == R.drawable.crs_chg_temp_n && background(all) == R.drawable.crs_chg_all_n);
        assertEquals(R.drawable.crs_chg_temp_n, background(temp));
        assertEquals(R.drawable.crs_chg_all_n, background(all));
        click(menu, R.id.btn_tch_crs_chg_all);
        assertEquals(".tch_crs_chg_all", next(menu));

        tch_crs_chg_temp t = start(tch_crs_chg_temp.class);
        ListView lv = (ListView) t.findViewById(R.id.listView1);
        assertEquals(4, lv.getAdapter().getCount());
        assertEquals("資料結構", cell(lv, 1, "crs2"));
        assertEquals("李大同", cell(lv, 1, "crs3"));
        assertEquals("4;0", sub.RecReading(app, "crs_chg_tch.txt"));
        tch_crs_chg_all w = start(tch_crs_chg_all.class);
        lv = (ListView) w.findViewById(R.id.listView1);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("異動：授課教師改為 林淑芬", cell(lv, 1, "crs5"));
        assertEquals("4;2", sub.RecReading(app, "crs_chg_tch.txt"));

        menu = start(tch_crs_chg.class);
        Thread.sleep(500);
        idle();
        assertEquals(R.drawable.crs_chg_temp, background(menu.findViewById(R.id.btn_tch_crs_chg_temp)));
    }

    @Test
    public void rosterIsDownloadedOpenedUpdatedAndDeleted() throws Exception {
        login(ID, PW, "ok");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tch_stu_list a = start(tch_stu_list.class);
        ListView lv = (ListView) a.findViewById(R.id.listView1);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("尚未下載", cell(lv, 0, "ex1"));
        lv.performItemClick(null, 0, 0);
        Intent download = shadowOf(a).getNextStartedActivity();
        assertEquals(".tch_stu_list1", download.getComponent().getShortClassName());
        assertEquals(ID + "｜" + PW + "｜TEBXB4P-01", download.getStringExtra("pass"));

        tch_stu_list1 d = start(tch_stu_list1.class, download);
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        Intent back = shadowOf(d).getNextStartedActivity();
        assertEquals("TEBXB4P-01.pdf", back.getStringExtra("pass"));
        assertEquals("TEBXB4P 01", server.received("/emisappws/AppWebService.asmx/TeachEleStuPDF2XML").get(0).query.get("pCosNo"));
        File pdf = new File(Environment.getExternalStorageDirectory(), "CampusLife/data/TEBXB4P-01.pdf");
        String text = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
        assertTrue(text.startsWith("%PDF-") && text.endsWith("%%EOF\n"));
        assertTrue(text.contains("738B5C0F660E")); // 王小明, one of the course's students

        a = start(tch_stu_list.class, back);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(pdf.getPath(), view.getData().getPath());
        lv = (ListView) a.findViewById(R.id.listView1);
        assertTrue(((String) cell(lv, 0, "ex1")).startsWith("上次更新："));
        assertEquals("尚未下載", cell(lv, 1, "ex1"));
        ImageButton update = (ImageButton) lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_update);
        assertEquals(R.drawable.tch_update, background(update));
        update.performClick();
        assertEquals(".tch_stu_list1", next(a));

        a = start(tch_stu_list.class);
        click(a, R.id.btnDel);
        assertEquals("檔案刪除完成！", ShadowToast.getTextOfLatestToast());
        assertFalse(pdf.exists());
        assertEquals(".tch_stu_list", next(a));
    }

    @Test
    public void aFailedDownloadKeepsItsErrorAndLeavesNoFile() throws Exception {
        login(ID, PW, "ok");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tch_stu_list a = start(tch_stu_list.class);
        ((ListView) a.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
        server.stop();
        tch_stu_list1 d = start(tch_stu_list1.class, shadowOf(a).getNextStartedActivity());
        waitFor(() -> d.tv_loading.getText().toString().startsWith("發生錯誤！請返回再重試一次..."));
        Thread.sleep(300);
        idle();
        assertTrue(d.tv_loading.getText().toString().startsWith("發生錯誤！請返回再重試一次..."));
        assertEquals(null, next(d));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "CampusLife/data/TEBXB4P-01.pdf").exists());
        startServer(); // back up: the list shows again
        assertEquals("尚未下載", cell((ListView) start(tch_stu_list.class).findViewById(R.id.listView1), 0, "ex1"));
    }

    @Test
    public void withoutSdCardTheRosterIsViewedOnline() {
        login(ID, PW, "ok");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        tch_stu_list.dataDir = ""; // a fresh process: no folder found yet
        tch_stu_list a = start(tch_stu_list.class);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btnDel).getVisibility());
        ListView lv = (ListView) a.findViewById(R.id.listView1);
        lv.performItemClick(null, 1, 1);
        assertEquals("找不到SD卡，請插入SD卡後再下載PDF檔...", ShadowToast.getTextOfLatestToast());
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.btn_update).performClick();
        Intent online = shadowOf(a).getNextStartedActivity();
        assertEquals(".tch_stu_list_web", online.getComponent().getShortClassName());

        tch_stu_list_web w = start(tch_stu_list_web.class, online);
        String url = shadowOf((WebView) w.findViewById(R.id.mybrowser)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("TeachEleStuPDF2XML_Temp?pTeachNo=" + ID + "%26pCosNo=TEIXB2A%2002"));
        click(w, R.id.btn_back);
        assertEquals(".tch_stu_list", next(w));
    }

    @Test
    public void screensSayDataErrorWhenTheServerIsDown() {
        login(ID, PW, "ok");
        server.stop();
        for (Class<? extends Activity> screen : List.of(tch_class.class, tch_crs_chg.class, tch_crs_chg_temp.class,
                tch_crs_chg_all.class, tch_stu_list.class)) {
            failed(screen, null);
        }
    }
}

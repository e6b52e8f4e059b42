/*
 * Covers the launcher menu and registration. Without a stored key the menu sends the user to
 * info_user. Registration checks the spinners and birth year in a fixed order, sends the form to
 * /Data/info2.aspx and stores the key in readme.txt; after that the menu opens normally. Other
 * tests click every menu and sub-menu button and compare the started screens. They also check the
 * visit record sent when a screen is destroyed, the offline gate on network buttons, and the test
 * screen that clears the key and account files.
 */
package hsd.hsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.CampusServer;

public class LauncherTest extends AppTest {

    @Test
    public void newUserGoesToRegistration() {
        Tku_appActivity a = start(Tku_appActivity.class);
        // No registration has been stored in this test, so the menu forwards to registration and
        // finishes itself.
        assertEquals(".info_user", next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void gatedButtonsSayOfflineWhenServerIsDown() {
        register();
        Tku_appActivity a = start(Tku_appActivity.class);
        // Stopping the server after the menu opened means the button itself finds the network
        // missing and shows the toast.
        server.stop();
        ((ImageButton) a.findViewById(R.id.btn_stu_main)).performClick();
        assertEquals("請連上網路!", ShadowToast.getTextOfLatestToast());
    }

    /** The screen the activity started last, started the way Android would. */
    private void pick(info_user a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // Idling lets the spinner's selection callback run, which can refill a dependent spinner
        // before the next pick.
        idle();
    }

    private void save(info_user a) {
        ((Button) a.findViewById(R.id.btn_save)).performClick();
    }

    @Test
    public void registrationSendsTheFormStoresTheKeyAndOpensTheMenu() {
        info_user a = follow(start(Tku_appActivity.class), info_user.class);
        pick(a, R.id.spinner1, 1);                      // 男
        ((EditText) a.findViewById(R.id.editText1)).setText("85");
        pick(a, R.id.spinner3, 1);                      // 大學生
        pick(a, R.id.spinner4, 17);                     // 資訊工程學系
        // Switching identity refills the department spinner, yet the department picked before
        // stays chosen and is what gets sent.
        pick(a, R.id.spinner3, 2);                      // 碩士班: the department shown stays chosen
        pick(a, R.id.spinner5, 2);                      // 學校宿舍
        pick(a, R.id.spinner6, 3);                      // 公車+捷運
        save(a);

        CampusServer.Req r = server.received("/Data/info2.aspx").get(0);
        // The key stored locally must be the same 17-digit value that was sent as pk.
        String pk = sub.RecReading(app, "readme.txt");
        assertEquals(pk, r.query.get("pk"));
        assertTrue(pk.matches("\\d{17}"));
        // Each form field travels as its own query parameter, named s, b, t, d, l and w.
        assertEquals("男|85|碩士班|資訊工程學系|學校宿舍|公車+捷運", r.query.get("s") + "|" + r.query.get("b") + "|"
                + r.query.get("t") + "|" + r.query.get("d") + "|" + r.query.get("l") + "|" + r.query.get("w"));
        assertEquals(".Tku_appActivity", next(a));

        // the menu now opens for this install
        Tku_appActivity menu = start(Tku_appActivity.class);
        assertNotNull(menu.findViewById(R.id.btn_net));
    }

    @Test
    public void registrationChecksTheFormInOrderAndNeedsTheServer() {
        info_user a = follow(start(Tku_appActivity.class), info_user.class);
        // Each save with fields still missing shows the toast for the first missing one only. The
        // order is gender, birth year, identity, unit, residence, commute.
        save(a);
        assertEquals("請選擇性別！", ShadowToast.getTextOfLatestToast());
        pick(a, R.id.spinner1, 2);
        ((EditText) a.findViewById(R.id.editText1)).setText("14");
        // A birth year of 14 is refused, while 100, set next, is accepted.
        save(a);
        assertEquals("請輸入正確的民國出生年！", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.editText1)).setText("100");
        save(a);
        assertEquals("請選擇身份！", ShadowToast.getTextOfLatestToast());
        pick(a, R.id.spinner3, 5);                      // 職員: the unit list, nothing chosen
        save(a);
        assertEquals("請選擇系別/單位！", ShadowToast.getTextOfLatestToast());
        // The other identity yields a unit list whose current entry already counts as chosen, so
        // the next error is the residence.
        pick(a, R.id.spinner3, 7);                      // 其他: unit 無
        save(a);
        assertEquals("請選擇住地！", ShadowToast.getTextOfLatestToast());
        pick(a, R.id.spinner5, 1);
        save(a);
        assertEquals("請選擇到校方式！", ShadowToast.getTextOfLatestToast());
        // No request is made while any field fails its check.
        assertEquals(0, server.received("/Data/info2.aspx").size());

        pick(a, R.id.spinner6, 5);
        // With every field valid but the server down, a dialog replaces the toast and nothing is
        // stored in readme.txt.
        server.stop();
        save(a);
        assertEquals("註冊前請先連上網路！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("", sub.RecReading(app, "readme.txt"));
    }

    @Test
    public void everyMenuButtonOpensItsScreen() {
        register();
        Tku_appActivity a = start(Tku_appActivity.class);
        // ids and screens are paired by index, so the two arrays must stay in the same order.
        int[] ids = {R.id.btn_stu_main, R.id.btn_net, R.id.btn_tch_main, R.id.btn_dyn_info_main, R.id.btn_times, R.id.btn_lib_main,
                R.id.btn_act_info_main, R.id.btn_cmp_info_main, R.id.btn_security, R.id.btn_ilearning,
                R.id.btn_cmp_repair, R.id.btn_user_info, R.id.btn_about_us, R.id.btnClear};
        String[] screens = {"stu_main", "net", "tch_main", "dyn_info_main", "times_main", "lib_main", "act_info_main",
                "cmp_info_main", "security", "ilearning", "cmp_repair", "say", "about_us", "testview"};
        // The short class name starts with a dot, so it is cut off before comparing with the plain
        // screen names.
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i], started.getComponent().getShortClassName().substring(1));
            if (screens[i].equals("lib_main"))
                assertEquals("lib_main", started.getStringExtra("pass"));
        }
        // The index log arrives as form fields, not as query parameters like the visit records.
        CampusServer.Req log = server.received("/Data/indexlog2.aspx").get(0);
        assertEquals("20261216080000123|c|1.0", log.form.get("pk") + "|" + log.form.get("l") + "|" + log.form.get("v"));
    }

    @Test
    public void aScreenSendsItsVisitWhenItCloses() {
        register();
        Tku_appActivity menu = start(Tku_appActivity.class);
        menu.findViewById(R.id.btn_about_us).performClick();
        ActivityController<about_us> c = Robolectric.buildActivity(about_us.class,
                shadowOf(menu).getNextStartedActivity()).setup();
        // Opening about_us sends nothing; the single record appears only once the screen is
        // destroyed.
        assertTrue(((TextView) c.get().findViewById(R.id.textView2a)).getText().toString().contains("資訊處"));
        assertEquals(0, server.received("/Data/situ2.aspx").size());
        c.get().findViewById(R.id.btn_home).performClick();
        c.pause().stop().destroy();

        List<CampusServer.Req> visits = server.received("/Data/situ2.aspx");
        assertEquals(1, visits.size());
        CampusServer.Req v = visits.get(0);
        assertEquals("20261216080000123|關於我們|none", v.query.get("pk") + "|" + v.query.get("fn") + "|" + v.query.get("fx"));
        assertTrue(v.query.get("fs").matches("\\d{14}") && v.query.get("fe").matches("\\d{14}"));
    }

    @Test
    public void exitButtonTakesTheBackKeysExit() {
        register();
        Tku_appActivity a = start(Tku_appActivity.class);
        // one press only: the second within 2 s ends the process
        a.findViewById(R.id.btn_exit).performClick();
        assertEquals("再按一次離開～", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void subMenusOpenTheirScreens() {
        register();
        Tku_appActivity menu = start(Tku_appActivity.class);
        menu.findViewById(R.id.btn_cmp_info_main).performClick();
        cmp_info_main cmp = follow(menu, cmp_info_main.class);
        int[] ids = {R.id.btn_ls1, R.id.btn_phone_main, R.id.btn_timeofclass, R.id.btn_map, R.id.btn_location,
                R.id.btn_learning_space};
        String[] screens = {".calendar", ".phone_main", ".timeofclass", ".map", ".info_location", ".learning_space"};
        for (int i = 0; i < ids.length; i++) {
            // Each sub-menu button starts its screen, and by the end cmp_info_main is finishing.
            cmp.findViewById(ids[i]).performClick();
            assertEquals(screens[i], next(cmp));
        }
        assertTrue(cmp.isFinishing());

        menu.findViewById(R.id.btn_act_info_main).performClick();
        act_info_main act = follow(menu, act_info_main.class);
        act.findViewById(R.id.btn_info).performClick();
        assertEquals(".today", next(act));
        act.findViewById(R.id.btn_speech).performClick();
        assertEquals(".news", next(act));
        act.findViewById(R.id.btn_display).performClick();
        assertEquals(".activity", next(act));

        menu.findViewById(R.id.btn_dyn_info_main).performClick();
        dyn_info_main dyn = follow(menu, dyn_info_main.class);
        dyn.findViewById(R.id.btn_camera_main).performClick();
        assertEquals(".camera_main", next(dyn));
        dyn.findViewById(R.id.btn_bus2).performClick();
        assertEquals(".bus_info2", next(dyn));
        dyn.findViewById(R.id.btn_pc).performClick();
        assertEquals(".info_pc", next(dyn));
        // With the server stopped, the weather button only shows the toast and starts no screen,
        // so next returns null.
        server.stop();
        dyn.findViewById(R.id.btn_weather).performClick();
        assertEquals("請連上網路!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(dyn));
    }

    @Test
    public void testScreenClearsTheKeyAndAccountAndShowsTheFiles() {
        register();
        Tku_appActivity menu = start(Tku_appActivity.class);
        menu.findViewById(R.id.btnClear).performClick();
        testview t = follow(menu, testview.class);
        TextView dump = t.findViewById(R.id.textView1);
        t.findViewById(R.id.button3).performClick();
        assertEquals("", dump.getText().toString());     // uid.txt, pd.txt, save.txt not there yet

        // Logout leaves the account files blank, so the dump then shows a non-empty key followed
        // by blank uid, password and save.
        t.findViewById(R.id.btnLogout).performClick();
        t.findViewById(R.id.button3).performClick();
        assertTrue(dump.getText().toString().startsWith("pk="));
        assertTrue(dump.getText().toString().endsWith("\n\nuid=\npassword=\nsave=\n"));
        assertFalse(dump.getText().toString().startsWith("pk=\n"));

        // btnClear empties the key as well, so the launcher sends the next start back to
        // registration.
        t.findViewById(R.id.btnClear).performClick();
        t.findViewById(R.id.button3).performClick();
        assertEquals("pk=\n\nuid=\npassword=\nsave=\n", dump.getText().toString());
        assertEquals(".info_user", next(start(Tku_appActivity.class)));
    }
}

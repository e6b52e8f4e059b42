/*
 * Tests the network-phone side of the phone menu: opening an external call log app only when
 * installed, fetching and showing the user's SIP account, the six-step setup tutorial, and the Q&A
 * screens. Account data comes from the stub server after a login stored in uid_phone.txt and
 * pd_phone.txt; screens react to what those files and setting_phone.txt hold. menu marks the
 * tutorial as seen so the phone menu shows its buttons; type fills the id and password fields
 * shared by the login and tutorial screens. Server outages and missing network are checked through
 * the same screens.
 */
package hsd.hsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Call log (Media5), my network phone, its setup tutorial and the Q&A. */
public class PhoneSipTest extends AppTest {
    /**
     * Package name used to fake an installation, to check which app the go button launches, and in
     * the store link from tutorial step 6.
     */
    static final String MEDIA5 = "com.media5corp.m5f.Media5fone";

    @Before
    public void installed() {
        register();
    }

    /**
     * Writing "ok" to setting_phone.txt first skips the tutorial that phone_main otherwise opens
     * on a first visit.
     */
    private phone_main menu() {
        sub.RecWritting(app, "setting_phone.txt", "ok");
        return start(phone_main.class);
    }

    private String shown(android.app.Activity a) {
        return ((TextView) a.findViewById(R.id.textView1)).getText().toString();
    }

    private void type(android.app.Activity a, String id, String pd) {
        ((EditText) a.findViewById(R.id.editText1)).setText(id);
        ((EditText) a.findViewById(R.id.editText2)).setText(pd);
    }

    @Test
    public void callLogOpensMedia5OnlyWhenInstalled() {
        // With the package absent the button shows a dialog and starts no activity.
        phone_main m = menu();
        ((ImageButton) m.findViewById(R.id.btn_phone_recent)).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您尚未安裝Media5！", shadowOf(d).getMessage().toString());
        assertNull(next(m));

        // Installs the package with a MAIN/LAUNCHER activity so the package manager can resolve a
        // launch intent for it.
        PackageInfo pi = new PackageInfo();
        pi.packageName = MEDIA5;
        pi.versionName = "4.2";
        shadowOf(app.getPackageManager()).installPackage(pi);
        ComponentName main = new ComponentName(MEDIA5, MEDIA5 + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        ((ImageButton) m.findViewById(R.id.btn_phone_recent)).performClick();
        // Once installed, the menu opens phone_recent, whose go button starts an activity in that
        // package.
        assertEquals(".phone_recent", next(m));
        phone_recent r = start(phone_recent.class);
        ((Button) r.findViewById(R.id.btn_go)).performClick();
        assertEquals(MEDIA5, shadowOf(r).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void myPhoneAsksForLoginThenShowsAccountAndNotification() {
        // With no stored login, phone_myphone toasts and sends the user to phone_pass.
        phone_main m = menu();
        ((ImageButton) m.findViewById(R.id.btn_phone_myphone)).performClick();
        phone_myphone p = start(phone_myphone.class, shadowOf(m).getNextStartedActivity());
        assertEquals("請輸入正確的帳號～", ShadowToast.getTextOfLatestToast());
        assertEquals(".phone_pass", next(p));

        phone_pass pass = start(phone_pass.class);
        // Submitting id and password saves them, writes "ok" to save_phone.txt and returns to
        // phone_myphone.
        type(pass, "412345678", "abc123");
        ((Button) pass.findViewById(R.id.btnSubmit)).performClick();
        assertEquals(".phone_myphone", next(pass));
        assertEquals("ok", sub.RecReading(app, "save_phone.txt"));

        p = start(phone_myphone.class);
        // The account screen shows user name, password and server lines, stores the user name in
        // phone_no.txt, posts a notification with its custom layout, and sends the login as a form
        // body to pickup.php.
        assertEquals("\n　用戶名：58231001\n　密　碼：q7Rk2w\n　服務器地址：voip.campus.example", shown(p));
        assertEquals("58231001", sub.RecReading(app, "phone_no.txt"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(R.layout.phone_myphone_notification, n.contentView.getLayoutId());
        assertEquals("username=412345678&oldpass=abc123&button=submit", server.received("/sipreg/pickup.php").get(0).body);

        // the account is picked up already: the second reply is 您的選號資訊, read in another order
        p = start(phone_myphone.class);
        assertEquals("\n　用戶名：58231001\n　密　碼：q7Rk2w\n　服務器地址：voip.campus.example", shown(p));

        ((ImageButton) p.findViewById(R.id.btn_reset)).performClick();
        assertEquals("設定教學重設完成！", ShadowToast.getTextOfLatestToast());
        assertEquals("", sub.RecReading(app, "setting_phone.txt"));

        p = start(phone_myphone.class);
        ((Button) p.findViewById(R.id.btnClear)).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("帳號和密碼清除完成！", ShadowToast.getTextOfLatestToast());
        assertEquals("", sub.RecReading(app, "uid_phone.txt"));
        assertEquals(".phone_main", next(p));
    }

    @Test
    public void myPhoneRefusesWrongLoginAndOfflineRegistration() {
        // A stored password the server rejects gives an error text asking to clear the login, not
        // a redirect.
        sub.RecWritting(app, "uid_phone.txt", "412345678");
        sub.RecWritting(app, "pd_phone.txt", "wrong");
        assertEquals("\n　帳號或密碼錯誤！請清除帳密後再試一次～", shown(start(phone_myphone.class)));

        // With no active network, registration stops at a dialog and no activity is started.
        sub.RecWritting(app, "uid_phone.txt", "4123");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        phone_myphone p = start(phone_myphone.class);
        assertEquals("註冊前請先連上網路！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(next(p));
    }

    @Test
    public void tutorialWalksSixStepsAndForgetsUnsavedLogin() {
        // The first visit marks the tutorial as seen at once and opens step 1.
        phone_main m = start(phone_main.class); // first visit
        assertEquals(".phone_setting1", next(m));
        assertEquals("ok", sub.RecReading(app, "setting_phone.txt"));
        phone_setting1 s1 = start(phone_setting1.class);
        ((Button) s1.findViewById(R.id.btn_next)).performClick();
        assertEquals(".phone_setting2", next(s1));

        phone_setting2 s2 = start(phone_setting2.class);
        // The id and password typed in step 2 are used by step 3, but the unchecked box means they
        // are not kept after the tutorial.
        type(s2, "123456", "tch456");
        ((CheckBox) s2.findViewById(R.id.checkBox1)).setChecked(false);
        ((Button) s2.findViewById(R.id.btn_next)).performClick();
        assertEquals(".phone_setting3", next(s2));

        phone_setting3 s3 = start(phone_setting3.class);
        // Step 3 fetches the account for the typed id and shows the same three fields as
        // phone_myphone.
        assertEquals("您的網路電話資料如下：\n　用戶名：58239001\n　密　碼：h5Vn3c\n　服務器地址：voip.campus.example", shown(s3));
        ((Button) s3.findViewById(R.id.btn_next)).performClick();
        assertEquals(".phone_setting4", next(s3));
        phone_setting4 s4 = start(phone_setting4.class);
        ((Button) s4.findViewById(R.id.btn_next)).performClick();
        assertEquals(".phone_setting5", next(s4));
        phone_setting5 s5 = start(phone_setting5.class);
        ((Button) s5.findViewById(R.id.btn_next)).performClick();
        assertEquals(".phone_setting6", next(s5));

        phone_setting6 s6 = start(phone_setting6.class);
        ((Button) s6.findViewById(R.id.btn_media)).performClick();
        assertEquals("market://details?id=" + MEDIA5, shadowOf(s6).getNextStartedActivity().getDataString());
        ((Button) s6.findViewById(R.id.btn_next)).performClick();
        assertEquals(".phone_main", next(s6));
        assertEquals("", sub.RecReading(app, "uid_phone.txt"));

        // step 3 without a valid id
        assertEquals("學號或人員代號錯誤！請返回上一步再試一次～", shown(start(phone_setting3.class)));
    }

    @Test
    public void questionsOpenTheirAnswers() {
        // The Q&A list has 4 questions; tapping position 2 opens its answer screen.
        phone_main m = menu();
        ((ImageButton) m.findViewById(R.id.btn_phone_qa)).performClick();
        phone_qa q = start(phone_qa.class, shadowOf(m).getNextStartedActivity());
        ListView lv = (ListView) q.findViewById(R.id.listView1);
        assertEquals(4, lv.getAdapter().getCount());
        lv.performItemClick(null, 2, 2);
        Intent toAnswer = shadowOf(q).getNextStartedActivity();
        phone_qa1 a = start(phone_qa1.class, toAnswer);
        assertEquals("很抱歉，目前的設定無法提供此服務。", shown(a));
        ((ImageButton) a.findViewById(R.id.btn_back)).performClick();
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(2, back.getIntExtra("pass", 0));
        assertTrue(back.getComponent().getShortClassName().endsWith("phone_qa"));
    }

    @Test
    public void accountScreensSayWhenTheServerIsDown() {
        // A stored login with the server stopped sends both account screens through failed, the
        // shared check for a failed server reply.
        sub.RecWritting(app, "uid_phone.txt", "412345678");
        sub.RecWritting(app, "pd_phone.txt", "abc123");
        server.stop();
        failed(phone_myphone.class, null);
        failed(phone_setting3.class, null);
    }
}

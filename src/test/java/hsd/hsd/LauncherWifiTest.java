/*
 * Tests the Wi-Fi screen (net) and the repair screen by faking the device through Robolectric
 * shadows. device() sets the Wi-Fi state the screen reads: its own address, the DHCP gateway and
 * the scan results. account() seeds the stored credential files, and open() reaches net through
 * the launcher's real button intent. Each test then polls the status text with waitFor while the
 * background work posts its lines, and confirms dialogs with yes(). It then checks the requests
 * the campus server stub received, the toasts and the credential files. Every test sets device and
 * account state before opening a screen, and calls device() again to change what a reopened screen
 * sees.
 */
package hsd.hsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.CampusServer;

public class LauncherWifiTest extends AppTest {

    /**
     * The other helpers, and the Wi-Fi-closed assertion, all reach the WifiManager through this
     * lookup rather than through a cached field.
     */
    private WifiManager wifi() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /** The device's Wi-Fi: its own address, the DHCP gateway and the networks a scan finds. */
    private void device(String ip, String gateway, String... ssids) throws Exception {
        // Wi-Fi starts enabled in every scenario, so the close-Wi-Fi test's later assertFalse
        // shows that the dialog really switched it off.
        wifi().setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf(wifi()).setConnectionInfo(info);
        DhcpInfo d = new DhcpInfo();
        byte[] g = InetAddress.getByName(gateway).getAddress();
        d.gateway = (g[0] & 255) | (g[1] & 255) << 8 | (g[2] & 255) << 16 | (g[3] & 255) << 24;
        shadowOf(wifi()).setDhcpInfo(d);
        List<ScanResult> found = new ArrayList<>();
        for (String s : ssids)
            found.add(ShadowScanResult.newInstance(s, "00:11:22:33:44:5" + found.size(), "[ESS]", -50, 2412));
        shadowOf(wifi()).setScanResults(found);
    }

    /**
     * The "ok" written to the third file is the keep flag; a refused login must empty all three
     * files again.
     */
    private void account(String id, String password) {
        sub.RecWritting(app, "uid_net.txt", id);
        sub.RecWritting(app, "pd_net.txt", password);
        sub.RecWritting(app, "save_net.txt", "ok");
    }

    /** Opens the Wi-Fi screen from the menu. */
    private net open() {
        Tku_appActivity menu = start(Tku_appActivity.class);
        menu.findViewById(R.id.btn_net).performClick();
        return start(net.class, shadowOf(menu).getNextStartedActivity());
    }

    /**
     * Polls at most 120 times with a 50 ms sleep, about six seconds in all. It idles the main
     * looper on each pass so that text posted from background work reaches the TextView. It fails
     * with the current status as the message, and otherwise returns the whole status so callers
     * can check its other lines.
     */
    private String waitFor(net a, String text) throws InterruptedException {
        TextView status = a.findViewById(R.id.textView);
        for (int i = 0; i < 120 && !status.getText().toString().contains(text); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(status.getText().toString(), status.getText().toString().contains(text));
        return status.getText().toString();
    }

    /**
     * Idling after the click lets the dialog's handler finish its work (toasts, requests,
     * finishing the screen) before the caller asserts.
     */
    private void yes(int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(button).performClick();
        idle();
    }

    @Test
    public void onTkuItLogsInAndLogsOut() throws Exception {
        register();
        account("412345678", "wifi2026");
        device("163.13.10.37", "163.13.10.254");
        net a = open();
        // Only the address line is awaited; the other lines are expected to be in the same status
        // text by then.
        String status = waitFor(a, "您的IP為 163.13.10.37");
        assertTrue(status.contains("帳號：412345678") && status.contains("已連上 tku Wi-Fi！")
                && status.contains("您在淡水校園") && status.contains("登入成功！"));
        // The first request to the auth CGI is the login form; joining its three fields with '|'
        // compares them in one assertion.
        CampusServer.Req login = server.received("/cgi-bin/ace_web_auth.cgi").get(0);
        assertEquals("412345678|wifi2026|submit",
                login.form.get("username") + "|" + login.form.get("userpwd") + "|" + login.form.get("login"));

        a.findViewById(R.id.btnLogout).performClick();
        yes(AlertDialog.BUTTON_POSITIVE);
        // Logout is the second request to the same path, sent as a bare query string rather than a
        // form.
        assertEquals("logout", server.received("/cgi-bin/ace_web_auth.cgi").get(1).rawQuery);
        assertEquals("tku Wi-Fi已成功登出！", ShadowToast.getTextOfLatestToast());
        // After logging out, a request to situ2.aspx is also expected, identified by its fn
        // parameter.
        assertEquals("淡江Wi-Fi", server.received("/Data/situ2.aspx").get(0).query.get("fn"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongAccountIsWipedAndAskedForAgain() throws Exception {
        register();
        account("412345678", "wrong-pw");
        device("163.13.28.8", "163.13.28.254");
        net a = open();
        // This address block yields a different campus line, which is checked alongside the error.
        assertTrue(waitFor(a, "帳號或密碼錯誤！請返回後再試一次～").contains("您在蘭陽校園"));
        assertEquals("帳號或密碼錯誤！", ShadowToast.getTextOfLatestToast());
        // Concatenating the three files checks in one assertion that every one was emptied, since
        // any leftover character would show.
        assertEquals("", sub.RecReading(app, "uid_net.txt") + sub.RecReading(app, "pd_net.txt")
                + sub.RecReading(app, "save_net.txt"));

        // next time the screen asks for the account (net_pass) and goes back to the login
        net again = open();
        // With the files empty, the screen toasts a request for an id and starts net_pass instead
        // of logging in.
        assertEquals("請輸入正確的學號或人員代號～", ShadowToast.getTextOfLatestToast());
        net_pass p = start(net_pass.class, shadowOf(again).getNextStartedActivity());
        ((EditText) p.findViewById(R.id.editText1)).setText("123456");
        ((EditText) p.findViewById(R.id.editText2)).setText("staff99");
        p.findViewById(R.id.btnSubmit).performClick();
        // The 6-character id is stored unchanged here, unlike the library login, which pads it;
        // the keep flag is set to ok.
        assertEquals("123456|staff99|ok", sub.RecReading(app, "uid_net.txt") + "|"
                + sub.RecReading(app, "pd_net.txt") + "|" + sub.RecReading(app, "save_net.txt"));
        assertEquals(".net", next(p));
        assertTrue(p.isFinishing());
    }

    @Test
    public void noTkuOrAForeignGatewayGetsNoLoginAndWifiCanBeClosedOrTheAccountCleared() throws Exception {
        register();
        account("412345678", "wifi2026");
        // Neither scanned network is the campus one, so the screen reports that none was found.
        device("10.0.2.15", "10.0.2.2", "HomeAP", "CafeWiFi");
        net a = open();
        waitFor(a, "找不到 tku Wi-Fi！");
        a.findViewById(R.id.btnCloseWifi).performClick();
        yes(AlertDialog.BUTTON_POSITIVE);
        // The shadowed WifiManager records the switch-off that the confirmed dialog makes.
        assertFalse(wifi().isWifiEnabled());
        assertEquals("Wi-Fi已關閉！", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        // The device address is in the campus block but the gateway is a private one. The message
        // quotes the gateway, so the gateway is what gets rejected.
        device("163.13.77.9", "192.168.77.1");
        net b = open();
        assertTrue(waitFor(b, "非tku Wi-Fi之IP！").contains("您的IP 192.168.77.1 不屬於tku Wi-Fi的範圍！"));
        b.findViewById(R.id.btnClear).performClick();
        yes(AlertDialog.BUTTON_POSITIVE);
        assertEquals("", sub.RecReading(app, "uid_net.txt") + sub.RecReading(app, "pd_net.txt"));
        assertTrue(b.isFinishing());
        // Neither refused scenario may send anything to the login CGI.
        assertEquals(0, server.received("/cgi-bin/ace_web_auth.cgi").size());
    }

    @Test
    public void repairPageOpensOnlyOnTheSchoolNetwork() throws Exception {
        register();
        // With this address pair the repair screen shows its property warning and loads its login
        // page into the WebView.
        device("203.0.113.45", "203.0.113.1");
        Tku_appActivity menu = start(Tku_appActivity.class);
        menu.findViewById(R.id.btn_cmp_repair).performClick();
        cmp_repair a = start(cmp_repair.class, shadowOf(menu).getNextStartedActivity());
        assertEquals("非學校（範例學院）財產之電腦設備請勿報修。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("http://dormnet.campus.example/repair/Elogin.php",
                shadowOf((WebView) a.findViewById(R.id.mybrowser)).getLastLoadedUrl());

        // Reusing the same menu with other addresses gives the refusing case: a dialog, no page
        // loaded, and confirming it finishes the screen.
        device("10.0.2.15", "10.0.2.2");
        menu.findViewById(R.id.btn_cmp_repair).performClick();
        cmp_repair b = start(cmp_repair.class, shadowOf(menu).getNextStartedActivity());
        assertEquals("您需要使用學校的網路才可以報修。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(null, shadowOf((WebView) b.findViewById(R.id.mybrowser)).getLastLoadedUrl());
        yes(AlertDialog.BUTTON_POSITIVE);
        assertTrue(b.isFinishing());
    }
}

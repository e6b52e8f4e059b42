/*
 * Walks every camera screen reachable from camera_main and checks what each one shows, reloads and
 * logs. For each table row the test may first click that camera's button on a fresh camera_main.
 * It then builds the camera screen itself and checks its title, the image URL built from the
 * camera number, and a request time that falls between two clock readings. Next it blanks the page
 * and the time, clicks reload, goes back and tears the screen down. Closing each screen sends one
 * visit record, so nine screens yield nine records.
 */
package hsd.hsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CameraTest extends AppTest {

    @Test
    public void eachCameraShowsItsImageWithRequestTimeAndReloads() {
        register();
        dyn_info_main menu = start(dyn_info_main.class);
        ((ImageButton) menu.findViewById(R.id.btn_camera_main)).performClick();
        assertEquals(".camera_main", next(menu));

        // Each row holds button id, screen class, expected title and camera number. The volleyball
        // row has no button, so its screen is only built directly.
        Object[][] cams = {
            { R.id.btn_bus27, camera_bus27.class, "R27公車站", 2 }, { R.id.btn_bus28, camera_bus28.class, "R28公車站", 1 },
            { R.id.btn_runner, camera_runner.class, "操場", 3 }, { R.id.btn_basketball, camera_basket.class, "籃球場", 4 },
            { R.id.btn_tennis, camera_tennis.class, "網球場", 9 }, { R.id.btn_elevator, camera_elevator.class, "商館三樓電梯", 5 },
            { R.id.btn_post, camera_post.class, "郵局", 8 }, { R.id.btn_parking, camera_parking.class, "五虎崗球場", 7 },
            { null, camera_volly.class, "排球場", 6 } };
        for (Object[] c : cams) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) c[1];
            if (c[0] != null) {
                camera_main m = start(camera_main.class);
                ((ImageButton) m.findViewById((Integer) c[0])).performClick();
                assertEquals("." + screen.getSimpleName(), next(m));
                assertTrue(m.isFinishing());
            }
            // Reading the clock before and after the screen starts brackets the time it prints.
            // HH:mm:ss strings are fixed-width and zero-padded, so comparing them as text orders
            // them the same way as the times.
            String before = hms();
            ActivityController<? extends Activity> ctl = Robolectric.buildActivity(screen, new Intent(app, screen)).setup();
            Activity a = ctl.get();
            WebView web = a.findViewById(R.id.mybrowser);
            TextView time = a.findViewById(R.id.textView2);
            assertEquals(c[2], ((TextView) a.findViewById(R.id.textView1)).getText().toString());
            assertEquals("http://203.0.113.10/cam" + c[3] + ".jpg", shadowOf(web).getLastLoadedUrl());
            String shown = time.getText().toString().replace("影像時間：", "");
            assertTrue(shown.compareTo(before) >= 0 && shown.compareTo(hms()) <= 0);
            assertEquals("資料載入中，請稍後！", ShadowToast.getTextOfLatestToast());

            // Blanking the page and the time first means the assertions after the click can only
            // pass if reload sets both again.
            web.loadUrl("about:blank");
            time.setText("");
            ((Button) a.findViewById(R.id.btnClear)).performClick();
            assertEquals("http://203.0.113.10/cam" + c[3] + ".jpg", shadowOf(web).getLastLoadedUrl());
            assertTrue(time.getText().toString().startsWith("影像時間："));

            ((ImageButton) a.findViewById(R.id.btn_back)).performClick();
            assertEquals(".camera_main", next(a));
            ctl.pause().stop().destroy();
        }
        // 每個畫面關閉時送出 camera_main 記下的地點（排球場沒有按鈕，沿用上一個）
        assertEquals(9, server.received("/Data/situ2.aspx").size());
        assertEquals("R27公車站", server.received("/Data/situ2.aspx").get(0).query.get("fn"));
        assertEquals("20261216080000123", server.received("/Data/situ2.aspx").get(0).query.get("pk"));
    }

    private static String hms() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }
}

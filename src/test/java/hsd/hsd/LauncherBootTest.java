/*
 * Checks the boot path and the two text-zoom helpers. A boot broadcast must start the back_ground
 * service. Once created, that service posts two notifications and a toast, and one notification's
 * pending intent opens the course-change list. The zoom test sets a known text size on an
 * extra-high-density screen, drives TextViewZoom with synthetic one- and two-finger events, then
 * steps ZoomTextView, checking every size in pixels.
 */
package hsd.hsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class LauncherBootTest extends AppTest {

    @Test
    public void onBootTheServiceStartsAndPostsItsNotifications() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Lets the receiver run so the started service is recorded before it is read.
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(back_ground.class.getName(), started.getComponent().getClassName());

        // Robolectric only records a started service without running it, so the service is created
        // here from the captured intent.
        Robolectric.buildService(back_ground.class, started).create();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(nm).size());
        assertNotNull(shadowOf(nm).getNotification(3).contentView);
        assertEquals("校園i生活已經啟動！", ShadowToast.getTextOfLatestToast());

        // a tap opens the course-change list
        shadowOf(nm).getNotification(2).contentIntent.send();
        assertEquals(stu_crs_chg_push.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Two fingers dist pixels apart (the first at 100,100). */
    private MotionEvent fingers(int action, float dist) {
        // Pointer 0 keeps the default id 0 and pointer 1 gets id 1. Both lie on y = 100, so dist
        // is their whole distance.
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        p[1].id = 1;
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        c[0].x = c[0].y = c[1].y = 100;
        c[1].x = 100 + dist;
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    @Config(qualifiers = "+xhdpi")
    public void pinchAndStepZoomKeepTheSizeInPixels() {
        TextView text = new TextView(app);
        text.setTextSize(15);                           // 30 px on this screen
        assertEquals(30f, text.getTextSize(), 0.01);
        TextViewZoom pinch = new TextViewZoom();
        long t = SystemClock.uptimeMillis();
        pinch.onTouch(text, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The second finger goes down 100 px away, which sets the base distance. Moving it to 110
        // px gives a ratio of 1.1, so 30 px becomes 33 px.
        pinch.onTouch(text, fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        pinch.onTouch(text, fingers(MotionEvent.ACTION_MOVE, 110));
        assertEquals(33f, text.getTextSize(), 0.01);
        pinch.onTouch(text, fingers(MotionEvent.ACTION_MOVE, 1000));
        assertEquals(60f, text.getTextSize(), 0.01);    // clamped

        // Starting from the clamped 60 px, zoomIn with step 4 leaves 56 px, and two zoomOut calls
        // bring it back to 60 px.
        ZoomTextView step = new ZoomTextView(text, 4);
        step.zoomIn();
        assertEquals(56f, text.getTextSize(), 0.01);
        step.zoomOut();
        step.zoomOut();
        assertEquals(60f, text.getTextSize(), 0.01);
    }
}

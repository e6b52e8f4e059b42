/*
 * Base class for Robolectric tests. Before each test it starts CampusServer on a free port with
 * data from stubs/data and puts its address in the hsd.server property; after each test it stops
 * the server and clears the property. The helpers start screens through Robolectric's full
 * lifecycle, follow intents a screen has fired, read texts and list cells, and run the main looper
 * so that posted work completes.
 */
package hsd.hsd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.CampusServer;

/** Runs each test with the stand-in campus server in-process and the device in Traditional Chinese. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rTW")
public abstract class AppTest {
    protected CampusServer server;
    protected final MySub sub = new MySub();
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server pick a free port, which port() reads back.
        server = CampusServer.start(0, Paths.get("stubs/data"));
        System.setProperty("hsd.server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("hsd.server");
    }

    /** A registered install: readme.txt holds a 17-character key. */
    protected void register() {
        sub.RecWritting(app, "readme.txt", "20261216080000123");
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app, screen));
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup drives create, start, post-create, resume and visible, so the returned activity is
        // on screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen (with the extra pass when given) and checks that it says its load failed. */
    protected <T extends Activity> T failed(Class<T> screen, String pass) {
        // The toast record is cleared first so an earlier toast cannot satisfy the check.
        ShadowToast.reset();
        Intent i = new Intent(app, screen);
        T a = start(screen, pass == null ? i : i.putExtra("pass", pass));
        assertEquals(screen.getName(), "資料錯誤！", ShadowToast.getTextOfLatestToast());
        return a;
    }

    /** Runs what is queued on the main looper. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The class of the screen the activity started last. */
    protected String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Null when nothing was started or the intent names no component.
        return i == null || i.getComponent() == null ? null : i.getComponent().getShortClassName();
    }

    /** Starts the screen the activity started last, checking that it is the one expected. */
    protected <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // Checks the full class name, then starts that same intent so its extras reach the new
        // screen.
        assertEquals(screen.getName(), i.getComponent().getClassName());
        T a = start(screen, i);
        idle();
        return a;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static Object cell(ListView lv, int row, String key) {
        return ((Map<?, ?>) lv.getAdapter().getItem(row)).get(key);
    }

    protected void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    protected static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** Waits up to five seconds for work off the main thread, running the main looper between looks. */
    protected void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs 100 rounds of 50 ms; a timeout returns without failing, so callers must assert the
        // result themselves.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }
}

/*
 * Shared base for the quiz tests, built on AppTest. loginScreen opens the quiz from its menu,
 * typeLogin fills in and submits the login form, and login chains the two and starts the main
 * screen that the login screen launches. tab, text and pickBuilding then drive that main screen.
 * waitFor fails the test when its condition still does not hold after the inherited wait.
 */
package hsd.hsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;

/** What the quiz tests share: waiting for the screens' background work, logging in, the map. */
public abstract class QuizTest extends AppTest {

    /** Runs the main looper until the condition holds (AsyncTasks run on their own threads). */
    @Override
    protected void waitFor(BooleanSupplier done) throws InterruptedException {
        // The inherited wait can return without the condition holding, and the assert turns that
        // case into a "timed out" failure.
        super.waitFor(done);
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Opens the quiz from its menu and logs in on the login screen. */
    protected ilearning_test_LoginActivity loginScreen() {
        register();
        ilearning menu = start(ilearning.class);
        menu.findViewById(R.id.btn_ilearning_test).performClick();
        // The login screen is started from the intent the menu button fired.
        return start(ilearning_test_LoginActivity.class, shadowOf(menu).getNextStartedActivity());
    }

    protected void typeLogin(ilearning_test_LoginActivity login, String id, String password) {
        ((EditText) login.findViewById(R.id.editTextStudentId)).setText(id);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
    }

    /** Logs in and opens the screen the login screen starts. */
    protected ilearning_test_main login(String id, String password) throws InterruptedException {
        ilearning_test_LoginActivity login = loginScreen();
        typeLogin(login, id, password);
        // The intent the login screen started is read only after the login screen has finished.
        waitFor(login::isFinishing);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(ilearning_test_main.class.getName(), main.getComponent().getClassName());
        return start(ilearning_test_main.class, main);
    }

    protected Fragment tab(ilearning_test_main main, int index) {
        // tabHost is static, so this steers whichever main screen was created last.
        ilearning_test_main.tabHost.setCurrentTab(index);
        // The fragment swap runs on the main looper, so idle must come before the lookup.
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.mTabContent);
    }

    protected String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The map page's part: a tap on a building calls alert("<building id>"); returns the dialog offered. */
    protected AlertDialog pickBuilding(ilearning_test_main main, String building) {
        WebView map = tab(main, 1).getView().findViewById(R.id.webViewMap);
        // The map page must already be loaded before the alert is delivered.
        assertEquals("http://203.0.113.59:1810/Exam/MAP.html", shadowOf(map).getLastLoadedUrl());
        // Calls the WebChromeClient's onJsAlert directly with the building ID as the message, as
        // the page does on a tap; the JsResult callback does nothing.
        shadowOf(map).getWebChromeClient().onJsAlert(map, "http://203.0.113.59:1810/Exam/MAP.html", building,
                new JsResult(r -> { }));
        // The app answers the alert with its own AlertDialog, which is the latest one shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}

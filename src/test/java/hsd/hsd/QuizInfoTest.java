/*
 * Tests the quiz profile tab: after login the tab shows name, student id, play count and high
 * score from the server, and a nickname change goes through a length check, then the server's
 * string filter, then the screen and the TKU_EXAMMM preferences.
 */
package hsd.hsd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class QuizInfoTest extends QuizTest {

    /**
     * Tapping the name opens a dialog with an EditText; idle runs the posted work after the
     * positive button is pressed.
     */
    private void rename(View info, String name) {
        info.findViewById(R.id.textView).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void myProfileShowsAndMyNicknameChangesAsTheServerFiltersIt() throws Exception {
        ilearning_test_main main = login("412345678", "abc123");
        View info = main.getSupportFragmentManager().findFragmentById(R.id.mTabContent).getView();
        // Profile values load asynchronously, so the test waits for the high score before reading
        // the other fields.
        waitFor(() -> text(info, R.id.textViewHighScore).equals("1題"));
        assertEquals("小明 412345678 0次", text(info, R.id.textViewName) + " " + text(info, R.id.textViewStudentID)
                + " " + text(info, R.id.textViewPlayCount));

        // Six characters exceed the five-character limit, so a toast appears and stringfilter.php
        // is never called.
        rename(info, "笨蛋阿明哥哥");
        assertEquals("字數限制5字元以內!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.received("/ExamServer/stringfilter.php").size());

        // Four characters pass; the server's filtered result, with two characters masked, is both
        // shown and saved as mName.
        rename(info, "笨蛋阿明");
        waitFor(() -> "更新個人資料成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> text(info, R.id.textViewName).equals("**阿明")
                && app.getSharedPreferences("TKU_EXAMMM", 0).getString("mName", "").equals("**阿明"));

        // A name with a space passes through unchanged.
        rename(info, "小 同");
        waitFor(() -> text(info, R.id.textViewName).equals("小 同"));
    }
}

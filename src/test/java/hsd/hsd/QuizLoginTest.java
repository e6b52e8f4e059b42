/*
 * Tests quiz login: a real account is checked once against Check_Portal and stored in the
 * TKU_EXAMMM preferences, and a wrong password is refused with a toast.
 */
package hsd.hsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class QuizLoginTest extends QuizTest {

    @Test
    public void studentLogsInFromTheQuizMenu() throws Exception {
        // A successful login stores the id and password as typed, after one Check_Portal request.
        login("412345678", "abc123");
        SharedPreferences p = app.getSharedPreferences("TKU_EXAMMM", 0);
        assertEquals("412345678", p.getString("mID", ""));
        assertEquals("abc123", p.getString("mPassword", ""));
        assertEquals(1, server.received("/eMisAppWs/AppWebservice.asmx/Check_Portal").size());
    }

    @Test
    public void wrongPasswordIsRefusedAndTheTestAccountStaysLocal() throws Exception {
        // A wrong password keeps the login screen open and shows a toast.
        ilearning_test_LoginActivity login = loginScreen();
        typeLogin(login, "412345678", "abc124");
        waitFor(() -> "學號或密碼錯誤".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        // The 55123 test account is accepted locally: the screen finishes at once, opens the quiz
        // main screen and stores the test account name.
        typeLogin(login, "55123", "55123");
        assertTrue(login.isFinishing());
        assertEquals(".ilearning_test_main", next(login));
        assertEquals("測試帳號", app.getSharedPreferences("TKU_EXAMMM", 0).getString("mName", ""));
        // The count is still 1 because only the wrong-password attempt reached Check_Portal.
        assertEquals(1, server.received("/eMisAppWs/AppWebservice.asmx/Check_Portal").size());
    }
}

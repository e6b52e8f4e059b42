/*
 * Plays whole quiz games end to end. play logs in, waits for the stored record, opens the game
 * from tab 3 and waits for the first question. answer chooses a right or wrong option using the
 * key in stubs/data/quiz/questions.txt, and agreeToUpload clicks through the record and upload
 * dialogs. The tests then check the hearts, the record dialog and which endpoints receive the
 * answer log, the score and the ranking entry.
 */
package hsd.hsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.RadioGroup;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class QuizPlayTest extends QuizTest {
    /**
     * Index 0 is unused, so an answer number from 1 to 5 in the key maps straight to the radio
     * button for A to E.
     */
    private static final int[] OPTION = {0, R.id.radioButtonA, R.id.radioButtonB, R.id.radioButtonC, R.id.radioButtonD, R.id.radioButtonE};

    /** Opens the game from the quiz's last tab once the profile (and with it the record) is loaded. */
    private ilearning_test_PlayActivity play(String id, String password, String record) throws Exception {
        ilearning_test_main main = login(id, password);
        // Because the default is "0", a record of "0" satisfies the wait even before the profile
        // has been stored.
        waitFor(() -> record.equals(app.getSharedPreferences("TKU_EXAMMM", 0).getString("mScore", "0")));
        tab(main, 3);
        ilearning_test_PlayActivity play = start(ilearning_test_PlayActivity.class, shadowOf(main).getNextStartedActivity());
        // An empty question number means the first question has not loaded yet.
        waitFor(() -> !text(play.getWindow().getDecorView(), R.id.textViewNumber).isEmpty());
        return play;
    }

    /** The question on screen answered rightly or wrongly (A and B always show). */
    private void answer(ilearning_test_PlayActivity play, boolean right) throws Exception {
        Map<String, Integer> key = new HashMap<>();
        // Key lines are split on pipes: field 0 is the question ID and field 7 the correct option
        // number, while lines starting with "#" are skipped. The limit of -1 keeps trailing empty
        // fields, so index 7 exists even when the last fields are blank.
        for (String line : Files.readAllLines(Paths.get("stubs/data/quiz/questions.txt")))
            if (!line.startsWith("#"))
                key.put(line.split("\\|")[0], Integer.parseInt(line.split("\\|", -1)[7]));
        String shown = text(play.getWindow().getDecorView(), R.id.textViewNumber);
        // The shown number carries one trailing character after the question ID, which is dropped
        // before the lookup.
        int ans = key.get(shown.substring(0, shown.length() - 1));
        ((RadioGroup) play.findViewById(R.id.radioGroup)).check(OPTION[right ? ans : ans == 1 ? 2 : 1]);
        play.findViewById(R.id.buttonCheck).performClick();
        // Only a right answer moves to the next question, so only then is there a change to wait
        // for.
        if (right)
            waitFor(() -> !text(play.getWindow().getDecorView(), R.id.textViewNumber).equals(shown));
    }

    /** The record dialog's "太棒了!" and then the upload question's "確定". */
    private void agreeToUpload() {
        AlertDialog record = ShadowAlertDialog.getLatestAlertDialog();
        // On both dialogs the neutral button is the one that goes ahead.
        record.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        AlertDialog upload = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否要將此次成績上傳?", shadowOf(upload).getMessage().toString());
        upload.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
    }

    @Test
    public void aGameWithANewRecordUploadsItAndTheAnswerLog() throws Exception {
        ilearning_test_PlayActivity play = play("412345678", "abc123", "1");
        assertEquals("目前記錄: 1 題", text(play.getWindow().getDecorView(), R.id.textViewGoal));
        answer(play, true);
        answer(play, true);
        // Two right answers move the counter to question 3.
        assertEquals("第3題", text(play.getWindow().getDecorView(), R.id.tvNowCount));
        // Four wrong answers end the game, after which the first heart shows the broken drawable.
        for (int i = 0; i < 4; i++)
            answer(play, false);
        assertEquals(R.drawable.ilearning_test_broken_heart2,
                shadowOf(((android.widget.ImageView) play.findViewById(R.id.imageViewHeart1)).getDrawable()).getCreatedFromResId());
        // Two right answers beat the stored record of 1, so the new-record dialog appears.
        assertEquals("恭喜刷新紀錄答對2題!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        agreeToUpload();
        waitFor(play::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(play).getResultCode());
        assertTrue(ShadowToast.showedToast("上傳成功!"));

        Map<String, String> log = server.received("/ExamServer/countInsert.php").get(0).form;
        // The log has one entry per check, joined by "@". Question IDs 101 and 102 were right,
        // then four misses all fall on 103 because a wrong answer keeps the question on screen;
        // truefalse marks 1 and 0 in the same order.
        assertEquals("101@102@103@103@103@103", log.get("questionID"));
        assertEquals("1@1@0@0@0@0", log.get("truefalse"));
        assertEquals("2", server.received("/ExamServer/studentScoreInsert.php").get(0).form.get("current_score"));
        Map<String, String> rank = server.received("/ExamServer/scoreRankInsert.php").get(0).form;
        // From the game, the ranking entry goes to building "E" with the new score of 2.
        assertEquals("E 2 小明", rank.get("buildingID") + " " + rank.get("score") + " " + rank.get("studentName"));
    }

    @Test
    public void anUnansweredCheckIsRefusedAndTheTestAccountMayNotUpload() throws Exception {
        ilearning_test_PlayActivity play = play("55123", "55123", "0");
        // Checking with no option chosen is refused with a toast, and the question stays on
        // screen.
        play.findViewById(R.id.buttonCheck).performClick();
        assertEquals("尚未選擇答案", ShadowToast.getTextOfLatestToast());
        answer(play, true);
        for (int i = 0; i < 4; i++)
            answer(play, false);
        agreeToUpload();
        assertEquals("測試帳號不可上傳成績!", ShadowToast.getTextOfLatestToast());
        // The answer log is still sent for the test account; only the score and ranking uploads
        // are withheld.
        waitFor(() -> server.received("/ExamServer/countInsert.php").size() == 1);
        assertEquals(0, server.received("/ExamServer/scoreRankInsert.php").size());
        assertEquals(0, server.received("/ExamServer/studentScoreInsert.php").size());
    }
}

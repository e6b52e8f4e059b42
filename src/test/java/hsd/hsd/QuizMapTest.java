/*
 * Covers the quiz map tab and the score upload that starts from it. pickBuilding simulates a
 * building tap on the map page. The resulting dialog's positive button opens that building's
 * ranking. Its negative button asks to upload the best score, which starts the NFC screen for a
 * result. tag builds the intent that arrives when a quiz tag is read, and nfcScreen launches the
 * NFC screen with the NFC feature present and the adapter on or off. The server requests are
 * checked through server.received.
 */
package hsd.hsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class QuizMapTest extends QuizTest {

    /** What Android hands the foreground screen when the phone touches a quiz tag. */
    private Intent tag(String building) {
        // The message holds one MIME record of type ilearning_test_Constants.TAG_TYPE whose
        // payload is the building ID, for example "G".
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {
                new NdefMessage(NdefRecord.createMime(ilearning_test_Constants.TAG_TYPE, building.getBytes()))});
    }

    /**
     * The upload intent from the main screen becomes the launch intent, so the NFC screen sees the
     * same extras; setup drives it through create, start and resume.
     */
    private ActivityController<ilearning_test_NfcActivity> nfcScreen(IntentForResult upload, boolean nfcOn) {
        // The NFC feature has to be declared before getDefaultAdapter is called, or there would be
        // no adapter to switch on or off.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // Passing nfcOn as false lets a test reach the branch that asks the user to enable NFC.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(nfcOn);
        return Robolectric.buildActivity(ilearning_test_NfcActivity.class, upload.intent).setup();
    }

    @Test
    public void aBuildingPickedOnTheMapShowsItsRanking() throws Exception {
        ilearning_test_main main = login("412345678", "abc123");
        // "G" is the alert text the page would send, which is the building ID, and the dialog
        // names the matching building.
        AlertDialog picked = pickBuilding(main, "G");
        assertEquals("您所選擇的是工學館(G)", shadowOf(picked).getMessage().toString());
        picked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ilearning_test_RankActivity rank = start(ilearning_test_RankActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("工學館", rank.getTitle().toString());
        ListView list = rank.findViewById(R.id.listViewRank);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("40345***9", text(list.getAdapter().getView(1, null, list), R.id.textViewRankStuID));
        assertEquals("612**5", text(list.getAdapter().getView(2, null, list), R.id.textViewRankStuID));
        // The ranking query sends the picked building ID as the buildingID form field.
        assertEquals("G", server.received("/ExamServer/queryScoreRank.php").get(0).form.get("buildingID"));
    }

    @Test
    public void theBestScoreGoesToTheBuildingAtItsTagAndStartsAgain() throws Exception {
        ilearning_test_main main = login("412345678", "abc123");
        // Waits for the profile load to store the record "1", so the later upload has a score of 1
        // to send.
        waitFor(() -> "1".equals(app.getSharedPreferences("TKU_EXAMMM", 0).getString("mScore", "")));
        // The negative button is the upload choice, and it starts the NFC screen for a result
        // rather than with a plain start.
        pickBuilding(main, "G").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        IntentForResult upload = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ilearning_test_NfcActivity.class.getName(), upload.intent.getComponent().getClassName());

        ActivityController<ilearning_test_NfcActivity> nfc = nfcScreen(upload, true);
        // While it is resumed, the NFC screen holds foreground dispatch on the adapter.
        assertEquals(nfc.get(), shadowOf(NfcAdapter.getDefaultAdapter(app)).getEnabledActivity());
        // Delivering the tag through newIntent mimics a read while the screen is in front; button1
        // then checks the tag against the chosen building and uploads.
        nfc.newIntent(tag("G"));
        nfc.get().findViewById(R.id.button1).performClick();
        waitFor(nfc.get()::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(nfc.get()).getResultCode());
        assertTrue(ShadowToast.showedToast("上傳成功!"));
        java.util.Map<String, String> sent = server.received("/ExamServer/scoreRankInsert.php").get(0).form;
        // The upload form carries the building from the tag, the stored record of 1, and the
        // stored name.
        assertEquals("G 1 小明", sent.get("buildingID") + " " + sent.get("score") + " " + sent.get("studentName"));

        // Moving to tab 1 first makes the switch back to tab 0 on RESULT_OK observable.
        ilearning_test_main.tabHost.setCurrentTab(1);
        idle();
        // Handing RESULT_OK back to the main screen sends it to the info tab and resets the
        // displayed high score to zero.
        shadowOf(main).receiveResult(upload.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(0, ilearning_test_main.tabHost.getCurrentTab());
        android.view.View info = main.getSupportFragmentManager().findFragmentById(R.id.mTabContent).getView();
        waitFor(() -> text(info, R.id.textViewHighScore).equals("0題"));
    }

    @Test
    public void uploadsAreRefusedForTheTestAccountWithoutNfcAndAwayFromTheTag() throws Exception {
        ilearning_test_main test = login("55123", "55123");
        pickBuilding(test, "G").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("測試帳號不可上傳成績!", ShadowToast.getTextOfLatestToast());
        // For the test account, the activity started for a result is the main screen itself, not
        // the NFC screen.
        assertEquals(".ilearning_test_main", shadowOf(test).getNextStartedActivityForResult().intent.getComponent().getShortClassName());

        ilearning_test_main main = login("412345678", "abc123");
        pickBuilding(main, "G").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        IntentForResult upload = shadowOf(main).getNextStartedActivityForResult();
        // With NFC off, the screen only asks for NFC to be enabled, and this controller is not
        // used again.
        nfcScreen(upload, false);
        assertEquals("請開啟NFC功能", ShadowToast.getTextOfLatestToast());

        ActivityController<ilearning_test_NfcActivity> nfc = nfcScreen(upload, true);
        // Pressing button1 before any tag has arrived only prompts the user to bring the phone to
        // the reader.
        nfc.get().findViewById(R.id.button1).performClick();
        assertEquals("請將手機靠近感應區", ShadowToast.getTextOfLatestToast());
        // A tag for "L" while "G" was chosen is refused with a message that names the chosen
        // building.
        nfc.newIntent(tag("L"));
        nfc.get().findViewById(R.id.button1).performClick();
        assertEquals("此感應區不是工學館", ShadowToast.getTextOfLatestToast());
        // None of the three refusals reached the ranking upload endpoint.
        assertEquals(0, server.received("/ExamServer/scoreRankInsert.php").size());
    }
}

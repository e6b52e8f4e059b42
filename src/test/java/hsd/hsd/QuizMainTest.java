/*
 * Checks the quiz's tabbed main screen after login: which fragment each tab shows, that the last
 * tab launches the game and then falls back to the first tab, and what the settings tab's ranking,
 * mail and logout buttons do. Both tests log in through the QuizTest helpers, switch tabs through
 * the static tabHost, and read the fragment currently held in R.id.mTabContent.
 */
package hsd.hsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.junit.Test;

public class QuizMainTest extends QuizTest {

    @Test
    public void tabsHoldTheThreeScreensAndTheLastOneStartsTheGame() throws Exception {
        // login returns only after the login screen has finished and started the main screen.
        ilearning_test_main main = login("55123", "55123");
        // The first tab's fragment is attached by pending main-looper work, so idle must run
        // before the lookup on the next line.
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mTabContent) instanceof ilearning_test_MyInfoFragment);
        assertTrue(tab(main, 1) instanceof ilearning_test_MapFragment);
        assertTrue(tab(main, 2) instanceof ilearning_test_SettingsFragment);
        // Selecting tab 3 starts the game, and the main screen switches back to tab 0, so the
        // fragment read here is the info fragment, not a fourth screen.
        Fragment back = tab(main, 3);
        assertEquals(".ilearning_test_PlayActivity", next(main));
        // tabHost is static on ilearning_test_main, so its state is read through the class rather
        // than the instance.
        assertEquals(0, ilearning_test_main.tabHost.getCurrentTab());
        assertTrue(back instanceof ilearning_test_MyInfoFragment);
    }

    @Test
    public void settingsShowMyIdTheGeneralRankingMailAndLogout() throws Exception {
        ilearning_test_main main = login("412345678", "abc123");
        Fragment settings = tab(main, 2);
        assertEquals("412345678", text(settings.getView(), R.id.textViewSettingsMyID));

        settings.getView().findViewById(R.id.buttonRank).performClick();
        // The rank screen is built from the intent that the settings button fired, so its title
        // and rows come from that intent.
        ilearning_test_RankActivity rank = start(ilearning_test_RankActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("排行榜", rank.getTitle().toString());
        ListView list = rank.findViewById(R.id.listViewRank);
        // The adapter is set only after background work finishes, so the wait runs the looper
        // until it is present.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        // The loop compares rows 1 to 3 only, so row 0 of the four rows is never checked.
        String[] shown = new String[3];
        for (int i = 1; i <= 3; i++)
            shown[i - 1] = text(list.getAdapter().getView(i, null, list), R.id.textViewRankStuID) + " "
                    + text(list.getAdapter().getView(i, null, list), R.id.textViewRankScore);
        // Student IDs come back masked with asterisks, and each entry is formed as the ID and the
        // score joined by one space.
        assertEquals("[40123***7 37, 40234***8 25, 612** 12]", java.util.Arrays.toString(shown));

        settings.getView().findViewById(R.id.buttonMail).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The mail button wraps its intent in a chooser, and the address is the scheme-specific
        // part of the inner intent's data.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("feedback@mail.example",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());

        settings.getView().findViewById(R.id.buttonLogout).performClick();
        // Logout resets the stored score to "0" and the name to an empty string in the
        // "TKU_EXAMMM" preferences, then finishes the main screen.
        SharedPreferences p = app.getSharedPreferences("TKU_EXAMMM", 0);
        assertEquals("0", p.getString("mScore", ""));
        assertEquals("", p.getString("mName", "?"));
        assertTrue(main.isFinishing());
    }
}

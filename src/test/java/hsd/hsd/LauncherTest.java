package hsd.hsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LauncherTest extends AppTest {

    @Test
    public void newUserGoesToRegistration() {
        Tku_appActivity a = start(Tku_appActivity.class);
        assertEquals(".info_user", next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void registeredUserSeesMenuAndItsButtonsOpenScreens() {
        register();
        Tku_appActivity a = start(Tku_appActivity.class);
        ((ImageButton) a.findViewById(R.id.btn_stu_main)).performClick();
        assertEquals(".stu_main", next(a));
        assertEquals(1, server.received("/Data/indexlog2.aspx").size());
    }

    @Test
    public void gatedButtonsSayOfflineWhenServerIsDown() {
        register();
        Tku_appActivity a = start(Tku_appActivity.class);
        server.stop();
        ((ImageButton) a.findViewById(R.id.btn_stu_main)).performClick();
        assertEquals("請連上網路!", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Tests the campus safety number list, its call buttons, and the switch to the safety map and
 * back. It also tests the learning-space buttons, which open web pages only while the server
 * answers. click presses a call button on a list row, asserts that ACTION_CALL was used, and
 * returns the dialed URI.
 */
package hsd.hsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Campus safety numbers and map, and the learning-space pages. */
public class SecurityTest extends AppTest {

    private String click(Activity a, View row, int button) {
        ((Button) row.findViewById(button)).performClick();
        // The call button starts an activity rather than dialing in place, so the intent is read
        // from the shadow.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, i.getAction());
        return i.getDataString();
    }

    @Test
    public void safetyListCallsCampusExtensionsAndOutsideNumbers() {
        register();
        Tku_appActivity home = start(Tku_appActivity.class);
        ((ImageButton) home.findViewById(R.id.btn_security)).performClick();
        security s = start(security.class, shadowOf(home).getNextStartedActivity());
        assertEquals("共 23 筆", ((TextView) s.findViewById(R.id.textView2)).getText().toString());
        ListView lv = (ListView) s.findViewById(R.id.listView1);
        View duty = lv.getAdapter().getView(1, null, lv);
        assertEquals("本校值日教官室", ((TextView) duty.findViewById(R.id.textView1)).getText().toString());
        // The first button dials the main number followed by two commas, which dialers treat as
        // pauses, and then the extension; the second button calls an outside number directly.
        assertEquals("tel:0226215656,,2256", click(s, duty, R.id.btn_ext1));
        assertEquals("tel:0226222173", click(s, duty, R.id.btn_ext2));
        // Rows with fewer numbers hide the buttons they do not use.
        assertEquals(View.GONE, duty.findViewById(R.id.btn_ext3).getVisibility());
        View mediation = lv.getAdapter().getView(18, null, lv);
        // This row joins its extension to the main number with a single comma.
        assertEquals("tel:0226282616,19", click(s, mediation, R.id.btn_ext1));
        assertEquals("tel:113", click(s, lv.getAdapter().getView(21, null, lv), R.id.btn_ext1));

        ((Button) s.findViewById(R.id.btn_sec_tel)).performClick();
        assertEquals(".security_map", next(s));
        // security_map is started directly rather than from the recorded intent.
        security_map map = start(security_map.class);
        ((Button) map.findViewById(R.id.btn_sec_tel)).performClick();
        assertEquals(".security", next(map));
    }

    @Test
    public void learningSpacesOpenTheirPagesOnlyOnline() {
        cmp_info_main m = start(cmp_info_main.class);
        ((ImageButton) m.findViewById(R.id.btn_learning_space)).performClick();
        learning_space ls = start(learning_space.class, shadowOf(m).getNextStartedActivity());
        ((ImageButton) ls.findViewById(R.id.btn_ls1)).performClick();
        Intent page = shadowOf(ls).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://203.0.113.10/t3", page.getDataString());
        ((ImageButton) ls.findViewById(R.id.btn_ls7)).performClick();
        assertEquals("http://203.0.113.10/t3/CL", shadowOf(ls).getNextStartedActivity().getDataString());
        // Each button first fetches net.xml from the server, so the two pages opened above made
        // two requests.
        assertEquals(2, server.received("/data/xml/net.xml").size());

        // With the server stopped, the check fails, no page opens, and a toast asks the user to
        // connect.
        server.stop();
        ((ImageButton) ls.findViewById(R.id.btn_ls12)).performClick();
        assertEquals("請連上網路!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ls).getNextStartedActivity());
    }
}

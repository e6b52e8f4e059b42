/*
 * Tests the campus phone directory, direct dial and the frequent/recent call list, driving the
 * activities under Robolectric and checking the next started intent, the call log request to the
 * stub server, and the two call record files. The helpers cover one step each: fromMenu reaches a
 * phone screen, call reads the ACTION_CALL intent, row renders one list item, and dial types a
 * number and presses dial. Every test starts registered and past the tutorial. A tap on any number
 * should log the call, update phone_list_sort.txt (frequent) and phone_list.txt (recent), then
 * place the call.
 */
package hsd.hsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.CampusServer;

/** Directory, direct dial and the frequent/recent list: each tap logs, updates the files and calls. */
public class PhoneDirectoryTest extends AppTest {

    /**
     * Runs before every test; the tutorial test in the SIP tests shows that without
     * setting_phone.txt the phone menu opens the setup steps instead of its buttons.
     */
    @Before
    public void installed() {
        register();
        sub.RecWritting(app, "setting_phone.txt", "ok"); // tutorial already seen
    }

    /** Opens the phone menu from the campus-info menu and taps one of its buttons. */
    private Intent fromMenu(int button) {
        // Walks the real path of campus-info menu, then phone menu, then the tapped button, and
        // asserts each hop; the returned intent is what the caller passes to start so that extras
        // arrive as the app built them.
        cmp_info_main m = start(cmp_info_main.class);
        ((ImageButton) m.findViewById(R.id.btn_phone_main)).performClick();
        assertEquals(".phone_main", next(m));
        phone_main a = start(phone_main.class);
        ((ImageButton) a.findViewById(button)).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Returns null when the activity started nothing, so a refused dial can be checked with
     * assertNull; otherwise it also checks that the intent places a call directly rather than
     * opening a dialer.
     */
    private String call(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null)
            return null;
        assertEquals(Intent.ACTION_CALL, i.getAction());
        return i.getData().toString();
    }

    /**
     * Asks the adapter for the row view directly, so rows can be read and their buttons clicked
     * without laying out or scrolling the ListView.
     */
    private View row(Activity a, int list, int position) {
        ListView lv = (ListView) a.findViewById(list);
        return lv.getAdapter().getView(position, null, lv);
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void dial(phone_dial d, String number) {
        ((EditText) d.findViewById(R.id.editText1)).setText(number);
        ((Button) d.findViewById(R.id.btn_dial)).performClick();
    }

    @Test
    public void directoryListsDepartmentsThenUnitsAndCallsAnExtension() {
        // The department list has 5 entries; tapping position 1 passes the department code and
        // that position joined by a full-width bar, here "B02｜1".
        Intent toQuery = fromMenu(R.id.btn_phone_query);
        phone_query q = start(phone_query.class, toQuery);
        assertEquals("共 5 筆", ((TextView) q.findViewById(R.id.textView2)).getText().toString());
        assertEquals("教務處", text(row(q, R.id.listView1, 1), R.id.textView1));
        ListView lv = (ListView) q.findViewById(R.id.listView1);
        lv.performItemClick(null, 1, 1);
        Intent toUnits = shadowOf(q).getNextStartedActivity();
        assertEquals("B02｜1", toUnits.getStringExtra("pass"));

        phone_query1 u = start(phone_query1.class, toUnits);
        assertEquals("共 3 筆", ((TextView) u.findViewById(R.id.textView2)).getText().toString());
        View reg = row(u, R.id.listView1, 0);
        assertEquals("註冊組", text(reg, R.id.textView1));
        ((Button) reg.findViewById(R.id.btn_ext2)).performClick();
        // The ext2 button of the first unit dials 2172 and logs department name, number and pk to
        // phone2.aspx as query parameters.
        assertEquals("tel:2172", call(u));
        CampusServer.Req log = server.received("/data/phone2.aspx").get(0);
        assertEquals("註冊組", log.query.get("dp"));
        assertEquals("2172", log.query.get("r"));
        assertEquals("20261216080000123", log.query.get("pk"));
        // A first call writes the frequent entry as name,number,count; with count 1 that gives
        // "註冊組,2172,1;". The recent entry starts the same way but ends in a time, so only its
        // prefix is checked.
        assertEquals("註冊組,2172,1;", sub.RecReading(app, "phone_list_sort.txt"));
        assertTrue(sub.RecReading(app, "phone_list.txt").startsWith("註冊組,2172,"));

        ((ImageButton) u.findViewById(R.id.btn_back)).performClick();
        // Back from the unit list returns the department position taken from the pass extra, 1
        // here, so the directory can restore its place.
        assertEquals(1, shadowOf(u).getNextStartedActivity().getIntExtra("pass", -1));
    }

    @Test
    public void extensionTextGivesNotesAndButtons() {
        // Unit rows come from extension text: a note in parentheses is shown followed by a bar,
        // each number gets its own button, and unused buttons are GONE.
        phone_query1 u = start(phone_query1.class, new Intent(app, phone_query1.class).putExtra("pass", "B02｜1"));
        View tasks = row(u, R.id.listView1, 1), none = row(u, R.id.listView1, 2);
        assertEquals("(週六值班)｜", text(tasks, R.id.textView2));
        assertEquals("2182", ((Button) tasks.findViewById(R.id.btn_ext2)).getText().toString());
        assertEquals(View.GONE, tasks.findViewById(R.id.btn_ext3).getVisibility());
        // A unit with no extension shows "----" and hides even the first button.
        assertEquals("----", text(none, R.id.textView2));
        assertEquals(View.GONE, none.findViewById(R.id.btn_ext1).getVisibility());

        // In department C03, one unit fills all four buttons, one gives a basement note plus 2491
        // on the first button, and one has only a note, so no button shows.
        u = start(phone_query1.class, new Intent(app, phone_query1.class).putExtra("pass", "C03｜2"));
        View four = row(u, R.id.listView1, 0), after = row(u, R.id.listView1, 1), only = row(u, R.id.listView1, 2);
        assertEquals(View.VISIBLE, four.findViewById(R.id.btn_ext4).getVisibility());
        assertEquals("(商館地下室)｜", text(after, R.id.textView2));
        assertEquals("2491", ((Button) after.findViewById(R.id.btn_ext1)).getText().toString());
        assertEquals("(請洽總機)", text(only, R.id.textView2)); // a note alone: no button
        assertEquals(View.GONE, only.findViewById(R.id.btn_ext1).getVisibility());
    }

    @Test
    public void dialCallsTheTypedNumberAndRefusesAnEmptyOne() {
        phone_dial d = start(phone_dial.class, fromMenu(R.id.btn_phone_dial));
        // Blank input is refused with a toast and no call intent, so spaces alone count as empty.
        dial(d, "  ");
        assertEquals("您未輸入號碼！", ShadowToast.getTextOfLatestToast());
        assertNull(call(d));

        // Spaces are stripped before dialing and logging: "02 2621 5656" becomes tel:0226215656.
        dial(d, "02 2621 5656");
        assertEquals("tel:0226215656", call(d));
        CampusServer.Req log = server.received("/data/phone2.aspx").get(0);
        // Dialed numbers log an empty department, yet their frequent entry stores a single space
        // as the name, giving " ,0226215656,1;".
        assertEquals("", log.query.get("dp"));
        assertEquals("0226215656", log.query.get("r"));
        assertEquals(" ,0226215656,1;", sub.RecReading(app, "phone_list_sort.txt"));
    }

    @Test
    public void callsKeepThreeRecentAndSortFrequentByCount() {
        // Seeds three frequent entries with counts 5, 3, 2 and three recent entries so reordering
        // can be traced.
        sub.RecWritting(app, "phone_list_sort.txt", "A,1111,5;B,2222,3;C,3333,2;");
        sub.RecWritting(app, "phone_list.txt", "A,1111,1/1 8:00:00;B,2222,1/1 7:00:00;C,3333,1/1 6:00:00;");
        phone_dial d = start(phone_dial.class);
        dial(d, "3333");
        assertEquals("tel:3333", call(d));
        // Dialing 3333 raises C from 2 to 3; C now ties B at 3 and is placed ahead of it, giving A
        // 5, C 3, B 3.
        assertEquals("A,1111,5;C,3333,3;B,2222,3;", sub.RecReading(app, "phone_list_sort.txt"));
        // The recent list keeps 3 entries: C moves to the front with a new time, leaving A then B,
        // so B's old time is still recent[2].
        String[] recent = sub.RecReading(app, "phone_list.txt").split(";");
        assertEquals(3, recent.length);
        assertTrue(recent[0].startsWith("C,3333,"));
        assertEquals("B,2222,1/1 7:00:00", recent[2]);

        // 4444 is not in the list, so it is added after B with count 1 and the space name.
        dial(d, "4444"); // a new number goes last with count 1 and a blank name
        assertEquals("A,1111,5;C,3333,3;B,2222,3; ,4444,1;", sub.RecReading(app, "phone_list_sort.txt"));
        assertEquals("tel:4444", call(d));

        // a count that is not a number stops the update and the call
        sub.RecWritting(app, "phone_list_sort.txt", "X,5555,abc;");
        // A count that is not a number leaves the file exactly as written and no call intent is
        // started.
        dial(d, "6666");
        assertEquals("X,5555,abc;", sub.RecReading(app, "phone_list_sort.txt"));
        assertNull(call(d));
    }

    @Test
    public void callIsPlacedWithoutAnAnswerFromTheLog() {
        phone_dial d = start(phone_dial.class);
        phone_query1 u = start(phone_query1.class, new Intent(app, phone_query1.class).putExtra("pass", "B02｜1"));
        // With the log server stopped, both direct dial and a directory extension still place
        // their calls.
        server.stop();
        dial(d, "2345");
        assertEquals("tel:2345", call(d));
        // The record file already holds the new entry even though the log request cannot be
        // answered.
        assertEquals(" ,2345,1;", sub.RecReading(app, "phone_list_sort.txt")); // files are written first
        ((Button) row(u, R.id.listView1, 0).findViewById(R.id.btn_ext2)).performClick();
        assertEquals("tel:2172", call(u));
    }

    @Test
    public void listShowsFrequentAndRecentAndCallsOnTap() {
        // Builds history: 2345 twice, 0226215656 once, then 2105 from the A01 unit at row 1,
        // giving 3 distinct frequent entries and 3 recent ones.
        phone_dial d = start(phone_dial.class);
        dial(d, "2345");
        dial(d, "0226215656");
        dial(d, "2345");
        phone_query1 u = start(phone_query1.class, new Intent(app, phone_query1.class).putExtra("pass", "A01｜0"));
        ((Button) row(u, R.id.listView1, 1).findViewById(R.id.btn_ext1)).performClick();

        Intent toList = fromMenu(R.id.btn_phone_list);
        assertEquals(".phone_list", toList.getComponent().getShortClassName());
        phone_list l = start(phone_list.class, toList);
        // The header counts distinct numbers, so the repeated 2345 counts once.
        assertEquals("常用分機 共 3 筆", ((TextView) l.findViewById(R.id.txt_sort)).getText().toString());
        View top = row(l, R.id.listView1, 0);
        assertEquals("2345", text(top, R.id.textView2));
        assertEquals("2 次", text(top, R.id.textView3));
        // Among the two count-1 entries, the list shows 秘書室, dialed later, above 0226215656.
        assertEquals("秘書室", text(row(l, R.id.listView1, 1), R.id.textView1));
        assertEquals("最近撥號 共 3 筆", ((TextView) l.findViewById(R.id.txt_recent)).getText().toString());
        // Recent rows are newest first: 2105 at row 0, the first-dialed 0226215656 at row 2.
        assertEquals("2105", text(row(l, R.id.listView2, 0), R.id.textView2));
        assertEquals("0226215656", text(row(l, R.id.listView2, 2), R.id.textView2));

        int sent = server.received("/data/phone2.aspx").size();
        ListView frequent = (ListView) l.findViewById(R.id.listView1);
        // Tapping the frequent row at position 2 calls 0226215656 and sends exactly one more log
        // request.
        frequent.performItemClick(null, 2, 2);
        assertEquals("tel:0226215656", call(l));
        assertEquals(sent + 1, server.received("/data/phone2.aspx").size());
        // Its count becomes 2 and it goes ahead of 2345, which also has 2, matching the tie rule
        // seen with C and B.
        assertEquals(" ,0226215656,2; ,2345,2;秘書室,2105,1;", sub.RecReading(app, "phone_list_sort.txt"));
        assertTrue(sub.RecReading(app, "phone_list.txt").startsWith(" ,0226215656,"));
    }
}

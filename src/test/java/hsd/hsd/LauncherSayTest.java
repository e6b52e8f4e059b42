/*
 * Tests the 我有話說 screen, which lists this install's own comments with their replies and posts new
 * ones. open() clicks the menu button and starts say with the intent the menu produced. row()
 * joins comment, date and reply with a bar. send() types the text, confirms the dialog and idles
 * so the post completes before anything is checked.
 */
package hsd.hsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.CampusServer;

public class LauncherSayTest extends AppTest {

    /** Opens 我有話說 from the menu. */
    private say open() {
        Tku_appActivity menu = start(Tku_appActivity.class);
        menu.findViewById(R.id.btn_user_info).performClick();
        return start(say.class, shadowOf(menu).getNextStartedActivity());
    }

    private String row(say a, int i) {
        Map<?, ?> m = (Map<?, ?>) ((ListView) a.findViewById(R.id.listView1)).getAdapter().getItem(i);
        // A missing reply leaves the last field empty, as in the expected row ending in a bar.
        return m.get("say_c") + "|" + m.get("say_d") + "|" + m.get("say_a");
    }

    private void send(say a, String text) {
        ((EditText) a.findViewById(R.id.editText1)).setText(text);
        a.findViewById(R.id.btnClear).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否提交您的內容？", shadowOf(d).getMessage());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the posting work and its toast finish before the caller checks them.
        idle();
    }

    @Test
    public void listsMyCommentsAndPostsANewOne() {
        register();
        say a = open();
        ListAdapter list = ((ListView) a.findViewById(R.id.listView1)).getAdapter();
        assertEquals(3, list.getCount());
        assertEquals("公車動態有時候打不開。|2026/11/20 21:40|已修正，請更新後再試。", row(a, 1));
        assertEquals("希望能有深色模式。|2026/12/01 12:05|", row(a, 2));

        send(a, " 宿舍 Wi-Fi 晚上很慢 & 常斷線 ");
        // Leading and trailing spaces are trimmed before sending, and the ampersand reaches the
        // server intact inside the c parameter.
        assertEquals("宿舍 Wi-Fi 晚上很慢 & 常斷線", server.received("/Data/review2.aspx").get(0).query.get("c"));
        assertEquals("您想說的話已送出！", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        say again = open();
        // The posted comment now comes back from the server, so the reopened list grows from three
        // rows to four, with it last.
        assertEquals(4, ((ListView) again.findViewById(R.id.listView1)).getAdapter().getCount());
        assertTrue(row(again, 3).startsWith("宿舍 Wi-Fi 晚上很慢 & 常斷線|"));

        // a reply cut short after a complete comment: that one is listed, and the error told
        server.route("/Data/review2_qry.aspx", r -> CampusServer.utf16("<r><c>課表字太小了。</c><d>2026/11/05 08:30</d>"
                + "<a>可在文章頁用兩指放大。</a></r><r><c>公車動態有時候打不開。</c></r>"));
        say cut = open();
        assertEquals(1, ((ListView) cut.findViewById(R.id.listView1)).getAdapter().getCount());
        assertEquals("課表字太小了。|2026/11/05 08:30|可在文章頁用兩指放大。", row(cut, 0));
        assertEquals("資料錯誤！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyCommentIsRefusedAndANewInstallHasABlankList() {
        // Storing a fresh key makes the list request for an install with no comments, and that
        // list still shows one blank row.
        sub.RecWritting(app, "readme.txt", "20261216090000999");
        say a = open();
        assertEquals(1, ((ListView) a.findViewById(R.id.listView1)).getAdapter().getCount());
        assertEquals("||", row(a, 0));

        // Whitespace alone counts as empty, so nothing is sent and the screen stays open.
        send(a, "   ");
        assertEquals("您的內容是空白！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.received("/Data/review2.aspx").size());
        assertFalse(a.isFinishing());
    }
}

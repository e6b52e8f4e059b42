/*
 * Downloads a remote XML file and prints the pull parser's event stream as text in a scrollable
 * view. Each start-document, start-tag, text and end-tag event adds a line with the event kind and
 * the tag name or text. The loop ends at end of document, and only then is the whole text shown.
 * Any failure shows an error toast.
 */
package hsd.hsd;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class info_cheap extends Activity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_cheap);

    	TextView textView2 = (TextView)findViewById(R.id.textView2);
    	// 讓文字加上捲軸
        textView2.setMovementMethod(new ScrollingMovementMethod());
		try {
			// 遠端 XML 檔案網址
			String xml = "http://xml.ascc.net/test/wf/utf-8/application_xml/zh-utf8-9.xml";
			URL url = new URL(MySub.toServer(xml));
			// 取得 XML 資料串流
			InputStream is = url.openStream();

			// 準備字串接收 XML 資料
			StringBuffer strBuf = new StringBuffer();

			// 準備解析 XML 資料
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpParser = factory.newPullParser();
			// The stream is decoded as UTF-8, the encoding passed here.
			xpParser.setInput(is, "utf-8");
			int eventType = xpParser.getEventType();

			// 文件尚未結束時重複執行
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// 判斷取得的標籤類型
				if (eventType == XmlPullParser.START_DOCUMENT) {
					strBuf.append("--- XML START_DOCUMENT ---");
				}
				else if (eventType == XmlPullParser.START_TAG) {
					String strNode = xpParser.getName();
					strBuf.append("\nSTART_TAG: " + strNode);
				}
				else if (eventType == XmlPullParser.TEXT) {
					String strNode = xpParser.getText();
					// next() reports whitespace between tags as TEXT, so indentation shows up as
					// TEXT lines that look empty.
					strBuf.append("\nTEXT: " + strNode);
				}
				else if (eventType == XmlPullParser.END_TAG) {
					String strNode = xpParser.getName();
					strBuf.append("\nEND_TAG: " + strNode);
				}
				// 繼續解析下一個標籤
				eventType = xpParser.next();
			}
			// 設置畫面 UI
			textView2.setText(strBuf.toString());
		} catch (Exception e) {
			// On any failure the text view keeps its layout text.
			Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
			e.getMessage();
		}
	}
}

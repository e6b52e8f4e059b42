/*
 * Opens the web page for one news record in a WebView, building the address from the record id at
 * index 4 of the "pass" string that today_news1 forwards. It keeps that string whole so back can
 * restart today_news1 with it, and today_news1 then still has what it needs to return to today.
 * The home button stops the WebView and finishes. fid stays empty in that case, so onDestroy calls
 * MySub.RecTempToWeb.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class today_news2 extends Activity {
	WebView myBrowser;
	String fid = "", getPass = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.today_news2);
		// --------------------------------------------------------------------
		ImageButton btn_home, btn_back;
		btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);
		// --------------------------------------------------------------------
		TextView textView1;
		textView1 = (TextView) findViewById(R.id.textView1);
		getPass = getIntent().getStringExtra("pass");
		String[] cut;
		// Expects the eight-field layout from today.listener_news: index 4 is the record id and
		// index 7 is the spinner label shown as the title.
		cut = getPass.split("｜");
		String myURL = "http://news.example/TodayNews/newsdtl.aspx?id="
				+ cut[4];
		textView1.setText(cut[7]);
		// --------------------------------------------------------------------
		try {
			myBrowser = (WebView) findViewById(R.id.mybrowser);
			WebSettings websettings = myBrowser.getSettings();
			websettings.setSupportZoom(true);
			websettings.setBuiltInZoomControls(true);
			websettings.setJavaScriptEnabled(true);
			// A plain WebViewClient keeps link clicks inside this WebView instead of handing them
			// to an external browser.
			myBrowser.setWebViewClient(new WebViewClient());
			myBrowser.loadUrl(myURL);
			// loadUrl returns at once and the page loads asynchronously, so this toast is shown
			// while loading goes on.
			Toast.makeText(getApplicationContext(), "資料載入中，請稍後！",
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.getMessage();
		}
	}

	// ------------------------------------------------------------------------

	View.OnClickListener listener_home = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Stops and clears the page before finishing; fid stays empty, so onDestroy calls
				// RecTempToWeb.
				myBrowser.clearView();
				myBrowser.stopLoading();
				myBrowser.removeAllViews();
				myBrowser.clearAnimation();
				finish();
			} catch (Exception e) {
				e.getMessage();
			}
		}
	};

	View.OnClickListener listener_back = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				fid = "today_news2";
				Intent intent = new Intent();
				intent.setClass(today_news2.this, today_news1.class);
				// Sends the same string back so today_news1 can parse it again and still pass
				// indexes 5 and 6 on to today.
				intent.putExtra("pass", getPass); // 傳遞資料
				startActivity(intent); // 啟動Activity畫面
				finish(); // 關閉Activity 讓他不可以再回來
			} catch (Exception e) {
				e.getMessage();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			try {
				// keyCode==4, KEYCODE_BACK 是back按钮
				fid = "today_news2";
				Intent intent = new Intent();
				intent.setClass(today_news2.this, today_news1.class);
				intent.putExtra("pass", getPass); // 傳遞資料
				startActivity(intent); // 啟動Activity畫面
				finish(); // 關閉Activity 讓他不可以再回來
			} catch (Exception e) {
				e.getMessage();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	// ------------------------------------------------------------------------
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (fid.equals("")) { // 未切換到其他畫面時才回傳temp資料
			MySub sub = new MySub();
			sub.RecTempToWeb(this);
		}
	}
}

/*
 * Loads a fixed route page into a WebView, with three buttons that switch to bus_info4, bus_info2
 * or bus_info1 and a back button and back key that return to dyn_info_main. Each exit clears and
 * stops the WebView before starting the next activity and finishing this one. fid decides whether
 * onDestroy calls MySub.RecTempToWeb.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

public class bus_info3 extends Activity {
	WebView myBrowser;
	/**
	 * Only the three route listeners change it; while it is empty, onDestroy calls
	 * MySub.RecTempToWeb.
	 */
	String fid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_info3);

		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);
		// btn756 leads to bus_info4, btnR27 to bus_info2, btnStu to bus_info1.
		Button button1 = (Button) findViewById(R.id.btn756);
		button1.setOnClickListener(listener_bus756);
		Button button2 = (Button) findViewById(R.id.btnR27);
		button2.setOnClickListener(listener_bus27);
		Button button3 = (Button) findViewById(R.id.btnStu);
		button3.setOnClickListener(listener_busStu);

		try {
			// Same address as in bus_info2 except for the last characters of the encoded routename
			// value.
			String myURL = "http://pda.5284.com.tw/MQS/businfo2.jsp?routename=%E7%B4%8528";

			myBrowser = (WebView) findViewById(R.id.mybrowser);
			WebSettings websettings = myBrowser.getSettings();
			websettings.setSupportZoom(true);
			websettings.setBuiltInZoomControls(true);
			websettings.setJavaScriptEnabled(true);
			// Keeps link navigation inside this WebView.
			myBrowser.setWebViewClient(new WebViewClient());
			myBrowser.loadUrl(myURL);
			Toast.makeText(getApplicationContext(), "資料載入中，請稍後！",
					Toast.LENGTH_SHORT).show();
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	View.OnClickListener listener_busStu = new Button.OnClickListener() {
		public void onClick(View v) {
			try {
				// Marks a route switch so the destroy hook skips its call.
				fid = "bus";
				myBrowser.clearView();
				myBrowser.stopLoading();
				myBrowser.removeAllViews();
				myBrowser.clearAnimation();
				Intent intent = new Intent();
				intent.setClass(bus_info3.this, bus_info1.class);
				startActivity(intent);
				// Finishing here means back on the next page cannot reach this activity; each
				// page's back path starts dyn_info_main explicitly.
				finish();
			} catch (Exception error) {
				error.getMessage();
			}
		}
	};

	View.OnClickListener listener_bus27 = new Button.OnClickListener() {
		public void onClick(View v) {
			try {
				fid = "bus";
				myBrowser.clearView();
				myBrowser.stopLoading();
				myBrowser.removeAllViews();
				myBrowser.clearAnimation();
				Intent intent = new Intent();
				intent.setClass(bus_info3.this, bus_info2.class);
				startActivity(intent);
				finish();
			} catch (Exception error) {
				error.getMessage();
			}
		}
	};

	View.OnClickListener listener_bus756 = new Button.OnClickListener() {
		public void onClick(View v) {
			try {
				fid = "bus";
				myBrowser.clearView();
				myBrowser.stopLoading();
				myBrowser.removeAllViews();
				myBrowser.clearAnimation();
				Intent intent = new Intent();
				intent.setClass(bus_info3.this, bus_info4.class);
				startActivity(intent);
				finish();
			} catch (Exception error) {
				error.getMessage();
			}
		}
	};

	View.OnClickListener listener_back = new Button.OnClickListener() {
		public void onClick(View v) {
			// No fid change on this path, so MySub.RecTempToWeb runs in onDestroy.
			try {
				myBrowser.clearView();
				myBrowser.stopLoading();
				myBrowser.removeAllViews();
				myBrowser.clearAnimation();
				Intent intent = new Intent();
				intent.setClass(bus_info3.this, dyn_info_main.class);
				startActivity(intent);
				finish();
			} catch (Exception error) {
				error.getMessage();
			}
		}
	};

	public boolean onKeyDown(int keyCoded, KeyEvent event) {

		// Mirrors btn_back for the hardware back key.
		if (keyCoded == KeyEvent.KEYCODE_BACK) {
			try {
				myBrowser.clearView();
				myBrowser.stopLoading();
				myBrowser.removeAllViews();
				myBrowser.clearAnimation();
				Intent intent = new Intent();
				intent.setClass(bus_info3.this, dyn_info_main.class);
				startActivity(intent);
				finish();
			} catch (Exception error) {
				error.getMessage();
			}
		}
		return super.onKeyDown(keyCoded, event);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Empty unless a route button was used to leave.
		if (fid.equals("")) {
			MySub sRec = new MySub();
			sRec.RecTempToWeb(this);
		}
	}
}

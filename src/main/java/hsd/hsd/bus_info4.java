/*
 * Loads a route page, selected by numeric routeId rather than routename, into a WebView, and
 * offers buttons for bus_info2, bus_info3 and bus_info1 plus a back path to dyn_info_main. The
 * buttons are wired first, then the WebView is configured and loaded. Every exit clears and stops
 * the WebView, starts the target and finishes this activity. Only exits through a route button set
 * fid, which suppresses the MySub.RecTempToWeb call in onDestroy.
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

public class bus_info4 extends Activity {
	/**
	 * Shared between the loading code in onCreate and the teardown in each exit path.
	 */
	WebView myBrowser;
	String fid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_info4);

		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);
		// btnR27 opens bus_info2, btnR28 opens bus_info3, btnStu opens bus_info1.
		Button button1 = (Button) findViewById(R.id.btnR27);
		button1.setOnClickListener(listener_bus27);
		Button button2 = (Button) findViewById(R.id.btnR28);
		button2.setOnClickListener(listener_bus28);
		Button button3 = (Button) findViewById(R.id.btnStu);
		button3.setOnClickListener(listener_busStu);

		try {
			// Unlike the other route pages, this one selects the route with a numeric routeId
			// parameter.
			String myURL = "http://pda.5284.com.tw/MQS/businfo2.jsp?routeId=756";

			myBrowser = (WebView) findViewById(R.id.mybrowser);
			WebSettings websettings = myBrowser.getSettings();
			websettings.setSupportZoom(true);
			websettings.setBuiltInZoomControls(true);
			websettings.setJavaScriptEnabled(true);
			myBrowser.setWebViewClient(new WebViewClient());
			// Asynchronous; the toast below shows at once while the page loads.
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
				// Route-to-route exit: onDestroy will see a non-empty fid and skip its call.
				fid = "bus";
				myBrowser.clearView();
				myBrowser.stopLoading();
				myBrowser.removeAllViews();
				myBrowser.clearAnimation();
				Intent intent = new Intent();
				intent.setClass(bus_info4.this, bus_info1.class);
				startActivity(intent);
				// finish() removes this page from the back stack, so the next route page's back
				// action takes over.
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
				intent.setClass(bus_info4.this, bus_info2.class);
				startActivity(intent);
				finish();
			} catch (Exception error) {
				error.getMessage();
			}
		}
	};

	View.OnClickListener listener_bus28 = new Button.OnClickListener() {
		public void onClick(View v) {
			try {
				fid = "bus";
				myBrowser.clearView();
				myBrowser.stopLoading();
				myBrowser.removeAllViews();
				myBrowser.clearAnimation();
				Intent intent = new Intent();
				intent.setClass(bus_info4.this, bus_info3.class);
				startActivity(intent);
				finish();
			} catch (Exception error) {
				error.getMessage();
			}
		}
	};

	View.OnClickListener listener_back = new Button.OnClickListener() {
		public void onClick(View v) {
			try {
				// A back exit leaves fid empty, so onDestroy runs MySub.RecTempToWeb.
				myBrowser.clearView();
				myBrowser.stopLoading();
				myBrowser.removeAllViews();
				myBrowser.clearAnimation();
				Intent intent = new Intent();
				intent.setClass(bus_info4.this, dyn_info_main.class);
				startActivity(intent);
				finish();
			} catch (Exception error) {
				error.getMessage();
			}
		}
	};

	public boolean onKeyDown(int keyCoded, KeyEvent event) {

		// Same as btn_back; any other key code goes straight to the superclass.
		if (keyCoded == KeyEvent.KEYCODE_BACK) {
			try {
				myBrowser.clearView();
				myBrowser.stopLoading();
				myBrowser.removeAllViews();
				myBrowser.clearAnimation();
				Intent intent = new Intent();
				intent.setClass(bus_info4.this, dyn_info_main.class);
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
		// Unlike calendar, which records on every destroy, this excludes route switches.
		if (fid.equals("")) {
			MySub sRec = new MySub();
			sRec.RecTempToWeb(this);
		}
	}
}

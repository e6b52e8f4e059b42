/*
 * Shows one news record received from today and links on to a web page for it. The incoming "pass"
 * holds eight "｜"-separated fields built by today.listener_news. This screen displays some of
 * them, keeps indexes 5 and 6 to send back to today, and forwards the whole string unchanged to
 * today_news2, which reads the id at index 4. Back returns to today and home only finishes; fid
 * marks which exits skip MySub.RecTempToWeb in onDestroy.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class today_news1 extends Activity {
	/**
	 * getPass is the full incoming string, kept for today_news2 and for the round trip back here;
	 * pass is the shorter "urlsPos｜row" form that today expects.
	 */
	String fid = "", pass = "", getPass = "";

	// ------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.today_news1);
		// --------------------------------------------------------------------
		TextView textView1, textView2, textView3, textView4;
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		TextView textView10;
		textView10 = (TextView) findViewById(R.id.textView10);
		// --------------------------------------------------------------------
		ImageButton btn_home, btn_back;
		btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);
		Button btn_link;
		btn_link = (Button) findViewById(R.id.btn_link);
		btn_link.setOnClickListener(listener_btn_link);
		// --------------------------------------------------------------------
		getPass = getIntent().getStringExtra("pass");
		String[] cut;
		cut = getPass.split("｜");
		textView1.setText(cut[0]);
		// Indexes 1 and 2 are the start and end values from the feed; equal values are shown once,
		// otherwise as "start~end".
		if (cut[1].equals(cut[2])) {
			textView2.setText(cut[1]);
		} else {
			textView2.setText(cut[1] + "~" + cut[2]);
		}
		textView3.setText(cut[3]);
		// Index 4, the record id, is skipped here and used only by today_news2.
		pass = cut[5] + "｜" + cut[6];
		textView10.setText(cut[7]);
		// --------------------------------------------------------------------
		textView4.setText("");
	}
	// ------------------------------------------------------------------------

	View.OnClickListener listener_btn_link = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				fid = "today_news1";
				Intent intent = new Intent();
				intent.setClass(today_news1.this, today_news2.class);
				// Forwarding the unchanged string lets today_news2 send it back, so this screen
				// can be rebuilt with the same fields.
				intent.putExtra("pass", getPass); // 傳遞資料
				startActivity(intent); // 啟動Activity畫面
				finish(); // 關閉Activity 讓他不可以再回來
			} catch (Exception e) {
				e.getMessage();
			}
		}
	};

	View.OnClickListener listener_home = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Leaves fid empty, so onDestroy calls RecTempToWeb.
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
				// Set before finishing so onDestroy skips RecTempToWeb while today is restarted at
				// the saved feed and row.
				fid = "today_news1";
				Intent intent = new Intent();
				intent.setClass(today_news1.this, today.class);
				intent.putExtra("pass", pass); // 傳遞資料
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
				fid = "today_news1";
				Intent intent = new Intent();
				intent.setClass(today_news1.this, today.class);
				intent.putExtra("pass", pass); // 傳遞資料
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
	// ------------------------------------------------------------------------
}

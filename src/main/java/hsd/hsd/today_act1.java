/*
 * Shows one activity record that today passes as a "｜"-separated string of nine fields, filling
 * six text views and a title. It keeps the two list-position fields so the back button or back key
 * can restart today at the same feed and row. The home button only finishes. fid is set only when
 * returning to today; on every other exit onDestroy calls MySub.RecTempToWeb.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class today_act1 extends Activity {
	/**
	 * pass holds "urlsPos｜row", the form today parses in onCreate to reselect the spinner entry
	 * and scroll position.
	 */
	String fid = "", pass = "";

	// ------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.today_act1);
		// --------------------------------------------------------------------
		TextView textView1, textView2, textView3, textView4, textView5,
				textView6, textView10;
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView6 = (TextView) findViewById(R.id.textView6);
		textView10 = (TextView) findViewById(R.id.textView10);
		// --------------------------------------------------------------------
		ImageButton btn_home, btn_back;
		btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);
		// --------------------------------------------------------------------
		String getPass = "";
		getPass = this.getIntent().getStringExtra("pass");
		String[] cut;
		// Expects at least nine fields in the order built by today.listener_act; a shorter string
		// throws an index error.
		cut = getPass.split("｜");
		textView1.setText(cut[0]);
		textView2.setText(cut[1]);
		textView3.setText(cut[2]);
		textView4.setText(cut[3]);
		textView5.setText(cut[4]);
		textView6.setText(cut[5]);
		// Indexes 6 and 7 are the spinner position and row, joined again with the same full-width
		// bar that today splits on.
		pass = cut[6] + "｜" + cut[7];
		textView10.setText(cut[8]);
		// --------------------------------------------------------------------

	}
	// ------------------------------------------------------------------------

	View.OnClickListener listener_home = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Finishes without opening another screen and without setting fid, so onDestroy
				// calls RecTempToWeb.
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
				// Set before finishing so onDestroy skips RecTempToWeb while today is being
				// restarted.
				fid = "today_act1";
				Intent intent = new Intent();
				intent.setClass(today_act1.this, today.class);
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
				fid = "today_act1";
				Intent intent = new Intent();
				intent.setClass(today_act1.this, today.class);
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
}

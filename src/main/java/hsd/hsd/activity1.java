/*
 * Shows one activity's details from the "pass" string built by the list screen. The first six
 * "｜"-separated fields go into the text views. The last two, the category index and the list row,
 * are kept and sent back when the user returns. The back button and back key reopen the list with
 * that data and set fid so onDestroy skips RecTempToWeb. The home button only finishes, so fid
 * stays empty and RecTempToWeb runs.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

public class activity1 extends Activity {
	String fid = "";
	/**
	 * Holds "category｜row" for the list screen, which uses it to reselect the category and scroll
	 * to the row.
	 */
	String pass = "";
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity1);
		TextView textView1 = (TextView) findViewById(R.id.textView1);
		TextView textView2 = (TextView) findViewById(R.id.textView2);
		TextView textView3 = (TextView) findViewById(R.id.textView3);
		TextView textView4 = (TextView) findViewById(R.id.textView4);
		TextView textView5 = (TextView) findViewById(R.id.textView5);
		TextView textView6 = (TextView) findViewById(R.id.textView6);
		ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);

		// 接收資料
		Intent i = getIntent();
		String getPass = i.getStringExtra("pass");
		// Needs a non-null extra with at least eight fields; a shorter string throws on the cut
		// index.
		String[] cut = getPass.split("｜");
		textView1.setText(cut[0]);
		textView2.setText(cut[1]);
		textView3.setText(cut[2]);
		textView4.setText(cut[3]);
		textView5.setText(cut[4]);
		textView6.setText(cut[5]);

		pass = cut[6] + "｜" + cut[7];
	}

	OnClickListener listener_home = new OnClickListener() {
		public void onClick(View v) {
			try {
				// Leaves fid empty, so onDestroy calls RecTempToWeb.
				activity1.this.finish(); // 結束Activity
			} catch (Exception e) {
				String mesg = e.getMessage();
			}
		}
	};

	OnClickListener listener_back = new OnClickListener() {
		public void onClick(View v) {
			try {
				// Set before leaving so onDestroy does not call RecTempToWeb on the way back to
				// the list.
				fid = "activity1";
				Intent intent = new Intent();
				intent.setClass(activity1.this, activity.class);
				intent.putExtra("pass", pass);
				startActivity(intent);
				finish(); // 結束Activity
			} catch (Exception e) {
				String mesg = e.getMessage();
			}
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				fid = "activity1";
				Intent intent = new Intent();
				intent.setClass(activity1.this, activity.class);
				intent.putExtra("pass", pass);
				startActivity(intent);
				finish(); // 結束Activity
			} catch (Exception e) {
				String mesg = e.getMessage();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onDestroy() {
		super.onDestroy();
		if (fid.equals("")) {
			MySub Sub = new MySub();
			Sub.RecTempToWeb(activity1.this);
		}
	}

}

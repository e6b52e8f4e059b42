/*
 * Shows the campus safety map screen, with a home button that closes it and a button that switches
 * to the contact list in security. onDestroy makes the MySub call on every exit, including that
 * switch, because fid does not gate it here.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class security_map extends Activity {
	//設定參數----------------------------------
	String fid = "";
	//set button click action
	android.view.View.OnClickListener listener_home = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			try {
				security_map.this.finish();
			} catch (Exception e) {
				String s = e.getMessage();
			}
		}
	};
	android.view.View.OnClickListener listener_sec_tel = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			try {
				fid = "security";
				Intent intent = new Intent();
				intent.setClass(security_map.this, security.class);
				// The list screen is started before this one finishes, so it takes this screen's
				// place on top.
				security_map.this.startActivity(intent);
				security_map.this.finish();
			} catch (Exception e) {
				String s = e.getMessage();
			}
		}
	};
	//----------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_map);

		//button
		ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);

		Button btn_sec_tel = (Button) findViewById(R.id.btn_sec_tel);
		btn_sec_tel.setOnClickListener(listener_sec_tel);
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes the screen and then still returns the superclass result.
		case KeyEvent.KEYCODE_BACK:
			try {
				security_map.this.finish();
			} catch (Exception e) {
				String s = e.getMessage();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // A new MySub is built for each destroy, whereas security keeps one as a field.
        MySub sub = new MySub();
        sub.RecTempToWeb(this);
    }
}

/*
 * Student menu that opens the class timetable, exam list, grades, course change and course search
 * screens, finishing itself each time so those screens return by starting it again. The first
 * three buttons record a label through RecAddToTemp before switching; the other two record
 * nothing. The home button and back key close the menu and blank the stored ID, password and save
 * flag when save_stu.txt is empty; the clear button blanks them unconditionally after
 * confirmation.
 */
package hsd.hsd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

public class stu_main extends Activity {
	MySub sub=new MySub();
	View.OnClickListener stu_class = new View.OnClickListener(){
		public void onClick(View v) {
			// Records the chosen menu label before leaving; because the menu finishes, only the
			// new screen remains on the stack.
			sub.RecAddToTemp(stu_main.this,"我的課表");
			Intent intent = new Intent();
			intent.setClass(stu_main.this, stu_class.class);
			startActivity(intent);
			finish();
		}
	};
	
	View.OnClickListener stu_exam = new View.OnClickListener(){
		public void onClick(View v) {
			sub.RecAddToTemp(stu_main.this,"考試小表");
			Intent intent = new Intent();
			intent.setClass(stu_main.this, stu_exam.class);
			startActivity(intent);
			finish();
		}
	};
	
	View.OnClickListener stu_merit = new View.OnClickListener(){
		public void onClick(View v) {
			sub.RecAddToTemp(stu_main.this,"期中期末成績");
			Intent intent = new Intent();
			intent.setClass(stu_main.this, stu_merit.class);
			startActivity(intent);
			finish();
		}
	};
	View.OnClickListener stu_crs_chg = new View.OnClickListener(){
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(stu_main.this, stu_crs_chg.class);
			startActivity(intent);
			finish();
		}
	};
	
	/**
	 * Only this navigation is wrapped in a try, so a failure to start the screen is logged under
	 * tag ex instead of propagating.
	 */
	View.OnClickListener stu_cho_crs_sch = new View.OnClickListener(){
		public void onClick(View v) {
			try{			
			Intent intent = new Intent();
			intent.setClass(stu_main.this, stu_cho_crs_sch.class);
			startActivity(intent);
			finish();
			}catch(Exception e){
				Log.e("ex", e.toString());
			}
		}
	};
	
	/**
	 * Credentials survive here only if save_stu.txt is non-empty; the screen closes either way.
	 */
	View.OnClickListener listener_home = new View.OnClickListener(){
		public void onClick(View v) {
			try	{
				if (sub.RecReading(stu_main.this,"save_stu.txt").equals("")) {
					sub.RecWritting(stu_main.this,"uid_stu.txt", "");
					sub.RecWritting(stu_main.this,"pd_stu.txt", "");
					sub.RecWritting(stu_main.this,"save_stu.txt", "");					
				}
				finish();
			}
			catch(Exception e) {
				e.getMessage();	
			}	
		}
	};
	
	View.OnClickListener listener_clear = new View.OnClickListener(){
		public void onClick(View v) {
			// Only the 是 button wipes the files. It also clears save_stu.txt, so a saved login is
			// forgotten; 否 just dismisses the dialog.
			new AlertDialog.Builder(stu_main.this)
			.setTitle("確認視窗")
			.setMessage("是否清除帳密？")
			.setPositiveButton("是",
			new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int which){
					try{
						sub.RecWritting(stu_main.this,"uid_stu.txt", "");
						sub.RecWritting(stu_main.this,"pd_stu.txt", "");
						sub.RecWritting(stu_main.this,"save_stu.txt", "");			
						Toast.makeText(getApplicationContext(), "帳號和密碼清除完成！", Toast.LENGTH_SHORT).show();
					}
					catch(Exception e) {
						e.getMessage();	
					}	
				}
			}).setNegativeButton("否",
					new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int which){
						}
					}).show();
		}
	};
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_main);		
		
		ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);
		
		Button btn_clear = (Button) findViewById(R.id.btnClear);
		btn_clear.setOnClickListener(listener_clear);

		ImageButton btn_stu_class = (ImageButton) findViewById(R.id.btn_stu_class);
		btn_stu_class.setOnClickListener(stu_class);		
		
		ImageButton btn_stu_exam = (ImageButton) findViewById(R.id.btn_stu_exam);
		btn_stu_exam.setOnClickListener(stu_exam);
		
		ImageButton btn_stu_merit = (ImageButton) findViewById(R.id.btn_stu_merit);
		btn_stu_merit.setOnClickListener(stu_merit);
		
		ImageButton btn_stu_crs_chg = (ImageButton) findViewById(R.id.btn_stu_crs_chg);
		btn_stu_crs_chg.setOnClickListener(stu_crs_chg);
		
		ImageButton btn_stu_cho_crs_sch = (ImageButton) findViewById(R.id.btn_stu_cho_crs_sch);
		btn_stu_cho_crs_sch.setOnClickListener(stu_cho_crs_sch);
	}	
	
	/**單擊返回鍵的方法**/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// Back behaves like the home button: credentials are blanked unless saving was chosen,
		// then the menu finishes and the key still goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {		
			try {	
				if (sub.RecReading(stu_main.this,"save_stu.txt").equals("")) {
					sub.RecWritting(stu_main.this,"uid_stu.txt", "");
					sub.RecWritting(stu_main.this,"pd_stu.txt", "");
					sub.RecWritting(stu_main.this,"save_stu.txt", "");					
				}
				finish();
			}
			catch(Exception e) {
				e.getMessage();
			}			
		}
		return super.onKeyDown(keyCode, event);
	}
}

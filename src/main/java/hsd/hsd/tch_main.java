/*
 * Serves as the teacher menu: three feature buttons, a home button and a clear-credentials button.
 * Each feature button starts its screen and finishes this one, and two of them first record a
 * label with RecAddToTemp. Home and the back key both wipe the three credential files when
 * save_tch.txt is empty, then close. The clear button asks for confirmation and wipes them
 * whatever the save flag holds.
 */
package hsd.hsd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

public class tch_main extends Activity{
	MySub sub = new MySub();
	
	/*我的授課表*/
	View.OnClickListener tch_class = new View.OnClickListener() {
		public void onClick(View v) {
			
			// Records the feature label before navigating; the course-change button below makes no
			// such call.
			sub.RecAddToTemp(tch_main.this, "我的授課表");
			Intent intent = new Intent();
			intent.setClass(tch_main.this, tch_class.class);
			startActivity(intent);
			finish();
		}
	};
	
	/*修課學生*/
	View.OnClickListener tch_stu_list = new View.OnClickListener() {
		public void onClick(View v) {
					
			sub.RecAddToTemp(tch_main.this, "修課學生");
			Intent intent = new Intent();
			intent.setClass(tch_main.this, tch_stu_list.class);
			startActivity(intent);
			finish();
		}
	};
	
	/*課程異動*/
	View.OnClickListener tch_crs_chg = new View.OnClickListener() {
		public void onClick(View v) {
					
			// Opens tch_crs_chg directly without calling RecAddToTemp.
			Intent intent = new Intent();
			intent.setClass(tch_main.this, tch_crs_chg.class);
			startActivity(intent);
			finish();
		}
	};
	
	/*回首頁*/
	View.OnClickListener listener_home = new View.OnClickListener() {
		public void onClick(View v) {
			try{
			   
				// An empty save flag means the user did not ask to keep credentials, so they are
				// erased on leaving.
				if( sub.RecReading(tch_main.this,"save_tch.txt").equals("") ){
					/*清除帳密*/
					sub.RecWritting(tch_main.this, "uid_tch.txt", "");
        			sub.RecWritting(tch_main.this, "pd_tch.txt", "");
			  		sub.RecWritting(tch_main.this, "save_tch.txt", "");
				}
				
				finish();
		  	}catch( Exception e ){
		   		String err = e.getMessage();
		  		return;
		  	}
		}
	};
	
	/*清除帳密*/
    View.OnClickListener listener_clear = new View.OnClickListener() {
    public void onClick(View v) {
         
    	// Only the "是" button clears anything; "否" just dismisses the dialog.
    	new AlertDialog.Builder(tch_main.this)
						.setTitle("確認視窗")
						.setMessage("是否清除帳密？")
						.setPositiveButton("是", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog,int which)
							{ 
								try{
								   
									/*清除帳密*/
									sub.RecWritting(tch_main.this,"uid_tch.txt","");
									sub.RecWritting(tch_main.this,"pd_tch.txt","");
									sub.RecWritting(tch_main.this,"save_tch.txt","");
									
									Toast.makeText(getApplicationContext(), "帳號和密碼清除完成！", Toast.LENGTH_SHORT).show();
								}catch( Exception e ){
							   		String err = e.getMessage();
							  	}
							}
						})
						.setNegativeButton("否", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog,int which) {
								
							}
						})
						.show();

	    }
    };
	
	/*創建*/
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			 	 
		setContentView(R.layout.tch_main);
		  	  
		/*回首頁*/
		ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);
		/*清除帳密*/
		Button btn_clear = (Button) findViewById(R.id.btnClear);
		btn_clear.setOnClickListener(listener_clear);
		/*我的授課表*/
		ImageButton btn_tch_class = (ImageButton) findViewById(R.id.btn_tch_class);
		btn_tch_class.setOnClickListener(tch_class);
		/*修課學生*/
		ImageButton btn_tch_stu_list = (ImageButton) findViewById(R.id.btn_tch_stu_list);
		btn_tch_stu_list.setOnClickListener(tch_stu_list);
		/*課程異動*/
		ImageButton btn_tch_crs_chg = (ImageButton) findViewById(R.id.btn_tch_crs_chg);
		btn_tch_crs_chg.setOnClickListener(tch_crs_chg);
		
	}
	  
	/*返回鍵*/  
	public boolean onKeyDown(int keyCode, KeyEvent event){ 
		// Same rule as the home button: clear unsaved credentials, then finish.
		if (keyCode == KeyEvent.KEYCODE_BACK){ 
		 	try{
		 		
		 		if( sub.RecReading(tch_main.this,"save_tch.txt").equals("") ){
					/*清除帳密*/
					sub.RecWritting(tch_main.this, "uid_tch.txt", "");
        			sub.RecWritting(tch_main.this, "pd_tch.txt", "");
			  		sub.RecWritting(tch_main.this, "save_tch.txt", "");
				}
				
				finish();
			} catch(Exception e){
				String err = e.getMessage();
			}
		}
		return super.onKeyDown(keyCode, event); 
	}
	
}

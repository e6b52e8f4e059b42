/*
 * Collects a teacher ID and password and stores them for the other teacher screens. Text watchers
 * copy each field into id and pd on every edit, and the checkbox switches save between "ok" and
 * "". On submit the three values go to their files, and the screen chosen by the incoming "pass"
 * extra opens. Setting fid first keeps onDestroy from calling RecTempToWeb on that path.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;

public class tch_pass extends Activity{
	
	String fid = "";/*判斷Flag*/
	String id = "";/*人員代號*/
	String pd = "";/*密碼*/
	/**
	 * The default "ok" holds until the checkbox changes, so credentials are kept unless the user
	 * unchecks it.
	 */
	String save = "ok";
	/**
	 * Chosen destination: 0 tch_class, 1 tch_stu_list, 2 tch_crs_chg_temp, 3 tch_crs_chg_all.
	 */
	Integer sel=0;
	MySub sub = new MySub();
	
	/*登入後儲存寫檔*/
	View.OnClickListener listener_tch_pass = new View.OnClickListener() {
		public void onClick(View v) {
			try{
				
					/*記錄*/
					sub.RecWritting(tch_pass.this,"uid_tch.txt",id);
					sub.RecWritting(tch_pass.this,"pd_tch.txt",pd);
					sub.RecWritting(tch_pass.this,"save_tch.txt",save);
					// Set before finish so onDestroy skips RecTempToWeb after a submit.
					fid = "tch_pass";
					Intent intent = new Intent();
					if( sel==0 ){ intent.setClass(tch_pass.this, tch_class.class); 			/*我的授課表*/
					}else if( sel==1 ){ intent.setClass(tch_pass.this, tch_stu_list.class); /*修課學生*/
					}else if( sel==2 ){ intent.setClass(tch_pass.this, tch_crs_chg_temp.class);	/*課程異動*/
					}else if( sel==3 ){ intent.setClass(tch_pass.this, tch_crs_chg_all.class); } /*課程異動*/
					startActivity(intent);		
					finish();
			
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	/*回首頁*/
	View.OnClickListener listener_home = new View.OnClickListener() {
		public void onClick(View v) {
					
			finish();
		}
	};

	/*創建*/
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 	 
		setContentView(R.layout.tch_pass);
		  	  
		/*回首頁*/
		ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);
		/*帳號欄位*/
		EditText editText1 = (EditText) findViewById(R.id.editText1);
		/*密碼欄位*/
		EditText editText2 = (EditText) findViewById(R.id.editText2);
		/*儲存密碼*/
		CheckBox checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		/*確定送出*/
		Button button1 = (Button) findViewById(R.id.btnSubmit);
		button1.setOnClickListener(listener_tch_pass);
		
		/*哪個分頁進來的*/
		final Intent _intent = getIntent();
		// Without the extra this is 0, which opens tch_class.
		Integer btn_sel = _intent.getIntExtra("pass", 0);
		sel = btn_sel;
		
		/*帳號欄位*/
	    editText1.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) { }
		  });
	  	  
	    editText1.addTextChangedListener(new TextWatcher(){
	      	public void afterTextChanged(Editable  arg0) { 
	      		// afterTextChanged keeps id equal to the whole field text after every edit;
	      		// clearing the field gives "".
	      		id = arg0.toString();
	      	}
	      	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	      	public void onTextChanged(CharSequence s, int start, int before, int count) {	}
	      });
		 
	    /*密碼欄位*/
	    editText2.setOnClickListener(new View.OnClickListener() {
	      public void onClick(View v) { }
	    });
	  	  
	    editText2.addTextChangedListener(new TextWatcher(){
	    	public void afterTextChanged(Editable  arg0) { 
	    		pd = arg0.toString();
	      	}
	      	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	      	public void onTextChanged(CharSequence s, int start, int before, int count) {	}
	    });
	    	    	  
	    /*checkbox*/
	    checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
	    	public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {						  				
	    		// An empty save value makes the home and back handlers on the other screens erase
	    		// the credentials.
	    		if( isChecked == true ){ 
					save = "ok";
		  		}else{ 
		  			save = "";
		        }
	    	}
	      });
	    	    	  
		
	}
	
	/*返回鍵*/  
	public boolean onKeyDown(int keyCode, KeyEvent event){ 
		if (keyCode == KeyEvent.KEYCODE_BACK){ 
			try{ 
				   
				finish();
				
			} catch(Exception e){
				String err = e.getMessage();
			}
		}
	   return super.onKeyDown(keyCode, event); 
	}
	
	/*程式結束時*/
   protected void onDestroy(){
    	super.onDestroy();
	     
    	// Runs only when the screen closes without a submit, e.g. via home or back.
    	if( fid.equals("") ){ sub.RecTempToWeb(tch_pass.this); }
    }
	
}

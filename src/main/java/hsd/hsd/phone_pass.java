/*
 * Collects the VoIP account and password that phone_myphone needs: text watchers copy each field
 * into id and pd, and the checkbox sets save to "ok" or empty. Submit writes these three values to
 * uid_phone.txt, pd_phone.txt and save_phone.txt, then opens phone_myphone, which reads the first
 * two. The home button and back key only finish, which leaves fid empty so onDestroy calls
 * RecTempToWeb; submit and the tutorial button set fid first.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;

public class phone_pass extends Activity {
	
	String fid="";
	/**
	 * Updated only in afterTextChanged, so a field that is never edited is written as empty.
	 */
	String id="";
	String pd="";
	/**
	 * Starts as "ok" and changes only when the checkbox reports a change.
	 */
	String save="ok";
	MySub sub =new MySub();
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_pass);
		
		ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);					

		final EditText editText1 = (EditText)this.findViewById(R.id.editText1);
		final EditText editText2 = (EditText)this.findViewById(R.id.editText2);
		final CheckBox checkBox1 = (CheckBox)this.findViewById(R.id.checkBox1); 
		
		Button btnSetting = (Button) this.findViewById(R.id.btnSetting);
		btnSetting.setOnClickListener(listener_setting);
		Button btnSubmit = (Button) this.findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(listener_phone);

		editText1.setOnClickListener(new EditText.OnClickListener() {
            public void onClick(View v){
            	
            }
		});
		editText1.addTextChangedListener(new TextWatcher() {  
			  
			@Override  
	        public void onTextChanged(CharSequence s, int start, int before, int count){  
	
	        }  
			@Override  
	        public void beforeTextChanged(CharSequence s, int start, int count,int after){  
	                  
	        }  

			@Override  
	        public void afterTextChanged(Editable e){     
				id=e.toString();
	        }  
	    });			
		editText2.setOnClickListener(new EditText.OnClickListener() {
            public void onClick(View v){
            	
            }
		});		
		editText2.addTextChangedListener(new TextWatcher() {  
			  
			@Override  
	        public void onTextChanged(CharSequence s, int start, int before, int count){  
	
	        }  
			@Override  
	        public void beforeTextChanged(CharSequence s, int start, int count,int after){  
	                  
	        }  

			@Override  
	        public void afterTextChanged(Editable e){     
				pd=e.toString();
	 
	        }  
	    });	
		
		checkBox1.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){  

			@Override  
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {  
				
				if(isChecked){  
					save="ok";
				}
				else{
					save="";
				}
			}  
		}); 			

	}	//end of oncreate		
	
	/**
	 * Setting fid before RecTempToWeb keeps onDestroy from repeating that call once this screen
	 * finishes.
	 */
	OnClickListener listener_setting=new OnClickListener() {
		public void onClick(View v) {
			try{
				fid="phone_pass";
				sub.RecTempToWeb(phone_pass.this);
					sub.RecAddToTemp(phone_pass.this, "設定教學");
	            Intent intent = new Intent();
	            intent.setClass(phone_pass.this, phone_setting1.class);
	            startActivity(intent);
	            finish();
			}
			catch(Exception e){String s=e.getMessage();}
		}
	};	
		
	/**
	 * All three files are written before navigating so that phone_myphone's onCreate reads the new
	 * values; if a write throws, the trace is printed and this screen stays open.
	 */
	OnClickListener listener_phone=new OnClickListener() {
		public void onClick(View v) {
			try{
    			sub.RecWritting(phone_pass.this,"uid_phone.txt",id);
    			sub.RecWritting(phone_pass.this,"pd_phone.txt",pd);
    			sub.RecWritting(phone_pass.this,"save_phone.txt",save);        			
    			
    			fid="phone_pass";        			
    			Intent intent = new Intent();
    			intent.setClass(phone_pass.this, phone_myphone.class);
    			startActivity(intent);
    			finish();					
			}
			catch(Exception e){e.printStackTrace();}			
			
		}
	};	

	OnClickListener listener_home=new OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};	
	
	/**
	 * Finishing here and passing the event to super.onKeyDown both close the screen without
	 * setting fid.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	try{
			    finish();					
			}
			catch(Exception e){String s=e.getMessage();}		
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	protected void onDestroy() {
    	super.onDestroy();
		if (fid.equals("")){
			sub.RecTempToWeb(phone_pass.this);				
		}
	}
}

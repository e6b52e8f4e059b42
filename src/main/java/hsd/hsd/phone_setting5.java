/*
 * Fifth wizard step, holding only navigation. Next opens phone_setting6, previous opens
 * phone_setting4, and the back key opens phone_setting1; each first sets fid so onDestroy skips
 * MySub.RecTempToWeb. The home button finishes without setting fid, so that exit pushes temp data.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class phone_setting5 extends Activity {
	/**
	 * Empty means the screen was left without in-wizard navigation; onDestroy checks it.
	 */
	String fid="";
	
	// 下一步
	View.OnClickListener listener_next=new View.OnClickListener(){
		public void onClick(View v){
			try{
				// Must come before finish(), whose onDestroy reads this value.
				fid="phone_setting";
				Intent intent=new Intent();
				intent.setClass(phone_setting5.this,phone_setting6.class);
				startActivity(intent);
				finish();
			}catch(Exception e){String err=e.getMessage();}
		}}; 
		
	// 上一步
	View.OnClickListener listener_previous=new View.OnClickListener(){
		public void onClick(View v){
			try{
				fid="phone_setting";
				Intent intent=new Intent();
				intent.setClass(phone_setting5.this,phone_setting4.class);
				startActivity(intent);
				finish();
			}catch(Exception e){String err=e.getMessage();}
		}}; 
				
	// 回首頁
	View.OnClickListener listener_home=new View.OnClickListener(){
		public void onClick(View v){
			try{
				// No fid change, so onDestroy will call RecTempToWeb.
				finish();
			}catch(Exception e){String err=e.getMessage();}
		}}; 
	    		    			
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_setting5);
		
	    // 回首頁
	    ImageButton btn_home = (ImageButton)findViewById(R.id.btn_home);
	    btn_home.setOnClickListener(listener_home); 	 
	    
		//  下一步
	    Button btn_next=(Button) findViewById(R.id.btn_next);
	    btn_next.setOnClickListener(listener_next); 	  	  

	    //  上一步
	    Button btn_previous=(Button) findViewById(R.id.btn_previous);
	    btn_previous.setOnClickListener(listener_previous);	  	   



	}
	
	//呼叫手機上的返回鍵
	 public boolean onKeyDown(int keyCode, KeyEvent event) {      
	     // Every key still reaches super.onKeyDown after this branch, and its result is returned.
	     if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	
	    	 try{
					fid="phone_setting";
					Intent intent=new Intent();
					intent.setClass(phone_setting5.this,phone_setting1.class);
					startActivity(intent);
					finish();
				}catch(Exception e){String err=e.getMessage();}
	    	 
	      }
	     return super.onKeyDown(keyCode, event);
	 }
	 
		protected void onDestroy(){
			super.onDestroy();

			// Empty fid is reached only through home, or when the system ends the activity.
			if (fid.equals("")){
				MySub sub=new MySub();
				sub.RecTempToWeb(phone_setting5.this);
			}
	    }
							
}

/*
 * Last wizard step. Next clears the stored credential files unless save_phone.txt has content,
 * pushes temp data with RecTempToWeb, adds a campus-extension entry with RecAddToTemp, then opens
 * phone_main. Another button opens an app-store details page through a market URI. As in the
 * earlier steps, fid is set on every in-wizard exit, so onDestroy calls RecTempToWeb only for the
 * others.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class phone_setting6 extends Activity {
	String fid="";
	/**
	 * Shared by the next listener and onDestroy.
	 */
	MySub sub=new MySub();
	
	// 下一步
	View.OnClickListener listener_next=new View.OnClickListener(){
		public void onClick(View v){
			try{
				
				// 檢查有無存檔
				fid="phone_setting";
				String save_phone = sub.RecReading(phone_setting6.this, "save_phone.txt");
				// When save_phone.txt reads empty, all three files, uid_phone.txt, pd_phone.txt
				// and save_phone.txt, are overwritten with empty strings. Any other content leaves
				// them for the next run, where phone_setting3 reads them.
				if(save_phone.equals("")){
					sub.RecWritting(phone_setting6.this, "uid_phone.txt", "");
					sub.RecWritting(phone_setting6.this, "pd_phone.txt", "");
					sub.RecWritting(phone_setting6.this, "save_phone.txt", "");
				}
				
				// 將 temp 內容移到 web
				sub.RecTempToWeb(phone_setting6.this);
				
				// 加入校園分機 到temp
				sub.RecAddToTemp(phone_setting6.this, "校園分機");
				
				// 移到首頁
				Intent intent=new Intent();
				intent.setClass(phone_setting6.this,phone_main.class);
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
				intent.setClass(phone_setting6.this,phone_setting5.class);
				startActivity(intent);
				finish();
			}catch(Exception e){String err=e.getMessage();}
		}}; 
				
	// 回首頁
	View.OnClickListener listener_home=new View.OnClickListener(){
		public void onClick(View v){
			try{
				finish();
			}catch(Exception e){String err=e.getMessage();}
		}}; 
	
	//連接媒體5
	View.OnClickListener listener_media=new View.OnClickListener(){
		public void onClick(View v){
			try{
				// If no app handles the market URI, startActivity throws, the catch swallows it,
				// and the tap does nothing.
				Uri uri = Uri.parse("market://details?id=com.media5corp.m5f.Media5fone");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}catch(Exception e){String err=e.getMessage();}
		}}; 
		
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_setting6);
		
	    // 回首頁
	    ImageButton btn_home = (ImageButton)findViewById(R.id.btn_home);
	    btn_home.setOnClickListener(listener_home); 	 
	    
		//  下一步
	    Button btn_next=(Button) findViewById(R.id.btn_next);
	    btn_next.setOnClickListener(listener_next); 	  	  

	    //  上一步
	    Button btn_previous=(Button) findViewById(R.id.btn_previous);
	    btn_previous.setOnClickListener(listener_previous);	  	   
	    
	    //連接媒體5
	    Button btn_media=(Button) findViewById(R.id.btn_media);
	    btn_media.setOnClickListener(listener_media);
	}
	
	//呼叫手機上的返回鍵
	 public boolean onKeyDown(int keyCode, KeyEvent event) {      
	     // Back returns to phone_setting1 with fid set, so temp data is not pushed on this path.
	     if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	
	    	 try{
					fid="phone_setting";
					Intent intent=new Intent();
					intent.setClass(phone_setting6.this,phone_setting1.class);
					startActivity(intent);
					finish();
				}catch(Exception e){String err=e.getMessage();}
	    	 
	      }
	     return super.onKeyDown(keyCode, event);
	 }
	 
		protected void onDestroy(){
			super.onDestroy();

			// Reached only by exits that bypass the listeners above, such as home.
			if (fid.equals("")){
			sub.RecTempToWeb(phone_setting6.this);
			}
	    }
							
}

/*
 * Presents the campus-extension phone menu: each button records a label through sub, opens its
 * screen and finishes this one, while back returns to cmp_info_main. On the first launch, when
 * setting_phone.txt reads empty, onCreate writes "ok" there and jumps straight to phone_setting1,
 * so the tutorial appears once until phone_myphone's reset empties that file again. The fid field
 * is shared by the handlers and onDestroy: handlers that hand off to another phone screen set it,
 * and onDestroy calls RecTempToWeb only while it is still empty, as after the back button or key.
 */
package hsd.hsd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

public class phone_main extends Activity {

	/**
	 * Stays empty until a handler navigates onward; onDestroy checks it to decide whether to call
	 * RecTempToWeb itself.
	 */
	String fid="";
	MySub sub =new MySub();

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_main);
		
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);		
			
		//校園分機查詢播號
		ImageButton btn_phone_query = (ImageButton) findViewById(R.id.btn_phone_query);
		btn_phone_query.setOnClickListener(phone_query);
		
		//常用分機
		ImageButton btn_phone_list = (ImageButton) findViewById(R.id.btn_phone_list);
		btn_phone_list.setOnClickListener(phone_list);
		
		//號碼直撥
		ImageButton btn_phone_dial = (ImageButton) findViewById(R.id.btn_phone_dial);
		btn_phone_dial.setOnClickListener(phone_dial);		
		
		//通話記錄
		ImageButton btn_phone_recent = (ImageButton) findViewById(R.id.btn_phone_recent);
		btn_phone_recent.setOnClickListener(phone_recent);	
		
		//我的網路電話
		ImageButton btn_phone_myphone = (ImageButton) findViewById(R.id.btn_phone_myphone);
		btn_phone_myphone.setOnClickListener(phone_myphone);
		
		//QA
		ImageButton btn_phone_faq = (ImageButton) findViewById(R.id.btn_phone_qa);
		btn_phone_faq.setOnClickListener(phone_qa);	
		
		
		
		
		
		// Any exception from reading or writing the file is swallowed, and the menu stays shown.
		try{		
			String str_read=sub.RecReading(this,"setting_phone.txt");

			// Writing "ok" before starting the tutorial means the next visit reads a non-empty
			// value and stays on the menu; setting fid keeps onDestroy from calling RecTempToWeb
			// again after the call just made.
			if (str_read.equals("")){
				sub.RecWritting(this,"setting_phone.txt","ok");
				
				sub.RecTempToWeb(this);
				sub.RecAddToTemp(this, "設定教學");
				fid="phone_main";
            	Intent intent = new Intent();
                intent.setClass(this, phone_setting1.class);
                startActivity(intent);                
				finish(); 				
			}

			}
			catch(Exception e){String s=e.getMessage();};


		
	}
	
	/**
	 * Each menu handler follows the same order: set fid, call RecTempToWeb, call RecAddToTemp with
	 * the screen's label, start the target and finish this activity.
	 */
	OnClickListener phone_query=new OnClickListener() {
		public void onClick(View v) {
			fid="phone_main";
			sub.RecTempToWeb(phone_main.this);
				sub.RecAddToTemp(phone_main.this, "分機查詢撥號");
	            Intent intent = new Intent();
	            intent.setClass(phone_main.this, phone_query.class);
	            startActivity(intent);
	            finish();
		}
	};

	
	OnClickListener phone_list=new OnClickListener() {
		public void onClick(View v) {
			fid="phone_main";
			sub.RecTempToWeb(phone_main.this);
				sub.RecAddToTemp(phone_main.this, "常用分機");
				Intent intent = new Intent();
	            intent.setClass(phone_main.this, phone_list.class);
	            startActivity(intent);
	            finish();
		}
	};
	
	OnClickListener phone_dial=new OnClickListener() {
		public void onClick(View v) {
			fid="phone_main";
			sub.RecTempToWeb(phone_main.this);
				sub.RecAddToTemp(phone_main.this, "號碼直撥");
				Intent intent = new Intent();
	            intent.setClass(phone_main.this, phone_dial.class);
	            startActivity(intent);
	            finish();
		}
	};	
	
	/**
	 * The label is recorded before the Media5fone check, so it is logged even when the dialog
	 * blocks navigation; fid stays empty in that case because this menu keeps running.
	 */
	OnClickListener phone_recent=new OnClickListener() {
		public void onClick(View v) {
			try{
				sub.RecTempToWeb(phone_main.this);
				sub.RecAddToTemp(phone_main.this, "通話記錄");
				
				if (!isInstalledApk("com.media5corp.m5f.Media5fone","")){	
					AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(phone_main.this); 
					MyAlertDialog.setTitle("訊息：");       
					String strInfo;							
					strInfo="您尚未安裝Media5！";	
					MyAlertDialog.setMessage(strInfo);

			        // Dismissing the dialog records "校園分機" but leaves this menu open.
			        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener(){
			             public void onClick(DialogInterface dialog, int which)
			    	     {
							sub.RecTempToWeb(phone_main.this);
							sub.RecAddToTemp(phone_main.this, "校園分機");
			    	     }
			    	};		
						
			    	MyAlertDialog.setNeutralButton("確定", OkClick);		    	
			    	MyAlertDialog.show();
								
				}
				else{
					fid="phone_main";
		            Intent intent = new Intent();		            
					intent.setClass(phone_main.this, phone_recent.class);
					startActivity(intent);
		            finish();
				}
		
			}
			catch(Exception e){String s=e.getMessage();}	

		}
	};	
	
	OnClickListener phone_myphone=new OnClickListener() {
		public void onClick(View v) {
			fid="phone_main";
			sub.RecTempToWeb(phone_main.this);
				sub.RecAddToTemp(phone_main.this, "我的網路電話");
	            Intent intent = new Intent();
	            intent.setClass(phone_main.this, phone_myphone.class);
	            startActivity(intent);
	            finish();
		}
	};	
	
	OnClickListener phone_qa=new OnClickListener() {
		public void onClick(View v) {
			fid="phone_main";
			sub.RecTempToWeb(phone_main.this);
				sub.RecAddToTemp(phone_main.this, "QA");
	            Intent intent = new Intent();
	            intent.setClass(phone_main.this, phone_qa.class);
	            startActivity(intent);
	            finish();
		}
	};		


	
	
	/**
	 * Returns true when getPackageInfo finds the package and VersionName is empty or matches
	 * versionName; a missing package throws, is caught and yields false. The only caller passes an
	 * empty VersionName, so any installed version counts.
	 */
	private boolean isInstalledApk(String strPkgName,String VersionName) {  
		boolean isInstalled = false;  
		// 要查詢的應用程式名字 (package name)  
		String strPkg = strPkgName;  
		try {  
			PackageInfo pi=null;
			pi = getPackageManager().getPackageInfo(strPkg, 0);  
			if(pi!=null){  
				//應用程式的版本資訊  
				String strVersionName = pi.versionName; 
				if(strVersionName==VersionName||VersionName==""){
					isInstalled=true;
				}
			}  
		} catch (Exception e) {
		}  		
		return isInstalled;  
	} 		
	

	/**
	 * Back does not set fid, so onDestroy calls RecTempToWeb as this menu is left for
	 * cmp_info_main.
	 */
	OnClickListener listener_back=new OnClickListener() {
		public void onClick(View v) {
			try{				
				Intent intent = new Intent();
			    intent.setClass(phone_main.this, cmp_info_main.class);
			    startActivity(intent);
				finish(); 
			}
			catch(Exception e){String s=e.getMessage();}	
		}
	}; 		
	
	/**
	 * The back key navigates the same way as btn_back, and the event is then still passed on to
	 * super.onKeyDown.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	try{				
				Intent intent = new Intent();
			    intent.setClass(phone_main.this, cmp_info_main.class);
			    startActivity(intent);
				finish(); 
			}
			catch(Exception e){String s=e.getMessage();}		

	    }
		return super.onKeyDown(keyCode, event);		
	}
	
	protected void onDestroy() {
    	super.onDestroy();
		if (fid.equals("")){
			sub.RecTempToWeb(phone_main.this);				
		}
	}
	
}

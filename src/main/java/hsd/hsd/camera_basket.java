/*
 * Shows one camera still image in a WebView under a fixed title label, and lets the user reload
 * it. onCreate binds the layout, works out an initial zoom from the screen width, loads the image
 * and stamps the request time. The reload listener repeats the load and the stamp. The back button
 * and the hardware back key both clear the WebView, start camera_main and finish this activity,
 * after which onDestroy hands the activity to MySub.RecTempToWeb.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class camera_basket extends Activity {
	/**
	 * Formats the device clock as 24-hour time, e.g. 14:05:09; onCreate and the reload listener
	 * share it, so both stamps look the same.
	 */
	SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
	WebView myBrowser;
	
	/**
	 * Fixed image address, loaded on create and on every reload.
	 */
	String myURL = "http://203.0.113.10/cam4.jpg";
	TextView textView1;
	TextView textView2;
	
	public void onCreate(Bundle savedInstanceState) {           
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.camera);
	        ImageButton btn_back = (ImageButton)findViewById(R.id.btn_back);
	        btn_back.setOnClickListener(listener_back);
	        Button btn_dynamic=(Button)findViewById(R.id.btnClear);
	    	btn_dynamic.setOnClickListener(listener_dynamic);
	    	textView1=(TextView) findViewById(R.id.textView1);
	    	textView2=(TextView) findViewById(R.id.textView2);
	    	textView1.setText("籃球場");
	    	// Steps from here on sit inside the try, so a failure while scaling or loading skips
	    	// the remaining steps, including the time stamp and the toast; the buttons bound above
	    	// still work.
	    	try{  
	    	
	    	DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm); 
	         
	        int vWidth = dm.widthPixels; // 螢幕的寬度
	        // COMPLEX_UNIT_PX returns its value unchanged, so this is 33 on every screen density.
	        int valueInpx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,33, getResources().getDisplayMetrics());
	        // Percent zoom that fits the screen width minus 33 px into 320; e.g. a 480 px screen
	        // gives (480-33)*100/320 = 139.6875, truncated to 139.
	        int rate = (int)(((float)vWidth - (float)valueInpx)*100/320); // 320是原始的寬度
	            
	        myBrowser=(WebView) findViewById(R.id.mybrowser);
	        myBrowser.setInitialScale(rate); // 使用縮放比顯示  
	        WebSettings websettings=myBrowser.getSettings();
	        websettings.setSupportZoom(true);
	        websettings.setBuiltInZoomControls(true);
	            
	        // An empty client keeps loads inside this WebView rather than handing them to an
	        // outside browser.
	        myBrowser.setWebViewClient(
	            new WebViewClient(){ // 指定Client為網頁檢視器，也可以自己寫一個繼承WebViewClient的類別
	        });  
	            
	        myBrowser.loadUrl(myURL);
	        
	        // The stamp is the phone's time when the load was requested, not when the image
	        // arrives.
	        Date curDate = new Date(System.currentTimeMillis());
	    	textView2.setText("影像時間："+format.format(curDate));
	    	Toast.makeText(getApplicationContext(), "資料載入中，請稍後！", Toast.LENGTH_SHORT).show();
	    	}catch (Exception e) {         
	            String err=e.getMessage();
	        } 
	}
	
	
	View.OnClickListener listener_dynamic=new View.OnClickListener(){
		   public void onClick(View v) {
			   Date curDate2 = new Date(System.currentTimeMillis());
			   myBrowser.loadUrl(myURL);
			   textView2.setText("影像時間："+format.format(curDate2));
		   }
		  
		  };
		  
		  View.OnClickListener listener_back=new View.OnClickListener(){

			   public void onClick(View v) {
				   try {
					myBrowser.clearView();// 清除頁面
					myBrowser.stopLoading();// 停止頁面
					myBrowser.removeAllViews();// 移除所有頁面元件
					myBrowser.clearAnimation(); // 清除動畫
					
					
					// Calling finish() after startActivity removes this screen, so leaving
					// camera_main does not land back here.
					Intent intent= new Intent();
					intent.setClass(camera_basket.this, camera_main.class);
					camera_basket.this.startActivity(intent);
					camera_basket.this.finish();	   
				} catch (Exception e) {
					String err=e.getMessage();
				}
					
				   
		   }
		  };
		  
		  @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			 // Same exit path as the back button; afterwards every key, back included, still goes
			 // to the default handler.
			 if(keyCode == KeyEvent.KEYCODE_BACK){
				 try {
					myBrowser.clearView();// 清除頁面
					myBrowser.stopLoading();// 停止頁面
					myBrowser.removeAllViews();// 移除所有頁面元件
					myBrowser.clearAnimation(); // 清除動畫
					
					
					Intent intent= new Intent();
					intent.setClass(camera_basket.this, camera_main.class);
					camera_basket.this.startActivity(intent);
					camera_basket.this.finish();	   
				} catch (Exception e) {
					String err=e.getMessage();
				} 	
			 }
				
				 return super.onKeyDown(keyCode, event);
			
			
				
		}
		  
		  @Override
			protected void onDestroy() {
				// Runs after finish() from either exit path, pairing with the RecAddToTemp call
				// camera_main makes before opening this screen.
				super.onDestroy();
				MySub mysub=new MySub();
				mysub.RecTempToWeb(camera_basket.this);
			}
}

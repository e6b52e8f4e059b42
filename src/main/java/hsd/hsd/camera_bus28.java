/*
 * Displays a single camera still image in a WebView under a bus stop title, with a reload button.
 * onCreate binds the buttons, sizes the WebView zoom to the screen, starts the image load and
 * shows the request time. The reload listener fetches the same URL and updates that time. Both
 * exits, the back button and the back key, clear the WebView, open camera_main and finish, leading
 * to onDestroy calling MySub.RecTempToWeb.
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

public class camera_bus28 extends Activity {
	/**
	 * 24-hour time text, e.g. 18:30:00, used by both stamping steps.
	 */
	SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
	WebView myBrowser;
	
	/**
	 * Single image source for the first load and every reload.
	 */
	String myURL = "http://203.0.113.10/cam1.jpg";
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
	    	// Same text camera_main passes to RecAddToTemp when it opens this screen.
	    	textView1.setText("R28公車站");
	    	// A failure inside this try skips the remaining steps, including the stamp and toast;
	    	// the button listeners are already bound.
	    	try{  
	    	
	    	DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm); 
	         
	        int vWidth = dm.widthPixels; // 螢幕的寬度
	        // Pixel units come back unchanged, giving 33 on every device.
	        int valueInpx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,33, getResources().getDisplayMetrics());
	        // Fits width minus 33 px into 320 as a percent; a 320 px screen gives (320-33)*100/320
	        // = 89.6875, so 89.
	        int rate = (int)(((float)vWidth - (float)valueInpx)*100/320); // 320是原始的寬度
	            
	        myBrowser=(WebView) findViewById(R.id.mybrowser);
	        myBrowser.setInitialScale(rate); // 使用縮放比顯示  
	        WebSettings websettings=myBrowser.getSettings();
	        websettings.setSupportZoom(true);
	        websettings.setBuiltInZoomControls(true);
	            
	        // The empty client keeps loading inside this view.
	        myBrowser.setWebViewClient(
	            new WebViewClient(){ // 指定Client為網頁檢視器，也可以自己寫一個繼承WebViewClient的類別
	        });  
	            
	        myBrowser.loadUrl(myURL);
	        
	        // Time of the request on the phone, not the camera's capture time.
	        Date curDate = new Date(System.currentTimeMillis());
	    	textView2.setText("影像時間："+format.format(curDate));
	    	Toast.makeText(getApplicationContext(), "資料載入中，請稍後！", Toast.LENGTH_SHORT).show();
	    	}catch (Exception e) {         
	            String err=e.getMessage();
	        } 
	}
	
	
	View.OnClickListener listener_dynamic=new View.OnClickListener(){
		   public void onClick(View v) {
			   // Repeats the load and refreshes the stamp without touching the title.
			   Date curDate2 = new Date(System.currentTimeMillis());
			   myBrowser.loadUrl(myURL);
			   textView2.setText("影像時間："+format.format(curDate2));
		   }
		  
		  };
		  
		  View.OnClickListener listener_back=new View.OnClickListener(){

			   public void onClick(View v) {
				   try {
					// Stops and clears the page before leaving.
					myBrowser.clearView();// 清除頁面
					myBrowser.stopLoading();// 停止頁面
					myBrowser.removeAllViews();// 移除所有頁面元件
					myBrowser.clearAnimation(); // 清除動畫
					
					
					Intent intent= new Intent();
					intent.setClass(camera_bus28.this, camera_main.class);
					camera_bus28.this.startActivity(intent);
					// After startActivity, finish drops this screen from the back stack and leads
					// to onDestroy.
					camera_bus28.this.finish();	   
				} catch (Exception e) {
					String err=e.getMessage();
				}
					
				   
		   }
		  };
			  
			  @Override
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					 // Back key takes the same path as the back button; then all keys still reach
					 // the default handler.
					 if(keyCode == KeyEvent.KEYCODE_BACK){
						 try {
							myBrowser.clearView();// 清除頁面
							myBrowser.stopLoading();// 停止頁面
							myBrowser.removeAllViews();// 移除所有頁面元件
							myBrowser.clearAnimation(); // 清除動畫
							
							
							Intent intent= new Intent();
							intent.setClass(camera_bus28.this, camera_main.class);
							camera_bus28.this.startActivity(intent);
							camera_bus28.this.finish();	   
						} catch (Exception e) {
							String err=e.getMessage();
						} 	
					 }
						
						 return super.onKeyDown(keyCode, event);
				
				
					
				}
			  
			  @Override
				protected void onDestroy() {
					// Runs after either exit, passing this activity to MySub.RecTempToWeb.
					super.onDestroy();
					MySub mysub=new MySub();
					mysub.RecTempToWeb(camera_bus28.this);
				}
}

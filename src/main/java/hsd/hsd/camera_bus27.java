/*
 * Shows one fixed camera still image in a WebView, titled with a bus stop label, with a button to
 * fetch it again. onCreate wires both buttons, scales the WebView to the screen width, starts the
 * load and writes the time of the request. Leaving through the back button or the back key stops
 * and clears the WebView, opens camera_main and finishes, so onDestroy then passes the activity to
 * MySub.RecTempToWeb. The activity also holds listeners that open camera_runner and camera_bus28
 * through the same teardown steps.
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

public class camera_bus27 extends Activity {
	/**
	 * Pattern HH:mm:ss gives 24-hour clock text such as 09:41:03.
	 */
	SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
	WebView myBrowser;
	
	/**
	 * The only image source; both the first load and each reload use it.
	 */
	String myURL = "http://203.0.113.10/cam2.jpg";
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
	    	// Matches the label camera_main records through RecAddToTemp before opening this
	    	// screen.
	    	textView1.setText("R27公車站");
	    	// The listeners above are bound before the try, so they are set even if scaling or
	    	// loading fails.
	    	try{  
	    	
	    	DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm); 
	         
	        int vWidth = dm.widthPixels; // 螢幕的寬度
	        // With COMPLEX_UNIT_PX the input comes back as is, so this is 33 px.
	        int valueInpx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,33, getResources().getDisplayMetrics());
	        // Zoom percent fitting the width minus 33 px into 320; on a 720 px screen
	        // (720-33)*100/320 = 214.6875, cut to 214.
	        int rate = (int)(((float)vWidth - (float)valueInpx)*100/320); // 320是原始的寬度
	            
	        myBrowser=(WebView) findViewById(R.id.mybrowser);
	        // setInitialScale takes a percentage, so 214 shows the image at 214 percent.
	        myBrowser.setInitialScale(rate); // 使用縮放比顯示  
	        WebSettings websettings=myBrowser.getSettings();
	        websettings.setSupportZoom(true);
	        websettings.setBuiltInZoomControls(true);
	            
	        // A client with no overrides keeps page navigation inside this WebView.
	        myBrowser.setWebViewClient(
	            new WebViewClient(){ // 指定Client為網頁檢視器，也可以自己寫一個繼承WebViewClient的類別
	        });  
	            
	        myBrowser.loadUrl(myURL);
	        
	        // Records when the request went out on the phone, not when the camera took the
	        // picture.
	        Date curDate = new Date(System.currentTimeMillis());
	    	textView2.setText("影像時間："+format.format(curDate));
	    	Toast.makeText(getApplicationContext(), "資料載入中，請稍後！", Toast.LENGTH_SHORT).show();
	    	}catch (Exception e) {         
	            String err=e.getMessage();
	        } 
	}
	
	
	View.OnClickListener listener_dynamic=new View.OnClickListener(){
		   public void onClick(View v) {
			   // Fetches the same URL again and moves the stamp to the current time; the title
			   // stays as set in onCreate.
			   Date curDate2 = new Date(System.currentTimeMillis());
			   myBrowser.loadUrl(myURL);
			   textView2.setText("影像時間："+format.format(curDate2));
		   }
		  
		  };
		  
		  View.OnClickListener listener_back=new View.OnClickListener(){

			   public void onClick(View v) {
				   try {
					// Stops and clears the WebView before the screen is left.
					myBrowser.clearView();// 清除頁面
					myBrowser.stopLoading();// 停止頁面
					myBrowser.removeAllViews();// 移除所有頁面元件
					myBrowser.clearAnimation(); // 清除動畫
					
					
					Intent intent= new Intent();
					intent.setClass(camera_bus27.this, camera_main.class);
					camera_bus27.this.startActivity(intent);
					// Finishing here means this activity is not kept under the new screen.
					camera_bus27.this.finish();	   
				} catch (Exception e) {
					String err=e.getMessage();
				}
					
				   
		   }
		  };
		  
		  
		  
		  View.OnClickListener listener_left=new View.OnClickListener(){
			   
			   public void onClick(View v) {
				   try {
						myBrowser.clearView();// 清除頁面
						myBrowser.stopLoading();// 停止頁面
						myBrowser.removeAllViews();// 移除所有頁面元件
						myBrowser.clearAnimation(); // 清除動畫
						
						
						Intent intent= new Intent();
						// Opens camera_runner after the same teardown as the back path.
						intent.setClass(camera_bus27.this, camera_runner.class);
						camera_bus27.this.startActivity(intent);
						camera_bus27.this.finish();	   
					} catch (Exception e) {
						String err=e.getMessage();
					}
				   
				  
			   }
			  
			  };
			  
			  View.OnClickListener listener_right=new View.OnClickListener(){

				   public void onClick(View v) {
					   try {
							myBrowser.clearView();// 清除頁面
							myBrowser.stopLoading();// 停止頁面
							myBrowser.removeAllViews();// 移除所有頁面元件
							myBrowser.clearAnimation(); // 清除動畫
							
							
							Intent intent= new Intent();
							// Opens camera_bus28 after the same teardown as the back path.
							intent.setClass(camera_bus27.this, camera_bus28.class);
							camera_bus27.this.startActivity(intent);
							camera_bus27.this.finish();	   
						} catch (Exception e) {
							String err=e.getMessage();
						}
						
					   
			   }
			  };
			  
			  
			  @Override
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					 // Back key mirrors the back button; any other key goes straight to the
					 // default handler.
					 if(keyCode == KeyEvent.KEYCODE_BACK){
						 try {
							myBrowser.clearView();// 清除頁面
							myBrowser.stopLoading();// 停止頁面
							myBrowser.removeAllViews();// 移除所有頁面元件
							myBrowser.clearAnimation(); // 清除動畫
							
							
							Intent intent= new Intent();
							intent.setClass(camera_bus27.this, camera_main.class);
							camera_bus27.this.startActivity(intent);
							camera_bus27.this.finish();	   
						} catch (Exception e) {
							String err=e.getMessage();
						} 	
					 }
						
						 // Reached for every key, so the back key also gets default handling after
						 // the switch to camera_main.
						 return super.onKeyDown(keyCode, event);
				
				
					
				}
			  
			  @Override
				protected void onDestroy() {
					// Called once this activity is finished, whichever way it was left.
					super.onDestroy();
					MySub mysub=new MySub();
					mysub.RecTempToWeb(camera_bus27.this);
				}
}

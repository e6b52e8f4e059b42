/*
 * Presents one camera still image in a WebView, titled with an elevator location, plus a button to
 * reload it. onCreate sets up the buttons and labels, sets an initial zoom from the screen width,
 * loads the image and shows when it was requested. Leaving by the back button or the back key
 * clears the WebView, opens camera_main and finishes the activity. onDestroy then passes the
 * activity to MySub.RecTempToWeb.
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

public class camera_elevator extends Activity {
	/**
	 * Clock pattern HH:mm:ss, for example 07:15:42.
	 */
	SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
	WebView myBrowser;
	
	/**
	 * The one image address used here, for the first load and for reloads.
	 */
	String myURL = "http://203.0.113.10/cam5.jpg";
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
	    	// Same label string camera_main records before opening this viewer.
	    	textView1.setText("商館三樓電梯");
	    	// Steps inside this try are skipped after the first failure; the two button listeners
	    	// were bound before it.
	    	try{  
	    	
	    	DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm); 
	         
	        int vWidth = dm.widthPixels; // 螢幕的寬度
	        // In pixel units applyDimension returns 33 unchanged.
	        int valueInpx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,33, getResources().getDisplayMetrics());
	        // Percent zoom for width minus 33 px over 320; a 1080 px screen gives
	        // (1080-33)*100/320 = 327.1875, kept as 327.
	        int rate = (int)(((float)vWidth - (float)valueInpx)*100/320); // 320是原始的寬度
	            
	        myBrowser=(WebView) findViewById(R.id.mybrowser);
	        myBrowser.setInitialScale(rate); // 使用縮放比顯示  
	        WebSettings websettings=myBrowser.getSettings();
	        websettings.setSupportZoom(true);
	        websettings.setBuiltInZoomControls(true);
	            
	        // With this empty client, loads and redirects stay in this WebView.
	        myBrowser.setWebViewClient(
	            new WebViewClient(){ // 指定Client為網頁檢視器，也可以自己寫一個繼承WebViewClient的類別
	        });  
	            
	        myBrowser.loadUrl(myURL);
	        
	        // Phone time at the moment of the request.
	        Date curDate = new Date(System.currentTimeMillis());
	    	textView2.setText("影像時間："+format.format(curDate));
	    	Toast.makeText(getApplicationContext(), "資料載入中，請稍後！", Toast.LENGTH_SHORT).show();
	    	}catch (Exception e) {         
	            String err=e.getMessage();
	        } 
	}
	
	
	View.OnClickListener listener_dynamic=new View.OnClickListener(){
		   public void onClick(View v) {
			   // Reload reuses the same URL and resets the stamp to now.
			   Date curDate2 = new Date(System.currentTimeMillis());
			   myBrowser.loadUrl(myURL);
			   textView2.setText("影像時間："+format.format(curDate2));
		   }
		  
		  };
		  
		  View.OnClickListener listener_back=new View.OnClickListener(){

			   public void onClick(View v) {
				   try {
					// Halts any load and clears the view before switching screens.
					myBrowser.clearView();// 清除頁面
					myBrowser.stopLoading();// 停止頁面
					myBrowser.removeAllViews();// 移除所有頁面元件
					myBrowser.clearAnimation(); // 清除動畫
					
					
					Intent intent= new Intent();
					intent.setClass(camera_elevator.this, camera_main.class);
					camera_elevator.this.startActivity(intent);
					// finish() ends this screen so that onDestroy runs.
					camera_elevator.this.finish();	   
				} catch (Exception e) {
					String err=e.getMessage();
				}
					
				   
		   }
		  };
		  
		  @Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				 // Back key follows the back button path; every key is then passed on to the
				 // default handler.
				 if(keyCode == KeyEvent.KEYCODE_BACK){
					 try {
						myBrowser.clearView();// 清除頁面
						myBrowser.stopLoading();// 停止頁面
						myBrowser.removeAllViews();// 移除所有頁面元件
						myBrowser.clearAnimation(); // 清除動畫
						
						
						Intent intent= new Intent();
						intent.setClass(camera_elevator.this, camera_main.class);
						camera_elevator.this.startActivity(intent);
						camera_elevator.this.finish();	   
					} catch (Exception e) {
						String err=e.getMessage();
					} 	
				 }
					
					 return super.onKeyDown(keyCode, event);
			
			
				
			}
		  
		  @Override
			protected void onDestroy() {
				// Reached after either exit, pairing with camera_main's earlier RecAddToTemp call.
				super.onDestroy();
				MySub mysub=new MySub();
				mysub.RecTempToWeb(camera_elevator.this);
			}
}

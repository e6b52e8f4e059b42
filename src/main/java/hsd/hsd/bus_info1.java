/*
 * Shows a bus information page in a WebView with zoom and JavaScript on. Three buttons open other
 * bus screens, and the back button and back key return to dyn_info_main. Every exit stops and
 * clears the WebView before starting the next screen and finishing this one. The route buttons set
 * fid to "bus" so onDestroy skips RecTempToWeb; the back paths leave it empty, so RecTempToWeb
 * runs.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

public class bus_info1 extends Activity {
	WebView myBrowser;
	/**
	 * Empty means the user left by the back paths; "bus" means a route screen was opened.
	 */
	String fid = "";
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_info1);
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);
		Button button1 = (Button)findViewById(R.id.btn756);
		button1.setOnClickListener(listener_bus756);
		Button button2 = (Button)findViewById(R.id.btnR28);
		button2.setOnClickListener(listener_bus28);
		Button button3 = (Button)findViewById(R.id.btnR27);
		button3.setOnClickListener(listener_bus27);
		
		try {  
			String myURL = "http://spirit.campus.example:8080/campus/file/section2/service/154/bus.htm";
			myBrowser = (WebView) findViewById(R.id.mybrowser);
			WebSettings websettings = myBrowser.getSettings();
			websettings.setSupportZoom(true);
			websettings.setBuiltInZoomControls(true);
			websettings.setJavaScriptEnabled(true);
			//進到畫面之初就立刻連線到「所指定」的網站
			myBrowser.setWebViewClient(new WebViewClient());
			myBrowser.loadUrl(myURL);
			// loadUrl returns before the page arrives, so this toast appears while the page is
			// still loading.
			Toast toast = Toast.makeText(getApplicationContext(),  
					"資料載入中，請稍後！", Toast.LENGTH_SHORT );  
			toast.show();
		}
		catch(Exception e) {  
		    String mesg="";
		    mesg=e.getMessage();     
		}  
	}

	OnClickListener listener_back = new OnClickListener(){
		public void onClick(View v) {  
			try {
				// Stops and clears the page before leaving so the old view does nothing more once
				// the next screen starts.
				myBrowser.clearView();  // 清除WEB
				myBrowser.stopLoading();  
				myBrowser.removeAllViews();  
				myBrowser.clearAnimation();
				Intent intent = new Intent();
				intent.setClass( bus_info1.this , dyn_info_main.class );
				startActivity(intent);
				finish(); // 結束Activity
		    } 		    
		    catch (Exception e) { 
		    	String mesg = e.getMessage();
		    }
       }    
	};
	
	/**
	 * Opens bus_info4 for the btn756 button.
	 */
	OnClickListener listener_bus756 = new OnClickListener(){
		public void onClick(View v) {
          	try {
          		fid = "bus";
				myBrowser.clearView();  // 清除WEB
				myBrowser.stopLoading();  
				myBrowser.removeAllViews();  
				myBrowser.clearAnimation();
				Intent intent = new Intent();
				intent.setClass( bus_info1.this , bus_info4.class );
				startActivity(intent);
				finish(); // 結束Activity
    		} 
          	catch (Exception e) { 
          	 	String mesg = e.getMessage();
          	}   
	   }
	};	
	
	/**
	 * Opens bus_info3 for the btnR28 button.
	 */
	OnClickListener listener_bus28 = new OnClickListener(){
		public void onClick(View v) {
          	try {
          		fid = "bus";
				myBrowser.clearView();  // 清除WEB
				myBrowser.stopLoading();  
				myBrowser.removeAllViews();  
				myBrowser.clearAnimation();
				Intent intent = new Intent();
				intent.setClass( bus_info1.this , bus_info3.class );
				startActivity(intent);
				finish(); // 結束Activity
    		} 
          	catch (Exception e) { 
          	 	String mesg = e.getMessage();
          	}   
	   }
	};	
	
	/**
	 * Opens bus_info2 for the btnR27 button.
	 */
	OnClickListener listener_bus27 = new OnClickListener(){
		public void onClick(View v) {
          	try {
          		fid = "bus";
				myBrowser.clearView();  // 清除WEB
				myBrowser.stopLoading();  
				myBrowser.removeAllViews();  
				myBrowser.clearAnimation();
				Intent intent = new Intent();
				intent.setClass( bus_info1.this , bus_info2.class );
				startActivity(intent);
				finish(); // 結束Activity
    		} 
          	catch (Exception e) { 
          	 	String mesg = e.getMessage();
          	}   
	   }
	};
	
    public boolean onKeyDown( int keyCode, KeyEvent event ) {  
    	// The back key takes the same path as the back button and leaves fid empty.
    	if (keyCode==KeyEvent.KEYCODE_BACK) { 
    		try {
    			myBrowser.clearView();  // 清除WEB
			    myBrowser.stopLoading();  
			    myBrowser.removeAllViews();  
			    myBrowser.clearAnimation();
			    Intent intent = new Intent();
			    intent.setClass( bus_info1.this , dyn_info_main.class );
			    startActivity(intent);
			    finish(); // 結束Activity
    		}
		    catch (Exception e) { 
		    	String mesg = e.getMessage();
		    }
	    } 
    	return super.onKeyDown( keyCode, event );  
    }

	protected void onDestroy(){
		super.onDestroy();
		// Runs RecTempToWeb only when the screen was left by a back path or closed by the system.
		if (fid.equals("")) {
			   MySub Sub = new MySub();
			   Sub.RecTempToWeb(bus_info1.this);
	    }	
	}	
	
	
}

/*
 * Shows one bus route's live page in a WebView and lets the user switch to another route page or
 * return to dyn_info_main. onCreate wires the three route buttons and the back button, then sets
 * up zoom and JavaScript and starts loading a fixed route URL. Every exit stops and clears the
 * WebView, starts its target activity and finishes this one. The fid field tells onDestroy which
 * kind of exit happened.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

public class bus_info2 extends Activity {
    /**
     * Set in onCreate and used by every exit path to halt and clear the page before leaving.
     */
    WebView myBrowser;
    /**
     * Empty means the activity is closing for some reason other than a route switch; the route
     * buttons overwrite it with bus.
     */
    String fid = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_info2);
		
        // Targets: btn756 opens bus_info4, btnR28 opens bus_info3, btnStu opens bus_info1, and
        // btn_back starts dyn_info_main.
        ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(listener_back);
        Button button1 = (Button) findViewById(R.id.btn756);
        button1.setOnClickListener(listener_bus756);
        Button button2 = (Button) findViewById(R.id.btnR28);
        button2.setOnClickListener(listener_bus28);
        Button button3 = (Button) findViewById(R.id.btnStu);
        button3.setOnClickListener(listener_busStu);
        
        try{        	
			// The query value is already percent-encoded and goes to loadUrl unchanged.
			String myURL = "http://pda.5284.com.tw/MQS/businfo2.jsp?routename=%E7%B4%8527";
			
			myBrowser=(WebView)findViewById(R.id.mybrowser);
			WebSettings websettings = myBrowser.getSettings();
			websettings.setSupportZoom(true);
			websettings.setBuiltInZoomControls(true);
			websettings.setJavaScriptEnabled(true);
			// The default WebViewClient keeps followed links loading inside this view instead of
			// handing them to an external browser.
			myBrowser.setWebViewClient(new WebViewClient());
			myBrowser.loadUrl(myURL);
			// loadUrl returns before the page arrives, so this toast shows while loading
			// continues.
			Toast.makeText(getApplicationContext(), "資料載入中，請稍後！", Toast.LENGTH_SHORT).show();
        }catch(Exception ex){			
			ex.getMessage();
		}
	}
    
    View.OnClickListener listener_busStu = new Button.OnClickListener(){	
		public void onClick(View v) {          
            try{
            	// Set before finish() so that onDestroy skips MySub.RecTempToWeb for
            	// route-to-route switches.
            	fid = "bus";   	
				myBrowser.clearView();
				myBrowser.stopLoading();
				myBrowser.removeAllViews();
				myBrowser.clearAnimation();
				Intent intent = new Intent();
		        intent.setClass(bus_info2.this, bus_info1.class);     
		        startActivity(intent);
		        finish();		        
            }catch(Exception error){
      	  		error.getMessage();
            }
		}
    };
    
    View.OnClickListener listener_bus28 = new Button.OnClickListener(){	
		public void onClick(View v) {          
            try{
            	fid = "bus";
				myBrowser.clearView();
				myBrowser.stopLoading();
				myBrowser.removeAllViews();
				myBrowser.clearAnimation();
				Intent intent = new Intent();
		        intent.setClass(bus_info2.this, bus_info3.class);     
		        startActivity(intent);
		        finish();		        
            }catch(Exception error){
      	  		error.getMessage();
            }
		}
    };
    
    View.OnClickListener listener_bus756 = new Button.OnClickListener(){	
		public void onClick(View v) {          
            try{
            	fid = "bus";
				myBrowser.clearView();
				myBrowser.stopLoading();
				myBrowser.removeAllViews();
				myBrowser.clearAnimation();
				Intent intent = new Intent();
		        intent.setClass(bus_info2.this, bus_info4.class);     
		        startActivity(intent);
		        finish();
            }catch(Exception error){
      	  		error.getMessage();
            }
		}
    };

    View.OnClickListener listener_back = new Button.OnClickListener(){	
		public void onClick(View v) {          
            // fid stays empty on this path, so onDestroy will call MySub.RecTempToWeb.
            try{            	
				myBrowser.clearView();
				myBrowser.stopLoading();
				myBrowser.removeAllViews();
				myBrowser.clearAnimation();
				Intent intent = new Intent();
		        intent.setClass(bus_info2.this, dyn_info_main.class);     
		        startActivity(intent);
		        finish();		        
            }catch(Exception error){
      	  		error.getMessage();
            }
		}
    };
    
	public boolean onKeyDown(int keyCoded, KeyEvent event) {
		        
		// The back key does what btn_back does; other key codes go straight to the default
		// handler.
		if (keyCoded == KeyEvent.KEYCODE_BACK)
		{
		    try{
				myBrowser.clearView();
				myBrowser.stopLoading();				
				myBrowser.removeAllViews();
				myBrowser.clearAnimation();			
				Intent intent = new Intent();
		        intent.setClass(bus_info2.this, dyn_info_main.class);     
		        startActivity(intent);		    			
		    	finish();		    	
		    }catch(Exception error){
      	  		error.getMessage();
		    }			
		}
		return super.onKeyDown(keyCoded, event);
	}
	protected void onDestroy() {
        super.onDestroy();
        // Reached with an empty fid after btn_back, the back key, or any destruction not preceded
        // by a route button.
        if(fid.equals("")){
	        MySub sRec = new MySub();
	        sRec.RecTempToWeb(this);
        }
    }
}

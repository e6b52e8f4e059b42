/*
 * Opens the full web page for a news item inside a WebView, using field 4 of the bar-separated
 * string it receives as the page id. Returning by the back button or back key restarts news1 with
 * the same string, so news1 can rebuild its view. Those two exits set fid so onDestroy skips
 * MySub.RecTempToWeb; the home button leaves it empty and so triggers that call.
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
import android.widget.ImageButton;
import android.widget.Toast;

public class news2 extends Activity {
	String fid = "";
	String getPass = "";
	WebView myBrowser;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news2);
		
		ImageButton btn_home = (ImageButton)findViewById(R.id.btn_home);
	    btn_home.setOnClickListener(listener_home);
	    ImageButton btn_back = (ImageButton)findViewById(R.id.btn_back);
	    btn_back.setOnClickListener(listener_back);
	    getPass = getIntent().getStringExtra("pass");
	    // Only field 4 is read here; the whole string is kept in getPass for the trip back.
	    String[] cut = getPass.split("｜");
	    
	    String myURL = "http://news.example/TodayNews/newsdtl.aspx?id=" + cut[4];
	    
	    try {
	    	myBrowser= (WebView)findViewById(R.id.mybrowser);
		    WebSettings websettings = myBrowser.getSettings();
		    // Zoom and JavaScript are enabled before loadUrl so they apply to the first page load.
		    websettings.setSupportZoom(true);    
		    websettings.setBuiltInZoomControls(true);
		    websettings.setJavaScriptEnabled(true);
	    	// Setting a plain WebViewClient keeps link navigation inside this WebView rather than
	    	// handing it to an external browser app.
	    	myBrowser.setWebViewClient(new WebViewClient());
	    	myBrowser.loadUrl(myURL);   
	    	Toast.makeText(getApplicationContext(),"資料載入中，請稍後！",Toast.LENGTH_LONG).show();
	    } catch (Exception e) {
	    	e.getMessage(); 
	    }
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {		
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    		try {
    			fid = "news2";
    			Intent intent = new Intent();
            	intent.setClass(news2.this, news1.class);
            	intent.putExtra("pass", getPass);			
	            startActivity(intent);	
	            news2.this.finish();	
    		} catch (Exception e) {
        		e.getMessage();
        	}
    	} 
    	return super.onKeyDown(keyCode, event);
    }
	@Override
    protected void onDestroy() {
        super.onDestroy();
        if (fid.equals("")) {	 
        	MySub sub = new MySub();
	     	sub.RecTempToWeb(news2.this);
        }
	}
	OnClickListener listener_home = new OnClickListener() {
	    public void onClick(View v) {
	    	try {
	    		// Stops and clears the WebView before finishing; fid stays empty, so onDestroy
	    		// then calls RecTempToWeb.
	    		myBrowser.clearView();
	    		myBrowser.stopLoading();
	    		myBrowser.removeAllViews();
	    		myBrowser.clearAnimation();
	    		news2.this.finish();
	    	} catch (Exception e) {
	    		e.getMessage();
	    	}
	    }
	};
	OnClickListener listener_back = new OnClickListener() {
	    public void onClick(View v) {
	    	try {
	    		fid = "news2";
	    		Intent intent = new Intent();
            	intent.setClass(news2.this, news1.class);
            	intent.putExtra("pass", getPass);			
	            startActivity(intent);	
	            news2.this.finish();
	   		} catch (Exception e) {
	    		e.getMessage();
	    	}
	    }
	};
}

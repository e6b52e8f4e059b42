/*
 * Shows a document inside a WebView. onCreate splits the "pass" extra on the full-width bar "｜",
 * builds a viewer address from the first and third fields, and loads it with zoom and JavaScript
 * turned on. The home button clears the page, empties the three tch files when save_tch.txt reads
 * empty, and finishes. The back button and the hardware back key reopen tch_stu_list and finish.
 * The fid field links these exits to onDestroy: only exits that leave fid empty call
 * MySub.RecTempToWeb.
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
import android.widget.ImageButton;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class tch_stu_list_web extends Activity {
	WebView myBrowser;
	/**
	 * Stays empty unless the user goes back to tch_stu_list, and onDestroy skips RecTempToWeb
	 * whenever it is set.
	 */
	String fid = "";
	MySub sub = new MySub();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tch_stu_list_web);

		ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);		
		btn_home.setOnClickListener(listener_home);	
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);		
		btn_back.setOnClickListener(listener_back);
		
		Intent intent = this.getIntent();
		String str_pass = intent.getStringExtra("pass");
		// The extra must hold at least three "｜"-separated fields, e.g. "a｜b｜c" gives cut
		// {"a","b","c"}. Fewer fields make cut[1] or cut[2] throw outside any try, and a null
		// extra throws here, so onCreate fails.
		String cut[] = str_pass.split("｜");
		
		SimpleDateFormat sdFormat = new SimpleDateFormat("HHmmss");
    	Date curDate = new Date(System.currentTimeMillis()); 
		String tchnum = cut[0].toString();	
		// The current time as six digits, e.g. 14:05:09 gives "140509", so key changes every
		// second.
		String key = sdFormat.format(curDate).toString();
		
		Myencode code = new Myencode();
		Myencode code2 = new Myencode();
		code.md5(tchnum, key);
		code2.encode(cut[1].toString());
		
		// Inside the nested url parameter, "&" is written as %26 so that both query fields reach
		// the inner service. Dashes in cut[2] become %20, e.g. "A-B" becomes "A%20B".
		String myURL = "http://docs.google.com/gview?embedded=true&url=http://teacher-info.school.example/emisappws/AppWebService.asmx/TeachEleStuPDF2XML_Temp?pTeachNo="+cut[0] + "%26pCosNo=" + cut[2].replace("-", "%20");
    	
    	try {
    	    myBrowser = (WebView) findViewById(R.id.mybrowser);    	
    	   
    	    WebSettings websettings = myBrowser.getSettings();
    	    websettings.setSupportZoom(true);
    	    websettings.setBuiltInZoomControls(true);   //支援縮放按鈕
    	    websettings.setJavaScriptEnabled(true);
    	      
    	    // A plain WebViewClient keeps link navigation inside this WebView rather than opening
    	    // another app.
    	    myBrowser.setWebViewClient(new WebViewClient());      
    	    myBrowser.loadUrl(myURL);
    	      
    	    Toast.makeText(getApplicationContext(), "資料載入中，請稍後！", Toast.LENGTH_LONG).show();
    	   }
    	catch(Exception ez)
    	{    		
    		 ez.getMessage();
    	}//end catch
		
	}
	
    View.OnClickListener listener_home = new View.OnClickListener() {
	
  		@Override
  		public void onClick(View arg0) {
      	    
  			try
      	    {    			    		
  				//clear the loaded page
  				myBrowser.clearView();
  				myBrowser.stopLoading();		// 停止載入網頁
  				myBrowser.removeAllViews();
  				myBrowser.clearAnimation();
  				
  				//內存登出功能------------------------------------------------------------
				if(sub.RecReading(tch_stu_list_web.this,"save_tch.txt").equals(""))
				{	
					sub.RecWritting(tch_stu_list_web.this,"uid_tch.txt","");			
					sub.RecWritting(tch_stu_list_web.this,"pd_tch.txt","");					
					sub.RecWritting(tch_stu_list_web.this,"save_tch.txt","");
				}
				//----------------------------------------------------------------------    				
				
  				tch_stu_list_web.this.finish();   				
      	    }
      	    catch (Exception e) 
      	    {    	               
      	    	e.getMessage();
      	    }
  		}//end public
	};
	
	View.OnClickListener listener_back = new View.OnClickListener() {    	
    	@Override
    	public void onClick(View arg0) {
    	    
    		try
    	    {    		
    			// Setting fid before finish marks this exit as navigation, so onDestroy does not
    			// call RecTempToWeb.
    			fid = "tch_stu_list_web";
    			Intent intent = new Intent();
    		    intent.setClass(tch_stu_list_web.this, tch_stu_list.class);
    		    startActivity(intent);    		    
    		    tch_stu_list_web.this.finish();   
    	    }
    	    catch (Exception e) 
    	    {    	               
    	    	e.getMessage();
    	    }
       		
    	}//end public
	};
	
	//重新定義實體鍵功能
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
    		try
    	    {
    			fid = "tch_stu_list_web";
    			Intent intent = new Intent();
    		    intent.setClass(tch_stu_list_web.this, tch_stu_list.class);
    		    startActivity(intent);    		    
    		    tch_stu_list_web.this.finish();   
    	    }
    	    catch (Exception e) 
    	    {    	               
    	    	e.getMessage();
    	    }
		}
		// Every key, including back after the navigation above, is still passed to Activity.
		return super.onKeyDown(keyCode, event);
	}
	
	// 在關閉此Activity時，暫存資料
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Home exits and system-driven destroys leave fid empty, so temporary data is saved; back
		// navigation skips the save.
		if (fid.equals("")) {
			sub.RecTempToWeb(this);
		}
	}
}

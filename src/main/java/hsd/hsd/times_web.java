/*
 * Shows one HTML page from the server in a WebView, chosen by the "pass" intent extra, with a
 * title above it. onCreate splits the extra into page name and title, enables zoom and JavaScript,
 * and loads the page in place. The device back key and the back button both return to times_main
 * and set fid first, so onDestroy skips sub.RecTempToWeb. The home button only clears and finishes
 * the browser, leaving fid empty so that call still runs.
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
import android.widget.TextView;
import android.widget.Toast;

public class times_web extends Activity 
{
	WebView myBrowser;
    String fid = "";
    String pass = "";
    MySub sub = new MySub();
    
    @Override
    public void onCreate(Bundle savedInstanceState) //執行開始時
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.times_web);
		
		ImageButton btn_home = (ImageButton)findViewById(R.id.btn_home);
        btn_home.setOnClickListener(listener_home);
        
        ImageButton btn_back = (ImageButton)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(listener_back);
		
        TextView textView1 = (TextView)findViewById(R.id.textView1);
        
		// The extra must be present and contain the full-width bar with non-empty text after it;
		// otherwise getStringExtra or cut[1] throws here, outside the try block. For example,
		// "a｜b" gives pass "a" and title "b".
		String[] cut = getIntent().getStringExtra("pass").split("｜");
	    pass = cut[0];
	    textView1.setText(cut[1]);

        // pass is placed directly into the page path, so a pass of "a" loads a.htm under the times
        // folder.
        String myURL = "http://portal.campus.example/Data/xml/times/" + pass + ".htm";      
		
		try
		{
        /* 建立 WebView 元件，並指定 2 個控制器的啟用
         * 1. WebViewClient 作為網頁瀏覽的處理事件控制器
         * 2. WebSettings 用來加入縮放控制的設定
        */
        myBrowser = (WebView) findViewById(R.id.mybrowser);

        WebSettings websettings = myBrowser.getSettings();
        websettings.setSupportZoom(true); //使放大縮小功能在WebView啟用
        websettings.setBuiltInZoomControls(true); //改為啟動內建的放大縮小按鈕
        websettings.setJavaScriptEnabled(true); 
        websettings.setDefaultTextEncodingName("utf-8"); 
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        myBrowser.setWebViewClient(new WebViewClient()); //使用選項加入WebViewClient物件为網頁事件處理對象
        myBrowser.loadUrl(myURL); //載入網頁
		
		// The toast appears as soon as loadUrl starts, while the page keeps loading in the
		// background.
		Toast.makeText(getApplicationContext(), "資料載入中，請稍後！", Toast.LENGTH_LONG).show();
        }
		catch(Exception e)
		{ 
			e.getMessage(); 
		}//try-catch
    }//onCreat
	
	//按下裝置返回鍵的感應事件
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			try 
			{ 
				// Every branch targets times_main; only the fid value differs, and unmatched pass
				// values fall to esi. Any non-empty fid stops onDestroy from calling RecTempToWeb.
				fid = "times_web";
				Intent intent = new Intent();
				if(pass.equals("overdue"))
				{
					intent.setClass(times_web.this, times_main.class);
					fid = "overdue";
				}
				else if(pass.equals("order"))
				{
					intent.setClass(times_web.this, times_main.class);
					fid = "order";
				}
				else if(pass.equals("loan"))
				{
					intent.setClass(times_web.this, times_main.class);
					fid = "loan";
				}
				else
				{
					intent.setClass(times_web.this, times_main.class);
					fid = "esi";
				}
				
				startActivity(intent);
				finish();
			} 
			catch(Exception e) { e.getMessage(); }
		}
    	return super.onKeyDown(keyCode, event); 
	}
	
	//離開程式
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(fid.equals(""))
		{
			sub.RecTempToWeb(this);
		}
	}
    
    View.OnClickListener listener_home = new View.OnClickListener()
    {
    	@Override
		public void onClick(View arg0) 
    	{
    		try 
    		{
    			// The WebView is stopped and cleared before finish. fid stays empty here, so
    			// onDestroy still calls RecTempToWeb.
    			myBrowser.clearView();
    			myBrowser.stopLoading();
    			myBrowser.removeAllViews();
    			myBrowser.clearAnimation();
    			
				finish();
			} 
    		catch (Exception e) 
			{
				e.getMessage();
			}
		}
    }; 
    View.OnClickListener listener_back = new View.OnClickListener()
    {
    	@Override
		public void onClick(View arg0) 
    	{
    		try 
    		{
					// This uses the same routing and fid values as the device back key in
					// onKeyDown.
					fid = "times_web";
                    Intent intent = new Intent();
					if(pass.equals("overdue"))
					{
						intent.setClass(times_web.this, times_main.class);
						fid = "overdue";
					}
					else if(pass.equals("order"))
					{
						intent.setClass(times_web.this, times_main.class);
						fid = "order";
					}
					else if(pass.equals("loan"))
					{
						intent.setClass(times_web.this, times_main.class);
						fid = "loan";
					}
					else
					{
						intent.setClass(times_web.this, times_main.class);
						fid = "esi";
					}
    				startActivity(intent);
    				finish();
			} 
    		catch (Exception e) 
			{
				e.getMessage();
			}
		}
    };    
}//times_web

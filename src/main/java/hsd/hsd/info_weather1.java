/*
 * Shows the full forecast page in a WebView with zoom and JavaScript turned on. The home button
 * stops the WebView and only finishes. The back button and the Back key also set fid to "weather1"
 * and start info_weather. onDestroy calls MySub.RecTempToWeb only while fid is empty, so going
 * back to info_weather skips the call and leaving through home does not.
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

public class info_weather1 extends Activity
{
	/**
	 * Assigned in onCreate; all three exit paths call methods on it.
	 */
	WebView myBrowser;
	String fid="";
	MySub sub=new MySub();
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.info_weather1);	
		
		ImageButton btn_home=(ImageButton)findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);		
		ImageButton btn_back=(ImageButton)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);
       
		try
		{
			String myURL = "http://www.cwb.gov.tw/m/f/town368/6501000.php";
			myBrowser=(WebView)findViewById(R.id.mybrowser);
			WebSettings websettings = myBrowser.getSettings(); 
			websettings.setSupportZoom(true); 
			websettings.setBuiltInZoomControls(true); 
			websettings.setJavaScriptEnabled(true);
			
			// A plain WebViewClient keeps link navigation inside this WebView rather than handing
			// it to an external browser.
			myBrowser.setWebViewClient(new WebViewClient());
			myBrowser.loadUrl(myURL);
			// loadUrl returns before the page has loaded, so this loading notice appears at once.
			Toast.makeText(getApplicationContext(), "資料載入中，請稍後！", Toast.LENGTH_LONG).show();
		}
		catch(Exception e){e.getMessage();}	
    }
	View.OnClickListener listener_home=new View.OnClickListener()
	{
		public void onClick(View v)
		{
			try
			{
				// Stops and clears the WebView before finishing.
				myBrowser.clearView();
				myBrowser.stopLoading();
				myBrowser.removeAllViews();
				myBrowser.clearAnimation();
				finish();
			}catch(Exception e){e.getMessage();}
		}
	};
	View.OnClickListener listener_back=new View.OnClickListener()
	{
		public void onClick(View v) //back to last page
		{
			try
			{
				myBrowser.clearView();
				myBrowser.stopLoading();
				myBrowser.removeAllViews();
				myBrowser.clearAnimation();
				// Set before finish so onDestroy skips the call when returning to info_weather.
				fid="weather1";
				Intent intent=new Intent();
				intent.setClass(info_weather1.this,info_weather.class);
				startActivity(intent);
				finish();
			}catch(Exception e){e.getMessage();}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		if (keyCode==KeyEvent.KEYCODE_BACK)
		{
			try
			{
				myBrowser.clearView();
				myBrowser.stopLoading();
				myBrowser.removeAllViews();
				myBrowser.clearAnimation();
				fid="weather1";
				Intent intent=new Intent();
				intent.setClass(info_weather1.this,info_weather.class);
				startActivity(intent);
				finish();
			}catch(Exception e){e.getMessage();}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Empty only when the activity closed without going through the back paths, such as
		// through home.
		if(fid.equals(""))
        	sub.RecTempToWeb(this);
	}
}

/*
 * Opens a repair-reporting web page only when the device's Wi-Fi address starts with one fixed
 * prefix. onCreate formats the current Wi-Fi IP. Outside that prefix it shows a dialog whose
 * button closes the activity. Inside it, it shows a reminder and loads the page into the WebView.
 * Home and Back stop and clear the WebView before finishing, and onDestroy passes this activity to
 * MySub.RecTempToWeb.
 */
package hsd.hsd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

public class cmp_repair extends Activity {

	/**
	 * Assigned only on the allowed-prefix path in onCreate and otherwise stays null.
	 */
	WebView myBrowser;
	
	/**
	 * Never reassigned in this class, so the check in onDestroy always passes.
	 */
	String fid = "";
	
	View.OnClickListener listener_home = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			try
			{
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
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmp_repair);
		
	    ImageButton btn_home = (ImageButton)findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);
			
	    try
		{
			WifiManager wifi = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			int ipAddress = info.getIpAddress();	
	        String strIPAddress = Formatter.formatIpAddress(ipAddress);
	        // Repairs can only be reported from the school network
		    if (strIPAddress.startsWith("203.0.113.") == false)
			{			    	
			    	AlertDialog.Builder ad = new AlertDialog.Builder(this);
					ad.setTitle("重要：");
					ad.setMessage("您需要使用學校的網路才可以報修。");		
					ad.setPositiveButton("我知道了！", new DialogInterface.OnClickListener() 
					{
					   public void onClick(DialogInterface dialog, int i) 
					   {
						   // The activity closes only when the user presses the dialog button, not
						   // as soon as the check fails.
						   finish();
					   }
					}).show();
			}
			else
			{
				AlertDialog.Builder ad = new AlertDialog.Builder(this);
				ad.setTitle("貼心提醒：");
				ad.setMessage("非學校（範例學院）財產之電腦設備請勿報修。");						
				ad.setPositiveButton("我知道了！", new DialogInterface.OnClickListener() 
				{
				   // This reminder's button only dismisses the dialog, and the page starts loading
				   // while the dialog is still shown.
				   public void onClick(DialogInterface dialog, int i) 
				   {
						
				   }
				}).show();
			    	
				String myURL = "http://dormnet.campus.example/repair/Elogin.php";				
			    myBrowser = (WebView)findViewById(R.id.mybrowser);
		        WebSettings websettings = myBrowser.getSettings();
		        websettings.setSupportZoom(true);
		        websettings.setBuiltInZoomControls(true); 
		        websettings.setJavaScriptEnabled(true);
		        // A plain WebViewClient keeps link navigation inside this WebView instead of
		        // handing URLs to an external browser.
		        myBrowser.setWebViewClient(new WebViewClient());
		        myBrowser.loadUrl(myURL);
			}
		}
		catch (Exception e) 
		{
			e.getMessage();
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{   
			try
			{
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
		return super.onKeyDown(keyCode, event);
	}
	
	protected void onDestroy() 
	{
		super.onDestroy();
		if (fid.equals(""))
		{
			MySub sub = new MySub();
			sub.RecTempToWeb(this);
		}
	}
	
}

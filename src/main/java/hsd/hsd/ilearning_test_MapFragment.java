/*
 * Shows a campus map web page in a WebView, where the page reports building taps by calling
 * JavaScript alert(). MyWebChromeClient catches those alerts and, when the text equals an entry of
 * ilearning_test_Constants.BUILDINGS_ID, fills the shared intent with that ID and the matching
 * BUILDINGS name. It then offers either an upload through ilearning_test_NfcActivity or the
 * ranking in ilearning_test_RankActivity. The intent field is shared between the alert handler and
 * the button callbacks, so the buttons act on the building tapped last. A successful NFC result
 * switches the host's static tabHost to the first tab.
 */
package hsd.hsd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

public class ilearning_test_MapFragment extends Fragment {
	private Intent intent;
	private Context ctx;
	private AlertDialog.Builder mAlertDialog;
	
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK from the NFC request changes the tab, so a cancelled upload leaves the
		// map showing.
		if(resultCode == Activity.RESULT_OK && requestCode == ilearning_test_Constants.INTENT_GO_NFC){
			ilearning_test_main.tabHost.setCurrentTab(0);
		}
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ilearning_test_fragment_map, container, false);
		ctx = getActivity().getApplicationContext();
		
		// The help dialog appears each time the view is created, and the builder is kept so that
		// the help icon can show it again.
		mAlertDialog = new AlertDialog.Builder(getActivity()); 
		mAlertDialog.setMessage("點擊建築物以上傳成績或查看排行榜\n上傳成績需開啟NFC功能並將手機靠近該棟建築物的感應區。\n若成績上傳成功，您目前的最高分將會傳送到該建築物排行榜並歸零。");
		mAlertDialog.setIcon(R.drawable.ilearning_test_help);
		mAlertDialog.setTitle("說明"); 
		mAlertDialog.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
			} 
		}); 
		mAlertDialog.show();
				
		WebView webView= (WebView)v.findViewById(R.id.webViewMap);

		webView.loadUrl("http://203.0.113.59:1810/Exam/MAP.html");
		
		webView.setWebChromeClient(new MyWebChromeClient());
	    webView.setWebViewClient(new WebViewClient() {
	        @Override
	        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	        		// On a load error the WebView is hidden rather than showing the browser's
	        		// error page.
	        		view.setVisibility(View.INVISIBLE);
	        }
	        
	    });
	    
		WebSettings webSettings = webView.getSettings();
        // JavaScript must be on, because the page reports taps only through alert().
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        ImageView img = (ImageView)v.findViewById(R.id.imageViewHelp);
        img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAlertDialog.show();
			}
		});
		return v;
	}
    
    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                final JsResult result) {

    			Log.d("55123",message);
    			// BUILDINGS and BUILDINGS_ID are read with the same index, so they must be the
    			// same length and in the same order.
    			for(int i = 0; i<ilearning_test_Constants.BUILDINGS.length; i++){
	    			if(message.equals(ilearning_test_Constants.BUILDINGS_ID[i])){
	    				intent = new Intent();
	    				intent.putExtra("ID",ilearning_test_Constants.BUILDINGS_ID[i]);
	    				intent.putExtra("buildings",ilearning_test_Constants.BUILDINGS[i]);
	    				new AlertDialog.Builder(getActivity())
	    				.setTitle("警告")
	    				.setMessage("您所選擇的是"+ilearning_test_Constants.BUILDINGS[i]+"("+message+")")
	    				.setNegativeButton("上傳成績", new DialogInterface.OnClickListener() {
	    					  public void onClick(DialogInterface dialog,int whichButton){
	    						 // The test account is found through the mID value that the login
	    						 // screen stored.
	    						 if(getActivity().getSharedPreferences("TKU_EXAMMM", Context.MODE_PRIVATE).getString("mID", "").equals("55123")){
	    							 Toast.makeText(getActivity(), "測試帳號不可上傳成績!",
										                Toast.LENGTH_SHORT).show();
	    						 }else{
	    							 // Its request code pairs with the check in onActivityResult.
	    							 startActivityForResult(intent.setClass(ctx, ilearning_test_NfcActivity.class),ilearning_test_Constants.INTENT_GO_NFC);
	    						 }
		                }
	    				})
				    				.setIcon(R.drawable.ilearning_test_warning)
				    				.setPositiveButton("查看排行榜", new DialogInterface.OnClickListener() {
					    				  public void onClick(DialogInterface dialog,int whichButton){    						 
					    					  intent.setClass(ctx, ilearning_test_RankActivity.class);
					    					  startActivity(intent);
						                }
				    				})
				    				.show();
	    			}
	    		}
            // The alert is always confirmed, and returning true suppresses the default browser
            // dialog. Text that matches no building ID is silently ignored.
            result.confirm();
            return true;
        }

    }
}

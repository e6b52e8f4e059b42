/*
 * Loads one camera image into a WebView and shows when it was requested. onCreate inflates the
 * shared layout, scales the WebView to the screen width, requests myURL, stamps the time and shows
 * a loading toast. The refresh listener requests the same URL again. The back button and the back
 * key both clear the WebView, open camera_main and finish, and onDestroy then passes the activity
 * to MySub's RecTempToWeb.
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

public class camera_volly extends Activity
{
    WebView myBrowser;
    TextView textView1,textView2;
    /**
     * 24-hour clock with seconds, taken from the device time when a load is requested.
     */
    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
    /**
     * The address used by the startup load and by each refresh alike.
     */
    String myURL ="http://203.0.113.10/cam6.jpg";

    View.OnClickListener listener_dynamic = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Date curDate2 = new Date(System.currentTimeMillis());
            // Each press re-requests the same URL to get the current image, and the label takes
            // the press time right away instead of the arrival time.
            myBrowser.loadUrl(myURL);
            textView2.setText("影像時間："+format.format(curDate2));
        }
    };

    View.OnClickListener listener_back = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            try
            {
                // The WebView is halted and emptied before navigation, so no request outlives the
                // screen change.
                myBrowser.clearView();
                myBrowser.stopLoading();
                myBrowser.removeAllViews();
                myBrowser.clearAnimation();
                Intent intent = new Intent();
                intent.setClass(camera_volly.this, camera_main.class);
                startActivity(intent);
                // finish ends this screen, so camera_main is not stacked on top of it.
                finish();
            }
            catch(Exception e)
            {
                e.getMessage();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);

        ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(listener_back);

        Button btn_dynamic = (Button) findViewById(R.id.btnClear);
        btn_dynamic.setOnClickListener(listener_dynamic);

        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView1.setText("排球場");

        try
        {
            //取得螢幕長寬
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int vWidth = dm.widthPixels;
            //將picturebutton實體長度改為px計算
            int valueInpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 33, getResources().getDisplayMetrics());
            //計算WebView應該顯示百分比
            int rate = (int)((vWidth-valueInpx)*100f/320);

            myBrowser = (WebView) findViewById(R.id.mybrowser);
            // The scale is given in percent. A 600-pixel-wide screen yields
            // (int)((600-33)*100/320) = (int)177.1875 = 177.
            myBrowser.setInitialScale(rate);

            WebSettings websettings = myBrowser.getSettings();
            websettings.setSupportZoom(true);
            websettings.setBuiltInZoomControls(true);

            // Setting a WebViewClient makes the WebView itself handle every URL it is asked to
            // load.
            myBrowser.setWebViewClient(new WebViewClient());
            myBrowser.loadUrl(myURL);

            Date curDate = new Date(System.currentTimeMillis());
            textView2.setText("影像時間："+format.format(curDate));

            Toast.makeText(getApplicationContext(), "資料載入中，請稍後！", Toast.LENGTH_SHORT).show();
        }
        catch(Exception e)
        {
            e.getMessage();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back alone leads to camera_main, and super.onKeyDown is still reached for every key.
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            try
            {
                myBrowser.clearView();
                myBrowser.stopLoading();
                myBrowser.removeAllViews();
                myBrowser.clearAnimation();
                Intent intent=new Intent();
                intent.setClass(camera_volly.this, camera_main.class);
                startActivity(intent);
                finish();
            }
            catch(Exception e)
            {
                e.getMessage();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        MySub sub = new MySub();
        // This call follows the superclass teardown on every destruction of the activity.
        sub.RecTempToWeb(camera_volly.this);
    }
}

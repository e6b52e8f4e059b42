/*
 * Opens a library page inside a WebView for an item chosen on one of four list screens. The pass
 * extra carries the function title, the list position and either a full address or an item id,
 * separated by a full-width bar. onCreate splits it, keeps the title in func and the position in
 * lvPos, and builds the address. The back button and back key use func to reopen the matching list
 * screen and hand lvPos back to it, setting fid so onDestroy skips sub.RecTempToWeb. The home
 * button leaves fid empty.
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

public class lib_web extends Activity {
    WebView myBrowser;
    String fid="";
    String func="";
    int lvPos = 0;
    MySub sub = new MySub();
    /**
     * The WebView is stopped and emptied first, then the stored lib files are cleared only if
     * save_lib.txt reads empty, and the activity closes.
     */
    View.OnClickListener listener_home = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            myBrowser.clearView();      //清除之前的瀏覽頁面
            myBrowser.stopLoading();    //停止網頁擷取資料
            myBrowser.removeAllViews();  //移除所有WebView內容
            myBrowser.clearAnimation();               //停止動畫
            try
            {
                if(sub.RecReading(lib_web.this, "save_lib.txt").equals(""))
                {
                    sub.RecWritting(lib_web.this, "uid_lib.txt", "");
                    sub.RecWritting(lib_web.this, "pd_lib.txt", "");
                    sub.RecWritting(lib_web.this, "save_lib.txt", "");
                }
                finish();
            }
            catch (Exception e)
            {
                String tmp = e.getMessage();
            }
        }
    };
    View.OnClickListener listener_back = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                // fid is overwritten in every branch below; any non-empty value is enough for
                // onDestroy to skip RecTempToWeb.
                fid = "lib_web";
                Intent intent = new Intent();
                if (func.equals("逾期紀錄"))
                {
                    intent.setClass(lib_web.this, lib_overdue.class);
                    fid = "overdue";
                }
                else if (func.equals("預約到館"))
                {
                    intent.setClass(lib_web.this, lib_order.class);
                    fid = "order";
                }
                else if (func.equals("借閱紀錄"))
                {
                    intent.setClass(lib_web.this, lib_loan.class);
                    fid = "loan";
                }
                else
                {
                    intent.setClass(lib_web.this, lib_esi.class);
                    fid = "esi";
                }
                // lvPos goes back as an int extra under pass, the same key that carried a string
                // into this screen.
                intent.putExtra("pass", lvPos);
                startActivity(intent);
                finish();
            }
            catch (Exception e)
            {
                String tmp = e.getMessage();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_web);
        ImageButton btn_home = (ImageButton)findViewById(R.id.btn_home);
        btn_home.setOnClickListener(listener_home);
        ImageButton btn_back = (ImageButton)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(listener_back);
        TextView textView1 = (TextView)findViewById(R.id.textView1);
        Intent intent = getIntent();
        String str_pass = intent.getStringExtra("pass");
        String myURL = "";
        // str_pass needs at least three parts with a numeric second part. For example, 借閱紀錄｜3｜X
        // gives func 借閱紀錄, lvPos 3 and item id X. These steps run before the try block, so a
        // shorter or non-numeric value throws out of onCreate.
        String[] cut = str_pass.split("｜");
        func = cut[0];
        textView1.setText(func);
        lvPos = Integer.parseInt(cut[1]);
        // For 電子資源新訊 the third part is already a full address; every other title supplies a
        // catalog id that is appended to the item URL.
        if (func.equals("電子資源新訊"))
        {
            myURL = cut[2];
        }
        else
        {
            myURL = "https://webpac.library.example/lib/item?id=chamo:" + cut[2];
        }
        try
        {
            myBrowser = (WebView)findViewById(R.id.mybrowser);
            WebSettings websettings = myBrowser.getSettings();
            websettings.setSupportZoom(true);
            websettings.setBuiltInZoomControls(true);    //設置縮放按鈕出現
            websettings.setJavaScriptEnabled(true);                 //客戶端要求js真假
            // A plain WebViewClient keeps followed links inside this WebView instead of handing
            // them to another app.
            myBrowser.setWebViewClient(new WebViewClient());
            myBrowser.loadUrl(myURL);
            // The toast appears as loading starts, since loadUrl returns without waiting for the
            // page.
            Toast.makeText(getApplicationContext(), "資料載入中，請稍後！", Toast.LENGTH_LONG).show();
        }
        catch (Exception e)
        {
            String tmp = e.getMessage();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        try
        {
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                try
                {
                    fid = "lib_web";
                    Intent intent = new Intent();
                    // Routing matches listener_back, so the two must change together.
                    if (func.equals("逾期紀錄"))
                    {
                        intent.setClass(lib_web.this, lib_overdue.class);
                        fid = "overdue";
                    }
                    else if (func.equals("預約到館"))
                    {
                        intent.setClass(lib_web.this, lib_order.class);
                        fid = "order";
                    }
                    else if (func.equals("借閱紀錄"))
                    {
                        intent.setClass(lib_web.this, lib_loan.class);
                        fid = "loan";
                    }
                    else
                    {
                        intent.setClass(lib_web.this, lib_esi.class);
                        fid = "esi";
                    }
                    intent.putExtra("pass", lvPos);
                    startActivity(intent);
                    finish();
                }
                catch  (Exception e)
                {
                    String tmp = e.getMessage();
                }
            }
        }
        catch (Exception e)
        {
            String tmp = e.getMessage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Only exits that did not set fid, such as the home button, reach RecTempToWeb.
        if (fid.equals(""))
        {
            sub.RecTempToWeb(this);
        }
    }
}

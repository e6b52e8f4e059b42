/*
 * Screen with three buttons. The go button launches another installed app by its package name, and
 * the home button just closes the screen. The back button and the hardware back key both set fid,
 * call MySub's RecTempToWeb and RecAddToTemp with a label, open phone_main and close. Because fid
 * is only set on the back path, onDestroy calls RecTempToWeb only when the screen closes some
 * other way, so the call is not repeated.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class phone_recent extends Activity {
    String fid = "";
    MySub sub = new MySub();
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_recent);

        // Back to home
        ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
        btn_home.setOnClickListener(listener_home);

        ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(listener_back);

        Button btn_go = (Button) findViewById(R.id.btn_go);
        btn_go.setOnClickListener(listener_go);
    }

    Button.OnClickListener listener_go = new Button.OnClickListener()
    {
        public void onClick(View v)
        {
            // Any exception from building or starting the launch intent is caught and dropped, so
            // a failed launch leaves the user on this screen.
            try {
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.media5corp.m5f.Media5fone");
                startActivity(intent);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    };

    Button.OnClickListener listener_home = new Button.OnClickListener(){
        public void onClick(View v)
        {
            try {
                finish();
            } catch (Exception e) {
                e.getMessage();
            }
        }
    };

    Button.OnClickListener listener_back = new Button.OnClickListener()
    {
        public void onClick(View v)
        {
            try {
                // fid is set first so the later onDestroy skips its own RecTempToWeb call, which
                // this path has already made.
                fid = "phone_recent";
                sub.RecTempToWeb(phone_recent.this);
                sub.RecAddToTemp(phone_recent.this,"校園分機");
                Intent intent = new Intent();
                intent.setClass(phone_recent.this, phone_main.class);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.getMessage();
            }
        }
    };

    /**
     * The back-key branch repeats the back button's work, and the key is still passed on to the
     * superclass afterwards.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                fid = "phone_recent";
                sub.RecTempToWeb(phone_recent.this);
                sub.RecAddToTemp(phone_recent.this,"校園分機");
                Intent intent = new Intent();
                intent.setClass(phone_recent.this, phone_main.class);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onDestroy() {
        super.onDestroy();
        // An empty fid means the screen closed without the back path, for example through home, so
        // RecTempToWeb runs here instead.
        if (fid.equals("")) sub.RecTempToWeb(phone_recent.this);
    }
}

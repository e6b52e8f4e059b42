/*
 * First page of a settings flow. The next button opens phone_setting2 and closes this page, while
 * the home button and the back key just close it. fid is set only on the next path, so onDestroy
 * calls MySub's RecTempToWeb only when the flow is left, not when it moves on to the next page.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class phone_setting1 extends Activity {
    String fid = "";
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_setting1);

        ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
        btn_home.setOnClickListener(listener_home);

        Button btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(listener_next);
    }

    Button.OnClickListener listener_next = new Button.OnClickListener()
    {
        public void onClick(View v)
        {
            try {
                // Marking fid before finish keeps onDestroy from calling RecTempToWeb while the
                // user is only moving on to page two.
                fid = "phone_setting";
                Intent intent = new Intent();
                intent.setClass(phone_setting1.this, phone_setting2.class);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.getMessage();
            }
        }
    };

    Button.OnClickListener listener_home = new Button.OnClickListener()
    {
        public void onClick(View v)
        {
            try {
                finish();
            } catch (Exception e) {
                e.getMessage();
            }
        }
    };

    /**
     * Back just finishes, leaving fid empty so onDestroy runs RecTempToWeb.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                finish();
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onDestroy() {
        super.onDestroy();
        if (fid.equals("")) {
            // A fresh MySub is created only on this exit path.
            MySub sub = new MySub();
            sub.RecTempToWeb(phone_setting1.this);
        }
    }
}

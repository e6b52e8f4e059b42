/*
 * Second page of the settings flow; it loads stored id and pd values from uid_phone.txt and
 * pd_phone.txt into two text fields. Text watchers copy every edit into the id and pd fields, and
 * the checkbox sets save to "ok" or "". Only the next button writes id, pd and save back before
 * opening phone_setting3. Previous and the back key return to phone_setting1, and home closes the
 * page without writing. fid follows the same pattern as the first page, so onDestroy calls
 * RecTempToWeb only when the flow is left.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;

public class phone_setting2 extends Activity {
    /**
     * save starts as "ok" and changes only when the checkbox is toggled, so it is written as "ok"
     * if the user never touches the checkbox, whatever the box shows at first.
     */
    String fid = "", id = "", pd = "", save = "ok";
    MySub sub = new MySub();
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_setting2);

        ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
        btn_home.setOnClickListener(listener_home);

        Button btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(listener_next);

        Button btn_previous = (Button) findViewById(R.id.btn_previous);
        btn_previous.setOnClickListener(listener_previous);

        EditText editText1 = (EditText)findViewById(R.id.editText1);
        EditText editText2 = (EditText)findViewById(R.id.editText2);
        CheckBox checkBox1 = (CheckBox)findViewById(R.id.checkBox1);

        // Both reads happen before either setText, so if the second read throws, neither field is
        // filled; id may then keep its read value while pd stays "".
        try {
            id = sub.RecReading(phone_setting2.this, "uid_phone.txt");
            pd = sub.RecReading(phone_setting2.this, "pd_phone.txt");
            editText1.setText(id);
            editText2.setText(pd);
        } catch (Exception e) {
            e.getMessage();
        }

        editText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        // The watchers are added after the initial setText calls, so loading the stored values
        // does not fire them.
        editText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The edit is only held in memory; it reaches the file only when next is pressed.
                id = editable.toString();
            }
        });

        editText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        editText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                pd = editable.toString();
            }
        });

        checkBox1.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) save = "ok";
                else save = "";
            }
        });
    }

    Button.OnClickListener listener_next = new Button.OnClickListener()
    {
        public void onClick(View v)
        {
            try {
                // The files are written in this order; if one write throws, the later writes and
                // the navigation are skipped, and fid stays empty, so the page remains open.
                sub.RecWritting(phone_setting2.this,"uid_phone.txt",id);
                sub.RecWritting(phone_setting2.this,"pd_phone.txt",pd);
                sub.RecWritting(phone_setting2.this,"save_phone.txt",save);
                fid = "phone_setting";
                Intent intent = new Intent();
                intent.setClass(phone_setting2.this, phone_setting3.class);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Button.OnClickListener listener_previous = new Button.OnClickListener()
    {
        public void onClick(View v)
        {
            try {
                fid = "phone_setting";
                Intent intent = new Intent();
                intent.setClass(phone_setting2.this, phone_setting1.class);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.getMessage();
            }
        }
    };

    /**
     * Closing through home drops any unsaved edits, and with fid empty onDestroy then calls
     * RecTempToWeb.
     */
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

    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back mirrors the previous button, so pressing the key moves to page one instead of
        // leaving the flow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                fid = "phone_setting";
                Intent intent = new Intent();
                intent.setClass(phone_setting2.this, phone_setting1.class);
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
        // Runs only when the page closes through home or another exit that never set fid.
        if (fid.equals("")) sub.RecTempToWeb(phone_setting2.this);
    }
}

/*
 * Collects a library ID and password, stores them with a save flag, and opens the screen chosen by
 * the "pass" extra. TextWatchers copy each field into id and pd as the user types, and the check
 * box sets save. listener_lib_pass writes all three values to uid_lib.txt, pd_lib.txt and
 * save_lib.txt, then starts lib_overdue, lib_order or lib_loan. fid is set only on that submit
 * path, so leaving any other way makes onDestroy call RecTempToWeb.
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

public class lib_pass extends Activity{
    String fid = "";
    String id = "";
    String pd = "";
    /**
     * "ok" keeps the credentials and an empty string marks them for removal; it starts as "ok" and
     * changes only when the box is toggled.
     */
    String save = "ok";
    /**
     * Screen opened after submit: 0 opens lib_overdue, 1 opens lib_order, and any other value
     * opens lib_loan.
     */
    Integer sel = 0;
    MySub sub = new MySub();
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_pass);
        ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
        btn_home.setOnClickListener(listener_home);
        EditText editText1 = (EditText) findViewById(R.id.editText1);
        EditText editText2 = (EditText) findViewById(R.id.editText2);
        CheckBox checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
        Button button1 = (Button) findViewById(R.id.btnSubmit);
        button1.setOnClickListener(listener_lib_pass);
    	Integer btn_sel = getIntent().getIntExtra("pass", 0);
        sel = btn_sel;
        editText1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		    }
		});
		editText1.addTextChangedListener(new TextWatcher(){
		    public void afterTextChanged(Editable s){
		    	// 設定第一個輸入框的值為變數id
		    	id = s.toString();
		    }
		    public void beforeTextChanged(CharSequence s,int start,int count,int after){}
		    public void onTextChanged(CharSequence s,int start,int before,int count){}
		});
        editText2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		    }
		});
		editText2.addTextChangedListener(new TextWatcher(){
		    public void afterTextChanged(Editable s){
		    	// 設定第二個輸入框的值為變數pd
		    	pd = s.toString();
		    }
		    public void beforeTextChanged(CharSequence s,int start,int count,int after){}
		    public void onTextChanged(CharSequence s,int start,int before,int count){}
		});
		checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	if (isChecked) {
		    		save = "ok";
		    	} else {
		    		save = "";
		    	}
		    }
		});
    }
    View.OnClickListener listener_lib_pass = new View.OnClickListener() {
    	public void onClick(View v) {
    		try {
                // Six-character IDs get three leading zeros to reach nine characters, e.g.
                // "123456" becomes "000123456", the length lib_overdue requires; IDs of any other
                // length are stored unchanged.
                if (id.length() == 6) {
                	id = "000" + id;
                }                    
    			sub.RecWritting(lib_pass.this, "uid_lib.txt", id);
    			sub.RecWritting(lib_pass.this, "pd_lib.txt", pd);
				sub.RecWritting(lib_pass.this, "save_lib.txt", save);
				// fid is set only after all three writes succeed, so if a write throws, the catch
				// leaves fid empty and the screen open.
				fid = "lib_pass";
		        // 跳窗
		        Intent intent = new Intent();
		        if (sel==0) {
		        	intent.setClass(lib_pass.this, lib_overdue.class);
		        } else if (sel==1) {
		        	intent.setClass(lib_pass.this, lib_order.class);
		        } else {
		        	intent.setClass(lib_pass.this, lib_loan.class);
		        }
		        lib_pass.this.startActivity(intent);
		        // 結束lib_pass
                lib_pass.this.finish();
    		} catch (Exception e) {
    			e.printStackTrace();		        	
	        }
    	}
	};
    // 返回
    View.OnClickListener listener_home = new View.OnClickListener() {
		public void onClick(View v) {
	        // Closes without storing anything and without setting fid.
	        lib_pass.this.finish();
		}
    };
    // Back鍵
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
	    	try {
	            finish();
	    	} catch (Exception e) {
	    		e.getMessage();
			}
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fid.equals("")) {
            sub.RecTempToWeb(this);
        }
    }
}

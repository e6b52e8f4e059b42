/*
 * Collects a Wi-Fi account, password and remember-me choice and writes them to three files through
 * MySub.RecWritting before reopening the net screen. Two text watchers keep id and pd equal to the
 * fields after every edit, and the checkbox sets save to ok or to empty. fid stays empty unless
 * the confirm button ran, and onDestroy uses that to call RecTempToWeb only when the screen closed
 * without moving on.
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

public class net_pass extends Activity {
	
	/**
	 * Empty means this screen was left by home or back.
	 */
	String fid="";	
	String id="";	
	String pd="";	
	/**
	 * Starts as ok, so the remember-me file receives ok if the checkbox is never toggled.
	 */
	String save="ok";	
	MySub sub=new MySub();
	
	@Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.net_pass);
        
        //按鍵宣告
        ImageButton btn_home=(ImageButton)findViewById(R.id.btn_home);
        btn_home.setOnClickListener(listener_home);

        //元件宣告
        EditText ed1=(EditText)findViewById(R.id.editText1);
        EditText ed2=(EditText)findViewById(R.id.editText2);
        CheckBox chk1=(CheckBox)findViewById(R.id.checkBox1);
        Button btn_ok=(Button)findViewById(R.id.btnSubmit);
        btn_ok.setOnClickListener(listener_net);
              
        ed1.addTextChangedListener(new TextWatcher() {		    	  
	    	  public void afterTextChanged(Editable arg0) {
	    		  // Copying on every change means the values are ready at submit without reading
	    		  // the fields; untouched fields leave id and pd empty.
	    		  id=arg0.toString();
	          }
	          
	    	  public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	          public void onTextChanged(CharSequence s, int start, int before, int count) { }
	    });
        
        ed2.addTextChangedListener(new TextWatcher() {		    	  
	    	  public void afterTextChanged(Editable arg0) {
	    		  pd=arg0.toString();
	          }
	          
	    	  public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	          public void onTextChanged(CharSequence s, int start, int before, int count) { }
	    });
        
        //設定記住帳號
        chk1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    save="ok";
                } else {
                	save="";
                }
            }
        });
        
    } 
	
	//確認登入鍵：存入Wi-Fi帳密後回到Wi-Fi登入
	View.OnClickListener listener_net = new View.OnClickListener() { 
        public void onClick(View v) { 
        	
	        try { 
	        	sub.RecWritting(net_pass.this, "uid_net.txt", id);
	        	sub.RecWritting(net_pass.this, "pd_net.txt", pd);
	        	sub.RecWritting(net_pass.this, "save_net.txt", save);
	        	
	        	// Set before finish so that onDestroy sees a non-empty fid and skips RecTempToWeb.
	        	fid="net_pass";
		       	
		       	Intent intent = new Intent();
		       	intent.setClass(net_pass.this, net.class);
                startActivity(intent);
                net_pass.this.finish();
                
        	} catch (Exception e) { 
                   e.printStackTrace(); 
            } 
        } 
    }; 

    //回主畫面鍵 
	View.OnClickListener listener_home = new View.OnClickListener() { 
         public void onClick(View v) { 
         	net_pass.this.finish();
         } 
    }; 
  
    public boolean onKeyDown(int keyCode, KeyEvent event){ 
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
         	try{ 	
           	  // Back and home both just finish, leaving fid empty.
           	  net_pass.this.finish();
            }catch(Exception e){e.getMessage();} 
        }       
        return super.onKeyDown(keyCode, event); 
    }   
    
    @Override 
	protected void onDestroy() {   
   	super.onDestroy();
   	
   	if (fid.equals("")){
    	//非call新頁面...暫存方式
   		sub.RecTempToWeb(this);	
   	}
   }
}

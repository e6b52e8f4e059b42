/*
 * Login form for the student screens. Two text fields copy their text into id and pd as the user
 * types, and a checkbox sets save. The submit button writes all three to uid_stu.txt, pd_stu.txt
 * and save_stu.txt, then opens the screen chosen by the pass extra. fid is set on submit so that
 * onDestroy skips RecTempToWeb when leaving for the next screen.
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

public class stu_pass extends Activity {
	
	String fid="";	
	String id="";	
	String pd="";	
	/**
	 * Starts as ok and changes only when the checkbox is toggled; an empty value makes the student
	 * screens wipe the stored credentials when their home button is pressed.
	 */
	String save="ok";	
	Integer sel=0;
	MySub sub=new MySub();
	
	@Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stu_pass);
        
        //按鍵宣告
        ImageButton btn_home=(ImageButton)findViewById(R.id.btn_home);
        btn_home.setOnClickListener(listener_home);

        //元件宣告
        EditText ed1=(EditText)findViewById(R.id.editText1);
        EditText ed2=(EditText)findViewById(R.id.editText2);
        CheckBox chk1=(CheckBox)findViewById(R.id.checkBox1);
        Button btn_ok=(Button)findViewById(R.id.btnSubmit);
        btn_ok.setOnClickListener(listener_class_exam);
        
        //傳來的頁面選擇
        Intent intent = this.getIntent();
        // Defaults to 0 when the caller sends no pass extra, which routes to stu_class.
        sel=intent.getIntExtra("pass", 0);
              
        ed1.setOnClickListener(new Button.OnClickListener() {public void onClick(View v) {}});   
        ed1.addTextChangedListener(new TextWatcher() {		    	  
	    	  public void afterTextChanged(Editable arg0) {
	    		  // The fields are only copied through these watchers, so a field the user never
	    		  // touched is saved as an empty string.
	    		  id=arg0.toString();
	          }
	          
	    	  public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	          public void onTextChanged(CharSequence s, int start, int before, int count) { }
	    });
        
        ed2.setOnClickListener(new Button.OnClickListener() {public void onClick(View v) {}});   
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
	
	//確認登入鍵
	View.OnClickListener listener_class_exam = new View.OnClickListener() { 
        public void onClick(View v) { 
        	
	        try { 
	        	// These writes must happen before navigating, because stu_merit reads the same
	        	// files back in its onCreate.
	        	sub.RecWritting(stu_pass.this, "uid_stu.txt", id);
	        	sub.RecWritting(stu_pass.this, "pd_stu.txt", pd);
	        	sub.RecWritting(stu_pass.this, "save_stu.txt", save);
	        	
	        	fid="stu_pass";
		       	
		       	Intent intent = new Intent();
		        // Values 0 to 5 each choose a target screen; any other value opens stu_merit, the
		        // same as 2.
		        if (sel==0){
		        	intent.setClass(stu_pass.this, stu_class.class);	
		        }else if (sel==1){
		        	intent.setClass(stu_pass.this, stu_exam.class);		        	
		        }else if (sel==2){
		        	intent.setClass(stu_pass.this, stu_merit.class);		        	
		        }else if (sel==3){
		        	intent.setClass(stu_pass.this, stu_crs_chg_temp.class);
		        }else if (sel==4){
		        	intent.setClass(stu_pass.this, stu_crs_chg_all.class);
		        }else if (sel==5){
		        	intent.setClass(stu_pass.this, stu_crs_chg_push.class);
		        }else{
		        	intent.setClass(stu_pass.this, stu_merit.class);		        		        	
		        }
                startActivity(intent);
                // Finishing here with fid already set keeps onDestroy from calling RecTempToWeb.
                stu_pass.this.finish();
                
        	} catch (Exception e) { 
                   e.printStackTrace(); 
            } 
        } 
    }; 

    //回主畫面鍵 
	View.OnClickListener listener_home = new View.OnClickListener() { 
         public void onClick(View v) { 
         	// Home closes the form without saving anything and leaves fid empty, so onDestroy
         	// calls RecTempToWeb.
         	stu_pass.this.finish();
         } 
    }; 
  
    public boolean onKeyDown(int keyCode, KeyEvent event){ 
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
         	try{ 	
           	  stu_pass.this.finish();
            }catch(Exception e){e.getMessage();} 
        }       
        return super.onKeyDown(keyCode, event); 
    }   
    
    @Override 
	protected void onDestroy() {   
   	super.onDestroy();
   	
   	// An empty fid means the form was left without submitting.
   	if (fid.equals("")){
    	//非call新頁面...暫存方式
   		sub.RecTempToWeb(this);	
   	}
   }
}

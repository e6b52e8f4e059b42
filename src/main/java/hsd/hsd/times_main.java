/*
 * A menu screen for the campus weekly sections. Each section button hands a fixed label to
 * sub.RecAddToTemp, starts that section's activity and then finishes this one. The title button
 * opens the news site in a browser and leaves this screen open. The home button and the back key
 * only finish it. An optional "pass" extra is read into a field, and an empty string stands in
 * when the extra is absent.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

//時報

public class times_main extends Activity{
	 /**
	  * One helper instance is shared by every section listener below, and each listener records
	  * its label through it before it navigates.
	  */
	 MySub sub=new MySub();
	 String pass="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.times_main);

	    ImageButton btn_home=(ImageButton)findViewById(R.id.btn_home);
	    btn_home.setOnClickListener(listener_home);	    
	    
	    ImageButton btn_times_cht_news=(ImageButton)findViewById(R.id.btn_times_cht_news);
	    btn_times_cht_news.setOnClickListener(times_cht_news);
	    
	    ImageButton btn_times_eng_news=(ImageButton)findViewById(R.id.btn_times_eng_news);
	    btn_times_eng_news.setOnClickListener(times_eng_news);
	    
	    ImageButton btn_times_speech=(ImageButton)findViewById(R.id.btn_times_speech);
	    btn_times_speech.setOnClickListener(times_speech);
	    
	    ImageButton btn_times_event=(ImageButton)findViewById(R.id.btn_times_event);
	    btn_times_event.setOnClickListener(times_event);
	    
	    ImageButton btn_times_pic_db=(ImageButton)findViewById(R.id.btn_times_pic_db);
	    btn_times_pic_db.setOnClickListener(times_pic_db);
	    
	    ImageButton btn_title=(ImageButton)findViewById(R.id.btn_title);
	    btn_title.setOnClickListener(listener_title);
	    
	    Intent intent=this.getIntent();
	    // getStringExtra returns null when the caller put no "pass" extra, for example when this
	    // menu is started again from a sub-screen's back action, so the next line swaps null for
	    // an empty string.
	    pass=intent.getStringExtra("pass");
	    if(pass==null)pass="";
	    
	}
	
	View.OnClickListener times_cht_news=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The label is recorded before the new activity starts, so it is in place before this
			// screen is destroyed.
			sub.RecAddToTemp(times_main.this, "最新一期");
			
			Intent intent=new Intent();
			intent.setClass(times_main.this,times_cht_news.class);
			startActivity(intent);
			// Finishing keeps the menu off the back stack, so the sub-screens come back here by
			// starting times_main again instead of popping to it.
			finish();
		}
	};

	View.OnClickListener times_eng_news=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// This label is passed already percent-encoded, with %20 standing for a space, while
			// the other labels are plain text.
			sub.RecAddToTemp(times_main.this, "TKU%20Times");
			
			Intent intent=new Intent();
			intent.setClass(times_main.this,times_eng_news.class);
			startActivity(intent);	
			finish();
		}
	};

	View.OnClickListener times_event=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			sub.RecAddToTemp(times_main.this, "活動看板");
			
			Intent intent=new Intent();
			intent.setClass(times_main.this,times_event.class);
			startActivity(intent);	
			finish();
		}
	};

	View.OnClickListener times_speech=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			sub.RecAddToTemp(times_main.this, "演講看板");
			
			Intent intent=new Intent();
			intent.setClass(times_main.this,times_speech.class);
			startActivity(intent);	
			finish();
		}
	};
	
	View.OnClickListener times_pic_db=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			sub.RecAddToTemp(times_main.this, "近期圖輯");
			
			Intent intent=new Intent();
			intent.setClass(times_main.this,times_pic_db.class);
			startActivity(intent);	
			finish();
		}
	};
	
	View.OnClickListener listener_title=new View.OnClickListener(){//	到首頁
		 @Override
	       public void onClick(View v) {
			// ACTION_VIEW with an http Uri is handled by whatever browser is installed, and this
			// activity stays underneath it.
			Uri uri = Uri.parse("http://news.campus.example/");           
	        Intent it = new Intent(Intent.ACTION_VIEW, uri);                
	        startActivity(it); 			        	
	    }        	
	};      		
	//回首頁
	View.OnClickListener listener_home=new View.OnClickListener(){
			  @Override
	       public void onClick(View v) {
				try {
					finish();
				} catch (Exception e) {
					e.getMessage();
				}
			}        	
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishing here does not consume the key, because the event is still passed to super
		// afterwards so that the default back handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {	
			try {
				finish();
			} catch (Exception e) {
				e.getMessage();
			}				
		}
	    return super.onKeyDown(keyCode, event);
	}
}

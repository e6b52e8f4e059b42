/*
 * Shows a menu of twelve image buttons, each opening a fixed web page through an ACTION_VIEW
 * intent, plus a back button. onCreate binds each button to the listener with the matching number.
 * Every link listener first asks the shared MySub helper whether the network is connected. It then
 * either launches the viewer or shows a long toast asking the user to connect. The on-screen back
 * button and the hardware back key both start cmp_info_main and finish this activity. onDestroy
 * always passes the activity to MySub.RecTempToWeb.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

public class learning_space extends Activity {
	/**
	 * Shared helper used by all twelve link listeners for the connectivity check; onDestroy builds
	 * its own instance instead of using this one.
	 */
	MySub sub = new MySub();
	
	/**
	 * First link button. The twelve listeners differ only in the path appended to the same host.
	 * The connectivity check comes before the intent, so nothing is launched while offline, and
	 * the toast appears instead.
	 */
	View.OnClickListener listener_ls1 = new View.OnClickListener(){
		public void onClick(View v) {
			if(sub.checkIfNetworkConnected()){
				// startActivity throws ActivityNotFoundException when no installed app can view
				// the URI; the catch discards it, so the tap then has no visible effect.
				try {
					Uri uri = Uri.parse("http://203.0.113.10/t3");  
			        Intent i = new Intent(Intent.ACTION_VIEW, uri);  
			        startActivity(i);  
				}catch(Exception e) {
				    e.getMessage();
				}
			}else{
				// getApplicationContext is used because inside the anonymous listener a plain this
				// refers to the listener object, not the activity.
				Toast.makeText(getApplicationContext(), "請連上網路!", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	View.OnClickListener listener_ls2 = new View.OnClickListener(){
		public void onClick(View v) {
			if(sub.checkIfNetworkConnected()){
				try {
					Uri uri = Uri.parse("http://203.0.113.10/t3/ED");  
			        Intent i = new Intent(Intent.ACTION_VIEW, uri);  
			        startActivity(i);  
				}catch(Exception e) {
				    e.getMessage();
				}
			}else{
				Toast.makeText(getApplicationContext(), "請連上網路!", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	View.OnClickListener listener_ls3 = new View.OnClickListener(){
		public void onClick(View v) {
			if(sub.checkIfNetworkConnected()){
				try {
					Uri uri = Uri.parse("http://203.0.113.10/t3/C");  
			        Intent i = new Intent(Intent.ACTION_VIEW, uri);  
			        startActivity(i);  
				}catch(Exception e) {
				    e.getMessage();
				}
			}else{
				Toast.makeText(getApplicationContext(), "請連上網路!", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	View.OnClickListener listener_ls4 = new View.OnClickListener(){
		public void onClick(View v) {
			if(sub.checkIfNetworkConnected()){
				try {
					Uri uri = Uri.parse("http://203.0.113.10/t3/BA");  
			        Intent i = new Intent(Intent.ACTION_VIEW, uri);  
			        startActivity(i);  
				}catch(Exception e) {
				    e.getMessage();
				}
			}else{
				Toast.makeText(getApplicationContext(), "請連上網路!", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	View.OnClickListener listener_ls5 = new View.OnClickListener(){
		public void onClick(View v) {
			if(sub.checkIfNetworkConnected()){
				try {
					Uri uri = Uri.parse("http://203.0.113.10/t3/BB");  
			        Intent i = new Intent(Intent.ACTION_VIEW, uri);  
			        startActivity(i);  
				}catch(Exception e) {
				    e.getMessage();
				}
			}else{
				Toast.makeText(getApplicationContext(), "請連上網路!", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	View.OnClickListener listener_ls6 = new View.OnClickListener(){
		public void onClick(View v) {
			if(sub.checkIfNetworkConnected()){
				try {
					Uri uri = Uri.parse("http://203.0.113.10/t3/BC");  
			        Intent i = new Intent(Intent.ACTION_VIEW, uri);  
			        startActivity(i);  
				}catch(Exception e) {
				    e.getMessage();
				}
			}else{
				Toast.makeText(getApplicationContext(), "請連上網路!", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	View.OnClickListener listener_ls7 = new View.OnClickListener(){
		public void onClick(View v) {
			if(sub.checkIfNetworkConnected()){
				try {
					Uri uri = Uri.parse("http://203.0.113.10/t3/CL");  
			        Intent i = new Intent(Intent.ACTION_VIEW, uri);  
			        startActivity(i);  
				}catch(Exception e) {
				    e.getMessage();
				}
			}else{
				Toast.makeText(getApplicationContext(), "請連上網路!", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	View.OnClickListener listener_ls8 = new View.OnClickListener(){
		public void onClick(View v) {
			if(sub.checkIfNetworkConnected()){
				try {
					Uri uri = Uri.parse("http://203.0.113.10/t3/L");  
			        Intent i = new Intent(Intent.ACTION_VIEW, uri);  
			        startActivity(i);  
				}catch(Exception e) {
				    e.getMessage();
				}
			}else{
				Toast.makeText(getApplicationContext(), "請連上網路!", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	View.OnClickListener listener_ls9 = new View.OnClickListener(){
		public void onClick(View v) {
			if(sub.checkIfNetworkConnected()){
				try {
					Uri uri = Uri.parse("http://203.0.113.10/t3/FL");  
			        Intent i = new Intent(Intent.ACTION_VIEW, uri);  
			        startActivity(i);  
				}catch(Exception e) {
				    e.getMessage();
				}
			}else{
				Toast.makeText(getApplicationContext(), "請連上網路!", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	View.OnClickListener listener_ls10 = new View.OnClickListener(){
		public void onClick(View v) {
			if(sub.checkIfNetworkConnected()){
				try {
					Uri uri = Uri.parse("http://203.0.113.10/t3/T");  
			        Intent i = new Intent(Intent.ACTION_VIEW, uri);  
			        startActivity(i);  
				}catch(Exception e) {
				    e.getMessage();
				}
			}else{
				Toast.makeText(getApplicationContext(), "請連上網路!", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	View.OnClickListener listener_ls11 = new View.OnClickListener(){
		public void onClick(View v) {
			if(sub.checkIfNetworkConnected()){
				try {
					Uri uri = Uri.parse("http://203.0.113.10/t3/U");  
			        Intent i = new Intent(Intent.ACTION_VIEW, uri);  
			        startActivity(i);  
				}catch(Exception e) {
				    e.getMessage();
				}
			}else{
				Toast.makeText(getApplicationContext(), "請連上網路!", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	View.OnClickListener listener_ls12 = new View.OnClickListener(){
		public void onClick(View v) {
			if(sub.checkIfNetworkConnected()){
				try {
					Uri uri = Uri.parse("http://203.0.113.10/t3/O");  
			        Intent i = new Intent(Intent.ACTION_VIEW, uri);  
			        startActivity(i);  
				}catch(Exception e) {
				    e.getMessage();
				}
			}else{
				Toast.makeText(getApplicationContext(), "請連上網路!", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/**
	 * Navigation goes forward to cmp_info_main explicitly rather than popping the back stack, and
	 * finish() then removes this screen from the stack.
	 */
	View.OnClickListener listener_back = new View.OnClickListener(){     //回校務系統首頁
    	public void onClick(View v) {
    		try{
    			Intent intent = new Intent();    					
    			// learning_space.this is needed to reach the enclosing activity from inside the
    			// anonymous listener.
    			intent.setClass(learning_space.this,cmp_info_main.class);
    			startActivity(intent);
    			finish();
    		} catch(Exception e) {
    			e.getMessage();
    		}	
    	}
    	
    };
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, otherwise each lookup
		// returns null and the setOnClickListener calls would throw.
		setContentView(R.layout.learning_space);
		
		// Each button id in the layout is paired with the listener of the same number; adding a
		// link means adding a listener field and a binding here.
		ImageButton btn_back = (ImageButton)findViewById(R.id.btn_back);
    	btn_back.setOnClickListener(listener_back);
		
		ImageButton btn_ls1 = (ImageButton)findViewById(R.id.btn_ls1);
		btn_ls1.setOnClickListener(listener_ls1);
		
		ImageButton btn_ls2 = (ImageButton)findViewById(R.id.btn_ls2);
		btn_ls2.setOnClickListener(listener_ls2);
		
		ImageButton btn_ls3 = (ImageButton)findViewById(R.id.btn_ls3);
		btn_ls3.setOnClickListener(listener_ls3);
		
		ImageButton btn_ls4 = (ImageButton)findViewById(R.id.btn_ls4);
		btn_ls4.setOnClickListener(listener_ls4);
		
		ImageButton btn_ls5 = (ImageButton)findViewById(R.id.btn_ls5);
		btn_ls5.setOnClickListener(listener_ls5);
		
		ImageButton btn_ls6 = (ImageButton)findViewById(R.id.btn_ls6);
		btn_ls6.setOnClickListener(listener_ls6);
		
		ImageButton btn_ls7 = (ImageButton)findViewById(R.id.btn_ls7);
		btn_ls7.setOnClickListener(listener_ls7);
		
		ImageButton btn_ls8 = (ImageButton)findViewById(R.id.btn_ls8);
		btn_ls8.setOnClickListener(listener_ls8);
		
		ImageButton btn_ls9 = (ImageButton)findViewById(R.id.btn_ls9);
		btn_ls9.setOnClickListener(listener_ls9);
		
		ImageButton btn_ls10 = (ImageButton)findViewById(R.id.btn_ls10);
		btn_ls10.setOnClickListener(listener_ls10);
		
		ImageButton btn_ls11 = (ImageButton)findViewById(R.id.btn_ls11);
		btn_ls11.setOnClickListener(listener_ls11);
		
		ImageButton btn_ls12 = (ImageButton)findViewById(R.id.btn_ls12);
		btn_ls12.setOnClickListener(listener_ls12);
	}
	
	/**
	 * The hardware back key performs the same navigation as listener_back; any other key goes
	 * straight to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			try{
    			Intent intent = new Intent();    					
    			intent.setClass(learning_space.this,cmp_info_main.class);
    			startActivity(intent);
    			finish();
    		} catch(Exception e) {
    			e.getMessage();
    		}	
		}
 		// super.onKeyDown is reached for the back key too, after finish() has already been
 		// requested.
 		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Runs on every teardown of this activity, including after either back path above, so
	 * RecTempToWeb is called each time this screen is destroyed.
	 */
	protected void onDestroy(){
		super.onDestroy();
		// A fresh MySub is created here rather than reusing the sub field, and the activity itself
		// is passed as the context.
		MySub sub = new MySub();
		sub.RecTempToWeb(this);
	}
}

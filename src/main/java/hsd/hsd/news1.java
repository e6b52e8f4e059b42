/*
 * Shows one news item that arrives as a single string of fields separated by a full-width bar, and
 * routes the user onward from it. The link button hands the whole string to news2, while the back
 * button and back key return only fields 5 and 6 to the news list. Each exit that starts another
 * screen sets fid first, so onDestroy calls MySub.RecTempToWeb only when the screen closes another
 * way, such as through the home button.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class news1 extends Activity {
	/**
	 * Stays empty until a navigation step sets it; onDestroy checks it to decide whether to call
	 * RecTempToWeb.
	 */
	String fid = "";	
	String pass = "";
	String getPass = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news1);
		
		TextView textView1 = (TextView) findViewById(R.id.textView1);
		TextView textView2 = (TextView) findViewById(R.id.textView2);
		TextView textView3 = (TextView) findViewById(R.id.textView3);
		TextView textView4 = (TextView) findViewById(R.id.textView4);
		ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
	    btn_home.setOnClickListener(listener_home);
	    ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
	    btn_back.setOnClickListener(listener_back);
	    Button btn_link = (Button) findViewById(R.id.btn_link);
	    btn_link.setOnClickListener(listener_btn_link);
	    
	    // Fields of the passed news item are separated by a full-width bar
	    getPass = getIntent().getStringExtra("pass");
	    String[] cut = getPass.split("｜");
	    textView1.setText(cut[0]);
	    // A single value is shown when fields 1 and 2 match; otherwise both appear as a range, so
	    // A and B display as A~B.
	    if (cut[1].equals(cut[2])) {
		    textView2.setText(cut[1]);	    	
	    } else {
		    textView2.setText(cut[1] +"~"+cut[2]);
	    }
	    textView3.setText(cut[3]);
	    // Fields 5 and 6 are rejoined with the same bar so the news screen gets back a string in
	    // its own format; the incoming string needs at least seven fields or the indexing here
	    // throws.
	    pass = cut[5] +"｜"+cut[6];
	    textView4.setText("");
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {		
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    		try {
    			fid = "news1";
        		Intent intent = new Intent();
            	intent.setClass(news1.this, news.class);
            	intent.putExtra("pass", pass);
            	startActivity(intent);
            	news1.this.finish();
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
        	MySub sub = new MySub();
	     	sub.RecTempToWeb(news1.this);
        }
	}
	OnClickListener listener_btn_link = new OnClickListener() {
	    public void onClick(View v) {
	    	try {
	    		fid = "news1";
	    		Intent intent = new Intent();
            	intent.setClass(news1.this, news2.class);
            	// Passes the untouched string, since news2 reads field 4 from it and sends it back
            	// when the user returns.
            	intent.putExtra("pass", getPass);
            	startActivity(intent);
            	news1.this.finish();
	   		} catch (Exception e) {
	    		e.getMessage();
	    	}
	    }
	};
	OnClickListener listener_home = new OnClickListener() {
	    public void onClick(View v) {
	    	try {
	    		// Leaves fid empty, so onDestroy still calls RecTempToWeb.
	    		news1.this.finish();
	    	} catch (Exception e) {
	    		e.getMessage();
	    	}
	    }
	};
	OnClickListener listener_back = new OnClickListener() {
	    public void onClick(View v) {
	    	try {
	    		fid = "news1";
        		Intent intent = new Intent();
            	intent.setClass(news1.this, news.class);
            	intent.putExtra("pass", pass);
            	startActivity(intent);
            	news1.this.finish();
	   		} catch (Exception e) {
	    		e.getMessage();
	    	}
	    }
	};
}

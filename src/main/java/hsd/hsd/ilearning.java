/*
 * Shows a small menu with a home button and one button that opens the test login screen. The test
 * listener passes a label to a fresh MySub before starting the login activity. Unlike the home
 * button, it does not finish this menu, so returning from login comes back here.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

public class ilearning extends Activity {

	
	
	View.OnClickListener listener_ilearning_test = new View.OnClickListener()
	{
		public void onClick(View v)
		{   
			// A new helper is created on each tap, so no helper state carries over between clicks.
			MySub sub = new MySub();
			sub.RecAddToTemp(ilearning.this,"資概測驗");
		    
			Intent i = new Intent();
			i.setClass(ilearning.this, ilearning_test_LoginActivity.class);
			startActivity(i);
		}	
	}; 
   
	View.OnClickListener listener_home = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			try
			{
				ilearning.this.finish();
			}
			catch (Exception e) 
			{
				e.getMessage();
			}
		}	
	}; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.ilearning_main);
	    
	    
	    ImageButton btn_home = (ImageButton)findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);
		

	    // Only these two buttons are bound, so any other control in the layout has no handler from
	    // this class.
	    ImageButton btn_ilearning_test = (ImageButton)findViewById(R.id.btn_ilearning_test);
		btn_ilearning_test.setOnClickListener(listener_ilearning_test);
	    
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			try
			{
				finish();
			}
			catch (Exception e) 
			{
				e.getMessage();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Shows a campus-information menu whose image buttons each open one feature screen. onCreate binds
 * every button to one of the listener fields below. Each feature listener passes a label to the
 * shared MySub instance's RecAddToTemp, starts its target activity and then finishes this one.
 * Only the calendar and extension-directory listeners check network connectivity first; the others
 * open their screens regardless of network state.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

public class cmp_info_main extends Activity {

	/**
	 * One helper shared by all listeners, created with the activity so it exists before onCreate
	 * binds any button.
	 */
	MySub sub = new MySub();
	
	View.OnClickListener listener_calendar = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// When offline, nothing is passed to RecAddToTemp and nothing is started; a long toast
			// appears and the menu stays open.
			if (sub.checkIfNetworkConnected() == true)
			{
				sub.RecAddToTemp(cmp_info_main.this,"行事曆");
				Intent intent = new Intent();
				intent.setClass(cmp_info_main.this, calendar.class);
				startActivity(intent);
				// Finishing after startActivity keeps this menu off the back stack, so Back from
				// the new screen skips past it.
				finish();			
			}
			else
			{
				Toast.makeText(getApplicationContext(), "請連上網路!", Toast.LENGTH_LONG).show();
			}
		}
	};
   
	View.OnClickListener listener_phone_main = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if (sub.checkIfNetworkConnected() == true)
			{				
				sub.RecAddToTemp(cmp_info_main.this,"校園分機");
				Intent intent = new Intent();
				intent.setClass(cmp_info_main.this, phone_main.class);
				startActivity(intent);
				finish();
			}
			else
			{
				Toast.makeText(getApplicationContext(), "請連上網路!", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	View.OnClickListener listener_timeofclass = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// No connectivity check here, unlike the calendar and extension listeners, so the
			// table screen opens even when offline.
			sub.RecAddToTemp(cmp_info_main.this,"節次對照表");
			Intent intent = new Intent();
			intent.setClass(cmp_info_main.this, timeofclass.class);
			startActivity(intent);
			finish();
		}
	};
	

	View.OnClickListener listener_map = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			sub.RecAddToTemp(cmp_info_main.this,"校園地圖");
			Intent intent = new Intent();
			intent.setClass(cmp_info_main.this, map.class);
			startActivity(intent);
			finish();
		}
	};
  
	View.OnClickListener listener_building = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			sub.RecAddToTemp(cmp_info_main.this,"建築物對照");
			Intent intent = new Intent();
			intent.setClass(cmp_info_main.this, info_location.class);
			startActivity(intent);
			finish();			
		}
	};
	
	View.OnClickListener listener_learning_space = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			sub.RecAddToTemp(cmp_info_main.this,"學習空間");
			Intent intent = new Intent();
			intent.setClass(cmp_info_main.this, learning_space.class);
			startActivity(intent);
			finish();
		}
	};
	  
	View.OnClickListener listener_home = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Only closes the menu, without passing any label to RecAddToTemp.
			finish();
		}	
	}; 

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmp_info_main);
		
		ImageButton btn_home = (ImageButton)findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);
		
		// The calendar listener is bound through the id btn_ls1, so a layout rename must update
		// this lookup.
		ImageButton btn_calendar = (ImageButton)findViewById(R.id.btn_ls1);
		btn_calendar.setOnClickListener(listener_calendar);
		
		ImageButton btn_phone_main = (ImageButton)findViewById(R.id.btn_phone_main);
		btn_phone_main.setOnClickListener(listener_phone_main);
		
		ImageButton btn_timeofclass = (ImageButton)findViewById(R.id.btn_timeofclass);
		btn_timeofclass.setOnClickListener(listener_timeofclass);
		
		ImageButton btn_map = (ImageButton)findViewById(R.id.btn_map);
		btn_map.setOnClickListener(listener_map);
		
		ImageButton btn_location = (ImageButton)findViewById(R.id.btn_location);
		btn_location.setOnClickListener(listener_building);
		
		ImageButton btn_learning_space = (ImageButton)findViewById(R.id.btn_learning_space);
		btn_learning_space.setOnClickListener(listener_learning_space);
		
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the activity explicitly and still forwards the key to the superclass, so
		// the default handling also sees the event.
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

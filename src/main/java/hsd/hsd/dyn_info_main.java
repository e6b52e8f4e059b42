/*
 * Shows a dynamic-information menu of four network-dependent features plus a home button. onCreate
 * binds each button to a listener field. Each feature listener first asks the shared MySub
 * instance whether the network is connected. On success it starts its target activity and finishes
 * this menu; otherwise it shows a long toast and the menu stays. Every feature listener except the
 * camera one also passes a label to RecAddToTemp before switching.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

public class dyn_info_main extends Activity {

	MySub sub = new MySub();
	
	View.OnClickListener listener_camera = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Unlike the other three feature listeners, this one passes no label to RecAddToTemp
			// before starting its screen.
			if (sub.checkIfNetworkConnected() == true)
			{
				Intent intent = new Intent();
				intent.setClass(dyn_info_main.this, camera_main.class);
				startActivity(intent);
				finish();
			}
			else
			{
				Toast.makeText(getApplicationContext(), "請連上網路!", Toast.LENGTH_LONG).show();
			}
		}
	};
   
	View.OnClickListener listener_bus = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if (sub.checkIfNetworkConnected() == true)
			{				
				sub.RecAddToTemp(dyn_info_main.this,"公車動態");
				Intent intent = new Intent();
				intent.setClass(dyn_info_main.this, bus_info2.class);
				startActivity(intent);	
				finish();
			}
			else
			{
				// Offline taps neither pass a label nor leave the menu, so the user can retry
				// after reconnecting.
				Toast.makeText(getApplicationContext(), "請連上網路!", Toast.LENGTH_LONG).show();
			}
			
			
		}
	};

	View.OnClickListener listener_pc = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if  (sub.checkIfNetworkConnected() == true)
			{
				sub.RecAddToTemp(dyn_info_main.this,"實習室機位");
				Intent intent = new Intent();
				intent.setClass(dyn_info_main.this, info_pc.class);
				startActivity(intent);
				finish();
			}
			else
			{
				Toast.makeText(getApplicationContext(), "請連上網路!", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	View.OnClickListener listener_weather = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if (sub.checkIfNetworkConnected() == true)
			{
				sub.RecAddToTemp(dyn_info_main.this,"淡水天氣");
				Intent intent = new Intent();
				intent.setClass(dyn_info_main.this, info_weather.class);
				startActivity(intent);
				finish();
			}
			else
			{
				Toast.makeText(getApplicationContext(), "請連上網路!", Toast.LENGTH_LONG).show();
			}
		}
	};
	  
	View.OnClickListener listener_home = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Closes the menu without a network check and without passing any label.
			finish();
		}	
	}; 
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyn_info_main);
		
		ImageButton btn_home = (ImageButton)findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);
		
		ImageButton btn_camera_main = (ImageButton)findViewById(R.id.btn_camera_main);
		btn_camera_main.setOnClickListener(listener_camera);
		
		// The bus listener is bound through the id btn_bus2 and opens bus_info2, so renaming
		// either side means updating this pairing.
		ImageButton btn_bus = (ImageButton)findViewById(R.id.btn_bus2);
		btn_bus.setOnClickListener(listener_bus);
		
		ImageButton btn_pc = (ImageButton)findViewById(R.id.btn_pc);
		btn_pc.setOnClickListener(listener_pc);
		
		ImageButton btn_weather = (ImageButton)findViewById(R.id.btn_weather);
		btn_weather.setOnClickListener(listener_weather);	
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the activity explicitly, then still forwards the key to the superclass for
		// its default handling.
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

/*
 * Menu of camera locations: each image button opens one viewer activity. Every location listener
 * first calls RecAddToTemp on the shared MySub with that location's label, then starts the
 * matching viewer and finishes this menu. Each viewer comes back here when it is left, so the menu
 * is built fresh every time. The back button and the hardware back key both open dyn_info_main and
 * finish this screen.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

public class camera_main extends Activity {
	/**
	 * One MySub made with the activity and shared by all the location listeners; the viewers
	 * instead create their own in onDestroy.
	 */
	MySub sub=new MySub();
	public void onCreate(Bundle savedInstanceState) {           
        super.onCreate(savedInstanceState);
        // Every button found below must exist in this layout; a missing id would make findViewById
        // return null and the setOnClickListener call fail.
        setContentView(R.layout.camera_main);
        
        ImageButton btn_back = (ImageButton)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(listener_back);
        ImageButton btn_bus27 = (ImageButton)findViewById(R.id.btn_bus27);
        btn_bus27.setOnClickListener(bus27);
        ImageButton btn_bus28 = (ImageButton)findViewById(R.id.btn_bus28);
        btn_bus28.setOnClickListener(bus28);
        ImageButton btn_runner = (ImageButton)findViewById(R.id.btn_runner);
        btn_runner.setOnClickListener(runner);
        ImageButton btn_basketball = (ImageButton)findViewById(R.id.btn_basketball);
        btn_basketball.setOnClickListener(basket);
        ImageButton btn_tennis = (ImageButton)findViewById(R.id.btn_tennis);
        btn_tennis.setOnClickListener(tennis);
        ImageButton btn_elevator = (ImageButton)findViewById(R.id.btn_elevator);
        btn_elevator.setOnClickListener(elevator);
        ImageButton btn_post = (ImageButton)findViewById(R.id.btn_post);
        btn_post.setOnClickListener(post);
        ImageButton btn_parking = (ImageButton)findViewById(R.id.btn_parking);
        btn_parking.setOnClickListener(parking);
        
	}
	
	View.OnClickListener bus27=new View.OnClickListener(){

	@Override
	public void onClick(View v) {
		// The label is recorded before the viewer starts, and it matches the title camera_bus27
		// shows.
		sub.RecAddToTemp(camera_main.this, "R27公車站");
		Intent intent= new Intent();
		intent.setClass(camera_main.this, camera_bus27.class);
		camera_main.this.startActivity(intent);
		// Finishing the menu means the viewer's exit path must start camera_main again, which each
		// viewer does.
		camera_main.this.finish();	
	}
		
};
		
View.OnClickListener bus28=new View.OnClickListener(){

	@Override
	public void onClick(View v) {
			// Records the label camera_bus28 uses as its title, then opens that viewer.
			sub.RecAddToTemp(camera_main.this, "R28公車站");
			Intent intent= new Intent();
			intent.setClass(camera_main.this, camera_bus28.class);
			camera_main.this.startActivity(intent);
			camera_main.this.finish();	
		}
		
};

View.OnClickListener runner=new View.OnClickListener(){

	@Override
	public void onClick(View v) {
			// Same order as the other entries: record the label, start the viewer, finish the
			// menu.
			sub.RecAddToTemp(camera_main.this, "操場");
			Intent intent= new Intent();
			intent.setClass(camera_main.this, camera_runner.class);
			camera_main.this.startActivity(intent);
			camera_main.this.finish();	
		}
		
};

View.OnClickListener basket=new View.OnClickListener(){

	@Override
	public void onClick(View v) {
			// Label matches the title camera_basket sets.
			sub.RecAddToTemp(camera_main.this, "籃球場");
			Intent intent= new Intent();
			intent.setClass(camera_main.this, camera_basket.class);
			camera_main.this.startActivity(intent);
			camera_main.this.finish();	
		}
		
};

View.OnClickListener volly=new View.OnClickListener(){

	@Override
	public void onClick(View v) {
			sub.RecAddToTemp(camera_main.this, "排球場");
			Intent intent= new Intent();
			intent.setClass(camera_main.this, camera_volly.class);
			camera_main.this.startActivity(intent);
			camera_main.this.finish();	
		}
		
};

View.OnClickListener tennis=new View.OnClickListener(){

	@Override
	public void onClick(View v) {
			// Records this label and opens camera_tennis.
			sub.RecAddToTemp(camera_main.this, "網球場");
			Intent intent= new Intent();
			intent.setClass(camera_main.this, camera_tennis.class);
			camera_main.this.startActivity(intent);
			camera_main.this.finish();	
		}
		
};

View.OnClickListener elevator=new View.OnClickListener(){

	@Override
	public void onClick(View v) {
			// Label matches the title set in camera_elevator.
			sub.RecAddToTemp(camera_main.this, "商館三樓電梯");
			Intent intent= new Intent();
			intent.setClass(camera_main.this, camera_elevator.class);
			camera_main.this.startActivity(intent);
			camera_main.this.finish();	
		}
		
};

View.OnClickListener post=new View.OnClickListener(){

	@Override
	public void onClick(View v) {
			// Records this label and opens camera_post.
			sub.RecAddToTemp(camera_main.this, "郵局");
			Intent intent= new Intent();
			intent.setClass(camera_main.this, camera_post.class);
			camera_main.this.startActivity(intent);
			camera_main.this.finish();	
		}
		
};

View.OnClickListener parking=new View.OnClickListener(){

	@Override
	public void onClick(View v) {
			// Records this label and opens camera_parking.
			sub.RecAddToTemp(camera_main.this, "五虎崗停車場");
			Intent intent= new Intent();
			intent.setClass(camera_main.this, camera_parking.class);
			camera_main.this.startActivity(intent);
			camera_main.this.finish();	
		}
		
};

	View.OnClickListener listener_back=new View.OnClickListener(){

		   // Leaves the camera menu for dyn_info_main; unlike the location buttons it records
		   // nothing through sub.
		   public void onClick(View v) {
			   try {			
				Intent intent= new Intent();
				intent.setClass(camera_main.this, dyn_info_main.class);
				camera_main.this.startActivity(intent);
				// finish() keeps this menu off the back stack.
				camera_main.this.finish();	   
			} catch (Exception e) {
				String err=e.getMessage();
			}
			   
	   }
	  
	  };
	  
	  
	  @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			 // Back key does the same as the back button.
			 if(keyCode == KeyEvent.KEYCODE_BACK){
				 try {			
					Intent intent= new Intent();
					intent.setClass(camera_main.this, dyn_info_main.class);
					camera_main.this.startActivity(intent);
					camera_main.this.finish();	   
				} catch (Exception e) {
					String err=e.getMessage();
				}
					
			 }
				
				 // All keys, back included, still reach the default handler after the branch
				 // above.
				 return super.onKeyDown(keyCode, event);
		
		
			
		}
}

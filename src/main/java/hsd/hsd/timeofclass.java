/*
 * Shows a fixed timetable of fourteen class periods. onCreate pairs each period label with its
 * time range in a map and binds the maps to two-text rows through SimpleAdapter. The back button
 * and the hardware back key both open cmp_info_main and finish. Every destroy calls
 * MySub.RecTempToWeb, with no condition.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class timeofclass extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timeofclass);

		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);
		
		
		ListView listView1 = (ListView) findViewById(R.id.listView1);
		String[] building_num = { "第1節", "第2節", "第3節", "第4節", "第5節", "第6節",
				"第7節", "第8節", "第9節", "第10節", "第11節", "第12節", "第13節", "第14節" };
		// Must be as long as building_num, because the loop indexes both arrays with the same i; a
		// shorter array throws.
		String[] building_name = { "8:10~9:00", "9:10~10:00", "10:10~11:00", "11:10~12:00", "12:10~13:00", "13:10~14:00",
				"14:10~15:00", "15:10~16:00", "16:10~17:00", "17:10~18:00", "18:10~19:00", "19:10~20:00", "20:10~21:00", "21:10~22:00" };
		
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < building_num.length; i++) {

			HashMap<String, String> item = new HashMap<String, String>();

			item.put("building_num", building_num[i]);
			item.put("building_name", building_name[i]);	

			list.add(item);
		}
		// Keys and view ids pair by position: "building_num" fills textView1 and "building_name"
		// fills textView2. For example, row 0 shows "第1節" and "8:10~9:00".
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.timeofclass_listview, new String[] { "building_num",
						"building_name" }, 
						new int[] { R.id.textView1,R.id.textView2 });

		listView1.setAdapter(adapter);
		listView1.setEnabled(true);
		
	}

	View.OnClickListener listener_back = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			
			try
			{
				Intent intent = new Intent();
	            intent.setClass(timeofclass.this, cmp_info_main.class);
	            startActivity(intent);
	            timeofclass.this.finish();
			}
			catch (Exception ez)
		    {
		    	ez.getMessage();
		    }
		}
	};
	//重新定義實體鍵功能
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
    		try
    	    {
    			Intent intent = new Intent();
                intent.setClass(timeofclass.this, cmp_info_main.class);
                startActivity(intent);
                timeofclass.this.finish();
    	    }
    	    catch (Exception e) 
    	    {    	               
    	    	 e.getMessage();
    	    }
		}
		// The key event still reaches Activity after the back navigation above.
		return super.onKeyDown(keyCode, event);
	}
	
	// 在關閉此Activity時，暫存資料
	@Override
	protected void onDestroy() {
		// Runs on every exit, including the back navigation to cmp_info_main.
		super.onDestroy();
		MySub sub = new MySub();
		sub.RecTempToWeb(this);
	}
}

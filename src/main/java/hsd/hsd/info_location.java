/*
 * Shows a fixed list of campus building codes, each paired with its building name, in a ListView.
 * The list is built once in onCreate from two parallel arrays. The back button and the Back key
 * both start cmp_info_main and finish this activity. Every teardown ends with a call to
 * MySub.RecTempToWeb.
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

public class info_location extends Activity
{
	/**
	 * building_num and building_name are parallel arrays, so the code at index i belongs to the
	 * name at index i; onCreate loops over building_num's length, so building_name must be at
	 * least as long and in the same order.
	 */
	String building_num[] = {
			"(A)","(B)","(C)","(CL)","(D)","(E)","(ED)","(F)","(FL)","(G)",
			"(H)","(HC)","(I)","(J)","(L)","(M)","(N)","(O)","(Q)","(R)",
			"(S)","(SG)","(T)","(U)","(V)","(Z)"
	};
	String building_name[] = {
			"行政大樓","商管大樓","鍾靈化學館","蘭陽校園","台北校園","工學大樓","教育館 ","會文館","外國語文大樓","工學館",
			"宮燈教室","守謙國際會議中心","覺生綜合大樓","麗澤國際學舍","文學館","海事博物館","紹謨紀念游泳館","傳播館","傳播館","學生活動中心",
			"騮先紀念科學館","紹謨紀念體育館","驚聲紀念大樓","覺生紀念圖書館","視聽教育館","松濤館"
	};	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.info_location);
		
		ImageButton btn_back=(ImageButton)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);
		
		ListView listView1=(ListView)findViewById(R.id.listView1);
		
		ArrayList<HashMap<String,String>> list=new ArrayList<HashMap<String,String>>();
		// Each row map uses the keys "building_num" and "building_name"; for example, i=0 gives
		// the row "(A)" with the first name.
		for(int i=0;i<building_num.length;i++)
		{
			HashMap<String,String> map=new HashMap<String,String>();
			map.put("building_num", building_num[i]);
			map.put("building_name", building_name[i]);
			list.add(map);
		}
		// The from-keys must match the map keys above; the first key is bound to textView1 and the
		// second to textView2 in each row layout.
		SimpleAdapter adapter=new SimpleAdapter(
				this,
				list,
				R.layout.info_location_listview,
				new String[]{"building_num","building_name"},
				new int[]{R.id.textView1,R.id.textView2}
		);
		listView1.setAdapter(adapter);
		listView1.setEnabled(true);
    }

	/**
	 * Opens cmp_info_main explicitly and then finishes, so this page is not left beneath it.
	 */
	View.OnClickListener listener_back=new View.OnClickListener()
	{
		public void onClick(View v) //back to last page
		{
			try
			{
				Intent intent=new Intent();
				intent.setClass(info_location.this,cmp_info_main.class);
				startActivity(intent);
				finish();
			}catch(Exception e){e.getMessage();}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		// Back runs the same navigation, and the event is still passed on to super.onKeyDown
		// afterwards.
		if (keyCode==KeyEvent.KEYCODE_BACK)
		{
			try
			{
				Intent intent=new Intent();
				intent.setClass(info_location.this,cmp_info_main.class);
				startActivity(intent);
				finish();
			}catch(Exception e){e.getMessage();}
		}
		return super.onKeyDown(keyCode, event);
	}	
	@Override
	protected void onDestroy()
	{
		// Runs on every teardown, whichever path closed the activity, and passes this activity to
		// MySub.RecTempToWeb.
		super.onDestroy();
		MySub sub=new MySub();
        sub.RecTempToWeb(this);
	}
}

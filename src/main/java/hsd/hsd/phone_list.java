/*
 * Shows two lists of campus extensions, the often used and the recently dialled, read through
 * MySub.RecReading from two files of semicolon-separated records. onResume rebuilds both lists, so
 * changes made while dialling appear on return. A tap on either list hands the name and extension
 * to phone_query1.ext_click. The back button and the back key both flush the temporary record with
 * RecTempToWeb, add a new one for the extension screen and return to phone_main. fid marks that
 * path so onDestroy does not flush again.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class phone_list extends Activity {
	String fid="";
	MySub sub=new MySub();

	//點選一筆就撥打
	AdapterView.OnItemClickListener listener_a = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> a, View v, int position, long id){
			// Rows come from list_read, so each item is a HashMap with s_name, s_no and s_used.
			HashMap<String, String> item=(HashMap<String, String>)a.getItemAtPosition(position);
			phone_query1.ext_click(phone_list.this, item.get("s_name"), item.get("s_no"));
		}
	};

	OnClickListener listener_home = new OnClickListener(){
		public void onClick(View v){
			try{
				finish();
			}catch(Exception e){
				e.getMessage();
			}
		}
	};

	OnClickListener listener_back = new OnClickListener(){
		public void onClick(View v){
			try{
				// Set before finish so onDestroy skips its own RecTempToWeb call.
				fid="phone_list";
				sub.RecTempToWeb(phone_list.this);
				sub.RecAddToTemp(phone_list.this, "校園分機");
				Intent intent = new Intent();
				intent.setClass(phone_list.this, phone_main.class);
				startActivity(intent);
				finish();
			}catch(Exception e){
				e.getMessage();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_list);

		ImageButton btn_home=(ImageButton)this.findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);
		ImageButton btn_back=(ImageButton)this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);
	}

	//每次回到畫面都重讀，撥打後的次數與時間才會更新
	@Override
	protected void onResume() {
		super.onResume();
		TextView txt_sort=(TextView)this.findViewById(R.id.txt_sort);
		TextView txt_recent=(TextView)this.findViewById(R.id.txt_recent);
		ListView listView1=(ListView)this.findViewById(R.id.listView1);
		ListView listView2=(ListView)this.findViewById(R.id.listView2);
		try{
			//常用：名稱,分機,次數;  依次數排好
			ArrayList<HashMap<String, String>> items=list_read("phone_list_sort.txt", " 次");
			txt_sort.setText("常用分機 共 "+items.size()+" 筆");
			listView1.setAdapter(new SimpleAdapter(this, items, R.layout.phone_list_listview,
				new String[]{"s_name","s_no","s_used"}, new int[]{R.id.textView1,R.id.textView2,R.id.textView3}));
			listView1.setOnItemClickListener(listener_a);
			//最近：名稱,分機,時間;  新的在前
			items=list_read("phone_list.txt", "");
			txt_recent.setText("最近撥號 共 "+items.size()+" 筆");
			listView2.setAdapter(new SimpleAdapter(this, items, R.layout.phone_list_listview,
				new String[]{"s_name","s_no","s_used"}, new int[]{R.id.textView1,R.id.textView2,R.id.textView3}));
			listView2.setOnItemClickListener(listener_a);
		}catch(Exception e){
			e.getMessage();
		}
	}

	/**
	 * Splits the file text on ; into records and each record on , into fields, keeping only
	 * records with exactly three fields. An empty file or malformed entries therefore give fewer
	 * rows rather than an error; for example x,1,2;y,3 yields one row.
	 */
	ArrayList<HashMap<String, String>> list_read(String file_name, String unit){
		ArrayList<HashMap<String, String>> items=new ArrayList<HashMap<String, String>>();
		String[] tmp=sub.RecReading(phone_list.this, file_name).split(";");
		for(int i=0;i<tmp.length;i++){
			String[] tmp1=tmp[i].split(",");
			if(tmp1.length==3){
				HashMap<String, String> item=new HashMap<String, String>();
				item.put("s_name", tmp1[0]);
				item.put("s_no", tmp1[1]);
				item.put("s_used", tmp1[2]+unit);
				items.add(item);
			}
		}
		return items;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			try{
				fid="phone_list";
				sub.RecTempToWeb(this);
				sub.RecAddToTemp(this, "校園分機");
				Intent intent = new Intent();
				intent.setClass(phone_list.this, phone_main.class);
				startActivity(intent);
				finish();
			}catch(Exception e){
				e.getMessage();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
    protected void onDestroy(){
    	super.onDestroy();
		if(fid.equals("")){
			sub.RecTempToWeb(this);
		}
    }
}

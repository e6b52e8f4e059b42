/*
 * Lists campus activities by category and opens a detail screen for the one tapped. onCreate fills
 * the category spinner and reads an optional "pass" extra of the form "category｜row", which
 * restores the category and scroll position. Each spinner selection calls ShowListView, which
 * downloads that category's XML feed. It cuts the feed into records by text splitting, stores each
 * field in parallel arrays and shows the titles in the ListView. A tap packs one record's fields
 * into a "｜"-joined string for activity1. The fid field records whether the screen was left for
 * the detail view, and onDestroy uses it to decide whether to call RecTempToWeb.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class activity extends Activity {
	/**
	 * Stays empty unless a list row is tapped, so onDestroy calls RecTempToWeb on every exit
	 * except the move to the detail screen.
	 */
	String fid = "";
	/**
	 * Parallel arrays filled by ShowListView: index i in every array belongs to the i-th record
	 * and the i-th list row.
	 */
	String[] titles = null;
	String[] startTimes = null;
	String[] endTimes = null;
	String[] locations = null;
	String[] signupStarts = null;
	String[] signupEnds = null;
	String[] audiences = null;
	String[] categories = null;
	TextView textView1, textView2;
	ListView listView1;
	/**
	 * Number of records parsed by the last load; 0 after an empty feed or a parse error, which
	 * makes list taps do nothing.
	 */
	int data_cnt = 0;
	/**
	 * Spinner index of the shown category, passed to the detail screen so that coming back reloads
	 * the same category.
	 */
	int urlsPos = 0;
	/**
	 * Row to scroll to on the next list load; ShowListView resets it to 0, so later category
	 * changes start at the top.
	 */
	int lvPos = 0;
		
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity);
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		listView1 = (ListView) findViewById(R.id.listView1);
		Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);

		// The position of each label is the number ShowListView puts in the feed file name, so the
		// order must match the server's files; position 0 is the all-categories entry.
		ArrayAdapter<String> Aadapter = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_spinner_item,
				new String[] { "所有類別", "研討會", "專題演講/講座", "研習活動", "工作坊", "藝文活動",
						"座談/說明會", "成果展", "參訪觀摩", "其它" }); 
		// 設定下拉選單的樣式 
		Aadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 設定  adapter 
		spinner1.setAdapter(Aadapter);

		// 接收資料
		Intent i = getIntent();
		// Set only when returning from activity1, e.g. "3｜12" selects category 3 and scrolls the
		// list to row 12.
		String getPass = i.getStringExtra("pass");
		if (getPass != null) {
			String[] cut = getPass.split("｜");
			urlsPos = Integer.parseInt(cut[0]);
			lvPos = Integer.parseInt(cut[1]);
			spinner1.setSelection(urlsPos); 
		}
		// 設定選單監聽事件 
		spinner1.setOnItemSelectedListener(new OnItemSelectedListener() { 
			// 選項有被選定時會執行 
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				// ShowListView reads its parameter, not urlsPos, so updating the field afterwards
				// does not change which feed is loaded.
				ShowListView(position);
				urlsPos = position;
			}
		
			// 什麼都沒選時會執行 
			public void onNothingSelected(AdapterView<?> parent) {
				Toast toast = Toast.makeText(activity.this,"您沒有選擇任何項目", Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	/**
	 * Downloads and parses the feed for category index urlsP and rebuilds the list; any failure
	 * ends in the catch below.
	 */
	public void ShowListView (int urlsP) {
		try {  
			InputStream is = null;  
			HttpClient httpClient = new DefaultHttpClient();  
			// The file name ends with the category index, so index 2 requests act-2.xml.
			HttpUriRequest request = new HttpGet(MySub.toServer("http://ilife.campus.example/data/xml/act-"+urlsP+".xml"));  
			is = httpClient.execute(request).getEntity().getContent();  
			StringBuffer sb = new StringBuffer();
			if (is != null)     
			{         
				// Lines are joined with no separator; fields are located by splitting on tags, so
				// line breaks carry no meaning.
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "Unicode"));         
				String line = null;         
				while ((line = br.readLine()) != null) {             
					sb.append(line);          
				}
			}

			// ListView 事件顯示
	        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	        String[] tmp,tmp1;
	        int i;
	        data_cnt = 0;
	        // Text before the first title tag lands in tmp[0] and is skipped; a feed with 3
	        // records gives a length of 4.
	        tmp = sb.toString().split("<課程名稱>");
	        // No title tag at all gives a single placeholder row, and data_cnt stays 0 so tapping
	        // it does nothing.
	        if (tmp.length == 1) {
	        	HashMap<String, String> item = new HashMap<String, String>();        	
	        	item.put("title", "沒有活動");
	        	list.add(item);
	        	textView2.setText("");
	        } else {
		        // Each queue is sized to the record count, one slot per record.
		        myqueue titlesQueue = new myqueue(tmp.length-1);
		        myqueue startTimesQueue = new myqueue(tmp.length-1);
		        myqueue endTimesQueue = new myqueue(tmp.length-1);
		        myqueue locationsQueue = new myqueue(tmp.length-1);
		        myqueue signupStartsQueue = new myqueue(tmp.length-1);
		        myqueue signupEndsQueue = new myqueue(tmp.length-1);
		        myqueue audiencesQueue = new myqueue(tmp.length-1);
		        myqueue categoriesQueue = new myqueue(tmp.length-1);
		
		        // 依標籤切割每筆活動，依序取出各欄位
		        for (i=1;i<tmp.length;i++) {
		        	// Each record must hold its tags in exactly this order. A missing or reordered
		        	// tag throws on tmp1[1], jumps to the catch, and leaves the previous list on
		        	// screen with its taps ignored.
		        	tmp1 = tmp[i].split("</課程名稱>");
		        	titlesQueue.insert(tmp1[0].trim());
		        	// Each field takes two splits: the closing tag gives the value in [0], and the
		        	// rest is split on the next opening tag, where [1] skips the text between
		        	// fields.
		        	tmp1 = tmp1[1].split("<開課類別>");
		        	tmp1 = tmp1[1].split("</開課類別>");
		        	categoriesQueue.insert(tmp1[0].trim());
		        	tmp1 = tmp1[1].split("<上課地點>");
		        	tmp1 = tmp1[1].split("</上課地點>");
		        	locationsQueue.insert(tmp1[0].trim());
		        	tmp1 = tmp1[1].split("<上課起始時間>");
		        	tmp1 = tmp1[1].split("</上課起始時間>");
		        	startTimesQueue.insert(tmp1[0].trim());
		        	tmp1 = tmp1[1].split("<上課結束時間>");
		        	tmp1 = tmp1[1].split("</上課結束時間>");
		        	endTimesQueue.insert(tmp1[0].trim());
		        	tmp1 = tmp1[1].split("<開始報名時間>");
		        	tmp1 = tmp1[1].split("</開始報名時間>");
		        	signupStartsQueue.insert(tmp1[0].trim());
		        	tmp1 = tmp1[1].split("<結束報名時間>");
		        	tmp1 = tmp1[1].split("</結束報名時間>");
		        	signupEndsQueue.insert(tmp1[0].trim());
		        	tmp1 = tmp1[1].split("<開課對象>");
		        	tmp1 = tmp1[1].split("</開課對象>");
		        	audiencesQueue.insert(tmp1[0].trim());
		        	// Counts only records whose every field was read.
		        	data_cnt++;
		        }
		        // The arrays are replaced only after every record parses, so a failure keeps the
		        // earlier arrays.
		        titles = titlesQueue.output();
		        startTimes = startTimesQueue.output();
		        endTimes = endTimesQueue.output();
		        locations = locationsQueue.output();
		        signupStarts = signupStartsQueue.output();
		        signupEnds = signupEndsQueue.output();
		        audiences = audiencesQueue.output();
		        categories = categoriesQueue.output();
	        
		        textView2.setText("共 "+data_cnt+" 筆");
		        for (i=0;i<data_cnt;i++) {
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("title",titles[i]);
					list.add(item);
		        }
	        }

		    SimpleAdapter adapter = new SimpleAdapter(this,list,R.layout.activity_listview,
		    		new String[]{"title"},new int[]{R.id.textView1});
		    listView1.setAdapter(adapter);
		    // Scrolls the restored row to 12 pixels below the top; after a normal selection this
		    // is row 0.
		    listView1.setSelectionFromTop(lvPos, 12);
		    lvPos = 0;
			listView1.setOnItemClickListener(listener_a);
		}
		catch (Exception e)   
		{ 
			Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
			// Zeroing the count makes the tap listener ignore rows while the arrays may not match
			// the list.
			data_cnt = 0;
			String errmesg="";
			errmesg=e.getMessage();     
		}
	}
	
	OnItemClickListener listener_a = new OnItemClickListener(){
		public void onItemClick(AdapterView<?> arg0,View arg1,int arg2,long arg3){
			if (data_cnt>0) {
				String ss3 = "";
				// Times are read as "date T HH:mm" text: the first 10 characters are the date and
				// characters 11 to 16 the time. A start at 09:00 and an end at 12:00 on the same
				// day give "<date> 09:00~12:00"; an end on another day gives "<date> 09:00~<end
				// date> 12:00".
				if (!endTimes[arg2].substring(0, 10).equals(startTimes[arg2].substring(0, 10)))
					ss3 = endTimes[arg2].substring(0, 10)+" ";
				// Fields in order: title, event time, location, signup period, audience, category,
				// category index, tapped row. activity1 reads them by these positions.
				String pass = titles[arg2] + "｜" + startTimes[arg2].substring(0, 16).replace("T", " ") + "~" + ss3 + endTimes[arg2].substring(11, 16) + "｜" + locations[arg2] + "｜" + signupStarts[arg2].substring(0, 16).replace("T", " ") + "~"
						+ signupEnds[arg2].substring(0, 16).replace("T", " ") + "｜" + audiences[arg2] + "｜" + categories[arg2]+"｜"+urlsPos+"｜"+arg2;
				// Marks the move to the detail screen so onDestroy skips RecTempToWeb.
				fid = "activity";
				Intent i = new Intent(getApplicationContext(), activity1.class);
				i.putExtra("pass", pass);
				startActivity(i);
				finish(); // 結束Activity
			}
		}
	};
	
	/**
	 * Returns to act_info_main with fid left empty, so onDestroy calls RecTempToWeb.
	 */
	OnClickListener listener_back = new OnClickListener(){
		public void onClick(View v) {
			try {
				Intent intent = new Intent();
				intent.setClass(activity.this, act_info_main.class);
				startActivity(intent);
				finish(); // 結束Activity
			}		
			catch (Exception e) { 
				String mesg = e.getMessage();
			}
	   }    
	};

	public boolean onKeyDown(int keyCode,KeyEvent event) { 
		// The back key takes the same route as the back button.
		if (keyCode==KeyEvent.KEYCODE_BACK) { 
			try {
				Intent intent = new Intent();
				intent.setClass(activity.this, act_info_main.class);
				startActivity(intent);
				finish(); // 結束Activity
			} 
			catch (Exception e) {
				String mesg = e.getMessage();
			}

		} 
		return super.onKeyDown(keyCode, event); 
	}

	protected void onDestroy(){
		super.onDestroy();
		if (fid.equals("")) {
			MySub Sub = new MySub();
			Sub.RecTempToWeb(activity.this);
		}
	}

}

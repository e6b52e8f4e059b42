/*
 * Android screen that lists announcements for a category chosen in a spinner. Each selection calls
 * ShowListView, which downloads an XML feed numbered by the spinner index, cuts it into entries
 * with string splits, keeps the fields in parallel arrays and shows the announcement texts.
 * Tapping a row packs that entry into a "｜"-separated extra and opens news1; the back button and
 * back key open act_info_main. A "pass" extra received at start restores the category and scroll
 * row.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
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

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class news extends Activity {
	TextView textView1;
	TextView textView2;
	ListView listView1;
	/**
	 * Set to "news" only when a row opens the detail screen; onDestroy calls RecTempToWeb only
	 * while this is still empty.
	 */
	String fid = "";
	
	/**
	 * Parallel arrays indexed by list row, refilled by each successful ShowListView; the tap
	 * handler reads them only while data_cnt is above zero.
	 */
	String[] ids = null;
	String[] announcements = null;
	String[] startDates = null;
	String[] endDates = null;
	String[] categories = null;
	/**
	 * Zero after a load with no entries or after any failure, which makes row taps do nothing.
	 */
	int data_cnt = 0;
	/**
	 * urlsPos is both the feed number in the URL and the category handed on in a tap; lvPos is a
	 * row to scroll to once, then reset.
	 */
	int urlsPos = 0;
	int lvPos = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		
		ImageButton btn_back = (ImageButton)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);			
		listView1 = (ListView) findViewById(R.id.listView1);

		Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);
		// The seven labels map to spinner indexes 0 to 6, and the index is used directly as the
		// feed number.
		ArrayAdapter<String>Aadapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, 
				new String[] {"所有類別","藝文活動","學術活動","推廣教育",
				"社團活動","其他活動","行政事項"});
		Aadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(Aadapter);

		try {
			Intent intent = this.getIntent();
			String getPass = intent.getStringExtra("pass");
			
			// "pass" holds the category index and the list position to restore
			if ( getPass != null ) {
				// The separator is the fullwidth bar U+FF5C. For "3｜12" the spinner moves to index
				// 3 and the list later scrolls to row 12; a missing or non-numeric part throws and
				// both stay 0.
				String[] cut = getPass.split("｜");
				
				urlsPos = Integer.parseInt(cut[0]);
				lvPos = Integer.parseInt(cut[1]);
				
				// Set before the listener is attached, so the listener's first call loads this
				// category and consumes lvPos.
				spinner1.setSelection(urlsPos);
			}
		} catch (Exception e) {
			String s = e.getMessage();
		}
		
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> adapterView,
					View view, int position, long id) { 
					ShowListView(position);
					// urlsPos is updated after the load; ShowListView uses its argument, and only
					// the tap handler reads urlsPos.
					urlsPos = position;
			}
			public void onNothingSelected(AdapterView<?> arg0) {
				Toast.makeText(news.this, "您沒有選擇任何項目",
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public void ShowListView(int urlsP) {
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			// Position 2 requests ".../news-2.xml".
			HttpUriRequest request = new HttpGet(MySub.toServer("http://ilife.tku.edu.tw/data/xml/news-" + urlsP + ".xml"));
			HttpResponse response = client.execute(request);
			InputStream inputStream = response.getEntity().getContent();
			StringBuffer stringBuffer = new StringBuffer();
			
			if( inputStream != null ){
				// "Unicode" is Java's UTF-16 charset name; readLine drops line breaks, so the
				// whole feed becomes one string before splitting.
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "Unicode"));
				while( true ){
					String line = bufferedReader.readLine();
					if(line == null ) break;
					stringBuffer.append(line);
				}
			}

			HashMap<String, String> item; 
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			
			data_cnt = 0;
			// tmp[0] is the text before the first entry and each later element is one entry, so a
			// length of 1 means the feed has no entries.
			String[] tmp = stringBuffer.toString().split("<編號>");

			if ( tmp.length == 1 ) {
				item = new HashMap<String, String>();
				item.put("title", "沒有消息");
				list.add(item);
				// The placeholder row leaves data_cnt at 0, so tapping it does nothing.
				textView2.setText("");
			} else {
				myqueue q1 = new myqueue(tmp.length-1);
				myqueue q2 = new myqueue(tmp.length-1);
				myqueue q3 = new myqueue(tmp.length-1);
				myqueue q4 = new myqueue(tmp.length-1);
				myqueue q5 = new myqueue(tmp.length-1);
				
				// Each split works on the remainder after the previous closing tag, so the tags
				// must appear in this order. A missing tag throws, and the previous list stays
				// shown with its taps ignored.
				for ( int i=1; i<tmp.length; i++ ) {
					
					String[] tmp1 = tmp[i].split("</編號>"); 
					q1.insert(tmp1[0].trim());
					
					// Index [1] takes the text after the opening tag; the closing split then
					// leaves the next tags in element [1].
					tmp1 = tmp1[1].split("<公告>")[1].split("</公告>");
					// Only &gt; and &lt; are unescaped.
					q2.insert(tmp1[0].trim().replace("&gt;",">").replace("&lt;","<"));
					
					tmp1 = tmp1[1].split("<類別>")[1].split("</類別>");
					// The category goes into q5 here, out of queue order; the arrays below are
					// assigned by field, not by queue number.
					q5.insert(tmp1[0].trim());

					tmp1 = tmp1[1].split("<活動開始日期>")[1].split("</活動開始日期>");
					q3.insert(tmp1[0].trim());
					
					tmp1 = tmp1[1].split("<活動結束日期>")[1].split("</活動結束日期>");
					q4.insert(tmp1[0].trim());
					
					data_cnt++;
				} 
				
				ids = q1.output();
				announcements = q2.output();
				startDates = q3.output();
				endDates = q4.output();
				categories = q5.output();
				
				textView2.setText("共 " + data_cnt + " 筆");
				
				// Only the announcement text is shown per row; the other arrays wait for a tap.
				for ( int i=0; i<data_cnt; i++ ) {
					item = new HashMap<String, String>();
					item.put("title", announcements[i]);
					list.add(item);
				}
			}
			
			SimpleAdapter adapter = new SimpleAdapter(this,list,R.layout.news_listview,
					new String[]{"title"}, new int[]{R.id.textView1});
			listView1.setAdapter(adapter);
			// Scrolls to the restored row with a 12-pixel top offset; resetting lvPos means later
			// category changes start at the top.
			listView1.setSelectionFromTop(lvPos, 12);
			lvPos = 0;
			listView1.setOnItemClickListener(listener_a);		
			
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
			// Network or read errors also land here.
			data_cnt = 0;
			String s = e.getMessage();
		}
	}
	
	AdapterView.OnItemClickListener listener_a = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if ( data_cnt > 0 ) {
				// Layout: announcement｜start｜end｜category｜id｜urlsPos｜row. Dates must have at least
				// 8 characters; "AAAABBCC" becomes "AAAA-BB-CC".
				String pass = announcements[position] + "\uFF5C" + 
				startDates[position].substring(0,4) + "-" + startDates[position].substring(4,6) + "-" + startDates[position].substring(6,8) + "\uFF5C" +
				endDates[position].substring(0,4) + "-" + endDates[position].substring(4,6) + "-" + endDates[position].substring(6,8) + "\uFF5C" +
				categories[position] + "\uFF5C" + ids[position] + "\uFF5C" + urlsPos + "\uFF5C" + position;
				// Marks this exit so onDestroy skips RecTempToWeb.
				fid = "news";
				Intent intent = new Intent(getApplicationContext(), news1.class);
				intent.putExtra("pass", pass);
				startActivity(intent);
				finish();
			}
		}
	};
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Opens act_info_main and finishes instead of only closing; the key is still passed on to
		// the base class afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {	
			try
			{
				Intent intent = new Intent();
				intent.setClass( news.this, act_info_main.class);
				startActivity(intent);
		        finish();
			}
			catch (Exception e)
			{
				String s = e.getMessage();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	protected void onDestroy (){
		super.onDestroy();
		// Empty only when the screen closes by the back button, the back key or the system, not
		// through a row tap.
		if(fid.equals("")){
		MySub sub = new MySub();
		sub.RecTempToWeb(news.this);
		}
	}
	
	/**
	 * Same navigation as the back key.
	 */
	View.OnClickListener listener_back = new ImageButton.OnClickListener() {
		public void onClick(View v) {		
			try
			{
				Intent intent = new Intent();
				intent.setClass( news.this, act_info_main.class);
				startActivity(intent);
		        finish();
			}
			catch (Exception e)
			{
				String s = e.getMessage();
			}
		}
	};
}

/*
 * Downloads an RSS feed and cuts each item's title, publication date and link out of the raw text
 * with string splits. The items are listed as date and title rows, scrolled to a row index passed
 * in by the caller. Tapping a row opens lib_web with the row position and link packed into one
 * string, and sets fid so onDestroy skips RecTempToWeb. Every other way out leaves fid empty, so
 * that call runs. The back button and back key go to lib_main, while the home button just finishes
 * after clearing saved login files when nothing is marked as saved.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class lib_esi extends Activity {
	/**
	 * Empty until a list row is tapped; onDestroy treats any non-empty value as leaving for
	 * lib_web.
	 */
	String fid = "";
	MySub sub = new MySub();
	/**
	 * Item links in feed order, indexed by ListView position; stays null when the feed has no
	 * <title> at all, which makes row taps do nothing.
	 */
	String[] s_link = null;
	/**
	 * Three-letter month names as they appear in RFC 822 pubDate values; index j maps to month
	 * number j+1.
	 */
	String[] mon = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	
	AdapterView.OnItemClickListener listener_a = new AdapterView.OnItemClickListener() {//Listview 上的最新消息按鍵
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			if (s_link == null) {  //沒有資料時沒有連結可開
				return;
			}
			fid = "lib_esi";    //fid不為空時，onDestroy不執行RecTempToWeb
			// Full-width bars separate the label, the tapped position and the link, so tapping row
			// 2 sends the label, then 2, then s_link[2].
			String pass = "電子資源新訊｜" + position + "｜" + s_link[position];
			Intent intent = new Intent(getApplicationContext(), lib_web.class);
			intent.putExtra("pass", pass);
			startActivity(intent);
			finish();
		}
	};
	
	/* Specified Listener using @listener_home */
	View.OnClickListener listener_home = new View.OnClickListener(){		  //返回圖書館首頁
    	public void onClick(View v) {
    		try {
    	        if (sub.RecReading(lib_esi.this, "save_lib.txt").equals("")){  //沒記住自己的Uid和Pd，如果已經有就不用存
    	      		 sub.RecWritting(lib_esi.this, "uid_lib.txt", "");  //先把Uid和Pd都清空
               	     sub.RecWritting(lib_esi.this, "pd_lib.txt", "");
               	     sub.RecWritting(lib_esi.this, "save_lib.txt", "");
               			 }
    			// No activity is started here, so whatever lies beneath in the back stack becomes
    			// visible; fid is still empty, so onDestroy runs RecTempToWeb.
    			finish();
    		}catch(Exception e) {
    			e.getMessage();
    		}
    	} 
    };
	
    /* Specified Listener using @listener_back */
	View.OnClickListener listener_back = new View.OnClickListener(){     //回圖書館主頁
    	public void onClick(View v) {
    		try{
    			Intent intent = new Intent();    					
    			intent.setClass(lib_esi.this,lib_main.class);
    			startActivity(intent);
    			finish();
    		} catch(Exception e) {
    			e.getMessage();
    		}	
    	}
    	
    };
    
    /* Override the method of onCreate */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_esi);
		
		ImageButton btn_home = (ImageButton)findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);
		
		ImageButton btn_back = (ImageButton)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);
		
		TextView view = (TextView)findViewById(R.id.textView1);
		TextView textView2 = (TextView)findViewById(R.id.textView2);
		ListView listView1 = (ListView)findViewById(R.id.listView1);
	
		try {
			Intent intent = getIntent();
			// Row index to scroll to; 0 when the caller sends no int extra.
			int lvPos = intent.getIntExtra("pass", 0);  //抓回到圖書館最新消息位址
			
			//開啟要連結的網站
			DefaultHttpClient httpClient = new DefaultHttpClient();  //DefaultHttpClient可以發get和post的要求
			HttpUriRequest request;
			request = new HttpGet(MySub.toServer("http://www.lib.university.example/xhr/announcements/rssfeed/59519819.rss"));

			//取得網頁原始碼
			InputStream inputStream = httpClient.execute(request).getEntity().getContent();
			StringBuffer sb = new StringBuffer();
			String s;
			// A null stream leaves sb empty, so the split below yields one piece and the
			// placeholder row is shown.
			if (inputStream != null) {
				BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
				// Lines are joined without separators, so a tag and its content split across lines
				// are still found by the splits below.
				while((s = br.readLine()) != null)
				     sb.append(s);  //每讀到一行就append到StringBuffer內
			}

			//擷取要的資料
			int data_cnt = 0;
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			// The first <title> belongs to the channel, so pieces[0] is the text before it and
			// pieces[1] holds the channel title; items start at pieces[2], and a feed of n items
			// gives n+2 pieces.
			String[] pieces= sb.toString().split("<title>");
			// One piece means no <title> at all: a single placeholder row is shown, s_link stays
			// null and textView2 keeps its layout text.
			if( pieces.length == 1 ){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pubDate", "");
				map.put("title", "沒有資料");
				list.add(map);
			}else{
				myqueue q_title = new myqueue(pieces.length-2);
				myqueue q_link = new myqueue(pieces.length-2);
				myqueue q_pubDate = new myqueue(pieces.length-2);
				// Each item needs its title followed by <pubDate> and then <link>; if a tag is
				// missing, an index goes out of range, the outer catch takes over and no adapter
				// is set.
				for(int i=2;i<pieces.length;i++){
					String[] tmp = pieces[i].split("</title>");
					q_title.insert(tmp[0].trim());  //trim是去除頭尾空格
					
					tmp = tmp[1].split("<pubDate>")[1].split("</pubDate>");
					q_pubDate.insert(tmp[0].trim());
					
					tmp = tmp[1].split("<link>")[1].split("</link>");
					q_link.insert(tmp[0].trim());
					data_cnt++;
				}
								
				String[] s_title = q_title.output();
				s_link = q_link.output();
				String[] s_pubDate = q_pubDate.output();
				
				// data_cnt equals pieces.length-2 here, since every loop pass either counts one
				// item or throws.
				textView2.setText("共 "+ data_cnt +" 筆");
				 
				for(int i=0;i<data_cnt;i++){
	        		HashMap<String, String> map = new HashMap<String, String>();
	        		//pubDate
	        		int i_mon = 0;
	        		// A pubDate starting Wed, 05 Mar has Mar at characters 8 to 10, giving i_mon
	        		// 3; an unmatched name leaves i_mon at 0.
	        		for(int j=0;j<12;j++){
	        			if(s_pubDate[i].substring(8, 11).equals(mon[j])){
	        				i_mon = j + 1;
		        			break;
	        			}
	        		}
	        		// Characters 5 and 6 hold the two-digit day, so 05 shows as 3/5 while 15 shows
	        		// as 3/15; every date string gets a leading space.
	        		if(s_pubDate[i].substring(5, 6).equals("0")){  //如果是小於10日，就不要補零
	        			map.put("pubDate", " " + i_mon + "/" + s_pubDate[i].substring(6, 7));		
	        		}else{
	        			map.put("pubDate", " " + i_mon + "/" + s_pubDate[i].substring(5, 7));	
	        		}
	        		//title
	        		map.put("title", s_title[i]);	
	        		
	        		list.add(map);
	        	}
			}
			//Listview顯示
			SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.lib_esi_listview, new String[] { "pubDate", "title" }, new int[] { R.id.textView1, R.id.textView2 });
	   		listView1.setAdapter(adapter);
	   		// The second argument is a pixel offset of that row from the list's top edge.
	   		listView1.setSelectionFromTop(lvPos, 12);  //將listview固定在上一個頁面所指定的位置
			// The listener is bound only after the adapter is set; tapping the placeholder row
			// returns early because s_link is null.
			listView1.setOnItemClickListener(listener_a);  //執行按鍵
			
		}catch (Exception e) {
			e.getMessage();
		}
	}
	
    /* Override the method of onKeyDown */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){  //手機返回鍵
			try{
    			Intent intent = new Intent();    					
    			intent.setClass(lib_esi.this,lib_main.class);
    			startActivity(intent);
    			finish();
    		} catch(Exception e) {
    			e.getMessage();
    		}	
		}
 		return super.onKeyDown(keyCode, event);
	}
	
	/* Override the method of onDestroy */
	protected void onDestroy(){
		super.onDestroy();
		// Only a row tap sets fid, so leaving by the back button, the home button or the back key
		// all reach RecTempToWeb.
		if(fid.equals("")){
			sub.RecTempToWeb(this);
		}
	}
}

/*
 * Lists the library's opening-hours periods, fetched as XML, and opens a detail screen for the
 * tapped one. onCreate downloads the feed, checks it for four known term names and builds one row
 * per name found. It keeps those names in s_open in row order, and listener1 uses the tapped row's
 * position to look the name up there. Closed days open lib_period_close, and other terms open
 * lib_period_open with the name. fid is set only by that hand-off, so any other exit makes
 * onDestroy call RecTempToWeb.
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
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class lib_period extends Activity {
	ListView listView1;
	String fid = "";
	/**
	 * Stays null when the feed has no term, which is why listener1 is attached only otherwise.
	 */
	String[] s_open = null;
	MySub sub = new MySub();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_period);
		ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);
		listView1 = (ListView) findViewById(R.id.listView1);
		try {
			String url = "http://info.university.example/campuslife/open.xml";
			DefaultHttpClient client = new DefaultHttpClient();
            HttpUriRequest request = new HttpGet(MySub.toServer(url));
            HttpResponse response = client.execute(request);
            HttpEntity httpEntity = response.getEntity();
            InputStream inputStream = httpEntity.getContent();
            StringBuffer xmlBuffer = new StringBuffer();
            String line = null;
            if (inputStream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                while ((line = reader.readLine()) != null) {
                    xmlBuffer.append(line);
                }
            }
            ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	        boolean no_data = false;	        
	        // Splitting on "<Term>" yields a single part only when no term tag exists, and that
	        // case gives one no-data row.
	        String[] tmp = xmlBuffer.toString().split("<Term>");
	        if (tmp.length == 1) {
    				no_data = true;
    				HashMap<String, String> item = new HashMap<String, String>();
    				item.put("open_time", "沒有資料");
    				list.add(item);
	        } else {
				int open_cnt = 0;
				// At most four names can be inserted, one for each check below.
				myqueue q_open = new myqueue(4);
		        // Rows follow this fixed order (closed days, semester, winter break, summer
		        // break), not the order in the feed, and each name appears once however often it
		        // occurs. If terms exist but none of the four names matches, the list is empty.
		        if (xmlBuffer.toString().contains("<Term>休館日")) {
					q_open.insert("休館日");
					open_cnt++;
				}
		        if (xmlBuffer.toString().contains("<Term>學期中")) {
					q_open.insert("學期中");
					open_cnt++;
				}
		        if (xmlBuffer.toString().contains("<Term>寒假")) {
					q_open.insert("寒假");
					open_cnt++;
				}
		        if (xmlBuffer.toString().contains("<Term>暑假")) {
					q_open.insert("暑假");
					open_cnt++;
				}
		        s_open = q_open.output();
		        for (int i = 0;i < open_cnt;i++) {
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("open_time", s_open[i]);
					list.add(item);
		        }
	        }
	        SimpleAdapter adapter = new SimpleAdapter(
				this,
				list,
				R.layout.lib_period_listview,
				new String[] {"open_time"},
				new int[] {R.id.textView1});
	        listView1.setAdapter(adapter);
	        // Keeps the no-data row from being clicked, since s_open is null in that case.
	        if (!no_data) {
	        	listView1.setOnItemClickListener(listener1);
	        }
        } catch (Exception e) {
        	Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
        	e.getMessage();
        }
	}
	AdapterView.OnItemClickListener listener1 = new AdapterView.OnItemClickListener(){
        // onItemClick(arg0是AdapterView類別, arg1是項目View物件, position是項目索引值, arg3是項目ID值)
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			fid = "lib_period";
        	String pass = s_open[position];
			Intent intent = new Intent();
			// Closed days need no name, so no extra is put for lib_period_close.
			if (pass.equals("休館日")) {
		        intent.setClass(lib_period.this, lib_period_close.class);
			} else {
	            intent.putExtra("pass", pass);
		        intent.setClass(lib_period.this, lib_period_open.class);				
			}
            lib_period.this.startActivity(intent);
            lib_period.this.finish();
        }
    };
	// 返回
    View.OnClickListener listener_home = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// If save_lib.txt reads as empty, which lib_pass stores when saving was unchecked,
				// the stored ID and password are wiped before the screen closes.
				if (sub.RecReading(lib_period.this, "save_lib.txt").equals("")) {
					sub.RecWritting(lib_period.this, "uid_lib.txt", "");
					sub.RecWritting(lib_period.this, "pd_lib.txt", "");
					sub.RecWritting(lib_period.this, "save_lib.txt", "");
				}
				lib_period.this.finish();
			} catch (Exception e) {
				e.getMessage();
			}
		}
    };
	// 返回
	View.OnClickListener listener_back = new View.OnClickListener() {
		// Unlike the home button, this returns to lib_main and never wipes the stored credentials.
		public void onClick(View v) {
			try {
	        	Intent intent = new Intent();
	        	intent.setClass(lib_period.this,lib_main.class);
	        	lib_period.this.startActivity(intent);
	        	lib_period.this.finish();
			} catch (Exception e) {
				e.getMessage();
			}
		}
	};
	// Back鍵
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Does the same as listener_back, then lets the default Back handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			try {
	        	Intent intent = new Intent();
	        	intent.setClass(lib_period.this,lib_main.class);
	        	lib_period.this.startActivity(intent);
	        	lib_period.this.finish();
			} catch (Exception e) {
				e.getMessage();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // fid stays empty unless a row was tapped.
        if (fid.equals("")) {
            sub.RecTempToWeb(this);
        }
    }
}

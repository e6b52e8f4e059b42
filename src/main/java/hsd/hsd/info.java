/*
 * Shows either today's news or today's activities from a remote XML feed, chosen by the "pass"
 * intent extra (0 means news, anything else means activities). onCreate reads a logging URL prefix
 * from a local file, downloads the chosen feed, splits its text on tag markers into name, class
 * and end-time queues, and lists the records through a SimpleAdapter. The toggle button starts a
 * new instance on the other feed, while the back button and back key open the main info activity.
 * fid and fid1 are flags shared with onPause: fid skips the visit log when switching feeds, and
 * fid1 marks that finish was already called.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class info extends Activity {
	SimpleAdapter adapter;
	Button btn1;
	ListView listView1;
	TextView textView1, textView2, textView3;
	HttpResponse res;
	String tmpurl = "";
	boolean accepted = false;

	String fid = "", fid1 = "";
	StringBuffer test = new StringBuffer();
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	HttpResponse response = null;
	InputStream inputStream = null;
	String[] info_name = null;
	String[] info_class = null;
	String[] info_etime = null;
	String url = null;
	/**
	 * Tracks which feed is shown (0 for news, otherwise activities). The toggle button flips it
	 * and passes it on to the next instance.
	 */
	Integer pass = 0;
	/**
	 * Counts complete records parsed. It bounds the listing loop, and a value of 0 selects the
	 * no-data row.
	 */
	Integer data_cnt = 0;
	StringBuffer xmlBuffer = new StringBuffer();
	StringBuffer spareBuffer = new StringBuffer();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);

		ImageButton btn_back = (ImageButton) this.findViewById(R.id.btn_back);

		btn_back.setOnClickListener(listener_back);

		textView1 = (TextView) this.findViewById(R.id.textView1);
		textView2 = (TextView) this.findViewById(R.id.textView2);
		textView3 = (TextView) this.findViewById(R.id.textView3);
		listView1 = (ListView) this.findViewById(R.id.listView1);
		listView1.setOnItemClickListener(listener_a);
		btn1 = (Button) this.findViewById(R.id.btnClear);
		btn1.setOnClickListener(listener_btn);

		// 呼叫log記錄的URL
		try {
			StringBuffer read = new StringBuffer();
			// The logging URL prefix is kept in tmp.txt encrypted by MySub, so it is read back the
			// way MySub writes it. If the file is missing, tmpurl stays empty.
			FileInputStream fis = openFileInput("tmp.txt");
			byte[] input = new byte[fis.available()];

			while (fis.read(input) != -1) {
			}

			read.append(new String(input));

			tmpurl = new MySub().RecReading(this, "tmp.txt");

		} catch (Exception e) {
			e.getMessage();
		}
		// 判斷是從哪一個Activity呼叫過來的
		Integer btn_sel = getIntent().getIntExtra("pass", 0);

		pass = btn_sel;

		if (btn_sel == 0){
			url = "http://ilife.tku.edu.tw/data/xml/info1.xml";

			textView1.setText("本日消息");

			btn1.setText("本日活動");
		} else {
			url = "http://ilife.tku.edu.tw/data/xml/info2.xml";

			textView1.setText("本日活動");

			btn1.setText("本日消息");
		}

		DefaultHttpClient client = new DefaultHttpClient();

		HttpUriRequest request = new HttpGet(MySub.toServer(url));

		// Any failure in the request or the parsing lands in the catch below. That catch shows an
		// error toast and keeps the records counted before the failure.
		try {
			response = client.execute(request);

			inputStream = response.getEntity().getContent();


			if (inputStream != null) {
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream, "Unicode"));
				String line;
				// 將xml檔案存入StringBuffer
				while ((line = bufferedReader.readLine()) != null) {
					xmlBuffer.append(line);
				}

			}

			String[] tmp = xmlBuffer.toString().split("<訊息名稱>");
			// Each queue is sized tmp.length - 1, one slot per name marker. Splitting on n markers
			// gives n+1 pieces, and the first piece comes before any record, so a feed with 3
			// records gives 4 pieces and a capacity of 3.
			myqueue q_name = new myqueue(tmp.length - 1);
			myqueue q_class = new myqueue(tmp.length - 1);
			myqueue q_etime = new myqueue(tmp.length - 1);
			info_name = q_name.output();
			info_class = q_class.output();
			info_etime = q_etime.output();


			for (int i = 0; i < tmp.length; i++) {

				// Each record needs its name, class and end-time tags in that order. If a piece
				// lacks a class or end-time tag, indexing throws and parsing stops there; the
				// complete records before it are still listed.
				if (tmp[i].contains("</訊息名稱>")) {
					// Example: the piece "A</訊息名稱><類別>B</類別><結束時間>C</結束時間>" yields name A, class B
					// and end time C, each trimmed.
					String[] tmp1 = tmp[i].split("</訊息名稱>");

					q_name.insert(tmp1[0].trim());

					String[] tmp2 = tmp1[1].split("<類別>");
					tmp1 = tmp2[1].split("</類別>");

					q_class.insert(tmp1[0].trim());

					tmp2 = tmp1[1].split("<結束時間>");
					tmp1 = tmp2[1].split("</結束時間>");

					q_etime.insert(tmp1[0].trim());
					// Counted only after all three inserts succeed, so a record that breaks
					// partway is not listed.
					data_cnt++;
				}
			}

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
			e.getMessage();
		}
		// 如果沒有資料顯示"沒有"
		if (data_cnt == 0) {
			// A single placeholder row keeps the list from being blank. The count label is
			// cleared.
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("info_name", "");
			item.put("info_class", "沒有資料");
			item.put("info_etime", "");
			list.add(item);
			textView2.setText("");
		} else {
			for (int i = 0; i < data_cnt; i++) {

				HashMap<String, String> item = new HashMap<String, String>();
				item.put("info_name", info_name[i]);
				item.put("info_class", info_class[i]);
				item.put("info_etime", "結束：" + info_etime[i]);
				list.add(item);

				// The label is rewritten on every pass and ends as the total, for example "共 3 筆"
				// for three records.
				textView2.setText("共 " + data_cnt + " 筆");
			}
		}
		// The key array and the view-id array pair up by index, so info_name fills R.id.textView1
		// in each row, and so on.
		adapter = new SimpleAdapter(this, list, R.layout.info_listview,
				new String[] { "info_name", "info_class", "info_etime" },
				new int[] { R.id.textView1, R.id.textView2, R.id.textView3 });
		listView1.setAdapter(adapter);
		listView1.setEnabled(true);
	}
	/**
	 * Flips pass and opens a new instance showing the other feed. Setting fid first makes onPause
	 * skip the visit log. Because fid1 stays empty, onPause then finishes this instance.
	 */
	private View.OnClickListener listener_btn = new View.OnClickListener() {
		public void onClick(View v) {
			if (pass == 0){
				pass = 1;
			} else {
				pass = 0;
			}

			fid = "info";

			Intent it = new Intent(getApplicationContext(), info.class);
			it.putExtra("pass", pass);

			startActivity(it);
		}
	};

	AdapterView.OnItemClickListener listener_a = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
	               long arg3) {
		}
	};

	/**
	 * Opens the main info screen and finishes. fid1 is set before finish, so the following onPause
	 * only clears it instead of finishing again.
	 */
	View.OnClickListener listener_back = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				Intent intent = new Intent();
				intent.setClass(info.this, act_info_main.class);
				startActivity(intent);
				fid1 = "info";
				finish();
			} catch (Exception e) {
				e.getMessage();
			}

		}

	};

	/**
	 * Does the same as the back button, then still passes the key on to the default handler.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				Intent intent = new Intent();
				intent.setClass(info.this, act_info_main.class);
				startActivity(intent);
				fid1 = "info";
				finish();
			} catch (Exception e) {
				e.getMessage();
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Unless fid was set, sends a GET to tmpurl followed by a yyyyMMddHHmmss timestamp; a pause at
	 * 14:05:09 ends the URL with "140509". Failures are swallowed. Any pause not marked by fid1
	 * ends the activity.
	 */
	public void onPause() {

		super.onPause();
		// web log
		if (fid.equals("")) {
			try {
				Date myDate = new Date(System.currentTimeMillis());
				SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyyMMddHHmmss");
				String tmp = tmpurl + myFmt2.format(myDate);
				DefaultHttpClient client = new DefaultHttpClient();
				org.apache.http.client.methods.HttpUriRequest request = new HttpGet(
						MySub.toServer(tmp));
				res = client.execute(request);
			} catch (Exception e) {
				e.getMessage();
			}
		}
		if (fid1.equals("")) {
			finish();
		} else
			fid1 = "";
	}
}

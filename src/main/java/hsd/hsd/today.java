/*
 * Fetches one of four XML feeds chosen by a spinner and lists its news or activity records. Each
 * load cuts the records out of the text with String.split on tag names, keeps every field in the
 * parallel arrays s1..s8, and binds three fields per row through a SimpleAdapter. Tapping a row
 * joins that record's fields with "｜" and opens a detail screen. The detail screen later sends
 * back "urlsPos｜lvPos" so the same feed and row are restored.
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

public class today extends Activity {
	ListView listView1; // 宣告listView1
	TextView textView1; // 宣告textView1
	TextView textView2; // 宣告textView2
	/**
	 * Set to "today" only by the row click handlers; onDestroy calls RecTempToWeb only while it is
	 * still empty.
	 */
	String fid = "";
	/**
	 * Parallel arrays from the last successful load; index i in each is the same record and
	 * matches list row i.
	 */
	String[] s1 = null, s2 = null, s3 = null, s4 = null, s5 = null, s6 = null,
			s7 = null, s8 = null;
	/**
	 * data_cnt counts parsed records and stays 0 for the placeholder row or after a failed load,
	 * which makes the click handlers ignore taps. lvPos is the row to scroll to on the next load.
	 */
	int data_cnt = 0, urlsPos = 0, lvPos = 0;
	/**
	 * Positions 0 and 1 load news, 2 and 3 activities; the label at urlsPos is also sent to the
	 * detail screens as their title.
	 */
	String[] spin = new String[] { "本日消息", "首發消息", "本日活動", "首發活動" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.today);
		// --------------------------------------------------------------------
		ImageButton btn_back;
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		listView1 = (ListView) findViewById(R.id.listView1);
		// --------------------------------------------------------------------
		Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);
		ArrayAdapter<String> Aadapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, spin);
		// android.R.layout.simple_spinner_dropdown_item-->註設下拉時的字型
		Aadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(Aadapter);
		// --------------------------------------------------------------------
		String getPass = "";
		// Null on a normal start; from a detail screen it is "urlsPos｜lvPos", e.g. "2｜5"
		// preselects the third entry and later scrolls to row 5.
		getPass = this.getIntent().getStringExtra("pass");
		if (getPass != null) {
			String[] cut;
			// The full-width bar is not a regex metacharacter, so split treats it as a literal
			// character.
			cut = getPass.split("｜");
			urlsPos = Integer.parseInt(cut[0]);
			lvPos = Integer.parseInt(cut[1]);
			// Loading happens in the listener, which the spinner calls with its initial selection
			// after layout, so lvPos is still set at that point.
			spinner1.setSelection(urlsPos);
		}

		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The feed number is position + 1, e.g. position 2 loads today-3 and parses it as
				// activities.
				if (position == 0 || position == 1) {
					ShowListView_news(position + 1);
				} else {
					ShowListView_act(position + 1);
				}
				urlsPos = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				Toast.makeText(today.this, "您沒有選擇任何項目", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
	// ------------------------------------------------------------------------

	public void ShowListView_news(int urlsP) {
		// Any exception, including a missing tag in a single record, lands in the catch, which
		// shows the error toast and sets data_cnt to 0.
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpUriRequest httpRequest = new HttpGet(
					MySub.toServer("http://data.example/data/xml/today-" + urlsP + ".xml"));
			HttpResponse httpResponse = httpClient.execute(httpRequest); // 執行GET
			InputStream is = httpResponse.getEntity().getContent();
			StringBuffer sb = new StringBuffer();
			if (is != null) {
				// Lines are joined without separators, so multi-line values lose their line
				// breaks.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "Unicode"));
				String line = null;
				while ((line = reader.readLine()) != null)
					sb.append(line);
			}
			// ----------------------------------------------------------------
			ArrayList<HashMap<String, String>> list = null;
			list = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> itemt;
			data_cnt = 0;
			// Element 0 is the text before the first record and is skipped; length 1 means the tag
			// was not found, and one placeholder row is shown instead.
			String[] tmp = sb.toString().split("<編號>");
			if (tmp.length == 1) {
				itemt = new HashMap<String, String>();
				itemt.put("tv1", "");
				itemt.put("tv2", "沒有消息");
				itemt.put("tv3", "");
				list.add(itemt);
				textView2.setText("");
			} else {
				// Every queue gets exactly one insert per record, which keeps all output arrays
				// aligned by index.
				myqueue q1 = new myqueue(tmp.length - 1);
				myqueue q2 = new myqueue(tmp.length - 1);
				myqueue q3 = new myqueue(tmp.length - 1);
				myqueue q4 = new myqueue(tmp.length - 1);
				myqueue q5 = new myqueue(tmp.length - 1);
				String[] tmp1;
				// Each step keeps the text before a closing tag as the value and searches the rest
				// for the next opening tag, so the tags must appear in this order.
				for (int i = 1; i < tmp.length; i++) {
					tmp1 = tmp[i].split("</編號>");
					q1.insert(tmp1[0].trim());

					tmp1 = tmp1[1].split("<公告>")[1].split("</公告>");
					q2.insert(tmp1[0].trim());

					tmp1 = tmp1[1].split("<類別>")[1].split("</類別>");
					q5.insert(tmp1[0].trim());

					tmp1 = tmp1[1].split("<活動開始日期>")[1]
							.split("</活動開始日期>");
					// Needs at least eight characters, regrouped with dashes: 12345678 becomes
					// 1234-56-78.
					q3.insert(tmp1[0].substring(0, 4) + "-"
							+ tmp1[0].substring(4, 6) + "-"
							+ tmp1[0].substring(6, 8));

					tmp1 = tmp1[1].split("<活動結束日期>")[1]
							.split("</活動結束日期>");
					q4.insert(tmp1[0].substring(0, 4) + "-"
							+ tmp1[0].substring(4, 6) + "-"
							+ tmp1[0].substring(6, 8));
					data_cnt++;
				}
				s1 = q1.output();
				s2 = q2.output();
				s3 = q3.output();
				s4 = q4.output();
				s5 = q5.output();
				// --------------------------------------------------------
				textView2.setText("共 " + data_cnt + " 筆");
				// s1 and s3 are not shown in the rows; listener_news passes them on.
				for (int i = 0; i < data_cnt; i++) {
					itemt = new HashMap<String, String>();
					itemt.put("tv1", s2[i]);
					itemt.put("tv2", s5[i]);
					itemt.put("tv3", "結束：" + s4[i]);
					list.add(itemt);
				}
			}
			// --------------------------------------------------------------------
			SimpleAdapter adapter = new SimpleAdapter(this, list,
					R.layout.today_listview, new String[] { "tv1", "tv2", "tv3" },
					new int[] { R.id.textView1, R.id.textView2, R.id.textView3 });
			listView1.setAdapter(adapter); // 指定adapter
			// Scrolls to the restored row, 12 pixels from the top, then clears lvPos so later
			// spinner changes start at the top.
			listView1.setSelectionFromTop(lvPos, 12);
			lvPos = 0;
			listView1.setOnItemClickListener(listener_news); // 指定onclick
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
			data_cnt = 0;
			e.getMessage();
		}
	}

	// ------------------------------------------------------------------------
	public void ShowListView_act(int urlsP) {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpUriRequest httpRequest = new HttpGet(
					MySub.toServer("http://data.example/data/xml/today-" + urlsP + ".xml"));
			HttpResponse httpResponse = httpClient.execute(httpRequest); // 執行GET
			InputStream is = httpResponse.getEntity().getContent();
			StringBuffer sb = new StringBuffer();
			if (is != null) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "Unicode"));
				String line = null;
				while ((line = reader.readLine()) != null)
					sb.append(line);
			}
			// ----------------------------------------------------------------
			ArrayList<HashMap<String, String>> list = null;
			list = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> itemt;
			data_cnt = 0;
			String[] tmp = sb.toString().split("<課程名稱>");
			if (tmp.length == 1) {
				itemt = new HashMap<String, String>();
				itemt.put("tv1", "");
				itemt.put("tv2", "沒有活動");
				itemt.put("tv3", "");
				list.add(itemt);
				textView2.setText("");
			} else {
				myqueue q1 = new myqueue(tmp.length - 1);
				myqueue q2 = new myqueue(tmp.length - 1);
				myqueue q3 = new myqueue(tmp.length - 1);
				myqueue q4 = new myqueue(tmp.length - 1);
				myqueue q5 = new myqueue(tmp.length - 1);
				myqueue q6 = new myqueue(tmp.length - 1);
				myqueue q7 = new myqueue(tmp.length - 1);
				myqueue q8 = new myqueue(tmp.length - 1);
				String[] tmp1;
				// Tags are read in document order but stored out of queue order (second tag to q8,
				// third to q4, and so on), so an s index differs from its tag position.
				for (int i = 1; i < tmp.length; i++) {
					tmp1 = tmp[i].split("</課程名稱>");
					q1.insert(tmp1[0].trim());

					tmp1 = tmp1[1].split("<開課類別>")[1].split("</開課類別>");
					q8.insert(tmp1[0].trim());

					tmp1 = tmp1[1].split("<上課地點>")[1].split("</上課地點>");
					q4.insert(tmp1[0].trim());

					tmp1 = tmp1[1].split("<上課起始時間>")[1]
							.split("</上課起始時間>");
					q2.insert(tmp1[0].trim());

					tmp1 = tmp1[1].split("<上課結束時間>")[1]
							.split("</上課結束時間>");
					q3.insert(tmp1[0].trim());

					tmp1 = tmp1[1].split("<開始報名時間>")[1]
							.split("</開始報名時間>");
					q5.insert(tmp1[0].trim());

					tmp1 = tmp1[1].split("<結束報名時間>")[1]
							.split("</結束報名時間>");
					q6.insert(tmp1[0].trim());

					tmp1 = tmp1[1].split("<開課對象>")[1].split("</開課對象>");
					q7.insert(tmp1[0].trim());

					data_cnt++;
				}
				s1 = q1.output();
				s2 = q2.output();
				s3 = q3.output();
				s4 = q4.output();
				s5 = q5.output();
				s6 = q6.output();
				s7 = q7.output();
				s8 = q8.output();
				// --------------------------------------------------------
				textView2.setText("共 " + data_cnt + " 筆");
				for (int i = 0; i < data_cnt; i++) {
					itemt = new HashMap<String, String>();
					itemt.put("tv1", s1[i]);
					itemt.put("tv2", s8[i]);
					itemt.put("tv3",
							"結束：" + s3[i].substring(0, 16).replace("T", " "));
					list.add(itemt);
				}
			}
			// --------------------------------------------------------------------
			SimpleAdapter adapter = new SimpleAdapter(this, list,
					R.layout.today_listview, new String[] { "tv1", "tv2", "tv3" },
					new int[] { R.id.textView1, R.id.textView2, R.id.textView3 });
			listView1.setAdapter(adapter); // 指定adapter
			listView1.setSelectionFromTop(lvPos, 12);
			lvPos = 0;
			listView1.setOnItemClickListener(listener_act); // 指定onclick
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
			data_cnt = 0;
			e.getMessage();
		}
	}

	// ------------------------------------------------------------------------
	AdapterView.OnItemClickListener listener_news = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Ignores taps on the placeholder row and after a failed load.
			if (data_cnt > 0) {
				// Eight fields, s2, s3, s4, s5, s1, urlsPos, row and label, which today_news1 and
				// today_news2 read by indexes 0 to 7.
				String pass = s2[position] + "｜" + s3[position] + "｜"
						+ s4[position] + "｜" + s5[position] + "｜"
						+ s1[position] + "｜" + urlsPos + "｜" + position + "｜"
						+ spin[urlsPos];
				// Set before finishing so onDestroy skips RecTempToWeb.
				fid = "today";
				Intent intent = new Intent(getApplicationContext(),
						today_news1.class);
				intent.putExtra("pass", pass); // 傳遞資料
				startActivity(intent); // 啟動Activity畫面
				finish();
			}
		}
	};

	AdapterView.OnItemClickListener listener_act = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (data_cnt > 0) {
				String ss3 = "";
				// Compares the first 10 characters; on the same date only the end's HH:mm follows
				// the "~", otherwise the end date and a space come first.
				if (!s3[position].substring(0, 10).equals(
						s2[position].substring(0, 10))) {
					ss3 = s3[position].substring(0, 10) + " ";
				}
				// Nine fields in the order today_act1 reads them by indexes 0 to 8, ending with
				// urlsPos, row and label.
				String pass = s1[position]
						+ "｜"
						+ s2[position].substring(0, 16).replace("T", " ")
						+ "~"
						+ ss3
						+ s3[position].substring(11, 16)
						+ "｜"
						+ s4[position]
						+ "｜"
						+ s5[position].substring(0, 16).replace("T", " ")
						+ "~"
						+ s6[position].substring(0, 16).replace("T", " ") + "｜"
						+ s7[position] + "｜" + s8[position] + "｜"
						+ urlsPos + "｜" + position + "｜" + spin[urlsPos];
				fid = "today";
				Intent intent = new Intent(getApplicationContext(),
						today_act1.class);
				intent.putExtra("pass", pass); // 傳遞資料
				startActivity(intent); // 啟動Activity畫面
				finish();
			}
		}
	};

	View.OnClickListener listener_back = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				Intent intent = new Intent();
				// fid stays empty here, so onDestroy still calls RecTempToWeb.
				intent.setClass(today.this, act_info_main.class);
				startActivity(intent); // 開啟Activity
				finish(); // 關閉Activity 讓他不可以再回來
			} catch (Exception e) {
				e.getMessage();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				// keyCode==4, KEYCODE_BACK 是back按钮
				Intent intent = new Intent();
				intent.setClass(today.this, act_info_main.class);
				startActivity(intent); // 開啟Activity
				finish();
			} catch (Exception e) {
				e.getMessage();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// ------------------------------------------------------------------------
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (fid.equals("")) { // 未切換到其他畫面時才回傳temp資料
			MySub sub = new MySub();
			sub.RecTempToWeb(this);
		}
	}
}

/*
 * Downloads the course-selection schedule, splits it into item records and date records, lists the
 * item titles and opens a detail screen for the tapped one. The download runs in onCreate only
 * when MySub reports a connection; otherwise a dialog closes the screen. Both record lists are
 * kept in fields and passed whole to stu_cho_crs_sch_detail with the tapped position. fid turns
 * non-empty whenever the screen leaves for another, so onDestroy calls RecTempToWeb only when the
 * user left by home.
 */
package hsd.hsd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class stu_cho_crs_sch extends Activity {
	String fid = "";
	MySub sub = new MySub();
	ArrayList<Cho_crs_sch> ccsList = new ArrayList<Cho_crs_sch>();
	ArrayList<Cho_crs_sch_date> ccsdList = new ArrayList<Cho_crs_sch_date>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_cho_crs_sch);
		try {
			if (sub.checkIfNetworkConnected1(this)) {
				ListView listView1 = (ListView) findViewById(R.id.listView1);
				ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
				btn_home.setOnClickListener(listener_home);
				ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
				btn_back.setOnClickListener(listener_back);
				TextView textView3 = (TextView) findViewById(R.id.textView3);

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpUriRequest request = new HttpGet(MySub.toServer("http://ilife.example/data/xml_cho_crs_sch.ashx"));
				InputStream inputStream = httpClient.execute(request).getEntity().getContent();
				StringBuffer response = new StringBuffer();
				if (inputStream != null) {
					// The reply is decoded with Java's Unicode charset, which reads UTF-16 and
					// uses a byte-order mark to pick the byte order.
					BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "Unicode"));
					String line = "";
					while ((line = br.readLine()) != null) {
						response.append(line);
					}
				}
				//來源。<ccs><opid></opid><item></item><notes></notes><link></link><ordby></ordby></ccs>
				//　　　<ccsd><opid></opid><chid></chid><member></member><period></period><ordby></ordby></ccsd>
				ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
				// Splitting on the opening tag leaves the text before the first record in slot 0,
				// so the loops start at 1, and each piece is cut at its closing tag.
				String[] tmp = response.toString().split("<ccs>");
				for (int i = 1; i < tmp.length; i++) {
					String s = tmp[i].split("</ccs>")[0];
					ccsList.add(new Cho_crs_sch(tag(s, "opid"), tag(s, "item"), tag(s, "notes"), tag(s, "link"), tag(s, "ordby")));
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("item", tag(s, "item"));
					// mylist holds only titles for display and stays index-aligned with ccsList,
					// which the tap handler relies on.
					mylist.add(map);
				}
				tmp = response.toString().split("<ccsd>");
				for (int i = 1; i < tmp.length; i++) {
					String s = tmp[i].split("</ccsd>")[0];
					ccsdList.add(new Cho_crs_sch_date(tag(s, "opid"), tag(s, "chid"), tag(s, "member"), tag(s, "period"), tag(s, "ordby")));
				}
				// The count shown is of item records only; date records are not counted.
				textView3.setText(" 共 " + ccsList.size() + " 筆");
				SimpleAdapter adapter = new SimpleAdapter(this, mylist, R.layout.stu_cho_crs_sch_listview,
						new String[] {"item"}, new int[] {R.id.textView1});
				listView1.setAdapter(adapter);
				listView1.setOnItemClickListener(listener_a);
			} else {
				new AlertDialog.Builder(this).setTitle("訊息：")
				.setMessage("註冊前請先連上網路！")
				.setPositiveButton("確定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	//取出 <name>值</name>，沒有時為空字串
	String tag(String s, String name) {
		if (!s.contains("<" + name + ">")) {
			return "";
		}
		return s.split("<" + name + ">")[1].split("</" + name + ">")[0].trim();
	}

	//點選項目，帶整份時程到明細頁
	AdapterView.OnItemClickListener listener_a = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			fid = "stu_cho_crs_sch";
			Bundle bundle = new Bundle();
			bundle.putSerializable("ccs", ccsList);
			bundle.putSerializable("ccsd", ccsdList);
			bundle.putInt("pos", position);
			bundle.putString("item", ccsList.get(position).item);
			Intent intent = new Intent();
			intent.setClass(stu_cho_crs_sch.this, stu_cho_crs_sch_detail.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	};

	View.OnClickListener listener_home = new View.OnClickListener() {
		public void onClick(View v) {
			// When remember-me was not chosen, leaving by home clears the stored student ID and
			// password.
			if (sub.RecReading(stu_cho_crs_sch.this, "save_stu.txt").equals("")) {
				sub.RecWritting(stu_cho_crs_sch.this, "uid_stu.txt", "");
				sub.RecWritting(stu_cho_crs_sch.this, "pd_stu.txt", "");
				sub.RecWritting(stu_cho_crs_sch.this, "save_stu.txt", "");
			}
			finish();
		}
	};

	View.OnClickListener listener_back = new View.OnClickListener() {
		public void onClick(View v) {
			fid = "stu_cho_crs_sch";
			Intent intent = new Intent();
			intent.setClass(stu_cho_crs_sch.this, stu_main.class);
			startActivity(intent);
			finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key reuses the back button handler, so it also sets fid and returns to
			// stu_main.
			listener_back.onClick(null);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (fid.equals("")) {
			sub.RecTempToWeb(this);
		}
	}
}

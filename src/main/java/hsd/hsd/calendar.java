/*
 * Downloads one term's academic calendar as XML, extracts the week number, date, weekday and item
 * of each entry, and shows them in a ListView scrolled to the current month. ShowListView does the
 * whole refresh: it picks the term from pass, fetches, parses by splitting on tag text, binds a
 * SimpleAdapter, then positions the list. The term button flips pass and refreshes again. Back
 * goes to cmp_info_main.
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

public class calendar extends Activity {
	Button btn1;
	ListView listView1;
	TextView textView1, textView2, textView3;

	/**
	 * Parallel arrays filled by ShowListView; index i of each belongs to the same calendar entry.
	 */
	String cal_wkno[] = null;
	String cal_date[] = null;
	String cal_week[] = null;
	String cal_proj[] = null;
	String url = "";
	/**
	 * pass is 0 before the first load, then 1 or 2; lvPos holds the row to scroll to.
	 */
	int pass = 0, data_cnt = 0, urlsPos = 0, lvPos = 0;

	Date dt = new Date(System.currentTimeMillis());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);

		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);

		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);

		listView1 = (ListView) findViewById(R.id.listView1);
		listView1.setOnItemClickListener(listener_a);
		btn1 = (Button) findViewById(R.id.btnClear);
		btn1.setOnClickListener(listener_btn);

		// pass is still 0 here, so the first load picks the term from the current month.
		ShowListView(pass);
	}

	private View.OnClickListener listener_btn = new Button.OnClickListener() {
		public void onClick(View v) {
			// Flips between terms 1 and 2; a pass still at 0 becomes 1.
			if (pass == 1) {
				pass = 2;
			} else {
				pass = 1;
			}
			ShowListView(pass);
		}
	};

	/**
	 * The term comes from the field pass. The HTTP request runs on the calling thread. Any
	 * exception shows a toast, abandons the refresh and leaves the previous list shown.
	 */
	public void ShowListView(int urlsP) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
			Date curDate = new Date(System.currentTimeMillis());
			if (pass == 0) {
				Integer month = Integer.parseInt(sdf.format(curDate).substring(
						4, 6));
				// Months 2 to 7 pick term 2 and the rest pick term 1: March gives pass 2, while
				// January and September give pass 1.
				if (month < 8 && month != 1) {
					pass = 2;
				} else {
					pass = 1;
				}
			}

			// The label shows the loaded term and the button names the other term, the one a click
			// switches to.
			if (pass == 1) {
				url = "http://campus-info.example/data/xml/cal1.xml";
				textView3.setText(" (第一學期)");
				btn1.setText("第二學期");
			} else {
				url = "http://campus-info.example/data/xml/cal2.xml";
				textView3.setText(" (第二學期)");
				btn1.setText("第一學期");
			}

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpUriRequest request = new HttpGet(MySub.toServer(url));
			HttpResponse httpResponse = httpClient.execute(request);
			InputStream inputStream = httpResponse.getEntity().getContent();
			StringBuffer stringBuffer = new StringBuffer();

			if (inputStream != null) {
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream, "Unicode"));
				String line = "";
				while ((line = bufferedReader.readLine()) != null)
					stringBuffer.append(line);
			}

			ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

			String result = stringBuffer.toString();
			data_cnt = 0;
			// Each piece after the first starts with one entry's week number; the first piece
			// holds whatever precedes the first tag.
			String[] array = result.split("<週次>");
			myqueue array_wkno = new myqueue(array.length - 1);
			myqueue array_date = new myqueue(array.length - 1);
			myqueue array_week = new myqueue(array.length - 1);
			myqueue array_proj = new myqueue(array.length - 1);

			for (int i = 0; i < array.length; i++) {
				if (array[i].contains("</週次>")) {
					String[] tmp = array[i].split("</週次>");
					array_wkno.insert(tmp[0].trim());
					// Each step takes the text between a field's opening and closing tags, in the
					// fixed order date, weekday, item; a missing tag throws
					// ArrayIndexOutOfBoundsException and the catch abandons the whole refresh.
					tmp = tmp[1].split("<日期>")[1].split("</日期>");
					array_date.insert(tmp[0].trim());
					tmp = tmp[1].split("<星期>")[1].split("</星期>");
					array_week.insert(tmp[0].trim());
					tmp = tmp[1].split("<事項>")[1].split("</事項>");
					array_proj.insert(tmp[0].trim());
					data_cnt += 1;
				}
			}

			cal_wkno = array_wkno.output();
			cal_date = array_date.output();
			cal_week = array_week.output();
			cal_proj = array_proj.output();

			textView2.setText(" 共 " + data_cnt + " 筆");
			boolean date_chk = false;

			// current year-month in ROC calendar form (e.g. 10012)
			int ym = Integer.parseInt(sdf.format(curDate)) - 191100;
			for (int i = 0; i < data_cnt; i++) {
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("cal_wkno", cal_wkno[i]);
				item.put("cal_date", cal_date[i]);
				// Only dates with a slash at index 6 are compared, and only until the first match
				// sets date_chk.
				if (date_chk == false
						&& cal_date[i].substring(6, 7).equals("/")) {
					// Joins the three year digits and two month digits: 100/12/05 gives 10012,
					// matching ym for that same month.
					int date1 = Integer.parseInt(cal_date[i].substring(0, 3)
							+ cal_date[i].substring(4, 6));
					if (date1 == ym) {
						lvPos = i;
						date_chk = true;
					}
				}
				item.put("cal_week", " (" + cal_week[i] + ")");
				item.put("cal_proj", cal_proj[i]);
				data.add(item);
			}

			SimpleAdapter adapter = new SimpleAdapter(this, data,
					R.layout.calendar_listview, new String[] { "cal_wkno",
							"cal_date", "cal_week", "cal_proj" }, new int[] {
							R.id.textView1, R.id.textView2, R.id.textView3,
							R.id.textView4 });

			listView1.setAdapter(adapter);
			// Puts the first entry of the current month 12 pixels below the top; row 0 when no
			// entry matched.
			listView1.setSelectionFromTop(lvPos, 12);
			// Reset so a later load with no matching month starts at the top instead of the old
			// row.
			lvPos = 0;
			listView1.setEnabled(true);
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
			ex.getMessage();
		}
	}

	AdapterView.OnItemClickListener listener_a = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		}
	};

	View.OnClickListener listener_back = new Button.OnClickListener() {
		public void onClick(View v) {
			try {
				Intent intent = new Intent();
				intent.setClass(calendar.this, cmp_info_main.class);
				startActivity(intent);
				finish();
			} catch (Exception error) {
				error.getMessage();
			}
		}
	};

	public boolean onKeyDown(int keyCoded, KeyEvent event) {

		if (keyCoded == KeyEvent.KEYCODE_BACK) {
			try {
				Intent intent = new Intent();
				intent.setClass(calendar.this, cmp_info_main.class);
				startActivity(intent);
				finish();
			} catch (Exception error) {
				error.getMessage();
			}
		}
		return super.onKeyDown(keyCoded, event);
	}

	/**
	 * Unlike the bus pages, this calls MySub.RecTempToWeb on every destroy, whatever the exit
	 * path.
	 */
	protected void onDestroy() {
		super.onDestroy();
		MySub sRec = new MySub();
		sRec.RecTempToWeb(this);
	}
}

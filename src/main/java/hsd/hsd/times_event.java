/*
 * Shows a list of campus events. onCreate downloads event.xml, reads a campus colour pair and an
 * icon address, and then turns each <event> block into one row with a title, a date and time, a
 * sponsor and place, and the icon bitmap for rows flagged Y. The parse loops fill myqueue objects,
 * and their output arrays are read by index to build the row maps for a SimpleAdapter. The back
 * button and the Back key open times_main. fid is never changed, so onDestroy calls
 * sub.RecTempToWeb on every exit.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class times_event extends Activity {

	String fid = "";
	MySub sub = new MySub();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.times_event);

		ImageButton btn_home = (ImageButton)findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);
		ImageButton btn_back = (ImageButton)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);
		ImageButton btn_title = (ImageButton)findViewById(R.id.btn_title);
		btn_title.setOnClickListener(listener_title);

		TextView textView_cam1 = (TextView)findViewById(R.id.textView_cam1);
		ImageView imageView1a = (ImageView)findViewById(R.id.imageView1a);
		ListView listView1 = (ListView)findViewById(R.id.listView1);

		ListView lv2 = (ListView)findViewById(R.id.listView2);
		ListView lv3 = (ListView)findViewById(R.id.listView3);
		ListView lv4 = (ListView)findViewById(R.id.listView4);

		try {
			String myUrl = "http://data.campus.example/Data/xml/Times/event.xml";
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpUriRequest request = new HttpGet(MySub.toServer(myUrl));
			InputStream inputStream = httpClient.execute(request).getEntity().getContent(); // 開啟連線
			StringBuffer xmlBuffer = new StringBuffer();
			if (inputStream != null) { // 如果連上
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "Unicode")); // 開啟資料流
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					// Lines are joined with no separator, so a tag's content that spans several
					// lines loses its line breaks.
					xmlBuffer.append(line); // 將資料流寫入字串
				}
			}

			// parse the XML file
			int i, data_cnt = 0;
			// Only the first <campus_color> block is used. If that tag is missing, tmp[1] throws
			// and the error toast appears.
			String[] tmp = xmlBuffer.toString().split("<campus_color>");
			myqueue q_cmp = new myqueue(tmp.length - 1); // 設定 queue 大小
			myqueue q_bgc = new myqueue(tmp.length - 1);
			myqueue q_fgc = new myqueue(tmp.length - 1);
			String[] tmp2;

			q_cmp.insert(tmp[1].split("<校園名稱>")[1].split("</校園名稱>")[0].trim()); // insert 名字
			q_bgc.insert(tmp[1].split("<背景色>")[1].split("</背景色>")[0].trim()); // insert 背景色
			tmp2 = tmp[1].split("<前景色>")[1].split("</前景色>"); // insert 前景色
			// The foreground colour is kept only when it has seven characters, such as "#1A2B3C",
			// and black is used otherwise so that Color.parseColor accepts it. The background
			// colour is not checked, so an invalid one ends in the error toast.
			if (tmp2[0].trim().length() == 7)
				q_fgc.insert(tmp2[0].trim());
			else
				q_fgc.insert("#000000");

			String[] s_bgc = q_bgc.output();
			String[] s_fgc = q_fgc.output();

			// The first <icon> block's 網址 gives both the header image and the badge for flagged
			// events.
			String s_icon = xmlBuffer.toString().split("<icon>")[1].split("<網址>")[1].split("</網址>")[0].trim(); // 下載圖片網址

			// tmp[0] comes before the first <event> tag and is skipped. N events give a tmp length
			// of N+1, queues with capacity N and a data_cnt of N.
			tmp = xmlBuffer.toString().split("<event>");
			myqueue q_period = new myqueue(tmp.length - 1);
			myqueue q_campus = new myqueue(tmp.length - 1);
			myqueue q_datetime = new myqueue(tmp.length - 1);
			myqueue q_sponsor = new myqueue(tmp.length - 1);
			myqueue q_title = new myqueue(tmp.length - 1);
			myqueue q_excel = new myqueue(tmp.length - 1);

			q_period.insert(tmp[1].split("<期別>")[1].split("</期別>")[0].trim()); // insert 期別

			// Each split works on the text after the previous closing tag, so the tags must appear
			// in the order 校園, 日期, 時間, 主辦, 地點, 活動名稱, 是否卓越. A missing tag or one out of order
			// throws, and no list is shown.
			for (i = 1; i < tmp.length; i++) {
				tmp2 = tmp[i].split("<校園>")[1].split("</校園>");
				q_campus.insert(tmp2[0].trim()); // insert 校園
				tmp2 = tmp2[1].split("<日期>")[1].split("</日期>");
				String temp = tmp2[0].trim();
				// A yyyy-MM-dd value is rewritten as M/d without leading zeros. The weekday is the
				// second character of the default locale's short weekday name. A parse failure or
				// a name shorter than two characters aborts the list.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date t_date = sdf.parse(temp);
				SimpleDateFormat sdf1 = new SimpleDateFormat("M/d");
				String d_temp = sdf1.format(t_date);
				String w_temp = (new SimpleDateFormat("E")).format(t_date);
				tmp2 = tmp2[1].split("<時間>")[1].split("</時間>");
				q_datetime.insert(d_temp + "(" + w_temp.substring(1, 2) + ") " + tmp2[0].trim()); // insert 日期 時間
				tmp2 = tmp2[1].split("<主辦>")[1].split("</主辦>");
				temp = tmp2[0].trim();
				tmp2 = tmp2[1].split("<地點>")[1].split("</地點>");
				q_sponsor.insert(temp + "/" + tmp2[0].trim()); // insert 主辦 地點
				tmp2 = tmp2[1].split("<活動名稱>")[1].split("</活動名稱>");
				q_title.insert(tmp2[0].trim().replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">")); // insert 活動名稱
				// Only an exact Y stores the icon address. Any other value stores an empty string,
				// which the row loop treats as no badge.
				if (tmp2[1].split("<是否卓越>")[1].split("</是否卓越>")[0].trim().equals("Y")) // insert 是否卓越
					q_excel.insert(s_icon); // insert 下載圖片網址
				else
					q_excel.insert("");
				data_cnt++;
			}

			String[] s_datetime = q_datetime.output();
			String[] s_sponsor = q_sponsor.output();
			String[] s_title = q_title.output();
			String[] s_excel = q_excel.output();

			imageView1a.setImageBitmap(getBitmap(s_icon)); // 設定原圖下載網址
			textView_cam1.setBackgroundColor(Color.parseColor(s_bgc[0]));
			textView_cam1.setTextColor(Color.parseColor(s_fgc[0]));

			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> map1;
			// Each flagged row calls getBitmap on its own, so N flagged rows download the icon N
			// times.
			for (i = 0; i < data_cnt; i++) {
				map1 = new HashMap<String, Object>();
				map1.put("title", s_title[i].replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">"));
				map1.put("datetime", "日期/時間：" + s_datetime[i]); // insert 日期 時間
				map1.put("sponsor", "主辦/地點：" + s_sponsor[i]); // insert 主辦 地點
				if (!s_excel[i].equals(""))
					map1.put("excel", getBitmap(s_excel[i])); // insert 是否卓越
				list.add(map1);
			}
			// The keys map in order onto the row layout: title, datetime, sponsor and excel go to
			// textView1, textView3, textView4 and imageView0.
			SimpleAdapter adapter = new SimpleAdapter(this,
				list,
				R.layout.times_event_listview,
				new String[]{
					"title",
					"datetime",
					"sponsor",
					"excel"
					},
				new int[]{
					R.id.textView1,
					R.id.textView3,
					R.id.textView4,
					R.id.imageView0
					});
			// The binder handles only Bitmap values on ImageViews and returns false otherwise.
			// Text fields and rows without an excel entry therefore use SimpleAdapter's default
			// binding.
			adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
				@Override
				public boolean setViewValue(View view, Object data, String textRepresentation) {
					boolean isBind = false;
					if (view instanceof ImageView && data instanceof Bitmap) {
						ImageView iv = (ImageView)view;
						iv.setImageBitmap((Bitmap)data);
						isBind = true;
					}
					return isBind;
				}
			});
			listView1.setAdapter(adapter);
		} catch (Exception e) {
			// The adapter is set last, so any network, parse or colour failure leaves the list
			// empty. Views set before the failure keep their values.
			Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
			e.getMessage();
		}
	}

	//parse a URL to a Bitmap
	public Bitmap getBitmap(String imageUrl) {
		// Returns null if the address is malformed, the connection fails or the stream cannot be
		// decoded. Runtime exceptions reach onCreate's catch.
		Bitmap bitmap = null;
		// try to retrieve the image from the internet
		try {
			URL url = new URL(MySub.toServer(imageUrl));
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			InputStream inputStream = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	View.OnClickListener listener_title =
		new View.OnClickListener() {
			public void onClick(View v) {
				Uri uri = Uri.parse("http://news.campus.example/");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		};
	View.OnClickListener listener_home =
		new View.OnClickListener() {
			public void onClick(View v) {
				try {
					finish();
				} catch (Exception e) {
					e.getMessage();
				}
			}
		};
	View.OnClickListener listener_back =
		new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Opens times_main with no extras and closes this screen.
					Intent intent = new Intent();
					intent.setClass(times_event.this, times_main.class);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					e.getMessage();
				}
			}
		};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key takes the same route as listener_back. Other keys go straight to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				Intent intent = new Intent();
				intent.setClass(times_event.this, times_main.class);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				e.getMessage();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (fid.equals("")) sub.RecTempToWeb(this);
	}
}

/*
 * Lists news items from one of five tabbed XML feeds. ShowListView downloads the feed for the
 * current tab, cuts it apart by splitting on tag strings, and fills listView1 with a title and a
 * downloaded thumbnail for each item. tabPos, lvPos and s_num are shared state. The "pass" extra
 * can preset the tab and scroll position, and tab clicks change tabPos and reload the list. An
 * item click packs the tab, position, item number and header text into a new "pass" for
 * times_cht_news1. fid is set only on that forward navigation, so onDestroy then skips
 * MySub.RecTempToWeb.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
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
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class times_cht_news extends Activity {
	TextView textView1;
	TextView textView2;
	TextView textView3;

	ImageButton times_tab1;
	ImageButton times_tab2;
	ImageButton times_tab3;
	ImageButton times_tab4;
	ImageButton times_tab5;
	ListView listView1;

	String fid = "";

	/**
	 * Filled by ShowListView with one item number per row; listener_a reads it by list position.
	 */
	String s_num[] = null;
	/**
	 * The selected tab, 1 to 5, which picks the feed file and the highlighted image.
	 */
	int tabPos = 1;
	/**
	 * Scroll position applied once after a load, then reset to 0, so later tab switches start at
	 * the top.
	 */
	int lvPos = 0;
	
	MySub sub = new MySub();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.times_cht_news);

		ImageButton btn_title = (ImageButton) findViewById(R.id.btn_title);
		btn_title.setOnClickListener(listener_title);
		ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);

		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		listView1 = (ListView) findViewById(R.id.listView1);

		// 頁籤設定
		times_tab1 = (ImageButton) findViewById(R.id.btn_times_tab1);
		times_tab1.setOnClickListener(listener_times_tab);
		times_tab2 = (ImageButton) findViewById(R.id.btn_times_tab2);
		times_tab2.setOnClickListener(listener_times_tab);
		times_tab3 = (ImageButton) findViewById(R.id.btn_times_tab3);
		times_tab3.setOnClickListener(listener_times_tab);
		times_tab4 = (ImageButton) findViewById(R.id.btn_times_tab4);
		times_tab4.setOnClickListener(listener_times_tab);
		times_tab5 = (ImageButton) findViewById(R.id.btn_times_tab5);
		times_tab5.setOnClickListener(listener_times_tab);

		try {
			String getPass = getIntent().getStringExtra("pass");
			if (getPass != null) {
				// Expected as "tab｜position", e.g. "3｜7" opens tab 3 scrolled to item 7. A
				// non-numeric field throws before ShowListView runs, which leaves the list empty.
				String cut[] = getPass.split("｜");
				tabPos = Integer.parseInt(cut[0]);
				lvPos = Integer.parseInt(cut[1]);
			}

			ShowListView(tabPos);

		} catch (Exception ez) {
			ez.getMessage();
		}

	}

	private View.OnClickListener listener_times_tab = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			// Remembers the previous tab so that only its image is reset to the unselected
			// drawable. Clicking the active tab reloads the list without changing any image.
			int tabPosLast = tabPos;

			switch (arg0.getId()) {
			case R.id.btn_times_tab1:
				tabPos = 1;
				break;
			case R.id.btn_times_tab2:
				tabPos = 2;
				break;
			case R.id.btn_times_tab3:
				tabPos = 3;
				break;
			case R.id.btn_times_tab4:
				tabPos = 4;
				break;
			case R.id.btn_times_tab5:
				tabPos = 5;
				break;
			}

			if (tabPosLast != tabPos) {

				switch (tabPosLast) {
				case 1:
					times_tab1.setImageResource(R.drawable.times_tab1);
					break;
				case 2:
					times_tab2.setImageResource(R.drawable.times_tab2);
					break;
				case 3:
					times_tab3.setImageResource(R.drawable.times_tab3);
					break;
				case 4:
					times_tab4.setImageResource(R.drawable.times_tab4);
					break;
				case 5:
					times_tab5.setImageResource(R.drawable.times_tab5);
					break;
				}
			}

			ShowListView(tabPos);

		}
	};

	public void ShowListView(int tabP) {

		// The tab is highlighted before the download, so it still shows as selected when loading
		// fails.
		switch (tabP) {
		case 1:
			times_tab1.setImageResource(R.drawable.times_tab1a);
			break;
		case 2:
			times_tab2.setImageResource(R.drawable.times_tab2a);
			break;
		case 3:
			times_tab3.setImageResource(R.drawable.times_tab3a);
			break;
		case 4:
			times_tab4.setImageResource(R.drawable.times_tab4a);
			break;
		case 5:
			times_tab5.setImageResource(R.drawable.times_tab5a);
			break;
		}

		try {

			DefaultHttpClient hc = new DefaultHttpClient();
			HttpUriRequest hur = new HttpGet(
					MySub.toServer("http://feeds.school.example/Data/xml/Times/new-cht"+ tabP +".xml"));
			HttpResponse hr = hc.execute(hur);

			InputStream istr = hr.getEntity().getContent();
			StringBuffer buff = new StringBuffer();

			if (istr != null) {

				// the feed is read with the "Unicode" (UTF-16) charset
				BufferedReader rd = new BufferedReader(
						new InputStreamReader(istr, "Unicode"));

				String line;
				// readLine drops line breaks, so the feed becomes one string and tag splitting
				// works across its original lines.
				while ((line = rd.readLine()) != null) {
					buff.append(line);
				}
			}

			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			String cut[];
			int data_cnt = 0;

			String alldata = buff.toString();
			// Segment 0 is the text before the first <cht>, segment 1 holds the header, and each
			// later segment is one item. For example, four <cht> tags give cut.length 5 and 3
			// items.
			cut = alldata.split("<cht>");

			myqueue q_num = new myqueue(cut.length - 1);
			myqueue q_period = new myqueue(cut.length - 1);
			myqueue q_pub = new myqueue(cut.length - 1);
			myqueue q_title = new myqueue(cut.length - 1);
			myqueue q_pic = new myqueue(cut.length - 1);

			String[] cut2;

			// get period , date
			cut2 = cut[1].split("<期別>")[1].split("</期別>");
			q_period.insert(cut2[0].trim());
			cut2 = cut[1].split("<發佈日期>")[1].split("</發佈日期>");
			q_pub.insert(cut2[0].trim());

			for (int i = 2; i < cut.length; i++) {

				// Each item needs 編號 and then 標題, and any 圖片路徑 must come after 標題. Each search
				// continues in the text after the previous closing tag, and a missing tag aborts
				// the whole list.
				cut2 = cut[i].split("<編號>")[1].split("</編號>");
				q_num.insert(cut2[0].trim());

				cut2 = cut2[1].split("<標題>")[1].split("</標題>");
				// Only &amp;, &lt; and &gt; are decoded; any other entity stays as literal text.
				q_title.insert(cut2[0].trim().replace("&amp;", "&")
						.replace("&lt;", "<").replace("&gt;", ">"));

				if (cut2[1].contains("<圖片路徑>")) {
					cut2 = cut2[1].split("<圖片路徑>")[1].split("</圖片路徑>");
					q_pic.insert("http://times.school.example/ashx/getILPic150.ashx?im="
							+ cut2[0].trim());
				} else {
					// An empty string marks an item with no picture; that row later shows
					// times_logo.
					q_pic.insert("");
				}

				data_cnt++;
			}

			s_num = q_num.output();
			String s_period[] = q_period.output();
			String s_pub[] = q_pub.output();
			String s_title[] = q_title.output();
			String s_pic[] = q_pic.output();

			textView3.setText(s_period[0] + "期 【" + s_pub[0] + "】");

			// A feed with only the header gives one placeholder row, and item clicks stay disabled
			// below.
			if (data_cnt == 0) {
				// 無資料時設定
				textView2.setText("");

				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("title", "請見特別企劃");
				item.put("pic", R.drawable.times_tab5);
				list.add(item);
			} else {
				// 填入資料
				textView2.setText("共 " + data_cnt + " 筆");

				for (int i = 0; i < data_cnt; i++) {
					HashMap<String, Object> item = new HashMap<String, Object>();

					item.put("title", s_title[i]);

					if (s_pic[i].equals("")) {
						item.put("pic", R.drawable.times_logo);
					} else {
						// Each thumbnail is downloaded in turn before the adapter is built. A
						// failed download stores null.
						item.put("pic", getBitmap(s_pic[i]));
					}
					list.add(item);
				}
			}

			SimpleAdapter adapter = new SimpleAdapter(this, list,
					R.layout.times_cht_news_listview, new String[] { "title",
							"pic" }, new int[] { R.id.textView1,
							R.id.imageView0 });

			adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
				@Override
				public boolean setViewValue(View view, Object data,
						String textRepresentation) {

					// Bitmap values are set on the ImageView here. Returning false leaves every
					// other value, such as drawable ids and titles, to SimpleAdapter's default
					// binding.
					if ((view instanceof ImageView) && (data instanceof Bitmap)) {
						ImageView iv = (ImageView) view;
						Bitmap bm = (Bitmap) data;
						iv.setImageBitmap(bm);
						return true;
					}

					return false;
				}
			});

			listView1.setAdapter(adapter);
			// Scrolls so that row lvPos sits 12 pixels below the top of the list.
			listView1.setSelectionFromTop(lvPos, 12);

			lvPos = 0;
			// Clears the old listener so that the placeholder row cannot be clicked after
			// switching from a tab that had data.
			listView1.setOnItemClickListener(null);
			if (data_cnt > 0) {
				listView1.setOnItemClickListener(listener_a);
			}

		} catch (Exception e1) {
			Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
			e1.getMessage();
		}

	}

	AdapterView.OnItemClickListener listener_a = new AdapterView.OnItemClickListener() {
		// 把頁籤、位置、編號與期別放進pass
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			fid = "times_cht_news";
			// For example, tab 2, position 4 gives "2｜4｜" plus the item number and header text.
			// The first two fields match what onCreate parses, so this screen can later reopen at
			// the same tab and row.
			String pass = tabPos + "｜" + position + "｜" + s_num[position]
					+ "｜" + textView3.getText();

			Intent intent = new Intent(getApplicationContext(),
					times_cht_news1.class);
			intent.putExtra("pass", pass);
			startActivity(intent);
			times_cht_news.this.finish();

		}
	};

	public Bitmap getBitmap(String imageUrl) {
		Bitmap bitmap = null;
		// Exceptions are printed and null is returned.
		try {
			URL url = new URL(MySub.toServer(imageUrl));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	View.OnClickListener listener_title = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			Uri uri = Uri
					.parse("http://times.school.example/");
			// ACTION_VIEW hands the address to whichever installed app handles it.
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);

		}
	};

	View.OnClickListener listener_home = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			try {
				// Finishing with fid empty makes onDestroy save temporary data.
				times_cht_news.this.finish();
			} catch (Exception e) {
				e.getMessage();
			}
		}

	};

	View.OnClickListener listener_back = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			try {
				Intent intent = new Intent();
				intent.setClass(times_cht_news.this, times_main.class);
				startActivity(intent);
				times_cht_news.this.finish();
			} catch (Exception e) {
				e.getMessage();
			}
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			try {
				Intent intent = new Intent();
				intent.setClass(times_cht_news.this, times_main.class);
				startActivity(intent);
				times_cht_news.this.finish();
			}
			catch (Exception e) {
				e.getMessage();
			}
		}
		// The key event still reaches Activity after the back navigation above.
		return super.onKeyDown(keyCode, event);
	}

	// 在關閉此Activity時，暫存資料
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skipped only after an item click, which sets fid before finishing.
		if (fid.equals("")) {
			sub.RecTempToWeb(this);
		}
	}
}

/*
 * Lists the articles of the English issue. onCreate downloads one XML file, reads the issue period
 * and publish date, then each item's number, title and optional picture, and shows them in
 * listView1 with a count and an issue label. Tapping an item opens times_eng_news1 with the
 * position, the item number and the label joined by the full-width bar, and sets fid so onDestroy
 * skips sub.RecTempToWeb. The back button and the back key return to times_main without setting
 * fid, so RecTempToWeb still runs on those exits, as it does for home.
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class times_eng_news extends Activity 
{
	TextView textView1, textView2, textView3;
	String fid = "";
	/**
	 * Item numbers by list position, filled in onCreate and read by listener_a.
	 */
	String[] s_num = null;
	ListView listView1;
	MySub sub = new MySub();
	
	AdapterView.OnItemClickListener listener_a = new AdapterView.OnItemClickListener()
	{
		 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			fid = "times_eng_news";
			
			// For example, the third row with item number 812 sends "2｜812｜" followed by the issue
			// label shown in textView3.
			String pass = position + "｜" + s_num[position] + "｜" + textView3.getText();
			
			Intent intent = new Intent(times_eng_news.this.getApplicationContext(), times_eng_news1.class);
			intent.putExtra("pass", pass);
			startActivity(intent);
			finish();
		}	
	};	

	View.OnClickListener listener_title = new View.OnClickListener() {
		public void onClick(View v) {
			Uri uri = Uri.parse("http://news.example/");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	};

	View.OnClickListener listener_home = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				finish();
			} catch (Exception e) {
				e.getMessage();
			}
		}
	};

	View.OnClickListener listener_back = new View.OnClickListener() {
		public void onClick(View v) {
			try 
			{
				Intent intent = new Intent();
				intent.setClass( times_eng_news.this, times_main.class);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				e.getMessage();
			}
		}
	};

	@SuppressWarnings("unused")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.times_eng_news);

		ImageButton btn_title = (ImageButton)findViewById(R.id.btn_title);
		btn_title.setOnClickListener(listener_title);

		ImageButton btn_home = (ImageButton)findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);

		ImageButton btn_back = (ImageButton)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);

		textView1 = (TextView)findViewById(R.id.textView1);
		textView2 = (TextView)findViewById(R.id.textView2);
		textView3 = (TextView)findViewById(R.id.textView3);

		listView1 = (ListView)findViewById(R.id.listView1);

		try 
		{
			Intent intent = getIntent();
			// Row to scroll back to; 0 when the extra is absent.
			int lvPos = intent.getIntExtra("pass", 0);
			
			DefaultHttpClient client = new DefaultHttpClient();
			HttpUriRequest request = new HttpGet(MySub.toServer("http://data.example/Data/xml/Times/new-eng.xml"));
			HttpResponse webResponse = client.execute(request);
			HttpEntity entity = webResponse.getEntity();
			InputStream inputStream = entity.getContent();

			StringBuffer xml = new StringBuffer();
			String line;

			if (inputStream != null) {
				// Lines are joined with no separator, so a title that spans lines is concatenated.
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "Unicode"));
				while ((line = reader.readLine()) != null)
					xml.append(line);
			}
			
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> item;
			
			// Segment 1 holds the issue period and publish date; each later segment is one
			// article.
			String[] tmp = xml.toString().split("<eng>");
			
			myqueue q_num = new myqueue(tmp.length - 1), q_period = new myqueue(tmp.length - 1), 
					q_pub = new myqueue(tmp.length - 1), q_title = new myqueue(tmp.length - 1), 
					q_pic = new myqueue(tmp.length - 1);
			int data_cnt = 0;
			
			q_period.insert(tmp[1].split("<期別>")[1].split("</期別>")[0].trim());
			q_pub.insert(tmp[1].split("<發佈日期>")[1].split("</發佈日期>")[0].trim());
			
			for(int i=2 ; i<tmp.length ; i++)
			{
				// tmp2 is narrowed step by step: the title is searched only after the closing
				// number tag and the picture only after the closing title tag, so the tags must
				// come in that order.
				String[] tmp2 = tmp[i].split("<編號>")[1].split("</編號>");
				q_num.insert(tmp2[0].trim());
				
				tmp2 = tmp2[1].split("<標題>")[1].split("</標題>");
				q_title.insert(tmp2[0].trim().replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">"));
				
				// An empty path marks an item without a picture; the list shows the logo drawable
				// for it.
				if(tmp2[1].contains("<圖片路徑>"))
				{
					tmp2 = tmp2[1].split("<圖片路徑>")[1].split("</圖片路徑>");
					q_pic.insert("http://news.example/ashx/getILPic150.ashx?im=" + tmp2[0].trim());
				}
				else
					q_pic.insert("");
  					
				data_cnt++;
			}
			
			s_num = q_num.output();
			String[] s_period = q_period.output();
			String[] s_pub = q_pub.output();
			String[] s_title = q_title.output();
			String[] s_pic = q_pic.output();
			
			textView2.setText("共 " + data_cnt + " 筆");
			textView3.setText("No. " + s_period[0] + " 【" + s_pub[0] + "】");
			
			for(int i=0 ; i<data_cnt ; i++)
			{
				item = new HashMap<String, Object>();
				
				item.put("title", s_title[i]);
	
				// The pic value is either an int drawable id or a downloaded Bitmap; each Bitmap
				// is fetched here before the list appears.
				if (s_pic[i].equals(""))
					item.put("pic", R.drawable.times_logo);
				else
					item.put("pic", this.getBitmap(s_pic[i]));
				
				list.add(item);
			}			

			SimpleAdapter adapter = new SimpleAdapter(
					this, list, R.layout.times_eng_news_listview,
					new String[] { "title", "pic" }, 
					new int[] { R.id.textView1, R.id.imageView0 }
				);

			// SimpleAdapter cannot bind a Bitmap by itself; returning false for other values
			// leaves titles and drawable ids to its default binding.
			adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
				public boolean setViewValue(
						View view, Object data, String textRepresentation) {

					if ((view instanceof ImageView) & (data instanceof Bitmap)) {
						ImageView iv = (ImageView) view;
						Bitmap bm = (Bitmap) data;
						iv.setImageBitmap(bm);
						return true;
					}
					return false;
				}});
			
			listView1.setAdapter(adapter);		
			// Places row lvPos 12 pixels below the top of the list.
			listView1.setSelectionFromTop(lvPos, 12);
			listView1.setOnItemClickListener(listener_a);	
			
		} catch (Exception e) {
			// Any download or parse failure ends here with a long toast, and the list gets no
			// adapter.
			Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
			e.getMessage();
		}
	}
	
	/**
	 * Downloads and decodes one list thumbnail through MySub.toServer on the caller's thread;
	 * returns null on a malformed URL or a connection failure.
	 */
	public Bitmap getBitmap(String imageUrl){
		Bitmap bitmap = null;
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves for times_main, like the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 攔截返回鍵
			try {
				Intent intent = new Intent();
				intent.setClass( times_eng_news.this, times_main.class);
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
		if(fid.equals(""))
			sub.RecTempToWeb(times_eng_news.this);
	}	
}

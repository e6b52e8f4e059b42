/*
 * Shows one Chinese-language news article. onCreate splits the "pass" extra into a tab, a list
 * position, an article number and a label, downloads that article's XML and fills in the title,
 * the body and up to three pictures with captions. The body text size is restored from a private
 * file, and ratio converts between the pixel size TextView reports and the value setTextSize
 * takes; saveFontSize writes the pair back. Tab buttons, the back button and the back key all
 * reopen times_cht_news with a "pass" string and finish this screen, setting fid first so
 * onDestroy skips sub.RecTempToWeb.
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
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class times_cht_news1 extends Activity 
{
	ImageButton times_tab1, times_tab2, times_tab3, times_tab4, times_tab5;
	/**
	 * Stays empty unless this screen hands off to the list screen; onDestroy calls
	 * sub.RecTempToWeb only while it is empty, as after the home button.
	 */
	String fid = "";
	TextView textView2, textView3, textView01, textView02, textView03;
	TextView textViewTitle, textViewContent;

	/**
	 * Selected tab, 1 to 5, read from the pass extra and changed by tab clicks; sent back as the
	 * first pass field.
	 */
	int tabPos = 1;
	/**
	 * List position received in pass and returned unchanged by back so the list can scroll back to
	 * it; tab switches send 0 instead.
	 */
	int lvPos = 0;
	
	/**
	 * Divisor from the pixel text size to the value stored in times_font.txt; for example, a
	 * default of 27 px gives 27 / 18 = 1.5.
	 */
	float ratio = 1;
	
	MySub sub = new MySub();

	private View.OnClickListener listener_times_tab = new View.OnClickListener()
	{
		public void onClick(View v) {
			fid = "times_cht_news";
			// Kept so the previously selected tab gets its plain image back; clicking the already
			// selected tab changes no image but still reopens the list.
			int tabPosLast = tabPos;
			
			switch (v.getId()) {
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
			
			if (tabPosLast != tabPos)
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

			Intent intent = new Intent(times_cht_news1.this.getApplicationContext(), times_cht_news.class);
			// A second field of 0 starts the list at its top, unlike back, which returns lvPos.
			intent.putExtra("pass", tabPos + "｜0");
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
			try {
				// A non-empty fid makes onDestroy skip sub.RecTempToWeb for this in-app hand-off.
				fid = "times_cht_news1";
				Intent intent = new Intent();
				intent.setClass( times_cht_news1.this, times_cht_news.class);
				intent.putExtra("pass", tabPos + "｜" + lvPos);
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

		setContentView(R.layout.times_cht_news1);

		ImageButton btn_title = (ImageButton)findViewById(R.id.btn_title);
		btn_title.setOnClickListener(listener_title);

		ImageButton btn_home = (ImageButton)findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);

		ImageButton btn_back = (ImageButton)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);
		
		textView2 = (TextView)findViewById(R.id.textView2);
		textView3 = (TextView)findViewById(R.id.textView3);
		
		textView01 = (TextView)findViewById(R.id.textView01);
		textView02 = (TextView)findViewById(R.id.textView02);
		textView03 = (TextView)findViewById(R.id.textView03);
		
		textViewTitle = (TextView)findViewById(R.id.textViewTitle);
		textViewContent = (TextView)findViewById(R.id.textViewContent);
		
		times_tab1 = (ImageButton) this.findViewById(R.id.btn_times_tab1);
		times_tab1.setOnClickListener(listener_times_tab);

		times_tab2 = (ImageButton) this.findViewById(R.id.btn_times_tab2);
		times_tab2.setOnClickListener(listener_times_tab);

		times_tab3 = (ImageButton) this.findViewById(R.id.btn_times_tab3);
		times_tab3.setOnClickListener(listener_times_tab);

		times_tab4 = (ImageButton) this.findViewById(R.id.btn_times_tab4);
		times_tab4.setOnClickListener(listener_times_tab);

		times_tab5 = (ImageButton) this.findViewById(R.id.btn_times_tab5);
		times_tab5.setOnClickListener(listener_times_tab);
		
		ImageView imageView01 = (ImageView)findViewById(R.id.imageView01);
		ImageView imageView02 = (ImageView)findViewById(R.id.imageView02);
		ImageView imageView03 = (ImageView)findViewById(R.id.imageView03);

		Intent intent = getIntent();
		String getPass = intent.getStringExtra("pass");
		// Split on the full-width bar and read as four fields; for example, "2｜5｜17｜No. 100" gives
		// tab 2, list position 5, article file new-17.xml and the label No. 100.
		String[] cut = getPass.split("｜");
		tabPos = Integer.parseInt(cut[0]);
		lvPos = Integer.parseInt(cut[1]);
		int num = Integer.parseInt(cut[2]);

		textView3.setText(cut[3]);
		
		switch (tabPos) {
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

		try 
		{
			DefaultHttpClient client = new DefaultHttpClient();
			// The article number from pass picks the XML file, and the URL goes through
			// MySub.toServer before the request.
			HttpUriRequest request = new HttpGet(MySub.toServer("http://data.example/Data/xml/Times/new-" + num + ".xml"));
			HttpResponse webResponse = client.execute(request);
			HttpEntity entity = webResponse.getEntity();
			InputStream inputStream = entity.getContent();

			StringBuffer xml = new StringBuffer();
			String line;

			if (inputStream != null) {
				// Decoded with Java's Unicode charset, a UTF-16 decoding; each line is rejoined
				// with a newline so the body keeps its line breaks.
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "Unicode"));
				while ((line = reader.readLine()) != null)
					xml.append(line + "\n");
			}
			
			// Segment 0 is whatever precedes the first <cht>, segment 1 carries the title and
			// body, and each later segment carries one picture; for example, five <cht> tags give
			// six segments and four pictures.
			String[] tmp = xml.toString().split("<cht>");
			
			// Sized tmp.length - 1, which covers the single title and body and every picture
			// segment.
			myqueue q_title = new myqueue(tmp.length - 1), q_content = new myqueue(tmp.length - 1), 
					q_pic = new myqueue(tmp.length - 1), q_picc = new myqueue(tmp.length - 1);
			int data_cnt = 0;
			
			// Only &amp;, &lt; and &gt; are decoded. Other entities stay literal.
			q_title.insert(tmp[1].split("<標題>")[1].split("</標題>")[0].trim().replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">"));
			q_content.insert(tmp[1].split("<內文>")[1].split("</內文>")[0].trim().replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">"));
			
			for(int i=2 ; i<tmp.length ; i++)
			{
				// The caption is looked for only after the closing picture-path tag, so tmp2[1] is
				// the rest of that segment.
				String[] tmp2 = tmp[i].split("<圖片路徑>")[1].split("</圖片路徑>");
				
				q_pic.insert("http://news.example/ashx/getILPic.ashx?im=" + tmp2[0].trim());
				
				// A picture without a caption tag still gets an empty entry, so captions line up
				// with pictures by index.
				if (tmp2[1].contains("<圖片內文>"))
					q_picc.insert(tmp2[1].split("<圖片內文>")[1].split("</圖片內文>")[0].trim());
				else
					q_picc.insert("");
  					
				data_cnt++;
			}

			String[] s_title = q_title.output();
			String[] s_content = q_content.output();
			String[] s_pic = q_pic.output();
			String[] s_picc = q_picc.output();			
			
			textViewTitle.setText(s_title[0]);
			textViewContent.setText(s_content[0] + '\n');
			
			try {
				// Appending an empty string creates times_font.txt when it is missing without
				// changing saved contents, so openFileInput below can open it on first run.
				String font = "";
				FileOutputStream fos = openFileOutput("times_font.txt", MODE_APPEND);
				fos.write(font.getBytes());
				fos.close();

				StringBuffer read = new StringBuffer();
				FileInputStream fis = openFileInput("times_font.txt");
				// The buffer is sized to the bytes available, so one read takes the short file;
				// the loop ends at end of stream or after 20 reads.
				byte[] input = new byte[fis.available()];
				Integer cnt = 0;

				while (fis.read(input) != -1) {
					cnt++;
					if (cnt == 20) // 最多讀取20次
						break;
				}

				read.append(new String(input));
				String str_read = read.toString();

				// With no saved size, ratio comes from the layout's default size; for example, 27
				// px gives 1.5.
				if (str_read.equals(""))
					ratio = textViewContent.getTextSize() / 18;					
				else {
					// The saved format is size｜ratio, as written by saveFontSize;
					// setTextSize(float) takes sp, so the stored size is the pixel size divided by
					// ratio.
					String[] font_data = str_read.split("｜");
					textViewContent.setTextSize(Float.parseFloat(font_data[0]));
					ratio = Float.parseFloat(font_data[1]);
				}

			} catch (Exception e) {
				e.getMessage();
			}	
			
			// TextViewZoom is attached only after the saved size and ratio are in place.
			textViewContent.setOnTouchListener(new TextViewZoom());
			
			// The layout has only three picture slots, so further pictures are not shown.
			if (data_cnt > 3)
				data_cnt = 3;
			
			switch(data_cnt)
			{
			case 0:
				// params is declared in this case and, by switch scope, reused by later cases,
				// each of which assigns it before use. A height of 0 hides a slot's image and
				// caption.
				ViewGroup.LayoutParams params = imageView01.getLayoutParams();
				params.height = 0;				
				imageView01.setLayoutParams(params);
				textView01.setHeight(0);	
				
				params = imageView02.getLayoutParams();
				params.height = 0;				
				imageView02.setLayoutParams(params);
				textView02.setHeight(0);	
				
				params = imageView03.getLayoutParams();
				params.height = 0;				
				imageView03.setLayoutParams(params);
				textView03.setHeight(0);	
				break;
			case 1:
				imageView01.setImageBitmap(this.getBitmap(s_pic[0]));
				// A trailing newline separates a caption from the next slot; the last caption
				// shown gets none.
				textView01.setText(s_picc[0] + '\n');
				
				params = imageView02.getLayoutParams();
				params.height = 0;				
				imageView02.setLayoutParams(params);
				textView02.setHeight(0);	
				
				params = imageView03.getLayoutParams();
				params.height = 0;				
				imageView03.setLayoutParams(params);
				textView03.setHeight(0);
				break;
			case 2:
				imageView01.setImageBitmap(this.getBitmap(s_pic[0]));
				textView01.setText(s_picc[0] + '\n');
				imageView02.setImageBitmap(this.getBitmap(s_pic[1]));
				textView02.setText(s_picc[1]);
				
				params = imageView03.getLayoutParams();
				params.height = 0;				
				imageView03.setLayoutParams(params);
				textView03.setHeight(0);
				break;
			case 3:
				imageView01.setImageBitmap(this.getBitmap(s_pic[0]));
				textView01.setText(s_picc[0] + '\n');
				imageView02.setImageBitmap(this.getBitmap(s_pic[1]));
				textView02.setText(s_picc[1] + '\n');
				imageView03.setImageBitmap(this.getBitmap(s_pic[2]));
				textView03.setText(s_picc[2]);
				break;
			}
			
		} catch (Exception e) {
			e.getMessage();
		}	
	}
	
	public void saveFontSize()
	{
		try {
			// The pixel size divided by ratio is the value setTextSize expects on reload; for
			// example, 36 px with ratio 1.5 stores "24.0｜1.5".
			String font = Float.toString(textViewContent.getTextSize() / ratio) + "｜" + Float.toString(ratio);
			
			FileOutputStream fos = openFileOutput("times_font.txt", MODE_PRIVATE);
			fos.write(font.getBytes());
			fos.close();
		} catch (Exception e) {
			e.getMessage();
		}
	}
	
	/**
	 * Downloads and decodes one image through MySub.toServer on the caller's thread; returns null
	 * when the URL is malformed or the connection fails, and setImageBitmap then shows no image.
	 */
	public Bitmap getBitmap(String imageUrl){
		Bitmap mBitmap = null;
		try {
			URL url = new URL(MySub.toServer(imageUrl));
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			InputStream inputStream = conn.getInputStream();
			mBitmap = BitmapFactory.decodeStream(inputStream);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mBitmap;
	}	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key repeats the back button's hand-off, passing tab and list position so the
		// list reopens where it was.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 攔截返回鍵
			try {
				fid = "times_cht_news1";
				Intent intent = new Intent();
				intent.setClass( times_cht_news1.this, times_cht_news.class);
				intent.putExtra("pass", tabPos + "｜" + lvPos);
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
		// Only exits that left fid empty reach sub.RecTempToWeb.
		if(fid.equals(""))
			sub.RecTempToWeb(times_cht_news1.this);
	}	
}

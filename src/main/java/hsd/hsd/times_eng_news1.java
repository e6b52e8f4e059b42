/*
 * Shows one English news article. onCreate splits the "pass" extra into a list position, an
 * article number and a heading, downloads that article's XML, and fills a title, a body and up to
 * three picture-and-caption slots. The body text size is read from the private file
 * times_font_eng.txt, which saveFontSize writes as a size and a ratio. The back button and the
 * Back key return to times_eng_news with the list position, and they set fid so that onDestroy
 * skips sub.RecTempToWeb. Every other exit still makes that call.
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
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class times_eng_news1 extends Activity {

	/**
	 * Stays empty unless the user leaves through the back button or the Back key, and onDestroy
	 * checks it.
	 */
	String fid = "";
	String[] s_num = null;
	TextView textView2, textView3, textViewTitle, textViewContent;
	TextView textView01, textView02, textView03;
	int lvPos = 0;
	/**
	 * Converts between the body's pixel size and the stored size. It is recomputed when the font
	 * file is empty and loaded from the file otherwise.
	 */
	float ratio = 1;
	MySub sub = new MySub();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.times_eng_news1);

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

		ImageView imageView01 = (ImageView)findViewById(R.id.imageView01);
		ImageView imageView02 = (ImageView)findViewById(R.id.imageView02);
		ImageView imageView03 = (ImageView)findViewById(R.id.imageView03);

		Intent intent = getIntent();
		String getPass = intent.getStringExtra("pass");

		// The extra holds three fields split by a full-width bar, so "5｜123｜Heading" gives lvPos
		// 5, article 123 and a heading text. A missing extra or a non-numeric field throws here,
		// outside the try, so the toast handler below never sees it.
		String[] cut = getPass.split("｜");
		lvPos = Integer.parseInt(cut[0]);
		int num = Integer.parseInt(cut[1]);
		textView3.setText(cut[2]);

		try {
			// Runs on the calling thread in onCreate. Any failure from here on goes to the outer
			// catch, which shows an error toast, and the rest of the page stays unset.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpUriRequest request = new HttpGet(MySub.toServer("http://data.campus.example/Data/xml/Times/new-"+num+".xml")); // 連結到該URL
			InputStream inputStream = httpClient.execute(request).getEntity().getContent(); // 開啟連線
			StringBuffer xmlBuffer = new StringBuffer();
			if (inputStream != null) { // 如果連上
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "Unicode")); // 開啟資料流
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					xmlBuffer.append(line + "\n"); // 將資料流寫入字串
				}
			}

			int i, data_cnt = 0;

			// tmp[0] is whatever comes before the first <eng> tag, tmp[1] carries the title and
			// body, and each tmp[2] onward carries one picture. Three <eng> blocks give a tmp
			// length of 4, a queue capacity of 3 and two pictures. With no <eng> tag, tmp[1]
			// throws and the error toast appears.
			String[] tmp = xmlBuffer.toString().split("<eng>");
			myqueue q_title = new myqueue(tmp.length - 1); // 設定 queue 大小
			myqueue q_content = new myqueue(tmp.length - 1);
			myqueue q_pic = new myqueue(tmp.length - 1);
			myqueue q_picc = new myqueue(tmp.length - 1);
			String[] tmp2;

			q_title.insert(tmp[1].split("<標題>")[1].split("</標題>")[0].trim().replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">")); // insert 標題
			q_content.insert(tmp[1].split("<內文>")[1].split("</內文>")[0].trim().replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">")); // insert 內文

			for (i = 2; i < tmp.length; i++) {
				// A block without a caption gets an empty string, so the picture and caption
				// queues gain one entry each per loop step. A block missing the 圖片路徑 tags throws
				// and aborts the whole page.
				tmp2 = tmp[i].split("<圖片路徑>")[1].split("</圖片路徑>");
				q_pic.insert("http://news.campus.example/ashx/getILPic.ashx?im=" + tmp2[0].trim());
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
			textViewContent.setText(s_content[0] + "\n");

			// 設定文字尺寸
			try {
				// Appending an empty string creates the file if it does not exist, so
				// openFileInput below cannot fail for lack of it. An existing file keeps its
				// content.
				String font = "";
				FileOutputStream fos = openFileOutput("times_font_eng.txt", Activity.MODE_APPEND);
				fos.write(font.getBytes());
				fos.close();

				StringBuffer read = new StringBuffer(); //初始化一個字串緩衝
				FileInputStream fis = openFileInput("times_font_eng.txt");
				byte[] input = new byte[fis.available()];
				Integer cnt = 0;
				while (fis.read(input) != -1) {
					cnt++;
					if (cnt == 20) break;
				}
				read.append(new String(input)); //將讀到的資料加入字串緩衝
				String str_read = read.toString();
				// An empty file means no size has been saved, so ratio becomes the laid-out pixel
				// size over 18 (27 px gives 1.5). Otherwise the file holds "size｜ratio" as
				// saveFontSize writes it, and setTextSize(float) takes that size in scaled pixels.
				if (str_read.equals("")) {
					ratio = textViewContent.getTextSize() / 18; //update ratio
				} else {
					String[] font_data = str_read.split("｜");
					textViewContent.setTextSize(Float.parseFloat(font_data[0]));
					ratio = Float.parseFloat(font_data[1]);
				}
			} catch (Exception e) {
				// A bad font file is ignored, so the article that has already loaded stays on
				// screen.
				e.getMessage();
			}
			textViewContent.setOnTouchListener(new TextViewZoom());

			// Only three picture slots exist, so any pictures after the third are parsed but never
			// shown.
			if (data_cnt > 3) data_cnt = 3; // 最多取三段圖文

			// 設定圖文元件
			switch (data_cnt) {
			case 0:
				ViewGroup.LayoutParams params = imageView01.getLayoutParams(); // 設定圖片
				params.height = 0; // 將圖高設為 0
				imageView01.setLayoutParams(params); // 設定圖片
				textView01.setHeight(0); // 將文字高設為 0

				params = imageView02.getLayoutParams(); // 設定圖片
				params.height = 0; // 將圖高設為 0
				imageView02.setLayoutParams(params); // 設定圖片
				textView02.setHeight(0); // 將文字高設為 0

				params = imageView03.getLayoutParams(); // 設定圖片
				params.height = 0; // 將圖高設為 0
				imageView03.setLayoutParams(params); // 設定圖片
				textView03.setHeight(0); // 將文字高設為 0
				break;
			case 1:
				// getBitmap returns null when the download fails, and this leaves the image empty
				// instead of aborting the page.
				imageView01.setImageBitmap(getBitmap(s_pic[0])); // 設定圖片
				textView01.setText(s_picc[0] + "\n"); // 設定文字

				params = imageView02.getLayoutParams(); // 設定圖片
				params.height = 0; // 將圖高設為 0
				imageView02.setLayoutParams(params); // 設定圖片
				textView02.setHeight(0); // 將文字高設為 0

				params = imageView03.getLayoutParams(); // 設定圖片
				params.height = 0; // 將圖高設為 0
				imageView03.setLayoutParams(params); // 設定圖片
				textView03.setHeight(0); // 將文字高設為 0
				break;
			case 2:
				imageView01.setImageBitmap(getBitmap(s_pic[0])); // 設定圖片
				textView01.setText(s_picc[0] + "\n"); // 設定文字

				imageView02.setImageBitmap(getBitmap(s_pic[1])); // 設定圖片
				textView02.setText(s_picc[1]); // 設定文字

				params = imageView03.getLayoutParams(); // 設定圖片
				params.height = 0; // 將圖高設為 0
				imageView03.setLayoutParams(params); // 設定圖片
				textView03.setHeight(0); // 將文字高設為 0
				break;
			case 3:
				imageView01.setImageBitmap(getBitmap(s_pic[0])); // 設定圖片
				textView01.setText(s_picc[0] + "\n"); // 設定文字

				imageView02.setImageBitmap(getBitmap(s_pic[1])); // 設定圖片
				textView02.setText(s_picc[1] + "\n"); // 設定文字

				imageView03.setImageBitmap(getBitmap(s_pic[2])); // 設定圖片
				textView03.setText(s_picc[2]); // 設定文字
				break;
			}
		} catch (Exception e) {
			// Views that were set before the failure keep their values.
			Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
			e.getMessage();
		}
	}

	/**
	 * Writes the body size divided by ratio, then ratio; 36 px with a ratio of 1.5 is stored as
	 * "24.0｜1.5". MODE_PRIVATE replaces the earlier content, and onCreate reads the two fields
	 * back.
	 */
	public void saveFontSize() { // save font size to file
		try {
			String font = Float.toString(textViewContent.getTextSize() / ratio) + "｜" + Float.toString(ratio);
			FileOutputStream fos = openFileOutput("times_font_eng.txt", MODE_PRIVATE);
			fos.write(font.getBytes());
			fos.close();
		} catch (Exception e) {
			e.getMessage();
		}
	}

	// parse a URL to a Bitmap
	public Bitmap getBitmap(String imageUrl) {
		// Returns null if the address is malformed, the connection fails or the stream cannot be
		// decoded. Other runtime exceptions go to the caller's catch.
		Bitmap mBitmap = null;
		// try to retrieve the image from the internet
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

	View.OnClickListener listener_title =
		new View.OnClickListener() {
			public void onClick(View v) {
				Uri uri = Uri.parse("http://news.campus.example/");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		};
	/**
	 * fid stays empty, so onDestroy still calls sub.RecTempToWeb.
	 */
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
					// lvPos goes back as an int extra named pass.
					fid = "times_eng_news1"; // it means time's back
					Intent intent = new Intent();
					intent.setClass(times_eng_news1.this, times_eng_news.class);
					intent.putExtra("pass", lvPos);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					e.getMessage();
				}
			}
		};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				fid = "times_eng_news1"; // it means time's back
				Intent intent = new Intent();
				intent.setClass(times_eng_news1.this, times_eng_news.class);
				intent.putExtra("pass", lvPos);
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
		// Runs only when neither back path set fid.
		if (fid.equals("")) sub.RecTempToWeb(this);
	}
}

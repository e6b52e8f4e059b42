/*
 * Shows the patron's library holds that are ready for pickup. onCreate reads a saved barcode and
 * password through MySub and posts them as a form to the library server. It then splits the reply
 * text on its tags into parallel arrays and binds one list row per request through a
 * SimpleAdapter. A tapped row hands its bibId to lib_web, a barcode that is not 9 characters sends
 * the user to lib_pass, and the clear button empties the saved files. The fid field links these
 * paths: any exit that sets it to "lib_order" skips the sub.RecTempToWeb call in onDestroy.
 */
package hsd.hsd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class lib_order extends Activity {
	// --------變數--------
	String fid = "";
	/**
	 * Book ids of the parsed rows, in list order. It stays null when the reply holds an error or
	 * no requests, which is why the row click listener is then not attached.
	 */
	String[] s_bibId = null;
	// --------物件--------
	MySub sub = new MySub();
	// ■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■onCreate■■■■
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_order);
		// --------新增標題列的Menu Button--------
		ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(back); // 標題列的回主頁按鈕
		// --------宣告元件--------
		TextView textView = (TextView) findViewById(R.id.textView1);
		TextView textView2 = (TextView) findViewById(R.id.textView2);
		textView = (TextView) findViewById(R.id.textView);
		ListView listView = (ListView) findViewById(R.id.listView1);
		Button btnClear = (Button) findViewById(R.id.btnClear);
		btnClear.setOnClickListener(listener_clear); // 清除帳密按鈕
		try {
			// --------接收資料--------
			boolean reg = true; // 帳號是否有效
			Intent intentp = getIntent();
			// Row to scroll back to, passed by the caller. It is 0 when the extra is absent.
			int lvPos = intentp.getIntExtra("pass", 0); // 重新登入後,列表回到原位
			String str_read = sub.RecReading(this, "uid_lib.txt");
			String str_read2 = sub.RecReading(this, "pd_lib.txt");
			// --------如果沒有帳號或帳號錯誤,則跳頁至login--------
			if (str_read.length() != 9) {
				reg = false;
				Toast.makeText(getApplicationContext(), "請輸入正確的學號或人員代號～",
						Toast.LENGTH_SHORT).show();
			}
			// --------正常主頁內容--------
			if (!reg) {
				// Marks this exit so that onDestroy, which runs after the finish call below, does
				// not call RecTempToWeb.
				fid = "lib_order";
				Intent intent = new Intent();
				intent.setClass(lib_order.this, lib_pass.class);
				intent.putExtra("pass", 1);
				startActivity(intent);
				lib_order.this.finish();
			} else {
				try {
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(
							MySub.toServer("https://webpac.library.example/cgi-bin/patron-activity"));
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							3);
					nameValuePairs.add(new BasicNameValuePair("barcode",
							str_read));
					nameValuePairs.add(new BasicNameValuePair("password",
							str_read2));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							HTTP.UTF_8)); // 設定參數
					HttpResponse response = httpclient.execute(httppost); // 執行httpPost
					HttpEntity entity = response.getEntity();
					InputStream is = entity.getContent();
					StringBuffer sb = new StringBuffer();
					if (is != null) {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(is, HTTP.UTF_8));
						String line = null;
						// Lines are joined without separators, so the line breaks are dropped
						// before the tag splitting below.
						while ((line = reader.readLine()) != null) {
							sb.append(line);
						}
					}
					// --------切割字串--------
					ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
					int data_cnt = 0;
					int chk = 0;
					// 開始切割字串
					String[] tmp = sb.toString().split("<request>");
					String[] tmp1 = sb.toString().split("<error>");
					// Any <error> tag takes precedence over request data. It shows one message
					// row, runs ap_clear and sets chk to 1 so rows are not clickable.
					if (tmp1.length >= 2) {
						chk = 1;
						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("dueDate1", "");
						item.put("dueDate", "");
						item.put("title", "");
						item.put("bibId", "");
						item.put("barcode1", "帳號或密碼錯誤！請再試一次～");
						item.put("barcode", "");
						item.put("format", R.drawable.lib_order);
						data.add(item);
						ap_clear();
					} else {
						// A single piece means the reply has no <request> tag at all, and one
						// informational row is shown instead.
						if (tmp.length == 1) {
							chk = 1;
							HashMap<String, Object> item = new HashMap<String, Object>();
							item.put("dueDate1", "");
							item.put("dueDate", "");
							item.put("title", "");
							item.put("bibId", "");
							item.put("barcode1", "您沒有預約到館資料。");
							item.put("barcode", "");
							item.put("format", R.drawable.lib_order);
							data.add(item);
						} else {
							myqueue q_dueDate = new myqueue(tmp.length - 1); // 保留期限
							myqueue q_title = new myqueue(tmp.length - 1); // 書名
							myqueue q_bibId = new myqueue(tmp.length - 1); // 書目編號
							myqueue q_format = new myqueue(tmp.length - 1); // 資料格式
							myqueue q_loc = new myqueue(tmp.length - 1); // 取書地點
							// Each block is read by chained splits. After a field is taken from
							// before its closing tag, the search goes on in the text after that
							// tag, so the tags must come in the order dueDate, title, bibId,
							// pickupLocation, format.
							for (int i = 1; i < tmp.length; i++) {
								String[] tmp2;
								tmp2 = tmp[i].split("<dueDate>")[1]
										.split("</dueDate>");
								q_dueDate.insert(tmp2[0].trim());
								tmp2 = tmp2[1].split("<title>")[1]
										.split("</title>");
								q_title.insert(tmp2[0].trim());
								tmp2 = tmp2[1].split("<bibId>")[1]
										.split("</bibId>");
								q_bibId.insert(tmp2[0].trim());
								tmp2 = tmp2[1].split("<pickupLocation>")[1]
										.split("</pickupLocation>");
								q_loc.insert(tmp2[0].trim());
								q_format.insert(tmp2[1].split("<format>")[1]
										.split("</format>")[0].trim());
								data_cnt++;
							}
							// 從佇列取出資料
							String[] s_dueDate = q_dueDate.output();
							String[] s_title = q_title.output();
							s_bibId = q_bibId.output();
							String[] s_loc = q_loc.output();
							String[] s_format = q_format.output();
							// 將資料中分後放入listView中
							for (int i = 0; i < data_cnt; i++) {
								HashMap<String, Object> item = new HashMap<String, Object>();
								item.put("dueDate1", "保留期限：");
								item.put("dueDate", s_dueDate[i]);
								item.put("title", s_title[i]);
								item.put("bibId", "");
								item.put("barcode1", "取書地點：");
								item.put("barcode", s_loc[i]);
								// fmt and img are parallel arrays: a format equal to fmt[j] picks
								// img[j]. For example, "dvd" matches j = 1 and gets libi_dvd. A
								// format that matches no entry leaves the row without a format
								// key.
								for (int j = 0; j < img.length; j++) {
									if (s_format[i].equals(fmt[j])) {
										item.put("format", img[j]);
										break;
									}
								}
								data.add(item);
							}
						}
					}
					// Keys and view ids pair up by position, so both arrays must keep the same
					// order and length.
					SimpleAdapter adapter = new SimpleAdapter(this, data,
							R.layout.lib_order_listview, new String[] {
									"dueDate1", "dueDate", "title", "bibId",
									"barcode1", "barcode", "format" },
							new int[] { R.id.textView1a, R.id.textView1,
									R.id.textView2, R.id.textView3,
									R.id.textView4a, R.id.textView4,
									R.id.imageView0 });
					listView.setAdapter(adapter);
					// Restores the row the user had before logging in again, placed 12 pixels
					// below the top.
					listView.setSelectionFromTop(lvPos, 12); // 距頂端12像素
					// Only parsed request rows get a click listener, because the message rows have
					// no s_bibId entry.
					if (chk == 0) {
						listView.setOnItemClickListener(listener_a); // 設定監聽ListView點選
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "資料錯誤！",
							Toast.LENGTH_LONG).show();
					e.getMessage();
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}
	// ■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■子程式■■■■
	public void ap_clear() {
		try {
			Toast.makeText(getApplicationContext(), "帳號或密碼錯誤！請再試一次～",
					Toast.LENGTH_LONG).show();
			sub.RecWritting(this, "uid_lib.txt", "");
			sub.RecWritting(this, "pd_lib.txt", "");
			sub.RecWritting(this, "save_lib.txt", "");
		} catch (Exception e) {
			e.getMessage();
		}
	}
	// ■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■定義元件通知■■■■
	// --------設定返回鍵---------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back opens lib_main and finishes this screen, then still passes the key on to
		// super.onKeyDown.
		case KeyEvent.KEYCODE_BACK:
			try {
				Intent intent = new Intent();
				intent.setClass(lib_order.this, lib_main.class);
				startActivity(intent);
				lib_order.this.finish();
			} catch (Exception e) {
				e.getMessage();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	// ■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■當頁面結束■■■■
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only exits that leave fid empty reach RecTempToWeb, such as Back, the home button or
		// clearing the account.
		if (fid.equals("")) {
			sub.RecTempToWeb(this);
		}
	}
	// ■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■宣告物件■■■■
	int img[] = { R.drawable.libi_book, R.drawable.libi_dvd,
			R.drawable.libi_cd, R.drawable.libi_bluray,
			R.drawable.libi_cassette, R.drawable.libi_audiobook,
			R.drawable.libi_ebook, R.drawable.libi_computer_games,
			R.drawable.libi_vhs };
	String fmt[] = { "book", "dvd", "cd", "bluray", "cassette", "audiobook",
			"ebook", "computer_games", "vhs" };
	// 定義ListView監聽事件_預約到館
	AdapterView.OnItemClickListener listener_a = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> a, View v, int position,
				long id) {
			fid = "lib_order";
			// Builds the value handed to lib_web: a label, the row position and that row's book
			// id, joined by full-width bars. The position can index s_bibId because the rows were
			// added in the same order as the queue output.
			String pass = "預約到館｜" + position + "｜" + s_bibId[position];
			Intent intent = new Intent(getApplicationContext(), lib_web.class);
			intent.putExtra("pass", pass);
			startActivity(intent);
			lib_order.this.finish();
		}
	};
	// -------- Menu Button 按下時..所需執行的指令--------
	OnClickListener back = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(lib_order.this, lib_main.class);
			startActivity(intent);
			lib_order.this.finish();
		}
	};
	// -------- 清除帳號密碼 Button 按下時..所需執行的指令--------
	OnClickListener listener_clear = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Asks for confirmation first. Only the positive button clears anything; the negative
			// one just closes the dialog.
			new AlertDialog.Builder(lib_order.this)
					.setTitle("確認視窗")
					.setMessage("是否清除帳密？")
					// 設定顯示的文字
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								// 設定確定按鈕
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Writes empty strings to the same three files as ap_clear,
									// then returns to lib_main. fid stays empty, so onDestroy
									// still calls RecTempToWeb.
									try {
										sub.RecWritting(lib_order.this,
												"uid_lib.txt", "");
										sub.RecWritting(lib_order.this,
												"pd_lib.txt", "");
										sub.RecWritting(lib_order.this,
												"save_lib.txt", "");
										Toast.makeText(getApplicationContext(),
												"帳號和密碼清除完成！",
												Toast.LENGTH_SHORT).show();
										// 清除完,回到主畫面
										Intent intent = new Intent();
										intent.setClass(lib_order.this,
												lib_main.class);
										startActivity(intent);
										lib_order.this.finish();
									} catch (Exception e) {
										Toast.makeText(getApplicationContext(),
												"帳號和密碼清除失敗！",
												Toast.LENGTH_SHORT).show();
										e.getMessage();
									}
								}
							}).setNegativeButton("否", // 取消按鈕
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		}
	};
}

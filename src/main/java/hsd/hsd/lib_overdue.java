/*
 * Shows the signed-in patron's overdue library loans. onCreate reads a stored ID and password.
 * With a nine-character ID it posts them to the library's patron-activity service, splits the
 * reply on its XML-like tags and fills listView1 through a SimpleAdapter; otherwise it hands off
 * to lib_pass, when online, to collect credentials. Tapping a loan opens lib_web with that row's
 * bibId from s_bibId, which onCreate fills in the same order as the rows. The fid field records
 * such hand-offs, and onDestroy calls RecTempToWeb only while it stays empty.
 */
package hsd.hsd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class lib_overdue extends Activity {
	/**
	 * Set to "lib_overdue" only just before handing off to lib_pass or lib_web; the home button
	 * and Back key leave it empty.
	 */
	String fid = "";
	/**
	 * Filled only when overdue rows are listed and stays null for the error and nothing-overdue
	 * rows, which is why listener_a is attached only in that case.
	 */
	String[] s_bibId = null;
	MySub sub = new MySub();
	/**
	 * Parallel to fmt: the drawable at index j is used when a loan's format text equals fmt[j],
	 * e.g. "dvd" is index 1 and picks libi_dvd.
	 */
	int[] img = {R.drawable.libi_book, R.drawable.libi_dvd, R.drawable.libi_cd, R.drawable.libi_bluray,
			R.drawable.libi_cassette, R.drawable.libi_audiobook, R.drawable.libi_ebook, R.drawable.libi_computer_games,
			R.drawable.libi_vhs};
	String[] fmt = {"book", "dvd", "cd", "bluray", "cassette", "audiobook", "ebook", "computer_games", "vhs"};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_overdue);
		ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(back);
		TextView textView2 = (TextView) findViewById(R.id.textView2);
		TextView textStatus = (TextView) findViewById(R.id.textView);
		ListView listView1 = (ListView) findViewById(R.id.listView1);
		Button btnClear = (Button) findViewById(R.id.btnClear);
        btnClear.setOnClickListener(listener_clear);
		try {
			Intent intentp = this.getIntent();
			// Row to scroll to once the list is built; it defaults to 0, the top.
			int lvPos = intentp.getIntExtra("pass", 0);
			String str_read = sub.RecReading(this, "uid_lib.txt");
			String str_read2 = sub.RecReading(this, "pd_lib.txt");			

			boolean reg = true;
        	// A nine-character ID is required here; lib_pass pads a six-character entry with
        	// "000", so "123456" is stored as "000123456" and passes this check.
        	if (str_read.length() != 9) {
        		reg = false;
        		Toast.makeText(getApplicationContext(), "請輸入正確的學號或人員代號～", Toast.LENGTH_SHORT).show();
        	}
       		if (!reg) {
	        	// With a network the user is sent to lib_pass with pass 0, which makes lib_pass
	        	// return to this screen after saving; offline, a dialog asks to connect first and
	        	// closes this screen when confirmed.
	        	if (sub.checkIfNetworkConnected1(this)) {
	            	fid = "lib_overdue";
	            	Intent intent = new Intent();
	            	intent.setClass(lib_overdue.this, lib_pass.class);
		            intent.putExtra("pass", 0);
	            	lib_overdue.this.startActivity(intent);
	            	lib_overdue.this.finish();	            			            			            			            	
	        	} else {
	            	new AlertDialog.Builder(lib_overdue.this)
	                	.setTitle("訊息：")
	                	.setMessage("註冊前請先連上網路！")
	                	.setPositiveButton("確定", new DialogInterface.OnClickListener() {
	                    	public void onClick(DialogInterface dialog, int which) {
	                    		lib_overdue.this.finish();
	                    	}
	                	})
	                	.show();
	        	}
            } else {
				try {
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(MySub.toServer("https://webpac.university.example/cgi-bin/patron-activity"));
		        	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
		        	// The stored ID goes out as the barcode field and the stored password as the
		        	// password field, URL-encoded in UTF-8.
		        	nameValuePairs.add(new BasicNameValuePair("barcode", str_read));
		        	nameValuePairs.add(new BasicNameValuePair("password", str_read2));
		        	httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
		        	HttpResponse response = httpclient.execute(httppost);
		        	InputStream inputStream = response.getEntity().getContent();
		        	StringBuffer sb = new StringBuffer();
		        	String line = null;
		        	if (inputStream != null) {
		        	    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, HTTP.UTF_8));
		        	    // Lines are joined without separators, so a tag that is split across lines
		        	    // still matches the splits below.
		        	    while ((line = reader.readLine()) != null) {
		        	        sb.append(line);
		        	    }
		        	}
					ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
					int chk = 0;
					int data_cnt = 0;
					// tmp[0] is the text before the first checkout and tmp[1..] are the checkout
					// blocks; tmp1 has two or more parts only if an error tag appears; tmp2 has a
					// single part only if "overdue" occurs nowhere in the reply.
					String[] tmp = sb.toString().split("<checkout>");
					String[] tmp1 = sb.toString().split("<error>");
					String[] tmp2 = sb.toString().split("overdue");
					// A server error is treated as a wrong ID or password: one message row is
					// shown, the status banner collapses to zero height, and ap_clear wipes the
					// stored credentials.
					if (tmp1.length >= 2) {
		    			chk = 1;
						textStatus.setHeight(0);
						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("dueDate1", "");
				        item.put("dueDate","");
				        item.put("title", "");
				        item.put("bibId", "");
				        item.put("barcode1", "帳號或密碼錯誤！請再試一次～");
				        item.put("barcode", "");
				        item.put("format", R.drawable.lib_overdue);
				        list.add(item); 
				        ap_clear();
					} else if (tmp2.length == 1) {
		    			chk = 1;
						textStatus.setHeight(0);
						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("dueDate1", "");
				        item.put("dueDate","");
				        item.put("title", "");
				        item.put("bibId", "");
				        item.put("barcode1", "謝謝您無逾期未還資料，請繼續保持良好習慣。");
				        item.put("barcode", "");
				        item.put("format", R.drawable.lib_overdue);
				        list.add(item);
					} else {
						// Each queue is created with the number of checkout blocks, the most rows
						// the loop below can insert.
						myqueue q_dueDate = new myqueue(tmp.length - 1);
						myqueue q_title = new myqueue(tmp.length - 1);
						myqueue q_bibId = new myqueue(tmp.length - 1);
						myqueue q_format = new myqueue(tmp.length - 1);
						myqueue q_barcode = new myqueue(tmp.length - 1);
						for (int i = 1;i < tmp.length;i++) {
							// Only blocks containing "overdue" are kept. Fields are cut in a fixed
							// order (dueDate, title, bibId, format, barcode), and each search
							// continues in the text after the previous closing tag. A missing or
							// reordered tag throws, and the catch below then shows the data-error
							// toast.
							if (tmp[i].contains("overdue")) {
								tmp2 = tmp[i].split("<dueDate>")[1].split("</dueDate>");
								q_dueDate.insert(tmp2[0].trim());
								tmp2 = tmp2[1].split("<title>")[1].split("</title>");
								q_title.insert(tmp2[0].trim());
								tmp2 = tmp2[1].split("<bibId>")[1].split("</bibId>");
								q_bibId.insert(tmp2[0].trim());
								tmp2 = tmp2[1].split("<format>")[1].split("</format>");
								q_format.insert(tmp2[0].trim());
								q_barcode.insert(tmp2[1].split("<barcode>")[1].split("</barcode>")[0].trim());
								data_cnt++;
							}
						}
						String[] s_dueDate = q_dueDate.output();
						String[] s_title = q_title.output();
						s_bibId = q_bibId.output();
						String[] s_format = q_format.output();
						String[] s_barcode = q_barcode.output();
						// data_cnt counts only the kept blocks, so the header and banner show how
						// many loans are overdue, not how many are checked out.
						textView2.setText(" 共 " + data_cnt + " 筆");
						textStatus.setBackgroundColor(Color.parseColor("#cfe2ff"));
						textStatus.setText("目前共有" + data_cnt + "筆逾期資料：每逾期1日，圖書每冊罰2元，非書資料每件罰10元。請盡速歸還，以免被停權。");
						for (int i = 0; i < data_cnt; i++) {
							HashMap<String, Object> item = new HashMap<String, Object>();
					        item.put("dueDate1","到期日：");
					        item.put("dueDate",s_dueDate[i]);
					        item.put("title", s_title[i]);
					        // The bibId column is bound to an empty string; the real id stays in
					        // s_bibId for the click handler.
					        item.put("bibId", "");
					        item.put("barcode1", "條碼號：");
					        item.put("barcode", s_barcode[i]);
					        // If the format matches no entry in fmt, no "format" entry is put for
					        // that row.
					        for (int j = 0;j < img.length;j++) {
					        	if (s_format[i].equals(fmt[j])) {
					        		item.put("format", img[j]);
					        		break;
					        	}
					        }
					        list.add(item);
						}
					}
					// Keys map one-to-one, in order, onto the row layout's view ids, e.g.
					// "barcode" goes to textView4.
					SimpleAdapter adapter = new SimpleAdapter(lib_overdue.this,
							list,
							R.layout.lib_overdue_listview,
							new String[] {"dueDate1", "dueDate", "title", "bibId", "barcode1", "barcode", "format"},
							new int[] {R.id.textView1a, R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4a,
									R.id.textView4, R.id.imageView0});
					listView1.setAdapter(adapter);
					listView1.setSelectionFromTop(lvPos, 12);
					// chk stays 0 only when loan rows were built, so the message rows are never
					// clickable.
					if (chk == 0) {
						listView1.setOnItemClickListener(listener_a);
					}
		        } catch (Exception e) {
		        	Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
		    		e.getMessage();
		        }
            }  
		} catch (Exception e) {
			e.getMessage();
		}
	}
	/**
	 * Called after the server reports an error: it shows the error toast and overwrites the stored
	 * ID, password and save flag with empty strings.
	 */
	public void ap_clear() {
		try {	    			
			Toast.makeText(getApplicationContext(), "帳號或密碼錯誤！請再試一次～", Toast.LENGTH_LONG).show();
			sub.RecWritting(lib_overdue.this, "uid_lib.txt", "");
			sub.RecWritting(lib_overdue.this, "pd_lib.txt", "");
			sub.RecWritting(lib_overdue.this, "save_lib.txt", "");
		} catch (Exception e) {
			e.getMessage();
		}
	}
	AdapterView.OnItemClickListener listener_a = new AdapterView.OnItemClickListener(){
        // onItemClick(arg0是AdapterView類別, arg1是項目View物件, position是項目索引值, arg3是項目ID值)
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        	fid = "lib_overdue";
        	// The passed string joins a label, the row position and that row's bibId with "｜";
        	// position indexes s_bibId correctly because the rows were added in the same order.
        	String pass = "逾期紀錄｜" + position + "｜" + s_bibId[position];
        	Intent intent = new Intent(getApplicationContext(),lib_web.class);
            intent.putExtra("pass", pass);
            lib_overdue.this.startActivity(intent);
            lib_overdue.this.finish();
        }
    };
    /**
     * Returns to lib_main without setting fid, so onDestroy calls RecTempToWeb.
     */
    View.OnClickListener back = new View.OnClickListener() {
		public void onClick(View v) {
        	Intent intent = new Intent();
        	intent.setClass(lib_overdue.this,lib_main.class);
        	lib_overdue.this.startActivity(intent);
        	lib_overdue.this.finish();
		}       	
    };
    // Back鍵
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Does the same as the home button, opening lib_main and finishing, before the default
		// Back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			try {
	        	Intent intent = new Intent();
	        	intent.setClass(lib_overdue.this, lib_main.class);
	        	lib_overdue.this.startActivity(intent);
	        	lib_overdue.this.finish();
			} catch (Exception e) {
				e.getMessage();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
    View.OnClickListener listener_clear = new View.OnClickListener() {
    	public void onClick(View v) {
            new AlertDialog.Builder(lib_overdue.this)
                .setTitle("確認視窗")
                .setMessage("是否清除帳密？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                		try {
		    				sub.RecWritting(lib_overdue.this, "uid_lib.txt", "");
		    				sub.RecWritting(lib_overdue.this, "pd_lib.txt", "");
		    				sub.RecWritting(lib_overdue.this, "save_lib.txt", "");
		    				Toast.makeText(getApplicationContext(),"帳號和密碼清除完成！",Toast.LENGTH_SHORT).show();
		    				Intent intent = new Intent();
		    				intent.setClass(lib_overdue.this, lib_main.class);
		    				lib_overdue.this.startActivity(intent);
		    				lib_overdue.this.finish();
		    			} catch (Exception e) {
		    				Toast.makeText(getApplicationContext(),"帳號和密碼清除失敗！",Toast.LENGTH_SHORT).show();
		    				e.getMessage();
		    			}
                	}
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	
                    }
                }).show();
    	}
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // True only when no hand-off to lib_pass or lib_web has set fid.
        if (fid.equals("")) {
            sub.RecTempToWeb(this);
        }
    }
}

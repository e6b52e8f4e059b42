/*
 * Shows the signed-in patron's current library loans as a list. onCreate reads the stored account
 * id and password through MySub. If the id is not 9 characters, it sends the user to lib_pass.
 * Otherwise it posts both values to the patron-activity service and cuts the XML-like reply apart
 * by plain string splitting, not an XML parser. The reply becomes one placeholder row (a login
 * error or no loans) or one row per checkout, with due dates colour-bucketed by urgency. Tapping a
 * row opens lib_web for that item's bibId. The home, back and clear actions all return to
 * lib_main, and clear first wipes the stored credentials.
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class lib_loan extends Activity {

	/**
	 * Set to a non-empty value only when leaving for lib_pass or lib_web. While it stays empty,
	 * onDestroy calls RecTempToWeb.
	 */
	String fid="";
	/**
	 * Holds the bibIds of the listed checkouts, indexed by list row. It is filled only when at
	 * least one checkout is parsed, and listener_a reads it.
	 */
	String s_bibId[]=null;
	MySub sub=new MySub();
	/**
	 * img and fmt are parallel arrays: fmt[j] is the <format> text to match and img[j] is the icon
	 * shown for it. Both must keep the same length and order.
	 */
	int img[]={R.drawable.libi_book,R.drawable.libi_dvd,R.drawable.libi_cd,R.drawable.libi_bluray,R.drawable.libi_cassette,R.drawable.libi_audiobook,R.drawable.libi_ebook,R.drawable.libi_computer_games,R.drawable.libi_vhs};
	String fmt[]={"book","dvd","cd","bluray","cassette","audiobook","ebook","computer_games","vhs"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_loan);

		ImageButton btn_home=(ImageButton)findViewById(R.id.btn_home);
		btn_home.setOnClickListener(back);

		TextView txt_lib_loan1=(TextView)findViewById(R.id.textView1);
		final TextView txt_lib_loan2=(TextView)findViewById(R.id.textView2);
		TextView txt_lib_loan=(TextView)findViewById(R.id.textView);

		final ListView lvLoan=(ListView)findViewById(R.id.listView1);

		Button btnClear=(Button)findViewById(R.id.btnClear);
		btnClear.setOnClickListener(listener_clear);


		try{
			int lvPos;
			String str_read,str_read2;

			Intent intentp=getIntent();
			// This is the list row to scroll back to when the screen is reopened. It defaults to 0
			// when the extra is missing.
			lvPos=intentp.getIntExtra("pass",0);

			boolean reg=true;
			str_read=sub.RecReading(lib_loan.this,"uid_lib.txt");
			str_read2=sub.RecReading(lib_loan.this,"pd_lib.txt");
			// The stored id must be exactly 9 characters, so an empty or cleared file also fails
			// this check.
			if(str_read.length()!=9){
				reg=false;
				Toast.makeText(getApplicationContext(),"請輸入正確的學號或人員代號～",Toast.LENGTH_SHORT).show();
			}
			if(reg==false){
				// Setting fid keeps onDestroy from calling RecTempToWeb on this redirect. lib_pass
				// is opened with pass=2.
				fid="lib_loan";
				Intent intent=new Intent();
				intent.setClass(lib_loan.this, lib_pass.class);
				intent.putExtra("pass",2);
				startActivity(intent);
				lib_loan.this.finish();
			}
			else{
				try {
					// Sends the stored id and password as form fields barcode and password. The
					// target address is first passed through MySub.toServer.
					String urlAPI = "https://webpac.lib.tku.edu.tw/cgi-bin/patron-activity";

					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(MySub.toServer(urlAPI));

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
					nameValuePairs.add(new BasicNameValuePair("barcode", str_read));
					nameValuePairs.add(new BasicNameValuePair("password", str_read2));

					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

					HttpResponse response = httpclient.execute(httppost);
					InputStream inputStream = response.getEntity().getContent();

					// The lines are joined with no separator, so the tag splits below still work
					// when a tag and its value sit on different lines.
					StringBuffer sb = new StringBuffer();

					if (inputStream != null) {
						BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
						String thisLine;

						while ((thisLine = reader.readLine()) != null) {
							sb.append(thisLine);
						}
					}

					final ArrayList<HashMap<String, Object>> listTitle = new ArrayList<HashMap<String, Object>>();
					int data_cnt=0,chk=0;

					// Splitting on "<checkout>" gives one leading piece plus one piece per
					// checkout. For example, three checkouts give tmp.length 4, so the loop below
					// visits i = 1..3.
					String tmp[]=sb.toString().split("<checkout>");
					String tmp1[]=sb.toString().split("<error>");

					// If an <error> tag appears with text after it, a single message row is shown
					// and ap_clear wipes the stored credentials. chk=1 keeps the rows unclickable.
					if(tmp1.length>=2){
						chk=1;
						HashMap<String, Object> map=new HashMap<String, Object>();
						map.put("dueDate1","");
						map.put("dueDate11","");
						map.put("dueDate12","");
						map.put("dueDate13","");
						map.put("title","");
						map.put("bibId","");
						map.put("barcode1","帳號或密碼錯誤！請再試一次～");
						map.put("barcode","");
						map.put("format",R.drawable.lib_loan);
						listTitle.add(map);
						ap_clear();
					}
					else if(tmp.length==1){
						chk=1;
						HashMap<String, Object> map=new HashMap<String, Object>();
						map.put("dueDate1","");
						map.put("dueDate11","");
						map.put("dueDate12","");
						map.put("dueDate13","");
						map.put("title","");
						map.put("bibId","");
						map.put("barcode1","您沒有未還的借出資料，歡迎多加利用圖書館。");
						map.put("barcode","");
						map.put("format",R.drawable.lib_loan);
						listTitle.add(map);
					}
					else{
						// Each queue is sized to the number of checkout pieces, which is exactly
						// how many inserts the loop makes.
						myqueue q_dueDate=new myqueue(tmp.length-1);
						myqueue q_title=new myqueue(tmp.length-1);
						myqueue q_bibId=new myqueue(tmp.length-1);
						myqueue q_format=new myqueue(tmp.length-1);
						myqueue q_barcode=new myqueue(tmp.length-1);
						myqueue q_status=new myqueue(tmp.length-1);

                        int i=1;
                        while(i<tmp.length){
                            // Each split continues from the text after the previous closing tag.
                            // The fields must therefore appear in the order dueDate, title, bibId,
                            // format, barcode, status inside every checkout. A missing tag throws
                            // and lands in the "data error" catch below.
                            String tmp2[]=tmp[i].split("<dueDate>")[1].split("</dueDate>");
							q_dueDate.insert(tmp2[0].trim());
                            tmp2=tmp2[1].split("<title>")[1].split("</title>");
                            q_title.insert(tmp2[0].trim());
                            tmp2=tmp2[1].split("<bibId>")[1].split("</bibId>");
                            q_bibId.insert(tmp2[0].trim());
							tmp2=tmp2[1].split("<format>")[1].split("</format>");
							q_format.insert(tmp2[0].trim());
							tmp2=tmp2[1].split("<barcode>")[1].split("</barcode>");
							q_barcode.insert(tmp2[0].trim());
							q_status.insert(tmp2[1].split("<status>")[1].split("</status>")[0].trim());
							i++;
							data_cnt++;
						}

						// Index i of every array belongs to the same checkout, and the row loop
						// relies on that alignment.
						String s_dueDate[]=q_dueDate.output();
						String s_title[]=q_title.output();
						s_bibId=q_bibId.output();
						String s_format[]=q_format.output();
						String s_barcode[]=q_barcode.output();
						String s_status[]=q_status.output();

						txt_lib_loan2.setText(" 共 "+data_cnt+" 筆");

						// Today, tomorrow and the day after are formatted as yyyy-MM-dd strings
						// and compared as text. The due date only matches if the server uses the
						// same format.
						SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
						Date curDate=new Date();
						String str_day=sdFormat.format(curDate);
						Calendar date1 = Calendar.getInstance();
						Calendar date2 = Calendar.getInstance();
						date1.setTime(curDate);
						date2.setTime(curDate);
						date1.add(Calendar.DAY_OF_YEAR, 1);
						date2.add(Calendar.DAY_OF_YEAR, 2);
						String str_day1=sdFormat.format(date1.getTime());
						String str_day2=sdFormat.format(date2.getTime());

						for(i=0;i<data_cnt;i++){
							HashMap<String, Object> map=new HashMap<String, Object>();
							map.put("dueDate1","到期日：");
							// Exactly one of dueDate11/12/13 gets the date, and each is bound to
							// its own text view. A status of "overdue" wins and goes to 13. A due
							// date of today, +1 or +2 goes to 12. For example, an item due the day
							// after tomorrow with status "normal" lands in 12, and one due three
							// days out lands in 11.
							if(s_status[i].equals("overdue")){
								map.put("dueDate11","");
								map.put("dueDate12","");
								map.put("dueDate13",s_dueDate[i]);
							}
							else if(str_day.equals(s_dueDate[i])||str_day1.equals(s_dueDate[i])||str_day2.equals(s_dueDate[i])){
								map.put("dueDate11","");
								map.put("dueDate12",s_dueDate[i]);
								map.put("dueDate13","");
							}
							else{
								map.put("dueDate11",s_dueDate[i]);
								map.put("dueDate12","");
								map.put("dueDate13","");
							}
							map.put("title",s_title[i]);
							// The bibId is left blank in the row so it is not displayed. Clicks
							// take it from s_bibId instead.
							map.put("bibId","");
							map.put("barcode1","條碼號：");
							map.put("barcode",s_barcode[i]);

							// When no fmt entry matches, no "format" key is put for this row.
							for(int j=0;j<img.length;j++){
								if(s_format[i].equals(fmt[j])){
									map.put("format",img[j]);
									break;
								}
							}
							listTitle.add(map);
						}
					}

					// The key array and view-id array pair up by position, so both must be changed
					// together.
					SimpleAdapter adapter = new SimpleAdapter(this, listTitle,R.layout.lib_loan_listview,
						new String[] {"dueDate1","dueDate11","dueDate12","dueDate13","title","bibId","barcode1","barcode","format"},
						new int[] {R.id.textView1a,R.id.textView11,R.id.textView12,R.id.textView13,R.id.textView2,R.id.textView3,R.id.textView4a,R.id.textView4,R.id.imageView0});
					lvLoan.setAdapter(adapter);
					// Restores the scroll position: row lvPos, placed 12 pixels below the top of
					// the list.
					lvLoan.setSelectionFromTop(lvPos, 12);
					// Clicks are enabled only when real checkout rows exist, so a position always
					// indexes s_bibId.
					if(chk==0)
						lvLoan.setOnItemClickListener(listener_a);
				}
				catch (Exception e) {
					// Any failure in the request or the parsing ends here, and the list is left
					// without an adapter.
					Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
					e.getMessage();
				}
			}
		}catch(Exception e){
			e.getMessage();
		}
	}

	AdapterView.OnItemClickListener listener_a=new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3){
			fid="lib_loan";
			// Builds a label, the row position and the bibId, joined by full-width bars, for
			// lib_web to read from "pass".
			String pass="借閱紀錄｜"+position+"｜"+s_bibId[position];
			Intent intent = new Intent(getApplicationContext(), lib_web.class);
			intent.putExtra("pass", pass);
			startActivity(intent);
			lib_loan.this.finish();
		}
	};

	/**
	 * Returns to lib_main without setting fid, so onDestroy still calls RecTempToWeb.
	 */
	View.OnClickListener back=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			intent.setClass(lib_loan.this, lib_main.class);
			startActivity(intent);
			lib_loan.this.finish();
		}
	};

	View.OnClickListener listener_clear=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Confirms before clearing. "Yes" empties the id, password and save-flag files and
			// returns to lib_main, while "No" only closes the dialog.
			new AlertDialog.Builder(lib_loan.this).setTitle("確認視窗").setMessage("是否清除帳密？")
			.setPositiveButton("是",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog,int which){
				try{
					sub.RecWritting(lib_loan.this,"uid_lib.txt","");
					sub.RecWritting(lib_loan.this,"pd_lib.txt","");
					sub.RecWritting(lib_loan.this,"save_lib.txt","");
					Toast.makeText(getApplicationContext(),"帳號和密碼清除完成！",Toast.LENGTH_SHORT).show();
					Intent intent=new Intent();
					intent.setClass(lib_loan.this, lib_main.class);
					startActivity(intent);
					lib_loan.this.finish();
				}
				catch(Exception e){
					Toast.makeText(getApplicationContext(),"帳號和密碼清除失敗！",Toast.LENGTH_SHORT).show();
					e.getMessage();
				}
			}
			})
			.setNegativeButton("否",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog,int which){
				}
			}).show();
		}
	};

	/**
	 * Empties the id, password and save-flag files after a login error. The next visit then fails
	 * the 9-character check and goes to lib_pass.
	 */
	public void ap_clear(){
		try{
			Toast.makeText(getApplicationContext(),"帳號或密碼錯誤！請再試一次～",Toast.LENGTH_LONG).show();
			sub.RecWritting(lib_loan.this,"uid_lib.txt","");
			sub.RecWritting(lib_loan.this,"pd_lib.txt","");
			sub.RecWritting(lib_loan.this,"save_lib.txt","");
		}
		catch(Exception e){
			e.getMessage();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The back key behaves like the home button, opening lib_main before finishing.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			try{
				Intent intent=new Intent();
				intent.setClass(lib_loan.this, lib_main.class);
				startActivity(intent);
				lib_loan.this.finish();
			}
			catch(Exception e){
				e.getMessage();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// RecTempToWeb runs on every exit except the two paths that set fid.
		if(fid.equals("")){
			sub.RecTempToWeb(lib_loan.this); //放置於每個子類別onDestroy中
		}
	}
}

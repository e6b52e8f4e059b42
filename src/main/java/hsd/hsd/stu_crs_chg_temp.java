/*
 * Shows a student's temporary course changes as a list, using the student number and password
 * stored in local files. onCreate checks the stored number; if it is invalid it sends the user to
 * stu_pass (or, with no network, shows a dialog and closes). If it is valid, onCreate fetches the
 * student's enrolled sequence numbers, then a second XML feed of change records, and keeps only
 * records for those numbers. It saves the match count to crs_chg_stu.txt and scrolls to the first
 * change dated this month. The fid field links onCreate to onDestroy: it decides whether
 * RecTempToWeb runs when the screen closes.
 */
package hsd.hsd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class stu_crs_chg_temp extends Activity {
	/**
	 * Stays empty unless onCreate redirects to stu_pass; onDestroy calls RecTempToWeb only while
	 * it is still empty.
	 */
	String fid="";
	MySub sub=new MySub();
	/**
	 * List index of the first kept record whose original date falls in the current month; stays 0
	 * if none does, so the list then opens at its top.
	 */
	int lvPos=0;
	/**
	 * Clears the stored student number and password only when save_stu.txt is empty, then closes
	 * this screen in either case.
	 */
	View.OnClickListener listener_home = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				String str_read = sub.RecReading(
						stu_crs_chg_temp.this,
						"save_stu.txt");
				if (str_read.equals("")) {
					sub.RecWritting(
							stu_crs_chg_temp.this,
							"uid_stu.txt", "");
					sub.RecWritting(
							stu_crs_chg_temp.this,
							"pd_stu.txt", "");
					sub.RecWritting(
							stu_crs_chg_temp.this,
							"save_stu.txt", "");
				}
				finish();
			} catch (Exception e) {
				e.getMessage();
			}
		}
	};
	/**
	 * Reopens stu_crs_chg before finishing, so going back returns to that screen and does not
	 * leave the app.
	 */
	View.OnClickListener listener_back = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				Intent intent = new Intent();
				intent.setClass(stu_crs_chg_temp.this, stu_crs_chg.class);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				e.getMessage();
			}
		}
	};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stu_crs_chg_temp);
        try {
        	boolean reg = true;
        	String str_read = sub.RecReading(
					stu_crs_chg_temp.this,
					"uid_stu.txt");
        	String str_read2 = sub.RecReading(
					stu_crs_chg_temp.this,
					"pd_stu.txt");
        	// A stored student number must be exactly 9 characters; an empty or missing number
        	// fails here too and leads to the stu_pass redirect.
        	if (str_read.length()!=9) {
        		reg=false;
        		Toast.makeText(getApplicationContext(), "請輸入正確的學號～", Toast.LENGTH_SHORT).show();
        	}
        	if (!reg) {
        		// Setting fid before finish() keeps onDestroy from calling RecTempToWeb for this
        		// redirected instance.
        		if (sub.checkIfNetworkConnected1(stu_crs_chg_temp.this)) {
        			fid="stu_crs_chg_temp";
            		Intent intent = new Intent();
	    			intent.setClass(stu_crs_chg_temp.this, stu_pass.class);
	    			intent.putExtra("pass", 3);
	    			startActivity(intent);
	    			finish();
        		} else {
        			// Without a connection the user cannot go on to stu_pass, so pressing the
        			// dialog button only closes this screen.
        			new AlertDialog.Builder(stu_crs_chg_temp.this).setTitle("訊息：").setMessage("註冊前請先連上網路！")
    				.setPositiveButton("確定", new DialogInterface.OnClickListener(){
    		     	  public void onClick(DialogInterface dialog, int which){
    		     		  finish();
    				   }
    		     	})
    		    	.show();
        		}
			} else {
				ListView listView1 = (ListView) findViewById(R.id.listView1);
				ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
				btn_home.setOnClickListener(listener_home);
				ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
				btn_back.setOnClickListener(listener_back);
				TextView textView1 = (TextView) findViewById(R.id.textView1);
				TextView textView3 = (TextView) findViewById(R.id.textView3);
				// The key is the current time as HHmmss, e.g. 14:05:09 gives "140509". It is sent
				// as pKey and also passed with the student number to myec.md5 to build pChksum.
				SimpleDateFormat df = new SimpleDateFormat("HHmmss");  
				Date curDate = new Date(System.currentTimeMillis()); //獲取當前時間  
				String d_studnum = str_read;
		        String d_key = df.format(curDate); 
				Myencode myec = new Myencode();  
				Myencode myec2 = new Myencode();  
				String l_chksum = myec.md5(d_studnum,d_key);
				String d_pass = myec2.encode(str_read2);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpUriRequest request = new HttpGet(MySub.toServer("http://service.example/eMisAppWs/AppWebservice.asmx/StuEleCosEleSeqList2XML?pStuNo="+d_studnum+"&pKey="+d_key+"&pChksum="+l_chksum+"&pPass="+d_pass));
				InputStream inputStream = httpClient.execute(request).getEntity().getContent();
				StringBuffer response=new StringBuffer();
				//讀取回應內容 
				if (inputStream != null) { 
					BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"UTF-8")); 
					String line = ""; 
					while ((line = br.readLine()) != null) { 
						response.append(line); 
					}
				}
				String my_course="";
				ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
				// An empty body becomes a single network-error row, and the count label is left
				// unset.
				if (response.toString().equals("")) { //未連上網路系統不穩定
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("crs2", "網路異常！請再試一次～");
					mylist.add(map);
				} else if (response.toString().contains("<Error_Msg>")) { //顯示錯誤訊息，學號或密碼錯誤時清除密碼
					// Takes the text between the first <Error_Msg> and the next </Error_Msg>. Only
					// the exact credential-error text also wipes the stored login through
					// ap_clear.
					String[] tmp0 = response.toString().split("<Error_Msg>");
					String[] tmp2 = tmp0[1].split("</Error_Msg>");
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("crs2", tmp2[0].trim());
					mylist.add(map);
					if (tmp2[0].trim().equals("學號或密碼錯誤")) {
						ap_clear();
					}
				} else if (response.toString().contains("<cos_ele_seq>")) { //顯示已選課程之暫時異動
					// Builds a list of enrolled sequence numbers, each followed by ";". For
					// example, two <cos_ele_seq> entries "101" and "205" give "101;205;".
					String[] tmp0 = response.toString().split("<cos_ele_seq>");
					String[] tmp1;
					for (int i=1;i<tmp0.length;i++) {
						tmp1 = tmp0[i].split("</cos_ele_seq>");
						my_course+=tmp1[0]+";";
					}
					DefaultHttpClient httpClient2 = new DefaultHttpClient();
					HttpUriRequest request2 = new HttpGet(MySub.toServer("http://data.example/data/xml/lve_reg.xml"));
					InputStream inputStream2 = httpClient2.execute(request2).getEntity().getContent();
					StringBuffer response2=new StringBuffer();
				    if(inputStream2 != null)   {    
				        // This feed is decoded with the "Unicode" charset, not the UTF-8 used for
				        // the first response.
				        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream2,"Unicode"));     
				        String line = "";     
				        while ( (line = br.readLine()) != null)  {    
				            response2.append(line);    
				        }    
				    }    
					int data_cnt=0;
					//來源。<序號></序號><系級></系級><科目></科目><教師></教師><原始></原始><異動></異動>
					if (response2.toString().contains("<序號>")) {
						boolean date_chk=false;
						tmp0 = response2.toString().split("<序號>");
						SimpleDateFormat formatter3=new SimpleDateFormat("M"); 
						Date curDate3 = new Date();
						String Mon = formatter3.format(curDate3);
						for (int i=1;i<tmp0.length;i++) {
							tmp1 = tmp0[i].split("</序號>");
							if (my_course.contains(tmp1[0].trim()+";")) {
								HashMap<String, String> map = new HashMap<String, String>();
								// Each extraction splits the remainder left by the previous one,
								// so the tags must be read in this order. If a tag is absent, the
								// field is set to "" and tmp1 stays unchanged, so the next tag is
								// searched in the same remainder.
								if (tmp1[1].contains("<系級>")) {
									tmp1 = tmp1[1].split("<系級>")[1].split("</系級>");
									map.put("crs1", tmp1[0].trim());
								} else {
									map.put("crs1", "");
								}
								if (tmp1[1].contains("<科目>")) {
									tmp1 = tmp1[1].split("<科目>")[1].split("</科目>");
									map.put("crs2", tmp1[0].trim());
								} else {
									map.put("crs2", "");
								}
								if (tmp1[1].contains("<教師>")) {
									tmp1 = tmp1[1].split("<教師>")[1].split("</教師>");
									map.put("crs3", tmp1[0].trim());
								} else {
									map.put("crs3", "");
								}
								if (tmp1[1].contains("<原始>")) {
									tmp1 = tmp1[1].split("<原始>")[1].split("</原始>");
									map.put("crs4", tmp1[0].trim());
									// Mon has no leading zero, so the date must start with a
									// one-digit month before "/" (e.g. "3/15" in March) or a
									// two-digit one (e.g. "12/1" in December). data_cnt equals the
									// row's index in mylist, because nothing else is added to the
									// list in this branch.
									if (!date_chk&&
										(tmp1[0].trim().substring(1, 2).equals("/")&&tmp1[0].trim().substring(0, 1).equals(Mon)||
										tmp1[0].trim().substring(2, 3).equals("/")&&tmp1[0].trim().substring(0, 2).equals(Mon))
									) {
										// 捲動到本月第一筆在清單中的位置
										lvPos=data_cnt;
										date_chk=true;
									}
								} else {
									map.put("crs4", "");
								}
								if (tmp1[1].contains("<異動>")) {
									tmp1 = tmp1[1].split("<異動>")[1].split("</異動>");
									map.put("crs5", "異動："+tmp1[0].trim());
								} else {
									map.put("crs5", "");
								}
								mylist.add(map);
								data_cnt++;
							}
						}
					}
					// The label shows how many change records matched the student's enrolled
					// sequences.
					textView3.setText("共 "+data_cnt+" 筆");
					
					// crs_chg_stu.txt holds "count;other". The new count replaces the first field,
					// the second field is kept if present, and it becomes "0" when the file has no
					// ";".
					String str_readcc = sub.RecReading(
							stu_crs_chg_temp.this,
							"crs_chg_stu.txt");
					if (str_readcc.contains(";")) {
						String[] cc = str_readcc.split(";");
						sub.RecWritting(
								stu_crs_chg_temp.this,
								"crs_chg_stu.txt",
								data_cnt+";"+cc[1]
						);
					} else {
						sub.RecWritting(
								stu_crs_chg_temp.this,
								"crs_chg_stu.txt",
								data_cnt+";0"
						);
					}
					// With no matches, a placeholder row is shown and the count label is blanked;
					// the count 0 has already been saved above.
					if (data_cnt==0) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("crs1", "");
						map.put("crs2", "沒有暫時異動之課程！");
						map.put("crs3", "");
						map.put("crs4", "");
						map.put("crs5", "");
						mylist.add(map);
						textView3.setText("");
					}
				} else { //無選課資料
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("crs1", "");
					map.put("crs2", "您沒有選課！");
					map.put("crs3", "");
					map.put("crs4", "");
					map.put("crs5", "");
					mylist.add(map);
				}
				// Keys crs1 to crs5 fill textView1 to textView5 of each row layout in order; keys
				// missing from a map leave that view unset.
				SimpleAdapter mysch = new SimpleAdapter(stu_crs_chg_temp.this, 
						  mylist, //資料來源   
						  R.layout.stu_crs_chg_temp_listview,
						  //動態數組與ListView對應的子項        
						  new String[] {"crs1", "crs2", "crs3","crs4", "crs5"},
						  //ListView子項布局中對應的TextView的ID
						  new int[] {R.id.textView1,R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5});
				//建立一個簡單配接器（SimpleAdapter），其中有5個參數
				// 第一個參數表示訪問整個ListView控制項的內容的一个接口，是必須要實现的，在此我傳的是this
				//第二个参数表示一个List<? extends Map<String, ?>>对象（即List<Map<String,String>>），待绑定的数据
				// 第三个参数表示布局資源的標識。
				// 第四个参数表示Map对象中与动态数组对象中对应的键
				//第五个参数由于绑定时Map中的值放到指定的控制項中     
				listView1.setAdapter(mysch);
				// Scrolls so the row at lvPos sits 12 pixels below the top of the list.
				listView1.setSelectionFromTop(lvPos, 12);
				listView1.setEnabled(true);
			}	
        } catch (Exception e) {
        	// Any failure in the checks, requests or parsing above ends in this toast, and the
        	// list stays unfilled.
        	Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
        	e.getMessage();
        }
    }
    /** 重写按钮监听 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key does the same as btn_back, then still passes the event to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Handle the back button  
			try {
				Intent intent = new Intent();
				intent.setClass(stu_crs_chg_temp.this, stu_crs_chg.class);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				e.getMessage();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Called when the server reports a wrong student number or password. It blanks all three
	 * credential files, so the next visit fails the length check and goes to stu_pass.
	 */
	public void ap_clear() {
		try {
			Toast.makeText(getApplicationContext(), "學號或密碼錯誤！請再試一次～", Toast.LENGTH_LONG).show();
			sub.RecWritting(
					stu_crs_chg_temp.this,
					"uid_stu.txt", "");
			sub.RecWritting(
					stu_crs_chg_temp.this,
					"pd_stu.txt", "");
			sub.RecWritting(
					stu_crs_chg_temp.this,
					"save_stu.txt", "");
		} catch (Exception e) {
			e.getMessage();
    	}
	}
	/** 销毁事件的处理 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skipped when fid was set during the redirect to stu_pass.
		if (fid.equals("")) sub.RecTempToWeb(stu_crs_chg_temp.this);
	}
}

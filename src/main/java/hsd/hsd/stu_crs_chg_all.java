/*
 * Shows the student's whole-term course changes. It reads the saved student number and password
 * from local files. If the number is not 9 characters, it hands off to stu_pass when online, or
 * asks the user to connect and closes. Otherwise it fetches the student's selected course serials
 * from a web service, downloads the course-change list, keeps the entries whose serial is among
 * them and fills a five-column ListView. The match count is stored in crs_chg_stu.txt. The field
 * fid is shared with onDestroy: it is set only on the stu_pass hand-off, so RecTempToWeb runs on
 * every other exit.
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

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class stu_crs_chg_all extends Activity {
	
	/**
	 * Stays empty unless onCreate redirects to stu_pass; onDestroy calls RecTempToWeb only while
	 * it is still empty.
	 */
	String fid = "";
	MySub sub = new MySub(); //副程式
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_crs_chg_all);
		
		try{
			
			boolean reg = true;
			String str_read = sub.RecReading(stu_crs_chg_all.this, "uid_stu.txt");
			String str_read2 = sub.RecReading(stu_crs_chg_all.this, "pd_stu.txt");
			
			// Any other length fails, e.g. an empty file left by ap_clear gives length 0 and sends
			// the user to stu_pass.
			if(str_read.length() != 9){ //帳號不足9碼將無法登入
				reg = false;
				Toast.makeText(getApplicationContext(), "請輸入正確的學號～" , Toast.LENGTH_SHORT).show();
			}
			
			if(reg == false){
        		//檢查網路是否已連上
        		if(sub.checkIfNetworkConnected1(stu_crs_chg_all.this)){
        			// Set before finish() so that the onDestroy triggered by finishing skips
        			// RecTempToWeb.
        			fid = "stu_crs_chg_all";
            		Intent intent = new Intent();
    				intent.setClass(stu_crs_chg_all.this, stu_pass.class);
    				intent.putExtra("pass", 4);
    				startActivity(intent);
    				stu_crs_chg_all.this.finish();
        		} else {
        			//詢問視窗
        			new AlertDialog.Builder(stu_crs_chg_all.this)
        			.setTitle("訊息：")
        			.setMessage("註冊前請先連上網路！")
        			.setPositiveButton("確定", new DialogInterface.OnClickListener() {
        			 
        			 // fid is still empty on this path, so closing through the dialog also runs
        			 // RecTempToWeb in onDestroy.
        			 @Override
        			 public void onClick(DialogInterface dialog, int which) {
        				 stu_crs_chg_all.this.finish();									
        			 }
        			 }).show();
        		}
        	} else {	
        		ListView listView1 = (ListView) findViewById(R.id.listView1);
				
				ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
				btn_home.setOnClickListener(listener_home);
				
				ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
				btn_back.setOnClickListener(listener_back);
				
				TextView textView1 = (TextView) findViewById(R.id.textView1);
				
				TextView textView3 = (TextView) findViewById(R.id.textView3);
				
				String studnum, pd,key, check;
				Myencode encode1 = new Myencode(),encode2 = new Myencode();
				// 讀取系統日期
				SimpleDateFormat formatter = new SimpleDateFormat("HHmmss");
				Date curDate = new Date(System.currentTimeMillis()); //獲取當前時間
				studnum = str_read.toString();
				// The key is the current time as HHmmss, e.g. 14:05:09 gives "140509". The same
				// key is sent as pKey and fed with the student number into md5 for pChksum, so
				// both must come from this single value.
				key = formatter.format(curDate).toString();
				check = encode1.md5(studnum, key);
				pd = str_read2.toString();
				pd = encode2.encode(pd);
				
				// 建立HttpClient物件
				HttpClient httpclient = new DefaultHttpClient();
		        // 建立HttpGet物件
				HttpGet httpget = new HttpGet(MySub.toServer("http://ws.school.example/eMisAppWs/AppWebservice.asmx/StuEleCosEleSeqList2XML?pStuNo=" + studnum + "&pKey=" + key + "&pChksum=" + check + "&pPass=" + pd)); 
				// Blocks onCreate until the service answers; any network failure jumps to the
				// outer catch and shows the generic error toast.
				HttpResponse httpResponse = httpclient.execute(httpget);
		        InputStream input = httpResponse.getEntity().getContent();
		        StringBuffer stringBuffer = new StringBuffer(); // 宣告StringBuffer主要用來存在資料緩衝區
		        String line;
		      
		        if (input != null)
		        {
		        	BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(input,"UTF-8"));
		            // readLine drops line breaks, so the buffer holds the whole reply as one line
		            // and tag searches work across the original lines.
		            while ((line = bufferedReader.readLine()) != null) {
		                stringBuffer.append(line);
		            }
		        }
				
		        
				String my_course = "";
				String[] tmp, tmp1, tmp2, tmp2_s;
				ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				
				// An empty reply becomes a single row with only crs2 set, so the other columns
				// show blank.
				if (stringBuffer.toString().equals(""))
		        {	
		        	HashMap<String, String> item = new HashMap<String, String>();
					item.put("crs2", "網路異常！請再試一次～");
		    		list.add(item);
		        }
				else if(stringBuffer.toString().contains("<Error_Msg>"))
				{		
					// Takes the text between the first <Error_Msg> and the next closing tag, e.g.
					// "<Error_Msg> X </Error_Msg>" gives "X" after trim.
					tmp2 = stringBuffer.toString().split("<Error_Msg>");
					tmp2_s = tmp2[1].split("</Error_Msg>");
               
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("crs2", tmp2_s[0].trim());
                       list.add(item);
                       
                       // Only this exact message clears the stored credentials; other service
                       // errors are just listed.
                       if(tmp2_s[0].trim().equals("學號或密碼錯誤")){
                    	   ap_clear();
                       }
				}
				else if(stringBuffer.toString().contains("<cos_ele_seq>"))
				{	
					// Piece 0 is the text before the first tag, so the loop starts at 1. Each
					// serial ends with ";", e.g. serials 101 and 205 give "101;205;".
					tmp = stringBuffer.toString().split("<cos_ele_seq>");
					
					for(int m = 1; m < tmp.length; m++){
						tmp1 = tmp[m].split("</cos_ele_seq>");
						my_course = my_course + tmp1[0] + ";"; 
					}
					
					// 建立HttpClient物件
					httpclient = new DefaultHttpClient();
			        // 建立HttpGet物件
					httpget = new HttpGet(MySub.toServer("http://data.school.example/data/xml/crs_chg.xml"));
					httpResponse = httpclient.execute(httpget);
			        input = httpResponse.getEntity().getContent();
			        stringBuffer = new StringBuffer(); // 宣告StringBuffer主要用來存在資料緩衝區
			      
			        if (input != null)
			        {
			        	// The second feed is decoded as "Unicode", which Java reads as UTF-16 with
			        	// byte-order-mark detection, unlike the UTF-8 first reply.
			        	BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(input,"Unicode"));
			            while ((line = bufferedReader.readLine()) != null) {
			                stringBuffer.append(line);
			            }
			        }
					
					int data_cnt = 0;
					if(stringBuffer.toString().contains("<序號>"))
					{																							
						tmp = stringBuffer.toString().split("<序號>");
						for(int m = 1; m < tmp.length; m++){
							tmp1 = tmp[m].split("</序號>");
							
							// Membership is a substring test of the trimmed serial plus ";"
							// against the collected serial string.
							if(my_course.contains(tmp1[0].trim() + ";")){
								
								HashMap<String, String> item = new HashMap<String, String>();
								
								// 各欄位依序往後解析，每次只搜尋上一個欄位之後的內容
								if(tmp1[1].contains("<系級>")){
									tmp2 = tmp1[1].split("<系級>");
									tmp1 = tmp2[1].split("</系級>");
									item.put("crs1", tmp1[0].trim());
								} else {
									item.put("crs1", "");
								}
								
								// If <系級> was absent, tmp1 still holds the text after </序號>, so
								// this search covers that same span; each missing tag leaves the
								// field blank and the search point unchanged.
								if(tmp1[1].contains("<科目>")){
									tmp2 = tmp1[1].split("<科目>");
									tmp1 = tmp2[1].split("</科目>");
									item.put("crs2", tmp1[0].trim());
								} else {
									item.put("crs2", "");
								}
								
								if(tmp1[1].contains("<教師>")){
									tmp2 = tmp1[1].split("<教師>");
									tmp1 = tmp2[1].split("</教師>");
									item.put("crs3", tmp1[0].trim());
								} else {
									item.put("crs3", "");
								}
								
								if(tmp1[1].contains("<原始>")){
									tmp2 = tmp1[1].split("<原始>");
									tmp1 = tmp2[1].split("</原始>");
									item.put("crs4", tmp1[0].trim());
								} else {
									item.put("crs4", "");
								}
								
								if(tmp1[1].contains("<異動>")){
									tmp2 = tmp1[1].split("<異動>");
									tmp1 = tmp2[1].split("</異動>");
									// Only the change column gets a label prefix; the other
									// columns show the bare trimmed text.
									item.put("crs5", "異動：" + tmp1[0].trim());
								} else {
									item.put("crs5", "");
								}
								
								list.add(item);
								data_cnt++;
							}
						}
					}	
					textView3.setText("共 " + data_cnt + " 筆"); 
					
					// The file holds "a;b". Part a is kept and b is replaced with the new count,
					// e.g. "3;7" with 5 matches becomes "3;5". Without a ";" the first part
					// becomes "0".
					String str_readcc = sub.RecReading(stu_crs_chg_all.this, "crs_chg_stu.txt");
					if(str_readcc.contains(";")){
						String [] cc = str_readcc.split(";");
						sub.RecWritting(stu_crs_chg_all.this, "crs_chg_stu.txt", cc[0] + ";" + data_cnt);
					} else {
						sub.RecWritting(stu_crs_chg_all.this, "crs_chg_stu.txt", "0;" + data_cnt);
					}
					
					// With no matches, a placeholder row is shown and the count label set just
					// above is cleared again.
					if(data_cnt == 0){
						HashMap<String, String> item = new HashMap<String, String>();
						item.put("crs1", "");
						item.put("crs2", "沒有整學期異動之課程！");
						item.put("crs3", "");
						item.put("crs4", "");
						item.put("crs5", ""); 
			    		list.add(item);
			    		
			    		textView3.setText(""); 
					}
				} 				
				else
				{
					// A reply with neither an error nor any serials is reported as having no
					// course selection.
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("crs1", "");
					item.put("crs2", "您沒有選課！");
					item.put("crs3", "");
					item.put("crs4", "");
					item.put("crs5", "");
		    		list.add(item);
				}
				
				// Keys crs1 to crs5 map in order to textView1 to textView5 of each row. Rows built
				// without a key, such as the network or error rows, show that view blank.
				SimpleAdapter adapter = new SimpleAdapter
					(
						this,
						list,
						R.layout.stu_crs_chg_all_listview,
						new String[] {"crs1","crs2","crs3","crs4","crs5"},
						new int[] {R.id.textView1,R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5}
					);
					
				listView1.setAdapter(adapter);
				listView1.setEnabled(true);
			
			}

		}catch(Exception e){
			Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
			String ss=e.getMessage();
		}	
	}
	
	@Override		
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The back key reopens stu_crs_chg and finishes this screen; super.onKeyDown still runs
		// afterwards. Since fid is empty here, onDestroy will call RecTempToWeb.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			try{
				Intent intent = new Intent();
				intent.setClass(stu_crs_chg_all.this, stu_crs_chg.class);
				startActivity(intent);
	        	stu_crs_chg_all.this.finish(); //關閉Activity
			}catch(Exception e){
				String ss=e.getMessage();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * When save_stu.txt is empty, all three stored files are blanked before closing, so the next
	 * visit fails the 9-character check.
	 */
	View.OnClickListener listener_home = new View.OnClickListener() {
		public void onClick(View v) {
			
			try {

				String save = sub.RecReading(stu_crs_chg_all.this, "save_stu.txt");
				
				if(save.equals("")){
					sub.RecWritting(stu_crs_chg_all.this, "uid_stu.txt", "");
		        	sub.RecWritting(stu_crs_chg_all.this, "pd_stu.txt", "");
		        	sub.RecWritting(stu_crs_chg_all.this, "save_stu.txt", "");
				}
				
				stu_crs_chg_all.this.finish(); //關閉Activity
				
			} catch (Exception e) {
				String ss = e.getMessage();
			}
		}
	};
	
	/**
	 * Same navigation as the hardware back key, without touching stored data.
	 */
	View.OnClickListener listener_back = new View.OnClickListener() {
		public void onClick(View v) {
			
			try {

				Intent intent = new Intent();
				intent.setClass(stu_crs_chg_all.this, stu_crs_chg.class);
				startActivity(intent);
				stu_crs_chg_all.this.finish(); //關閉Activity
				
			} catch (Exception e) {
				String ss = e.getMessage();
			}
		}
	};
	
	/**
	 * After blanking the ID, password and save files, the next onCreate reads an empty ID and
	 * redirects to stu_pass.
	 */
	public void ap_clear(){
		try{
			Toast.makeText(getApplicationContext(), "學號或密碼錯誤！請再試一次～" , Toast.LENGTH_LONG).show();
			sub.RecWritting(stu_crs_chg_all.this, "uid_stu.txt", "");
			sub.RecWritting(stu_crs_chg_all.this, "pd_stu.txt", "");
			sub.RecWritting(stu_crs_chg_all.this, "save_stu.txt", "");
		}catch(Exception e){
			String ss=e.getMessage();
		}
	}
	
	@Override
	protected void onDestroy() { 
		super.onDestroy();

		// Runs on every destroy except the stu_pass hand-off, including the back, home and dialog
		// exits.
		if(fid.equals("")){
			sub.RecTempToWeb(stu_crs_chg_all.this);
		}	
	}
}

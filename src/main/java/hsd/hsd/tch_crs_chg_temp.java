/*
 * Shows a teacher's temporarily changed courses, but only when a six-character teacher ID is
 * stored; otherwise it sends the user to the tch_pass login screen (online) or shows a dialog and
 * closes. With a valid ID it asks a web service for the teacher's course sequence numbers, signing
 * the request with the current HHmmss time and the Myencode results. It then downloads a second
 * XML feed and keeps only the records whose sequence number is in that set, turning each into a
 * five-field list row. It saves the row count to crs_chg_tch.txt and scrolls the list to the first
 * row dated in the current month. The fid flag, set only on the login redirect, decides whether
 * onDestroy calls RecTempToWeb.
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

public class tch_crs_chg_temp extends Activity{

	/**
	 * Stays empty unless onCreate redirects to login; onDestroy calls RecTempToWeb only while it
	 * is still empty.
	 */
	String fid = "";/*判斷Flag*/
	MySub sub = new MySub();
	/**
	 * Index of the first row whose original date falls in the current month; it stays 0 when none
	 * matches, so the list opens at the top.
	 */
	int lvPos = 0;/*lvPosition*/

	/*回首頁*/
	View.OnClickListener listener_home = new View.OnClickListener() {
		public void onClick(View v) {
			try{
			   
				// Credentials are wiped only when save_tch.txt is empty, which tch_pass writes
				// when its save checkbox is unchecked; with "ok" they persist.
				if( sub.RecReading(tch_crs_chg_temp.this,"save_tch.txt").equals("") ){
					/*清除帳密*/
					sub.RecWritting(tch_crs_chg_temp.this, "uid_tch.txt", "");
        			sub.RecWritting(tch_crs_chg_temp.this, "pd_tch.txt", "");
			  		sub.RecWritting(tch_crs_chg_temp.this, "save_tch.txt", "");
				}
				
				finish();
		  	}catch( Exception e ){
		   		String err = e.getMessage();
		  		return;
		  	}
		}
	};
	
	/*回上畫面*/
	View.OnClickListener listener_back = new View.OnClickListener() {
		public void onClick(View v) {
			try{
			 
				// Goes back by starting tch_crs_chg explicitly, because this Activity finishes
				// right after.
				Intent intent = new Intent();
				intent.setClass(tch_crs_chg_temp.this, tch_crs_chg.class);
				startActivity(intent);
				finish();
		  	}catch( Exception e ){
		   		String err = e.getMessage();
		  		return;
		  	}
		}
	};
	
	/*創建*/
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 	 
		setContentView(R.layout.tch_crs_chg_temp);
		  	  
		try{
			boolean reg=true;
	   
			String str_read = sub.RecReading(tch_crs_chg_temp.this,"uid_tch.txt");/*讀人員代號*/
			String str_read2 = sub.RecReading(tch_crs_chg_temp.this,"pd_tch.txt");/*讀密碼*/
	   
			/*帳號要是六碼*/
			if( str_read.length() != 6 ){ 
				reg=false; 
				Toast.makeText(getApplicationContext(), "請輸入正確的人員代號～", Toast.LENGTH_SHORT).show(); 
			} 
	  
			if( !reg ){
				if( sub.checkIfNetworkConnected1(tch_crs_chg_temp.this) ){
					// Marking fid before finish keeps onDestroy from calling RecTempToWeb on this
					// redirect.
					fid = "tch_crs_chg_temp";
		 
					Intent intent = new Intent();
					intent.setClass(tch_crs_chg_temp.this, tch_pass.class);
					// tch_pass reads this extra as sel, and sel 2 brings the user back to this
					// Activity after login.
					intent.putExtra("pass", 2);
					startActivity(intent);  
					finish();  
				}else{
					new AlertDialog.Builder(tch_crs_chg_temp.this)
			    	.setTitle("訊息：")
			    	.setMessage("註冊前請先連上網路！")
			    	.setPositiveButton("確定", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						finish();
			    	}}).show();
				}
			}else{
				/*秀出個人選課資料*/
				/*listview*/
				ListView listView1 = (ListView) findViewById(R.id.listView1); 
				/*回首頁*/
				ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
				btn_home.setOnClickListener(listener_home);
				/*回上畫面*/
				ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
				btn_back.setOnClickListener(listener_back);
				TextView textView1 = (TextView) findViewById(R.id.textView1);
		 		/*共幾筆*/
				TextView textView3 = (TextView) findViewById(R.id.textView3);
		 		 
				/*時間*/
				SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
				Date curDate = new Date(System.currentTimeMillis());
		 		  	  
				String tchnum = str_read.toString();
				// The key is the current time, e.g. 14:05:09 gives "140509"; it is sent as pKey
				// and also fed into md5, so the checksum changes every second.
				String key = sdf.format(curDate).toString();
				Myencode s_encode = new Myencode();/*加密*/
				Myencode s_encode2 = new Myencode();/*加密*/
				String check = s_encode.md5(tchnum, key);
				String pass = s_encode2.encode(str_read2.toString());
		 		  	  
				/*http cline*/
				DefaultHttpClient httpClient = new DefaultHttpClient();
		 		HttpUriRequest request = new HttpGet(MySub.toServer("http://ais-service.example/eMisAppWs/AppWebservice.asmx/TeachEleCosEleSeqList2XML?pTeachNo="+tchnum+"&pKey="+key+"&pChksum="+check+"&pPass="+pass));
		  	  
		 		/*http讀取內容*/
		 		InputStream inputStream = httpClient.execute(request).getEntity().getContent();
		 		// Lines are joined without separators, so the parsing below depends only on tag
		 		// markers, never on line breaks.
		 		StringBuffer stringBuffer = new StringBuffer();
		 		if(inputStream != null){
		 			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		 			String line;
		 			while ((line = bufferedReader.readLine()) != null){stringBuffer.append(line);}
		        }
		  	 
		 		/*選課科目代號*/
		 		String my_course="";
		 		
		 		/*選課list*/
				ArrayList<HashMap<String, String>> ArrList = new ArrayList<HashMap<String, String>>();
		 		HashMap<String, String> map;
		  	  	  
		 		/*error*/	    
				if( stringBuffer.toString().equals("") ){
				   	map = new HashMap<String, String>();
				    map.put("crs2","網路異常！請再試一次～");   
				    ArrList.add(map);
				}else if( stringBuffer.toString().contains("<Error_Msg>") ){		    
				   	// Keeps the text between the first <Error_Msg> and the </Error_Msg> that
				   	// follows it.
				   	String tmp2[] = stringBuffer.toString().split("<Error_Msg>");
				   	tmp2 = tmp2[1].split("</Error_Msg>");
				   	map = new HashMap<String, String>();
				    map.put("crs2",tmp2[0].trim());    
				    ArrList.add(map);
				    /* 帳號或密碼錯誤時 自動Clear 帳號密碼*/
				    if( tmp2[0].trim().equals("人員代號或密碼錯誤") ){
						 ap_clear();
					}
				}else if( stringBuffer.toString().contains("<cos_ele_seq>") ){ 
					/*老師選課代號*/
					String tmp[] = stringBuffer.toString().split("<cos_ele_seq>");
					for(int i=1;i<tmp.length;i++){
						 String tmp1[] = tmp[i].split("</cos_ele_seq>");
						 my_course = my_course + tmp1[0] + ";";
					}
						  
					/*http cline*/
					DefaultHttpClient httpClient2 = new DefaultHttpClient();
					HttpUriRequest request2 = new HttpGet(MySub.toServer("http://campus-data.example/data/xml/lve_reg.xml"));
					  
					InputStream inputStream2 = httpClient2.execute(request2).getEntity().getContent();
					StringBuffer stringBuffer2 = new StringBuffer();	  
					  
   					if(inputStream2 != null){
   						// This feed is decoded with a different charset name than the first
   						// response's UTF-8.
   						BufferedReader bufferedReader2 = new BufferedReader(new InputStreamReader(inputStream2, "Unicode")); 
   						String line;
   						while ((line = bufferedReader2.readLine()) != null){stringBuffer2.append(line);}
   					}
					  
					String crs_cd;
					int data_cnt=0;
					  
					  
					if( stringBuffer2.toString().contains("<序號>") ){
						tmp = stringBuffer2.toString().split("<序號>");
						boolean date_chk=false;
						// The "M" pattern gives the month without a leading zero, e.g. "3" in
						// March and "11" in November.
						SimpleDateFormat sdf1 = new SimpleDateFormat("M");
						Date curDate1 = new Date(System.currentTimeMillis());
						String Mon = sdf1.format(curDate1);
						  
						// Each record is the text after one <序號>. The fields 系級, 科目, 教師, 原始 and 異動
						// are looked up in that order, and each split leaves tmp1[1] as the text
						// after that closing tag. A missing field gets "", and the search
						// continues from the same remainder.
						for(int i=1;i<tmp.length;i++){
							String tmp1[] = tmp[i].split("</序號>");
							crs_cd = tmp1[0].trim();						   
 	    					if( my_course.contains(crs_cd+";") ){
 	    						map = new HashMap<String, String>();
 	    						if( tmp1[1].contains("<系級>") ){
 	    							tmp1 = tmp1[1].split("<系級>");
 	    							tmp1 = tmp1[1].split("</系級>");
 	    							map.put("crs1",tmp1[0].trim());
 	    						}else{ map.put("crs1",""); }
 	    						if( tmp1[1].contains("<科目>") ){
 	    							tmp1 = tmp1[1].split("<科目>");
 	    							tmp1 = tmp1[1].split("</科目>");
 	    							map.put("crs2",tmp1[0].trim());
 	    						}else{ map.put("crs2",""); }
 	    						if( tmp1[1].contains("<教師>") ){
 	    							tmp1 = tmp1[1].split("<教師>");
 	    							tmp1 = tmp1[1].split("</教師>");
 	    							map.put("crs3",tmp1[0].trim());
 	    						}else{ map.put("crs3",""); }			
 	    						if( tmp1[1].contains("<原始>") ){
 	    							tmp1 = tmp1[1].split("<原始>");
 	    							tmp1 = tmp1[1].split("</原始>");
 	    							map.put("crs4",tmp1[0].trim());
 	    							/*第一筆本月的資料 (M/... 或 MM/...)*/
 	    							if( !date_chk && ( tmp1[0].trim().substring(1, 2).equals("/") && tmp1[0].trim().substring(0, 1).equals(Mon)
 	    									|| tmp1[0].trim().substring(2, 3).equals("/") && tmp1[0].trim().substring(0, 2).equals(Mon) ) ){
 	    								// The list was empty before this loop, so data_cnt is
 	    								// exactly this row's index.
 	    								lvPos=data_cnt; //取此為第幾筆
 	    								date_chk=true;
 	    							}
 	    						}else{ map.put("crs4",""); }
 	    						if( tmp1[1].contains("<異動>") ){
 	    							tmp1 = tmp1[1].split("<異動>");
 	    							tmp1 = tmp1[1].split("</異動>");
 	    							map.put("crs5","異動："+tmp1[0].trim());
 	    						}else{ map.put("crs5",""); }    						
 	    						ArrList.add(map);
 	    						data_cnt++;
 	    					}	    					
 	    				}
					}
													
				    // The count covers only the matched records, not placeholder rows.
				    textView3.setText("共 "+ data_cnt +" 筆");/*共有幾筆資料*/

					/*存更改後資料筆數和已閱資料筆數*/
					String str_readcc = sub.RecReading(tch_crs_chg_temp.this,"crs_chg_tch.txt");
					// The file holds "count;readCount". Only the first field is replaced: "5;3"
					// with 7 rows becomes "7;3", and a value without ";" becomes "7;0".
					if(str_readcc.contains(";")){
						String cc[] = str_readcc.split(";");
						sub.RecWritting(tch_crs_chg_temp.this,"crs_chg_tch.txt",data_cnt+";"+cc[1]);
					}else{
						sub.RecWritting(tch_crs_chg_temp.this,"crs_chg_tch.txt",data_cnt+";0");
					}
					 
					// The placeholder row is added after the count was saved, so 0 is what gets
					// stored; the count label is blanked.
					if( data_cnt == 0 ){
					   	map = new HashMap<String, String>();
					    map.put("crs1","");
					    map.put("crs2","沒有暫時異動之課程！");
					    map.put("crs3","");
					    map.put("crs4","");
					    map.put("crs5","");
					    ArrList.add(map);
					   	textView3.setText(""); 
					}
												 
				}else{
					map = new HashMap<String, String>();
				    map.put("crs1","");
				    map.put("crs2","您沒有授課！");
				    map.put("crs3","");
				    map.put("crs4","");
				    map.put("crs5","");   
				    ArrList.add(map);	
				}
	        	 		  	   	  
				/*顯示*/
				SimpleAdapter  m_Adapter = new SimpleAdapter(this,ArrList,R.layout.tch_crs_chg_temp_listview,
								new String[] { "crs1","crs2","crs3","crs4","crs5" },
								new int[] {R.id.textView1,R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5}
							);
				// Keys crs1 to crs5 bind in order to textView1 to textView5 of the row layout;
				// SimpleAdapter shows "" for a key a row lacks, such as error rows that carry only
				// crs2.
				listView1.setAdapter(m_Adapter);
				// Puts row lvPos 12 pixels below the top of the list.
				listView1.setSelectionFromTop(lvPos,12);//回到原本位置
				listView1.setEnabled(true);	  	  
			}
		
		 	 
		}catch( Exception e ){
		  	// Any network or parsing exception in onCreate ends here, so no adapter is set and the
		  	// list stays empty.
		  	Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
		  	String err = e.getMessage();
		}  
		 
	}
	  
	/*返回鍵*/  
	public boolean onKeyDown(int keyCode, KeyEvent event){ 
		// The back key does the same as btn_back, returning to tch_crs_chg.
		if (keyCode == KeyEvent.KEYCODE_BACK){ 
			try{
				
				Intent intent = new Intent();
				intent.setClass(tch_crs_chg_temp.this, tch_crs_chg.class);
				startActivity(intent);  
				finish();
				
			} catch(Exception e){
				String err = e.getMessage();
			}
		}
		return super.onKeyDown(keyCode, event); 
	}
	  
	
	/* 帳號或密碼錯誤時 自動Clear 帳號密碼*/
	public void ap_clear(){
		  	   
		try{
		
			/*幣出畫面*/
			Toast.makeText(getApplicationContext(), "人員代號或密碼錯誤！請再試一次～", Toast.LENGTH_LONG).show();
						  
			/*replace password*/
			sub.RecWritting(tch_crs_chg_temp.this,"uid_tch.txt","");
			sub.RecWritting(tch_crs_chg_temp.this,"pd_tch.txt","");
			sub.RecWritting(tch_crs_chg_temp.this,"save_tch.txt","");
		 
		}catch( Exception e ){
		  	String err = e.getMessage();
		}
	}
	  
	
	/*程式結束時*/
    protected void onDestroy(){
    	super.onDestroy();
	     
    	// Skipped when onCreate redirected to login, because fid was set then.
    	if( fid.equals("") ){ sub.RecTempToWeb(tch_crs_chg_temp.this); }
    }
    
}

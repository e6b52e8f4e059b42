/*
 * Shows a teacher's course list and manages each course's cached student-list PDF. onCreate reads
 * the saved staff number and password and sends a time-keyed checksum request to the web service.
 * It splits the tagged reply into the parallel arrays ex1–ex5 and fills the ListView through
 * tch_stu_list_BaseAdapter. Tapping a row either opens a cached PDF from CampusLife/data on
 * external storage or passes "staffno｜password｜code" to tch_stu_list1 to download it; that screen
 * comes back here with a "pass" extra naming the file to open. The fid field is set before each
 * navigation within the app, so onDestroy calls RecTempToWeb only when the screen closes some
 * other way.
 */
package hsd.hsd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class tch_stu_list extends Activity {

	/**
	 * Static, so the static isFileExit and getDate can read it. An empty value means no mounted
	 * storage was found, and both the row listener and btn_Click treat empty as "no SD card".
	 * Because it is static, it keeps its last value across instances of this activity.
	 */
	static String dataDir = "";
	/**
	 * Stays empty unless the activity is leaving for another screen of the app; onDestroy checks
	 * it.
	 */
	String fid = "";
	MySub sub = new MySub();
	/**
	 * str_read is the staff number from uid_tch.txt and str_read2 the password from pd_tch.txt;
	 * both are reused later to build the pass string for the download screens.
	 */
	String str_read="",str_read2="";
	/**
	 * Parallel arrays indexed by list position: ex1 course code, ex2 name, ex3 weekday/room/period
	 * text, ex4 student count, ex5 "ok" when that course's PDF exists locally. They are only
	 * filled when the reply parses as course records.
	 */
	String[] ex1 = null,ex2 = null,ex3 = null,ex4 = null,ex5 = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tch_stu_list);
		
	    ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
	    btn_home.setOnClickListener(listener_home);
	    ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
	    btn_back.setOnClickListener(listener_back);
		TextView textView1 = (TextView) findViewById(R.id.textView1);
		TextView textView3 = (TextView) findViewById(R.id.textView3);
		ListView listView1 = (ListView) findViewById(R.id.listView1);
		Button btnDel = (Button) findViewById(R.id.btnDel);
		btnDel.setOnClickListener(listener_btnDel);
		
		Intent intent_p = this.getIntent();
		// Set by tch_stu_list1 after a download. "alert" shows the missing-viewer dialog; any
		// other non-empty value is a file name in dataDir to open at once. The list is still
		// rebuilt below either way.
		String str_pass = intent_p.getStringExtra("pass");
		if(str_pass!=null){
			if(!str_pass.equals("")){
				if(str_pass.equals("alert")){
					alertDialog();
				}else{
					showPDF(str_pass);
				}
			}
		}
		
		
		
		try{
			
			str_read=sub.RecReading(tch_stu_list.this,"uid_tch.txt");//帳號
			str_read2=sub.RecReading(tch_stu_list.this,"pd_tch.txt");//密碼
			boolean ss=true;//檢查帳號長度
			// The staff number must be exactly six characters, so an empty uid_tch.txt also fails.
			// When online the user is sent to registration in tch_pass; when offline a dialog
			// closes the screen.
			if(str_read.length()!=6){
				ss=false;
				Toast.makeText(getApplicationContext(), "請輸入正確的人員代號～", Toast.LENGTH_SHORT).show();
			}
			
			if(ss==false){
				
	        	if(sub.checkIfNetworkConnected1(tch_stu_list.this)){
	        		// Set before finish so onDestroy skips RecTempToWeb.
	        		fid = "tch_stu_list";
                	Intent intent = new Intent();
        			intent.setClass(tch_stu_list.this, tch_pass.class);
        			intent.putExtra("pass",1);
        			startActivity(intent);
        			finish();
                }else{
            		new AlertDialog.Builder(tch_stu_list.this)
            		.setTitle("訊息：")
                    .setMessage("註冊前請先連上網路！")
                    .setPositiveButton("確定",new DialogInterface.OnClickListener() {
                            public void	onClick(DialogInterface dialog, int which) {
                            	
                            	finish();
                            }
                        })
                    .show();
            	}
				
			}else{
                
				// The key is the current time as HHmmss; for example 14:05:09 gives "140509". The
				// server receives it with an md5 checksum of the staff number and key, plus the
				// password run through Myencode.encode.
				SimpleDateFormat format = new SimpleDateFormat("HHmmss");//創建時間格式對象
		        Date curDate = new Date(System.currentTimeMillis());//調用系統時間函數，把系統時間存入curDate中
		        String tchnum = str_read.toString();//人員代號
		        String key = format.format(curDate).toString();//格式化日期時間成字串
		        
		        String check = "";//加密後的字串
		        String pass1 = "";
		        Myencode code = new Myencode();//創建加密類別
		        Myencode code2 = new Myencode();
				check=code.md5(tchnum,key); 
				pass1 = code2.encode(str_read2.toString());
				
				try{
					
					DefaultHttpClient httpClient = new DefaultHttpClient();
					// MySub.toServer rewrites the URL before the GET. The reply is then read line
					// by line into sb with the line breaks dropped, so the tag splitting below
					// works on one continuous string.
					HttpGet httpGet = new HttpGet(MySub.toServer("http://service.school.example/emisappws/AppWebService.asmx/TeachEleList2XML?pTeachNo="+tchnum +"&pKey="+key+"&pChksum="+check+"&pPass="+pass1));
					
					HttpResponse httpResponse = httpClient.execute(httpGet);
					HttpEntity httpEntity = httpResponse.getEntity();
					InputStream inputStream = httpEntity.getContent();
					BufferedReader reader = null;
					StringBuffer sb = new StringBuffer();
						
					String line = null;
						
					if (inputStream != null) {
							
						reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
						while ((line = reader.readLine()) != null) {
							sb.append(line);
						}
					}
					
					String[] tmp,tmp1;
					String s = "";
					int data_cnt=0;
					String strExample = "";
		            myqueue stack1;
		            
	                ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	                int chk = 0;
	                // Four outcomes. An empty body becomes a single network-failure row. An
	                // Error_Msg element or a 錯誤訊息 element becomes a single row with its trimmed
	                // text. Anything else is parsed as course records. In the single-row cases chk
	                // becomes 1, so no row click listener is attached, because the ex arrays were
	                // not filled.
	                if(sb.toString().equals("")){
	                	chk = 1;
	               		HashMap<String, Object> item = new HashMap<String, Object>();   
	               		strExample="網路連線失敗！請再試一次～";
		            	item.put("ex2", strExample);
		            	item.put("ex3", ""); 
		            	item.put("ex4", "");
		            	item.put("ex1", "");
		            	item.put("btn", R.drawable.empty1);
		            	list.add(item);
	                }else{
	                	if(sb.toString().contains("<Error_Msg>")){
	                		chk = 1;
	                		s=sb.toString().split("<Error_Msg>")[1];
			                tmp=s.split("</Error_Msg>");
			                strExample=tmp[0].trim();
			                HashMap<String, Object> item = new HashMap<String, Object>();   
			            	item.put("ex2", strExample);
			            	item.put("ex3", ""); 
			            	item.put("ex4", "");
			            	item.put("ex1", "");
			            	item.put("btn", R.drawable.empty1);
			            	list.add(item);
	                		// Only this exact wrong-credentials message calls ap_clear; other
	                		// server errors leave the saved login in place.
	                		if(tmp[0].trim().equals("人員代號或密碼錯誤")){
	                			ap_clear();
	                		}
	                	}else if(sb.toString().contains("<錯誤訊息>")){
	                		chk = 1;
	                		s=sb.toString().split("<錯誤訊息>")[1];                	
			                tmp=s.split("</錯誤訊息>");
			                strExample=tmp[0].trim();
			                HashMap<String, Object> item = new HashMap<String, Object>();   
			            	item.put("ex2", strExample);
			            	item.put("ex3", ""); 
			            	item.put("ex4", "");
			            	item.put("ex1", "");
			            	item.put("btn", R.drawable.empty1);
			            	list.add(item);
	                	}else{
			                // Splitting on the opening course-code tag gives one leading fragment
			                // plus one fragment per record. So tmp.length - 1 is the record count
			                // and the loop starts at 1; for example three records give four
			                // fragments and queues of capacity 3. Each record must hold the code,
			                // name, weekday-room-period and student-count tags in that order,
			                // otherwise indexing throws and the outer catch shows the data-error
			                // toast.
			                tmp=sb.toString().split("<科目代號>");
			                stack1 = new myqueue(tmp.length - 1);
			                myqueue stack2 = new myqueue(tmp.length - 1);
			                myqueue stack3 = new myqueue(tmp.length - 1);
			                myqueue stack4 = new myqueue(tmp.length - 1);
			                myqueue stack5 = new myqueue(tmp.length - 1);
			                
			                for(int i=1;i<tmp.length;i++){
			                	tmp1=tmp[i].split("</科目代號>");
			                	// Spaces in the code become '-' so the code can serve as a file
			                	// name; tch_stu_list1 turns '-' into %20 for the download URL.
			                	stack1.insert(tmp1[0].trim().replace(" ", "-"));
			                	
			                	tmp1=tmp1[1].split("<科目名稱>")[1].split("</科目名稱>");
			                	stack2.insert(tmp1[0].trim());
			                	
			                	tmp1=tmp1[1].split("<星期教室節次>")[1].split("</星期教室節次>");
			                	stack3.insert(tmp1[0].trim());
			                	
			                	tmp1=tmp1[1].split("<學生人數>");
			                	stack4.insert(tmp1[1].split("</學生人數>")[0].trim());
			                	data_cnt=data_cnt+1;
			        		}//for            
			                ex1 = stack1.output();
			                ex2 = stack2.output();
			                ex3 = stack3.output();
			                ex4 = stack4.output();
			                
			                textView3.setText(" 共 " + data_cnt + " 筆");
			                
			                //sd卡路徑
			                String sdCardStr = "";
			                // The CampusLife and CampusLife/data folders are created, and dataDir
			                // set, only when external storage is mounted. Otherwise the delete
			                // button is hidden and dataDir keeps whatever value it already had.
			                if(Environment.getExternalStorageState().equals(
			                        Environment.MEDIA_MOUNTED))
			                {
			                	sdCardStr = Environment.getExternalStorageDirectory().toString();//得到sd卡跟目錄
			                    
			                   	File dirFa = new File(sdCardStr + "/CampusLife");//在sd卡下創建目錄CampusLife
					        	if (!dirFa.isDirectory()) {//判斷是否存在
					        		dirFa.mkdir();//創建
					        	}//if                   

					        	File dir = new File(sdCardStr + "/CampusLife/data");//在sd卡下創建目錄data
					        	if (!dir.isDirectory()) {//判斷是否存在
					        		dir.mkdir();//創建
					        	}//if
					        	dataDir = sdCardStr + "/CampusLife/data";
			                }else{
			                	btnDel.setVisibility(View.INVISIBLE);
			                }
			                 
			                // For each row, a cached code.pdf shows its last-modified text and the
			                // update icon; a missing file shows "尚未下載" and an empty icon. stack5
			                // gets exactly one entry per row in the same order, so ex5[i] lines up
			                // with ex1[i].
			                for(int i=0;i<data_cnt;i++){
			                	HashMap<String, Object> item = new HashMap<String, Object>();   
			                	item.put("ex2", ex2[i]); 
			                	item.put("ex3", ex3[i]); 
			                	item.put("ex4", "學生人數： "+ex4[i]+" 人");
			                	if(dataDir.equals("")){
			                        stack5.insert("");
			                        item.put("ex1", "");
			                        item.put("btn", R.drawable.empty1);
			                	}else{

			                        if(isFileExit(ex1[i] + ".pdf")){
			                        	stack5.insert("ok");
			                        	item.put("ex1", getDate(ex1[i] + ".pdf"));
			                        	item.put("btn", R.drawable.tch_update);
			                        }else{
			                        	stack5.insert("");
			                        	item.put("ex1", "尚未下載");
			                        	item.put("btn", R.drawable.empty1);
			                        }                        	
			                	}
			                	
			                	list.add(item);  
			                }

			                
			                ex5 = stack5.output();
	                	}//end if
                	}//end if
	                
	                textView1.setText("");
	  
	                // The keys map, in order, onto the row layout's three text views, the date
	                // view and the update button.
	                tch_stu_list_BaseAdapter Btnadapter = new tch_stu_list_BaseAdapter ( 
	                		tch_stu_list.this,                                       //Context 
	                		list,                                      //ListArray 
	                		R.layout.tch_stu_list_listview,                              //listview 內容 
	                		new String[] {"ex2", "ex3", "ex4", "ex1", "btn"}, //listview 各參數所在位置 
	                		new int[] { R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.btn_update } 	 
	                		);  
	                listView1.setAdapter(Btnadapter);  
	                // Rows are only clickable when real course data was parsed, since the listener
	                // indexes ex1 and ex5.
	                if(chk==0){
	                	listView1.setOnItemClickListener(listener_a);
	                }
	                

				}catch(Exception e){
					Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
					e.getMessage();
				}
			}
	        
			
			
		}catch(Exception e){
			e.getMessage();				
		}	 
	}
	
	/**
	 * Opens the tapped course's PDF if ex5 marks it as cached. Otherwise it starts tch_stu_list1
	 * with staff number, password and code joined by the full-width bar '｜', which that screen
	 * splits on.
	 */
	AdapterView.OnItemClickListener listener_a = new AdapterView.OnItemClickListener()
	{
	    @Override
	    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
	    {
	    	try{
    			fid = "tch_stu_list";
    			
	    		// Without a storage directory there is nowhere to save a download, so only a toast
	    		// is shown.
	    		if(dataDir.equals("")){
	    			Toast.makeText(getApplicationContext(), "找不到SD卡，請插入SD卡後再下載PDF檔...", Toast.LENGTH_SHORT).show();
        		}else{
				    if(ex5[position].equals("ok")){
				    	showPDF(ex1[position] + ".pdf");
				    }else{
				    	fid = "tch_stu_list";
							
						String pass = str_read+"｜"+str_read2+"｜"+ex1[position];
						
						Intent i = new Intent(getApplicationContext(), tch_stu_list1.class);
						i.putExtra("pass", pass);
				    	startActivity(i);
						finish();
    				}
        		}
		
	        }catch(Exception e){
	    		e.getMessage();
	    	}
	    }
	};
	
	/**
	 * Always starts a fresh download for the given row, even when the file is cached. It goes to
	 * tch_stu_list1 when dataDir is set, otherwise to tch_stu_list_web with the same pass string.
	 */
	public void btn_Click(int position){
		try{
			fid = "tch_stu_list";
			
			String pass = str_read+"｜"+str_read2+"｜"+ex1[position];
			
			if(dataDir.equals("")){
				Intent i = new Intent(getApplicationContext(), tch_stu_list_web.class);
				i.putExtra("pass", pass);
		    	startActivity(i);
			}else{
				Intent i = new Intent(getApplicationContext(), tch_stu_list1.class);
				i.putExtra("pass", pass);
		    	startActivity(i);
			}
			
			
			finish();
		}catch(Exception e){
			e.getMessage();
		}
    
	}
	
	/**
	 * Deletes every entry directly inside dataDir, then starts a new instance of this activity and
	 * finishes this one. The rebuilt list then shows every course as not downloaded.
	 */
	View.OnClickListener listener_btnDel = new View.OnClickListener() {//刪除PDF檔
		public void onClick(View v) {
			try{
				fid = "tch_stu_list";
				
				File decordingFolder = new File(dataDir);
		        if(!decordingFolder.exists()){
		        	Toast.makeText(tch_stu_list.this, "沒有資料夾！", Toast.LENGTH_LONG).show();
	        	}else{
		        	File[] mFileList = decordingFolder.listFiles();
		        	if(mFileList.length==0){
		        		Toast.makeText(tch_stu_list.this, "沒有檔案可刪除！", Toast.LENGTH_LONG).show();
		        	}else{
			        	for(int i=0; i<mFileList.length; i++){
			        		mFileList[i].delete();
			        	}//end for.
			        	Toast.makeText(tch_stu_list.this, "檔案刪除完成！", Toast.LENGTH_LONG).show();
		        	}//end if.
		        }//end if.
		        
		        Intent intent = new Intent();
	        	intent.setClass(tch_stu_list.this, tch_stu_list.class);
	        	startActivity(intent);
				finish();
			}catch(Exception e){
				e.getMessage();
			}
		}//end onClick.
	};
	
	View.OnClickListener listener_home = new View.OnClickListener() {//回首頁
		public void onClick(View v) {
			try{
				//save_tch.txt 為空時清除帳號密碼
	    		if(sub.RecReading(tch_stu_list.this, "save_tch.txt").equals("")){
					sub.RecWritting(tch_stu_list.this,"uid_tch.txt", "");
					sub.RecWritting(tch_stu_list.this,"pd_tch.txt", "");
					sub.RecWritting(tch_stu_list.this,"save_tch.txt", "");
	        	}
				
				finish();
			}catch(Exception e){
				e.getMessage();
			}
		}
	};
	
	View.OnClickListener listener_back = new View.OnClickListener() {//回主畫面
		public void onClick(View v) {
			try{
				// fid is left empty, so onDestroy calls RecTempToWeb after this navigation too.
				Intent intent = new Intent();
				intent.setClass(tch_stu_list.this, tch_main.class);
				startActivity(intent);
				finish();
			}catch(Exception e){
				e.getMessage();
			}
		}
	};
	
	/**
	 * Asks the system to view the file in dataDir as application/pdf. If no installed app handles
	 * that type, startActivity throws and the dialog asks the user to install a PDF viewer.
	 */
	public void showPDF(String fileName){
    	try{
    		File file = new File(dataDir, fileName);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/pdf");
            startActivity(intent);
            
    	}catch (Exception e) {
    		alertDialog();
    	}        	
	}//end function.
	
	/**
	 * The dialog cannot be dismissed by Back or an outside touch; its only button just closes it.
	 */
	public void alertDialog(){
        
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(tch_stu_list.this);  
        alertDialog.setTitle("訊息");  
        alertDialog.setMessage("請先安裝可開啟PDF檔案之相關軟體，如Adobe Reader...");//顯示訊息內容  
        alertDialog.setCancelable(false);//按手機上返回鍵或其他地方也不會消失  
        alertDialog.setPositiveButton("了解！", new DialogInterface.OnClickListener() {   
        public void onClick(DialogInterface dialog, int whichButton) {    
        }//end onClick.
        });
        alertDialog.show();

	}//end fun.
	
	/**
	 * Returns false for an empty name or a file missing from dataDir, and true otherwise.
	 */
	public static boolean isFileExit(String fileName){
		boolean exist = false;
		if(!fileName.equals("")){
			try{
		    	File f = new File(dataDir, fileName);
		    	if (!f.exists()){
		    		return exist;
		    	}//end if.  
	        }catch(Exception e){
	        	e.getMessage();
	        }
			exist = true;
		}//end if.
		return exist;	
	}//end function.
	
	/**
	 * Returns "上次更新：" followed by the file's last-modified time in yyyy-MM-dd HH:mm:ss form, or
	 * "尚未下載" for an empty name.
	 */
	public static String getDate(String fileName){
		String str = "尚未下載";
    	if(fileName.equals("")){
	
    	}else{
    		str = "已經下載";
    		try{
    			File file = new File(dataDir, fileName);
			    Date date = new Date(file.lastModified()); 
			    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    String dateStr = formatter.format(date);
			    str = "上次更新：" + dateStr;
    		}catch (Exception e) {
    		
    		}
    	}
    	
		return str;
	}//end function.
	
	/**
	 * Back goes to tch_main and finishes, and the event is still passed to super. fid stays empty,
	 * so onDestroy calls RecTempToWeb.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			try{
				Intent intent = new Intent();
				intent.setClass(tch_stu_list.this, tch_main.class);
				startActivity(intent);
				finish();
			}catch(Exception e){
				e.getMessage();
			}
		}     
		return super.onKeyDown(keyCode, event);
	}//end function.onKeyDown
	
	/**
	 * Blanks all three login records, so the next visit fails the six-character check in onCreate
	 * and is sent to registration.
	 */
	public void ap_clear(){
		try
		{
			
				Toast.makeText(getApplicationContext(), "人員代號或密碼錯誤！請再試一次～", Toast.LENGTH_LONG).show();
				sub.RecWritting(tch_stu_list.this,"uid_tch.txt", "");
				sub.RecWritting(tch_stu_list.this,"pd_tch.txt", "");
				sub.RecWritting(tch_stu_list.this,"save_tch.txt", "");
		}
		catch(Exception e){
			e.getMessage();
		}
	}
	
    /**
     * RecTempToWeb runs only when fid is still empty, meaning none of the navigations that set fid
     * took place.
     */
    protected void onDestroy() {//結束
        super.onDestroy();
        if(fid.equals("")){
        	sub.RecTempToWeb(tch_stu_list.this);
        }
        
    }
  
}

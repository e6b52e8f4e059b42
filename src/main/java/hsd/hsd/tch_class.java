/*
 * Shows a teacher's class list. It reads the stored staff number and password; when the number is
 * not six characters long, it sends the user to tch_pass with pass 0, or shows an offline dialog
 * that closes the screen. Otherwise it fetches a report over HTTP GET with a time-based key and
 * checksum, splits the text on its tags into one row per subject with its weekday, classroom and
 * period field and its student count, and binds the rows to the list. A nested try shows an error
 * toast for fetch or parse failures, while the outer catch stays silent.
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class tch_class extends Activity { 
	/**
	 * Set only when handing off to tch_pass; onDestroy calls RecTempToWeb only while it is empty.
	 */
	String fid="";	
	MySub sub=new MySub();
			
    @Override 
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tch_class);
        try{
        	//宣告
        	boolean reg = true;
        	String str_read=sub.RecReading(this, "uid_tch.txt");
            String str_read2=sub.RecReading(this, "pd_tch.txt");
            
            //驗証值
            if (str_read.length()!=6){
            	reg=false;
				Toast.makeText(getApplicationContext(), "請輸入正確的人員代號～", Toast.LENGTH_SHORT).show();
			}
            
            //是否重新登入並重抓資料
			if (reg==false){
				//網路連線測試
				if(sub.checkIfNetworkConnected1(this)){
					//重新登入
					fid="tch_class";
					Intent intent = new Intent();
					intent.setClass(tch_class.this, tch_pass.class);
					// Passes 0 as the pass extra when opening tch_pass.
					intent.putExtra("pass", 0);
					startActivity(intent);
					tch_class.this.finish();
				}else{
					new AlertDialog.Builder(this) 
	        		 .setTitle("訊息：") 
	        		 .setMessage("註冊前請先連上網路！") 
	        		 .setPositiveButton("確定", new DialogInterface.OnClickListener() { 
	                 public void onClick(DialogInterface dialog, int which) {		
	                 tch_class.this.finish();
	                 } 
	        		 }) 
	        		 .show();   
				}
				
			}else{
	            //listview要塞的元件
	            ListView listView1=(ListView)findViewById(R.id.listView1);
	                        
	            //畫面元件
	            ImageButton btn_home=(ImageButton)findViewById(R.id.btn_home);
	            btn_home.setOnClickListener(listener_home);
	
	            ImageButton btn_back=(ImageButton)findViewById(R.id.btn_back);
	            btn_back.setOnClickListener(listener_back);	 
	            
	            TextView Text1=(TextView)findViewById(R.id.textView1);
	            TextView Text3=(TextView)findViewById(R.id.textView3);
	            
	
	            //將帳密驗證
				SimpleDateFormat sDateFormat = new SimpleDateFormat("HHmmss"); 
				Date curDate = new Date(System.currentTimeMillis());
				String tchnum=str_read.toString();
				// The key is the six-digit time of day (09:30:00 gives 093000), and the checksum
				// is computed from the staff number and this key.
				String key=sDateFormat.format(curDate).toString();
				Myencode en=new Myencode(); 
				Myencode en2=new Myencode();
				
				String check= en.md5(tchnum, key);
			    String pass= en2.encode(str_read2.toString());
			
				
	            // Failures from the request or the parsing land in this inner catch, which shows a
	            // toast; the list then gets no adapter.
	            try{
	            	//顯示區
	                DefaultHttpClient client = new DefaultHttpClient();
	                HttpUriRequest request = new HttpGet(MySub.toServer("http://school-info.example/emisappws/AppWebService.asmx/TeachEleList2XML?pTeachNo=" + tchnum + "&pKey=" + key + "&pChksum=" + check + "&pPass=" + pass));
	                HttpResponse response = client.execute(request);
	                InputStream content = response.getEntity().getContent();
	                StringBuffer rs = new StringBuffer();
	                if (content != null) {
	                	// Lines are appended with no separator, so the tag splits below see one
	                	// continuous string.
	                	BufferedReader reader = new BufferedReader( new InputStreamReader(content, "UTF-8"));
	                    String line = reader.readLine();
	                    while (line != null) {
	                    	rs.append(line);
	                        line = reader.readLine();	                 
	                    }
	                }
	                int data_cnt=0;
	                String[] tmp;
	                String[] tmp1;
	                String[] tmp2;
	                // map holds the rows, and each list is one row keyed ex2 to ex4.
	                ArrayList<HashMap<String, String>> map = new ArrayList<HashMap<String, String>>();
	                HashMap<String, String> list;

	                // An empty body becomes one row with the failure message in the first column.
	                if (rs.toString().equals("")){
	                	list = new HashMap<String, String>();
	                    list.put("ex2", "網路連線失敗！請再試一次～");
	                    list.put("ex3", "");
	                    list.put("ex4", "");
	                    map.add(list);
	                    
	                }else{	
	                	if (rs.toString().contains("<Error_Msg>")){
	                		tmp = rs.toString().split("<Error_Msg>");
	                		// tmp1[0] is the text between the first opening error tag and its
	                		// closing tag.
	                		tmp1 = tmp[1].split("</Error_Msg>");
	                		list = new HashMap<String, String>();
	                		list.put("ex2", tmp1[0].trim());
	                		list.put("ex3", "");
	                		list.put("ex4", "");
	                		map.add(list);
	                		//待清除登入資料
	                		if (tmp1[0].trim().equals("人員代號或密碼錯誤")){
	                			ap_clear();
	                		}
	                		
	                	}else if (rs.toString().contains("<錯誤訊息>")){
	                		tmp = rs.toString().split("<錯誤訊息>");
	                		tmp1 = tmp[1].split("</錯誤訊息>");
	                		list = new HashMap<String, String>();
	                		list.put("ex2", tmp1[0].trim());
	                		list.put("ex3", "");
	                		list.put("ex4", "");
	                		map.add(list);
	                		
	                	}else{
	                		// tmp[0] is the part before the first subject and is skipped; each
	                		// later piece starts with one subject name.
	                		tmp = rs.toString().split("<科目名稱>");
	
	                		for(int i=1;i<tmp.length;i++){
	                			tmp1 = tmp[i].split("</科目名稱>");
	                			list = new HashMap<String, String>();
	                			list.put("ex2", tmp1[0].trim());                			
	                			// Both the schedule tag and the student-count tag must follow
	                			// every subject name; if either is missing, the index lookup
	                			// throws and the inner catch shows the error toast instead of a
	                			// partial list.
	                			tmp2 = tmp1[1].split("<星期教室節次>");
	                			tmp2 = tmp2[1].split("</星期教室節次>");
	                			list.put("ex3", tmp2[0].trim());                			
	                			
	                			// This search starts again from tmp1[1], so the order of the two
	                			// fields inside a subject does not matter.
	                			tmp2 = tmp1[1].split("<學生人數>");
	                			tmp2 = tmp2[1].split("</學生人數>");
	                			list.put("ex4", "學生人數：" + tmp2[0].trim() + " 人");                			
	               			
	                			map.add(list);
	                			data_cnt++;
	                		}
	                    	// The count is shown only when rows were parsed, not for errors or an
	                    	// empty body.
	                    	Text3.setText(" 共 " + data_cnt + " 筆");
	                    }
	                }
	                
	                SimpleAdapter mylistadapter;
	                // Keys ex2, ex3 and ex4 fill textView1, textView2 and textView3 of each row,
	                // in that order.
	                mylistadapter = new SimpleAdapter( this,  map,  
	                	 R.layout.tch_class_listview,  
	                 	 new String[] { "ex2","ex3","ex4" },  
	                 	 new int[] {  R.id.textView1,R.id.textView2,R.id.textView3}  
	                 );
	
	                listView1.setAdapter(mylistadapter);
	                listView1.setEnabled(true);
	            }catch(Exception e){Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show(); e.getMessage();}	
			}

        }catch(Exception e){e.getMessage();}	
    } 

	//返回鍵 
	View.OnClickListener listener_back = new View.OnClickListener() { 
         // Back opens tch_main and then closes this screen.
         public void onClick(View v) { 
         try{ 	
             Intent intent = new Intent();
             intent.setClass(tch_class.this, tch_main.class);
             startActivity(intent);
             tch_class.this.finish();
         }catch(Exception e){e.getMessage();} 
         } 
    }; 
	
	//回主畫面鍵 
	View.OnClickListener listener_home = new View.OnClickListener() { 
         public void onClick(View v) { 
         try{   
         	// An empty save_tch.txt causes the stored staff number, password and flag to be erased
         	// before leaving.
         	if (sub.RecReading(tch_class.this, "save_tch.txt").equals("") ){
                sub.RecWritting(tch_class.this, "uid_tch.txt", "");
                sub.RecWritting(tch_class.this, "pd_tch.txt", "");
                sub.RecWritting(tch_class.this, "save_tch.txt", "");
            }
        	tch_class.this.finish();
         }catch(Exception e){e.getMessage();} 
         } 
    }; 
	
    public boolean onKeyDown(int keyCode, KeyEvent event){ 
         // The hardware back key follows the same path as the back button.
         if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                 try{ 	
                	  Intent intent = new Intent();
                      intent.setClass(tch_class.this, tch_main.class);
                      startActivity(intent);
                      tch_class.this.finish();
                 }catch(Exception e){e.getMessage();} 
         }       
         return super.onKeyDown(keyCode, event); 
    }   
    
    /**
     * Clears the three stored teacher files, so the next visit fails the six-character check and
     * returns to login.
     */
    public void ap_clear(){
    	try{ 
        	Toast.makeText(getApplicationContext(),"人員代號或密碼錯誤！請再試一次～", Toast.LENGTH_LONG).show();
            sub.RecWritting(this, "uid_tch.txt", "");
            sub.RecWritting(this, "pd_tch.txt", "");
            sub.RecWritting(this, "save_tch.txt", "");
    	}catch(Exception e){e.getMessage();} 
    }
    
    @Override 
	protected void onDestroy() {   
    	super.onDestroy();
    	// RecTempToWeb runs on every exit except the hand-off to tch_pass.
    	if (fid.equals("")){
        	//非call新頁面(重登入)...暫存方式
    		sub.RecTempToWeb(this);	
    	}		
   }	
}

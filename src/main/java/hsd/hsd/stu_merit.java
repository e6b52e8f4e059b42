/*
 * Shows a student's score list. It reads the stored student number and password; if the number is
 * not nine characters long, it either sends the user to stu_pass with pass set to 2 or, when
 * offline, shows a dialog that closes the screen. Otherwise it builds a time-based key and
 * checksum, fetches a report over HTTP GET, splits the text on its tags into one row per subject
 * and binds the rows to the list. The fid field records whether the login screen was launched, and
 * onDestroy reads it to decide whether to call RecTempToWeb.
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

public class stu_merit extends Activity {
	
	/**
	 * Stays empty unless this screen hands off to the login screen; onDestroy calls RecTempToWeb
	 * only while it is empty.
	 */
	String fid="";	
	MySub sub=new MySub();
		
	@Override
	
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stu_merit);
        try{
        	//宣告
        	boolean reg = true;
        	String str_read=sub.RecReading(this, "uid_stu.txt");
            String str_read2=sub.RecReading(this, "pd_stu.txt");
            
            //驗証值
            if (str_read.length()!=9){
            	reg=false;
				Toast.makeText(getApplicationContext(), "請輸入正確的學號～", Toast.LENGTH_SHORT).show();
			}
            
            //是否重新登入並重抓資料
			if (reg==false){
				//網路連線測試
				if(sub.checkIfNetworkConnected1(this)){
					//重新登入
					fid="stu_merit";
					Intent intent = new Intent();
					intent.setClass(stu_merit.this, stu_pass.class);
					// stu_pass maps pass 2 back to stu_merit, so a successful login reopens this
					// screen.
					intent.putExtra("pass", 2);
					startActivity(intent);
					stu_merit.this.finish();
				}else{
					new AlertDialog.Builder(this) 
	        		 .setTitle("訊息：") 
	        		 .setMessage("註冊前請先連上網路！") 
	        		 .setPositiveButton("確定", new DialogInterface.OnClickListener() { 
	                 public void onClick(DialogInterface dialog, int which) {		
	                 stu_merit.this.finish();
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
		        TextView Text2=(TextView)findViewById(R.id.textView2);
		        TextView Text3=(TextView)findViewById(R.id.textView3);

		        //將帳密驗證
		        SimpleDateFormat sDateFormat = new SimpleDateFormat("HHmmss"); 
		        Date curDate = new Date(System.currentTimeMillis());
		        String studnum=str_read.toString();
		        // The key is the current local time as six digits (14:05:09 gives 140509), and it
		        // is sent along with the checksum computed from the student number and that key.
		        String key=sDateFormat.format(curDate).toString();
		        Myencode en=new Myencode(); 
		        Myencode en2=new Myencode(); 
		        String check=en.md5(studnum, key);
		        String pass=en2.encode(str_read2.toString());

		        //顯示區
		        String[] tmp;
		        DefaultHttpClient client = new DefaultHttpClient();
		        // Any exception from here on, including a failed connection, jumps to the outer
		        // catch, which shows a toast and leaves the list without an adapter.
		        HttpUriRequest request = new HttpGet(MySub.toServer("http://school-info.example/eMisAppWs/AppWebservice.asmx/StuScoQueryList2XML?pStuNo=" + studnum + "&pKey=" + key + "&pChksum=" + check + "&pPass=" + pass));
		        HttpResponse response = client.execute(request);
		        InputStream content = response.getEntity().getContent();
		        StringBuffer rs = new StringBuffer();
		        if (content != null) {
		        	// Lines are joined with no separator, so the tag splits below work on one
		        	// continuous string.
		        	BufferedReader reader = new BufferedReader( new InputStreamReader(content, "UTF-8"));
		            String line = reader.readLine();
		            while (line != null) {
		            	rs.append(line);
		                line = reader.readLine();	                 
		            }
		        }
		        int data_cnt=0;
		        String[] tmp1;
		        String[] tmp2;
		        String[] tmp3;
		        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		        HashMap<String, String> item;

		        // An empty body becomes a single row that carries the failure message in the first
		        // column.
		        if (rs.toString().equals("")){
		        	item = new HashMap<String, String>();
		            item.put("ex1", "網路連線失敗！請再試一次～");
		            item.put("ex2", "");
		            item.put("ex3", "");
		            list.add(item);
		            
		        }else{	
		        	if (rs.toString().contains("<Error_Msg>")){
		        		// tmp[1] is the text after the first opening tag, and tmp1[0] is that text
		        		// up to the closing tag, which is the message itself.
		        		tmp = rs.toString().split("<Error_Msg>");
		        		tmp1 = tmp[1].split("</Error_Msg>");
		        		item = new HashMap<String, String>();
		        		item.put("ex1", tmp1[0].trim());
		        		item.put("ex2", "");
		        		item.put("ex3", "");
		        		list.add(item);
		        		//待清除登入資料
		        		if (tmp1[0].trim().equals("學號或密碼錯誤")){
		        			ap_clear();
		        		}
		        		
		        	}else if (rs.toString().contains("<錯誤訊息>")){
		        		tmp = rs.toString().split("<錯誤訊息>");
		        		tmp1 = tmp[1].split("</錯誤訊息>");
		        		item = new HashMap<String, String>();
		        		item.put("ex1", tmp1[0].trim());
		        		item.put("ex2", "");
		        		item.put("ex3", "");
		        		list.add(item);
		        		
		        	}else{
		        		// tmp[0] is the header before the first subject; each later element holds
		        		// one subject name and the fields after it.
		        		tmp = rs.toString().split("<科目名稱>");
		        		if (tmp[0].contains("<考試別>")){
		        			tmp1 = tmp[0].split("<考試別>");
		        			tmp2 = tmp1[1].split("</考試別>");
		        			// The codes M, F and G choose the heading in Text2; any other code
		        			// leaves the layout's text unchanged.
		        			if (tmp2[0].trim().equals("M")){
		        				Text2.setText("期中成績");
		        			}else if (tmp2[0].trim().equals("F")){
		        				Text2.setText("期末成績");
		        			}else if (tmp2[0].trim().equals("G")){
		        				Text2.setText("畢業考成績");
		        			}              		
		        		}               		

		        		for(int i=1;i<tmp.length;i++){
		        			tmp1 = tmp[i].split("</科目名稱>");
		        			item = new HashMap<String, String>();
		        			item.put("ex1", tmp1[0].trim());  
		        			
		        			// When there is no credit tag, tmp1 still holds the split on the
		        			// subject closing tag, so the score is then searched for in everything
		        			// after the name.
		        			if (tmp1[1].contains("<學分數>")){
		        				tmp2 = tmp1[1].split("<學分數>");
		        				//之後的成績只在學分數之後的部分尋找
		        				tmp1 = tmp2[1].split("</學分數>");
		        				item.put("ex2", " " + tmp1[0].trim() + "學分"); 
		        			}else{
		        				item.put("ex2", "");
		        			}
		        			
		        			if (tmp1[1].contains("<成績>")){
		        				tmp2 = tmp1[1].split("<成績>");
		        				tmp3 = tmp2[1].split("</成績>");
		        				// Two-character scores other than the five listed words get two
		        				// trailing spaces and one-character scores get four, so 85 becomes
		        				// " 分數:85  " and 9 becomes " 分數:9    "; the listed words and
		        				// longer values such as 100 get no padding.
		        				if ( tmp3[0].trim().length()==2 && tmp3[0].trim().equals("※缺")==false && tmp3[0].trim().equals("及格")==false && tmp3[0].trim().equals("請假")==false && tmp3[0].trim().equals("通過")==false && tmp3[0].trim().equals("抵免")==false){
		        					item.put("ex3", " 分數:" + tmp3[0].trim() + "  "); 
		        				}else{
		        					if (tmp3[0].trim().length()==1){
		                				item.put("ex3", " 分數:" + tmp3[0].trim() + "    "); 		        					
		        					}else{
		                				item.put("ex3", " 分數:" + tmp3[0].trim()); 		        					
		        					}
		        				}
		        			}else{
		        				item.put("ex3", "");
		        			}
		        			list.add(item);
		        			data_cnt++;
		        		}
		        		// The count covers only subject rows, so it is never set for the error or
		        		// empty-response cases.
		        		Text3.setText(" 共 " + data_cnt + " 筆");
		        	}
		        }
		        
		        SimpleAdapter mylistadapter;
		        // Keys ex1, ex2 and ex3 fill textView1, textView2 and textView3 of each row
		        // layout, in that order.
		        mylistadapter = new SimpleAdapter( this,  list,  
		          	 R.layout.stu_merit_listview,  
		          	 new String[] { "ex1","ex2","ex3" },  
		          	 new int[] {  R.id.textView1,R.id.textView2,R.id.textView3}  
		          );

		        listView1.setAdapter(mylistadapter);
		        listView1.setEnabled(true);
			}

		}catch(Exception e){Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show(); e.getMessage();}	
    } 
	
	//返回鍵 
	View.OnClickListener listener_back = new View.OnClickListener() { 
         // Back opens stu_main explicitly and then closes this screen.
         public void onClick(View v) { 
         try{ 	
             Intent intent = new Intent();
             intent.setClass(stu_merit.this, stu_main.class);
             startActivity(intent);
             stu_merit.this.finish();
         }catch(Exception e){e.getMessage();} 
         } 
    }; 
		
	//回主畫面鍵 
	View.OnClickListener listener_home = new View.OnClickListener() { 
         public void onClick(View v) { 
         try{   
         	// If save_stu.txt is empty, meaning the remember box was unchecked at login, the
         	// stored number, password and flag are wiped before closing.
         	if (sub.RecReading(stu_merit.this, "save_stu.txt").equals("") ){
                sub.RecWritting(stu_merit.this, "uid_stu.txt", "");
                sub.RecWritting(stu_merit.this, "pd_stu.txt", "");
                sub.RecWritting(stu_merit.this, "save_stu.txt", "");
            }
         	stu_merit.this.finish();
         }catch(Exception e){e.getMessage();} 
         } 
    }; 
	
    public boolean onKeyDown(int keyCode, KeyEvent event){ 
         // The hardware back key follows the same path as the back button: open stu_main, then
         // finish.
         if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                 try{ 	
                	  Intent intent = new Intent();
                      intent.setClass(stu_merit.this, stu_main.class);
                      startActivity(intent);
                      stu_merit.this.finish();
                 }catch(Exception e){e.getMessage();} 
         }       
         return super.onKeyDown(keyCode, event); 
    }  

    /**
     * Clears all three files written by stu_pass, so the next visit fails the nine-character check
     * and goes to login.
     */
    public void ap_clear(){
    	try{ 
        	Toast.makeText(getApplicationContext(),"學號或密碼錯誤！請再試一次～", Toast.LENGTH_LONG).show();
            sub.RecWritting(this, "uid_stu.txt", "");
            sub.RecWritting(this, "pd_stu.txt", "");
            sub.RecWritting(this, "save_stu.txt", "");
    	}catch(Exception e){e.getMessage();} 
    }
    
    
    @Override 
	protected void onDestroy() {   
    	super.onDestroy();
    	// fid is empty unless the login screen was launched, so RecTempToWeb runs on every other
    	// exit.
    	if (fid.equals("")){
        	//非call新頁面(重登入)...暫存方式
    		sub.RecTempToWeb(this);	
    	}		
   }
}

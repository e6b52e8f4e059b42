/*
 * Shows a student's course-change records and can raise them as phone notifications. onCreate
 * reads the stored student ID and password, and sends the user to stu_pass if the ID is not nine
 * characters long. Otherwise it queries a web service with a time-based key and checksum, then
 * loads a second XML feed. From that feed it keeps the records whose 序號 equals "6131", lists them
 * and saves their text in the ntf_* fields for the push button. The switch keeps its on/off state
 * in phone_push.txt. onDestroy calls RecTempToWeb unless the registration redirect set fid.
 */
package hsd.hsd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.SimpleAdapter;
import android.widget.Switch;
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

public class stu_crs_chg_push extends Activity {
	/**
	 * Filled by onCreate when matching records are found. ntf_title1/ntf_text1 hold the first
	 * match and ntf_title/ntf_text the last of any later matches, so with a single match ntf_title
	 * and ntf_text are never assigned.
	 */
	String      ntf_title, ntf_text, ntf_title1, ntf_text1;
	/**
	 * Stays empty unless onCreate takes the registration redirect; onDestroy checks it to decide
	 * whether to call RecTempToWeb.
	 */
	String  	fid = "";
	MySub       sub = new MySub();    
    /**
     * Mirrors the push switch: set from phone_push.txt at start-up and on every toggle.
     */
    boolean     swt_chk = false;
    
    /**
     * Assigned only in the registered branch of onCreate; listener_clear relies on it being set.
     */
    private  NotificationManager  gNotMgr = null;
    TextView txtStatus,txtStatus1;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView(R.layout.stu_crs_chg_push);
    try {    
    	boolean   reg = true;
    	       
        String str_read = sub.RecReading(this, "uid_stu.txt");
        String str_read2 = sub.RecReading(this, "pd_stu.txt");
        
        // A missing ID file reads as a short string and fails here too, e.g. an empty ID has
        // length 0, so the user is sent to registration.
        if(str_read.length()!=9)
        {        	
        	reg=false;
        	Toast.makeText(getApplicationContext(), "請輸入正確的學號～", Toast.LENGTH_SHORT).show();           	
        }
 
        if(reg==false )
    	{
    		if(sub.checkIfNetworkConnected1(this)) 
			{		   			
    			// Marking fid here makes onDestroy skip RecTempToWeb once finish() below closes
    			// this screen.
    			fid="stu_crs_chg_push";

					Intent intent = new Intent();
				    intent.setClass(stu_crs_chg_push.this, stu_pass.class); 				   
				    intent.putExtra("pass", 5);	    
					startActivity(intent);
					// Finishing removes this screen from the back stack, so going back from
					// stu_pass does not return to an unregistered list.
					finish();
			}
			else{
				new AlertDialog.Builder(this)
				.setTitle("訊息：")
				.setMessage("註冊前請先連上網路！")
				.setPositiveButton("確定", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int which) {
	            	    // fid is still empty on this path, so the onDestroy that follows finish()
	            	    // will call RecTempToWeb.
	            	    finish();
	                }
	            }).show();
			}
    	}    	        
        else{       	
     	      
     	ListView  listView1 = (ListView)findViewById(R.id.listView1);     	
     	ImageButton btn_home = (ImageButton)findViewById(R.id.btn_home);
     	btn_home.setOnClickListener(back);
     	
 		TextView  textView3 = (TextView)findViewById(R.id.textView3); 		 
		
        txtStatus = (TextView)findViewById(R.id.txtStatus);
        txtStatus1 = (TextView)findViewById(R.id.txtStatus1);
        
		Button button1 = (Button)findViewById(R.id.btnClear);
		button1.setOnClickListener(listener_clear);		
		
		Button btnPush = (Button)findViewById(R.id.btnPush);
		btnPush.setOnClickListener(listener_Push);
			
		Switch btn_switch = (Switch)findViewById(R.id.btn_switch);	
		
		// Only the exact text "on" means enabled; an empty string, as written by the off branch
		// below, or any other content means disabled.
		String rd_push = sub.RecReading(this, "phone_push.txt");
		if(rd_push.equals("on"))
		{
			// The switch is set before its listener is attached below, so this initial state
			// writes no file and shows no status text.
			btn_switch.setChecked(true);
			swt_chk = true;
		}
		else{
			btn_switch.setChecked(false);
			swt_chk = false;
		}
		
		btn_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			   public void onCheckedChanged(CompoundButton buttonView,
			     boolean isChecked) {
			  if (isChecked) {
			   txtStatus.setText("您已經開啟推播功能！");
			   txtStatus1.setText("");
			   sub.RecWritting(stu_crs_chg_push.this, "phone_push.txt","on");
			   swt_chk = true;
			  } else {
			   txtStatus.setText(""); 
			   txtStatus1.setText("您已經關閉推播功能！");
			   // Turning off writes an empty string rather than a distinct "off" value; the check
			   // above treats both the same.
			   sub.RecWritting(stu_crs_chg_push.this, "phone_push.txt","");
			   swt_chk = false;
			  }
			 }

			});
      
         // The key is the current time as six digits, e.g. 14:05:09 gives "140509". It goes into
         // the request in plain form and also seeds the checksum.
         SimpleDateFormat sdFormat= new SimpleDateFormat("HHmmss");        
            Date curDate= new Date(System.currentTimeMillis());
            String studnum = str_read.toString();
            String key = sdFormat.format(curDate).toString();
            Myencode code = new Myencode();
            Myencode code2 = new Myencode();
            // The checksum comes from the ID and that time key, and the password is encoded
            // separately. All three are added to the query string below.
            String check = code.md5(studnum,key);
            String pass = code2.encode(str_read2.toString());
            HttpResponse         response; 
     		//HttpResponse 回應結果
     		HttpUriRequest request;
     		//HttpUriRequest 要求
        		
			gNotMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);				 
			

				DefaultHttpClient client = new DefaultHttpClient();
				request =  new HttpGet(MySub.toServer("http://sinfo.university.example/eMisAppWs/AppWebservice.asmx/StuEleCosEleSeqList2XML?pStuNo=" + studnum + "&pKey=" + key + "&pChksum=" + check + "&pPass=" + pass));
				// The request runs on the calling thread inside onCreate; any failure jumps to the
				// catch at the end and skips building the list.
				response = client.execute(request);
				InputStream inputStream1 = response.getEntity().getContent();
        		StringBuffer stringBuffer_XML = new StringBuffer();// XML網頁內容
        		// If there is no stream the buffer stays empty, and the check below turns that
        		// into a single network-error row.
        		if (inputStream1 != null) {// If not null 	
        			BufferedReader reader = new BufferedReader( new InputStreamReader(inputStream1, "UTF-8"));
                	String line = "";            	
                	while ((line = reader.readLine()) != null) {
                		stringBuffer_XML.append(line);
           		}  		           		
           	 }           				 
        			
						
				ArrayList<HashMap<String,String>>  list = new ArrayList<HashMap<String,String>>();
				
				if(stringBuffer_XML.toString().equals(""))
                {
                	HashMap<String,String> item = new HashMap<String, String>(); 
   					item.put("crs2", "網路異常！請再試一次～");
   					list.add(item); 						
                }
				else if(stringBuffer_XML.toString().contains("<Error_Msg>"))
				{
					// The part after the first <Error_Msg> is split again at the closing tag, so
					// tmp2[0] is just the message text, which becomes the only row.
					String[] tmp2 = stringBuffer_XML.toString().split("<Error_Msg>");
			                  tmp2 = tmp2[1].split("</Error_Msg>");
			        HashMap<String,String> item = new HashMap<String, String>(); 
   					item.put("crs2", tmp2[0].trim());				
   					list.add(item);	
   					// Only this exact message clears the stored credentials, so the next start
   					// goes back to registration.
   					if(tmp2[0].trim().equals("學號或密碼錯誤"))
					{
   						ap_clear();						
					}
				} 
				else{
				// Without any <cos_ele_seq> element the second feed is not fetched and a single
				// no-course row is shown.
				if(stringBuffer_XML.toString().contains("<cos_ele_seq>"))
				{    						
				 DefaultHttpClient client2 = new DefaultHttpClient();
	       		 request =  new HttpGet(MySub.toServer("http://ilife.university.example/data/xml/lve_reg.xml")); 
					response = client2.execute(request);
					InputStream inputStream2 = response.getEntity().getContent();
	        		StringBuffer stringBuffer_XML2 = new StringBuffer();// XML網頁內容
	        		if (inputStream2 != null) {// If not null 	
	        			// This feed is decoded with the charset named Unicode, unlike the UTF-8
	        			// used for the first response.
	        			BufferedReader reader = new BufferedReader( new InputStreamReader(inputStream2, "Unicode"));
	                	String line = "";            	
	                	while ((line = reader.readLine()) != null) {
	                		stringBuffer_XML2.append(line);
	           		}  		           		
	           	 }
	                                    
	                String[] tmp,tmp1;
	                String[] crs0 = null,crs1 = null,crs2 = null,crs3=null,crs4=null,crs5=null;
	                int data_cnt = 0;
	                if(stringBuffer_XML2.toString().contains("<序號>"))
		            {                		                    
	                   // Element 0 is the text before the first <序號>, so there are tmp.length-1
	                   // records. Three records give a length of 4, queues sized 3, and the loop
	                   // runs i = 1..3.
	                   tmp = stringBuffer_XML2.toString().split("<序號>");
	                   myqueue myqueue0 = new myqueue(tmp.length-1);
	                   myqueue myqueue1 = new myqueue(tmp.length-1);
	                   myqueue myqueue2 = new myqueue(tmp.length-1);
	                   myqueue myqueue3 = new myqueue(tmp.length-1);
	                   myqueue myqueue4 = new myqueue(tmp.length-1);
	                   myqueue myqueue5 = new myqueue(tmp.length-1);
	                                     
	                   for(int i=1;i<tmp.length;i++)
	                   {
	                	   // The fields are read in a fixed order from the text after each closing
	                	   // tag. When a tag is found, tmp1[1] moves past it. When a tag is
	                	   // missing, tmp1 is unchanged and the next tag is searched in the same
	                	   // remaining text.
	                	   tmp1 = tmp[i].split("</序號>"); 
	                	   myqueue0.insert(tmp1[0].trim());
	                	   
	                	   if(tmp1[1].contains("<系級>"))
	                	   {
	                	      tmp1 = tmp1[1].split("<系級>");
		                  	  tmp1 = tmp1[1].split("</系級>");
	                	      myqueue1.insert(tmp1[0].trim());
	                	   }
	                	   else{
	                		      // An empty entry is still inserted for a missing field, so every
	                		      // queue gets exactly one entry per record. That keeps index i
	                		      // pointing at the same record in all six output arrays.
	                		      myqueue1.insert("");
	                	   }
	                	   
	                	   if(tmp1[1].contains("<科目>"))
	                	   {
	                	        tmp1 = tmp1[1].split("<科目>");
		                  	    tmp1 = tmp1[1].split("</科目>");
	                	        myqueue2.insert(tmp1[0].trim());
	                	   }
	                	   else{
	                		       myqueue2.insert("");
	                	   }
	                	   
	                	   if(tmp1[1].contains("<教師>"))
	                	   {
	                	        tmp1 = tmp1[1].split("<教師>");
		                  	    tmp1 = tmp1[1].split("</教師>");
	                	        myqueue3.insert(tmp1[0].trim());
	                	   }
	                	   else{
	                		       myqueue3.insert("");
	                	   }
	                	   
	                	   if(tmp1[1].contains("<原始>"))
	                	   {
	                	       tmp1 = tmp1[1].split("<原始>");
		                  	   tmp1 = tmp1[1].split("</原始>");
	                	       myqueue4.insert(tmp1[0].trim());
	                	   }
	                	   else{
	                		       myqueue4.insert("");
	                	   }
	                	   
	                	   if(tmp1[1].contains("<異動>"))
	                	   {
	                	       tmp1 = tmp1[1].split("<異動>");
		                  	   tmp1 = tmp1[1].split("</異動>");
	                	       // Only this field gets a label prefix, so the notification text and
	                	       // the list row show it already labelled.
	                	       myqueue5.insert("異動：" + tmp1[0].trim());
	                	   }
	                	   else{
	                		       myqueue5.insert("");
	                	   }
	                	   
	                	  // data_cnt stays 0 when the feed has no <序號>. The crs arrays are then
	                	  // still null, but the loop below does not run.
	                	  data_cnt++;	                	  
	                   }
	                   crs0=myqueue0.output();
	                   crs1=myqueue1.output();
		               crs2=myqueue2.output();
		               crs3=myqueue3.output();
		               crs4=myqueue4.output();
		               crs5=myqueue5.output();             	    	    	    	
	              }
	              boolean crs_chk = false;
	              int data_match=0;	             
	              // Only records whose first field equals "6131" are kept. crs_chk sends the first
	              // match to the ntf_*1 fields, and each later match overwrites ntf_title and
	              // ntf_text.
	              for(int i=0; i< data_cnt ; i++)
		            {
		                if(crs0[i].equals("6131"))
		                {	                
		                    HashMap<String,String> item = new HashMap<String, String>();         
		                    item.put("crs1", crs1[i]);
		                    item.put("crs2", crs2[i]);
		                    item.put("crs3", crs3[i]);
		                    item.put("crs4", crs4[i]);
		                    item.put("crs5", crs5[i]);
		                    if(crs_chk)
		                    {		                    
		                       ntf_title="課程異動："+crs1[i];
		                       ntf_text=crs2[i]+"-"+crs3[i]+"\n"+crs4[i]+"\n"+crs5[i];
		                    }
		                    else{		                    
		                       ntf_title1="課程異動："+crs1[i];
		                       ntf_text1=crs2[i]+"-"+crs3[i]+"\n"+crs4[i]+"\n"+crs5[i];
		                    }
		                    list.add(item);
		                    data_match++;
		                    crs_chk = true;
		                }		               			               
		            }
		                    // Counts matching records only. For example, two matches out of five
		                    // records shows 共 2 筆.
		                    textView3.setText("共 "+data_match+" 筆");
	                        // With no match a placeholder row replaces the list, and the count
	                        // text is cleared instead of showing 0.
	                        if(crs_chk == false)
	                        {
	                    	    
	                        	HashMap<String,String> item = new HashMap<String, String>();
	                    	    item.put("crs1", "");
	                  	        item.put("crs2", "沒有暫時異動之課程！");
	                  	        item.put("crs3", "");
	                  	        item.put("crs4", "");
	                  	        item.put("crs5", "");
	                    	    list.add(item);
	                    	    textView3.setText("");
	                        
	                    }
		       	}
				else{
					
					HashMap<String,String> item = new HashMap<String, String>(); 
						item.put("crs1", "");
			  	        item.put("crs2", "您沒有選課！");
			  	        item.put("crs3", "");
			  	        item.put("crs4", "");
			  	        item.put("crs5", "");			     		    	    	
						list.add(item);	
											
				}
				}
         
		        // Each row's crs1..crs5 keys map in order to textView1..textView5 of the row
		        // layout. The error rows above fill only crs2.
		        SimpleAdapter adapter = new SimpleAdapter(
		        this, list, R.layout.stu_crs_chg_push_listview, 
	                new String[] {"crs1","crs2","crs3","crs4","crs5"},
	                new int[] {R.id.textView1,R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5}
	             );
		             listView1.setAdapter(adapter); 
		             listView1.setEnabled(true);
     	       }
         
       } catch (Exception e) {
      	 Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();

      	 String a_msg_box;
           a_msg_box = e.getMessage();
       }                

   }  

	/**
	 * Opens stu_crs_chg without finishing this activity.
	 */
	View.OnClickListener back = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
 		    intent.setClass(stu_crs_chg_push.this, stu_crs_chg.class); 	 		   
 		    startActivity(intent);			
		}
		
	}; 

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts stu_crs_chg first, then still passes the key to the default handling below, so
		// the usual back behaviour also applies.
		if(keyCode == KeyEvent.KEYCODE_BACK)  
		  {   				 
			   try
			   { 
				   Intent intent = new Intent();
	    		   intent.setClass(stu_crs_chg_push.this, stu_crs_chg.class); 
	    		   startActivity(intent);				   				   
			   }catch(Exception e)
			   {
		    	    String a_msg_box;
		            a_msg_box = e.getMessage();
			   }
		   }
		   return super.onKeyDown(keyCode, event);
	}

	/**
	 * Posts two notifications, one with id 2 from ntf_title/ntf_text and one with id 3 from
	 * ntf_title1/ntf_text1. Because the ids differ, the second does not replace the first. One
	 * Notification and one RemoteViews are reused for both, updated between the two notify calls.
	 */
	View.OnClickListener listener_Push =  new View.OnClickListener() {		
		
		public void onClick(View v){
			try {
				
				Date ntfDate = new Date(System.currentTimeMillis());
	            SimpleDateFormat ntfFormat = new SimpleDateFormat("M/d  H:mm");
	                    
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// The bar text and time are shared by both notifications; only the custom view
				// text changes between them.
				Notification notification = new Notification(R.drawable.tku1, "課程異動", System.currentTimeMillis());
				RemoteViews contentView = new RemoteViews(getPackageName(),R.layout.phone_myphone_notification);
				contentView.setImageViewResource(R.id.imageView0, R.drawable.tku);
				contentView.setTextViewText(R.id.textView1, ntf_title);
				contentView.setTextViewText(R.id.textView2, ntf_text); 	
				contentView.setTextViewText(R.id.textView3, ntfFormat.format(ntfDate).toString());
				
				notification.contentView = contentView;
				
				Intent notificationIntent = new Intent(stu_crs_chg_push.this, stu_crs_chg_push.class);
				// Both content intents use request code 0 and the same target class, so tapping
				// either notification reopens this activity.
				PendingIntent contentIntent = PendingIntent.getActivity(stu_crs_chg_push.this, 0, notificationIntent, 0);
				
				notification.contentIntent = contentIntent;
				// Auto-cancel removes a notification when it is tapped. The LED settings blink
				// green for 300 ms on and 1000 ms off.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;  
				notification.ledARGB = Color.GREEN;
				notification.ledOnMS = 300;			//閃光時間
		        notification.ledOffMS = 1000;		//熄滅時間
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;		
				notification.defaults |= Notification.DEFAULT_VIBRATE;     
				notification.defaults |= Notification.DEFAULT_SOUND;	 
				mNotificationManager.notify(2, notification);
				
				contentView.setImageViewResource(R.id.imageView0, R.drawable.tku);
				contentView.setTextViewText(R.id.textView1, ntf_title1);
				contentView.setTextViewText(R.id.textView2, ntf_text1); 	
				contentView.setTextViewText(R.id.textView3, ntfFormat.format(ntfDate).toString());
				notification.contentView = contentView;
				
				Intent notificationIntent1 = new Intent(stu_crs_chg_push.this, stu_crs_chg_push.class);
				contentIntent = PendingIntent.getActivity(stu_crs_chg_push.this, 0, notificationIntent1, 0);
				notification.contentIntent = contentIntent;
				mNotificationManager.notify(3, notification);

			} catch (Exception e) {
				String a_msg_box;
	            a_msg_box = e.getMessage();
			}
			
		}
	   };

	
    /**
     * Posts one notification with id 1 whose content text is fixed, not taken from the fetched
     * records. Posting again replaces it because the id stays the same.
     */
    View.OnClickListener listener_clear =  new View.OnClickListener() {		
		
		public void onClick(View v){
			try {							
				
				 Notification tBNot = new Notification(R.drawable.icon512,"課程異動通知", System.currentTimeMillis());
	             // Pattern values alternate wait and vibrate in milliseconds: start at once,
	             // vibrate 100, pause 200, vibrate 300.
	             tBNot.vibrate = new long[] { 0, 100, 200, 300 }; // 設定震動時間
	             tBNot.ledARGB = Color.GREEN;
	             tBNot.ledOnMS = 300;			//閃光時間
	             tBNot.ledOffMS = 1000;		//熄滅時間
	             tBNot.flags |= Notification.FLAG_SHOW_LIGHTS;
	             Intent notificationIntent = new Intent(stu_crs_chg_push.this, stu_crs_chg_push.class);
	             PendingIntent contentIntent = PendingIntent.getActivity(stu_crs_chg_push.this, 0, notificationIntent, 0);
	                          
	             tBNot.setLatestEventInfo(stu_crs_chg_push.this, "資工四Ｐ", "演化計算\r"+"王小明\r"+"2/19(三)　第08節"+"\r公假(參訪、帶隊等)　由資工系李大同老師代課", contentIntent);
	              
	             // gNotMgr is assigned later in onCreate than this button's listener. If onCreate
	             // failed before that assignment, this call throws and the catch below swallows
	             // the error.
	             gNotMgr.notify(1,tBNot); 

			} catch (Exception e) {
				String a_msg_box;
	            a_msg_box = e.getMessage();
			}
			
		}
    };
   
    /**
     * Clears the stored ID, password and save file, so the next onCreate reads an ID of length 0
     * and redirects to registration.
     */
    public void ap_clear(){
		 try
		    { 
			 Toast.makeText(getApplicationContext(), "學號或密碼錯誤！請再試一次～", Toast.LENGTH_LONG).show();
			 sub.RecWritting(this, "uid_stu.txt", "");     		
	    	 sub.RecWritting(this, "pd_stu.txt", ""); 
	    	 sub.RecWritting(this, "save_stu.txt", ""); 
		    }catch(Exception e)
		    {
	    	    String a_msg_box;
	            a_msg_box = e.getMessage();
		    }
		
	}
    
    @Override
    protected void onDestroy() {
	      super.onDestroy();
		  // fid is empty on every path except the registration redirect, including the no-network
		  // dialog and the normal list view.
		  if(fid.equals(""))
		  {	
			   sub.RecTempToWeb(this);		   		   
		  }
	  	}

}

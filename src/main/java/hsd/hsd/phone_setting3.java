/*
 * Third step of the phone setup wizard. It reads the stored account id and password from local
 * files and posts them as a form to the registration server. The HTML reply is cut into a phone
 * username and password, which are shown on screen, saved to phone_no.txt and posted as a
 * notification. Next, previous and the back key each set fid before starting another step and
 * finishing this one. An exit that leaves fid empty, such as the home button, makes onDestroy call
 * MySub.RecTempToWeb. All network and parsing work runs inside onCreate.
 */
package hsd.hsd;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class phone_setting3 extends Activity {
	/**
	 * Stays empty until an in-wizard navigation sets it; onDestroy calls RecTempToWeb only while
	 * it is still empty.
	 */
	String fid="";
	/**
	 * Shared by onCreate and onDestroy for file reads, the phone_no.txt write and RecTempToWeb.
	 */
	MySub sub=new MySub();

	// 下一步
	View.OnClickListener listener_next=new View.OnClickListener(){
		public void onClick(View v){
			try{
				// Must be set before finish(), because finish() leads to onDestroy, which reads
				// fid to decide whether to push temp data.
				fid="phone_setting";
				Intent intent=new Intent();
				intent.setClass(phone_setting3.this,phone_setting4.class);
				startActivity(intent);
				finish();
			}catch(Exception e){String err=e.getMessage();}
		}}; 
		
	// 上一步
	View.OnClickListener listener_previous=new View.OnClickListener(){
		public void onClick(View v){
			try{
				fid="phone_setting";
				Intent intent=new Intent();
				intent.setClass(phone_setting3.this,phone_setting2.class);
				startActivity(intent);
				finish();
			}catch(Exception e){String err=e.getMessage();}
		}}; 
				
	// 回首頁
	View.OnClickListener listener_home=new View.OnClickListener(){
		public void onClick(View v){
			try{
				// Leaves fid empty, so the resulting onDestroy runs RecTempToWeb.
				finish();
			}catch(Exception e){String err=e.getMessage();}
		}}; 
	    		    			
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_setting3);
		
	    // 回首頁
	    ImageButton btn_home = (ImageButton)findViewById(R.id.btn_home);
	    btn_home.setOnClickListener(listener_home); 	  	  
	             
		//  下一步
	    Button btn_next=(Button) findViewById(R.id.btn_next);
	    btn_next.setOnClickListener(listener_next); 	  	  

	    //  上一步
	    Button btn_previous=(Button) findViewById(R.id.btn_previous);
	    btn_previous.setOnClickListener(listener_previous);	  
	    
	    // Every outcome below writes to this one view, and later setText calls overwrite earlier
	    // ones, so the last branch reached decides what the user sees.
	    TextView textView1 = (TextView)findViewById(R.id.textView1);
	    
	    try{
	    	String str_read="",str_read2="";
	    	boolean reg=true;

		    str_read=sub.RecReading(phone_setting3.this,"uid_phone.txt");
		    str_read2=sub.RecReading(phone_setting3.this,"pd_phone.txt");
		    
		    // Only ids of length 9 or 6 are accepted. For example, a 7-character id sets reg
		    // false, and no request is sent.
		    if (str_read.length()!=9&&str_read.length()!=6){
		    	reg=false;
	    		textView1.setText("學號或人員代號錯誤！請返回上一步再試一次～");	
		    }
		    
			if (reg){
				 
				// The server address goes through MySub.toServer before use; the form carries
				// username, oldpass and button=submit.
				HttpPost httppost = new HttpPost (MySub.toServer("http://sip.campus.example/sipreg/pickup.php"));  
		        
				List< NameValuePair > nameValuePairs = new ArrayList< NameValuePair >();  
				nameValuePairs.add ( new BasicNameValuePair( "username", str_read ));  
				nameValuePairs.add ( new BasicNameValuePair( "oldpass", str_read2 ));
				nameValuePairs.add ( new BasicNameValuePair( "button", "submit" ));
		        httppost.setEntity ( new UrlEncodedFormEntity( nameValuePairs ) );        
		
		        // Synchronous call; any network failure jumps to the outer catch, which shows the
		        // data-error toast.
		        HttpResponse  response = new DefaultHttpClient().execute(httppost);  // 取得 HttpResponse
		        String WebResp="";
		        // The body is read only on status 200. For any other status WebResp stays empty,
		        // and the first branch below reports a network problem.
		        if(response.getStatusLine().getStatusCode() == 200 ){
		        	WebResp = EntityUtils.toString(response.getEntity(),"UTF-8");
		        }   	
		        
		        // Interim text of status code plus raw body; every branch of the chain below
		        // replaces it.
		        textView1.setText(response.getStatusLine().getStatusCode()+WebResp);
		        
		        
		        String [] tmp1 = null;
		        String [] tmp2 = null;
		        String [] tmp;
		        boolean chk = false;
		        
		        // Checks run in order: empty body, failure marker, then the two success layouts. A
		        // reply that contains several markers takes the first match.
		        if(WebResp.equals("")) textView1.setText("網路異常！請再試一次～"); 
		        else if(WebResp.contains("認證失敗")) textView1.setText("帳號或密碼錯誤！請清除帳密後再試一次～"); 
		        else if(WebResp.contains("申請完成")){
			        // First success layout: splitting on value=" puts the password after the first
			        // marker and the username after the second, each ending at ">. E.g. x
			        // value="P">y value="U"> gives tmp = [x , P">y , U">], so tmp1[0]=U and
			        // tmp2[0]=P.
			        tmp = WebResp.split("value=\"");
			        
	        		tmp1 = tmp[2].split("\">");
	        		tmp2 = tmp[1].split("\">");  
	        		chk = true;
		        }else if(WebResp.contains("您的選號資訊")){
			        tmp = WebResp.split("value=\"");
			        
	        		// Second layout: the username follows the second value=" and the password the
	        		// third, each ending at " />. A reply with fewer than three such attributes
	        		// throws an index exception, and the outer catch reports it as a data error.
	        		tmp1 = tmp[2].split("\" />");
	        		tmp2 = tmp[3].split("\" />");  
	        		chk = true;
		        }else   textView1.setText("發生不明的錯誤！");   
		        
		        // Only the two success branches set chk, so tmp1 and tmp2 are non-null here.
		        if(chk){
	        		textView1.setText("您的網路電話資料如下："+"\n　用戶名："+tmp1[0]+"\n　密　碼："+tmp2[0]+"\n　服務器地址：voip.campus.example");
	        		// Only the username is written to phone_no.txt; the password is displayed but
	        		// not stored.
	        		sub.RecWritting(phone_setting3.this, "phone_no.txt", tmp1[0]);
	        		
	        		Date ntfDate = new Date(System.currentTimeMillis());//呼叫Date類別後定義一個變數記錄此刻時間 
		            // The pattern gives month/day, two spaces, then hour:minute, with no leading
		            // zero on month, day or hour.
		            SimpleDateFormat ntfFormat = new SimpleDateFormat("M/d  H:mm");//設定日期呈現格式 

		            NotificationManager mNotificationManager =(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
				    Notification notification = new Notification(R.drawable.phone_myphone_n,"我的網路電話",System.currentTimeMillis());

				    // A custom RemoteViews body replaces the standard title and text layout of the
				    // notification.
				    RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.phone_myphone_notification);
				    contentView.setImageViewResource(R.id.imageView0, R.drawable.phone_myphone);
				    contentView.setTextViewText(R.id.textView1,"我的網路電話");
				    contentView.setTextViewText(R.id.textView2, "用戶名："+tmp1[0] + "\n密　碼：" + tmp2[0] + "\n服務器地址：voip.campus.example");
				    contentView.setTextViewText(R.id.textView3,ntfFormat.format(ntfDate)); 
				    notification.contentView = contentView;
				    Intent notificationIntent = new Intent(this,phone_setting3.class);  
					// Tapping the notification reopens this activity, whose onCreate sends the
					// request again.
					PendingIntent contentIntent = PendingIntent.getActivity(this,0,notificationIntent,0);  
					notification.contentIntent=contentIntent;
				    // Flags and defaults are OR-ed so that each setting keeps the ones before it;
				    // auto-cancel removes the notification once tapped.
				    notification.flags|=Notification.FLAG_AUTO_CANCEL;
				    notification.ledARGB=Color.GREEN;
				    notification.ledOnMS=300;//亮的时间
				    notification.ledOffMS=1000;//暗的时间
					notification.flags|=Notification.FLAG_SHOW_LIGHTS;
					notification.defaults|=Notification.DEFAULT_VIBRATE; 
					notification.defaults|=Notification.DEFAULT_SOUND; 

				    // The fixed id 1 means a later success replaces this notification instead of
				    // adding a second one.
				    mNotificationManager.notify(1, notification);
		        }
			}        		
	    }catch(Exception e){Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();e.getMessage();}   	 	 
	    
	}

	
	//呼叫手機上的返回鍵
	 public boolean onKeyDown(int keyCode, KeyEvent event) {      
	     // Back goes to the first step rather than the previous one; the result of super.onKeyDown
	     // is still returned for every key.
	     if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	
	    	 try{
					fid="phone_setting";
					Intent intent=new Intent();
					intent.setClass(phone_setting3.this,phone_setting1.class);
					startActivity(intent);
					finish();
				}catch(Exception e){String err=e.getMessage();}
	    	 
	      }
	     return super.onKeyDown(keyCode, event);
	 }
	 
		protected void onDestroy(){
			super.onDestroy();

			// Empty fid means the screen closed without wizard navigation, so the temp records are
			// pushed with RecTempToWeb.
			if (fid.equals("")){
			sub.RecTempToWeb(phone_setting3.this);
			}
	    }
							
}

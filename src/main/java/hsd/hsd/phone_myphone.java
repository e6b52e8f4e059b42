/*
 * Shows the user's campus VoIP account: onCreate reads the stored account and password from
 * uid_phone.txt and pd_phone.txt, which phone_pass writes. If the account's length is neither 9
 * nor 6, the user goes to phone_pass when sub reports a connection; otherwise a dialog closes this
 * screen. A valid account is posted to the pickup page, and the assigned user name and password
 * are taken from value=" attributes in the reply, shown, saved in part to phone_no.txt and
 * repeated in a status-bar notification. The buttons clear the credentials, reset the tutorial
 * flag, open the tutorial or return to phone_main, with fid steering onDestroy as in phone_main.
 */
package hsd.hsd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class phone_myphone extends Activity {
	String fid="";
	MySub sub =new MySub();



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_myphone);

		// Every failure below, including the network call and array indexes past the end while
		// parsing, ends in the single catch that shows the "資料錯誤" toast.
		try{

			String str_read=sub.RecReading(this,"uid_phone.txt");
			String str_read2=sub.RecReading(this,"pd_phone.txt");
	
			boolean reg=true;
		
			// An empty value, as left by listener_clear, has length 0 and fails this check, so a
			// cleared account always takes the registration path; a 7-character value is rejected
			// the same way.
			if (str_read.length()!=9 && str_read.length()!=6){
				reg=false;
				Toast.makeText(getApplicationContext(), "請輸入正確的帳號～", Toast.LENGTH_SHORT).show();				
			}
				
			if (reg==false){		
				if (sub.checkIfNetworkConnected1(this)==true){
					fid="phone_myphone";
			            Intent intent = new Intent();
			            intent.setClass(phone_myphone.this, phone_pass.class);	
			            startActivity(intent);
			            finish(); 			
				}
				else{
					new AlertDialog.Builder(this)   
					.setTitle("訊息：")   
					.setMessage("註冊前請先連上網路！")   
					.setPositiveButton("確定",   	    
							new DialogInterface.OnClickListener() {   
						public void onClick(DialogInterface dialog, int which) {   	    	 	       						
							finish(); 	        						
						}   
					}).show(); 		    		
				}	
				
			}
			else{				

				// Buttons are wired only for a valid-length account; on the registration path this
				// screen either finishes or waits on the dialog without them.
				ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
				btn_back.setOnClickListener(listener_back);
		
				ImageButton btn_reset = (ImageButton) findViewById(R.id.btn_reset);
				btn_reset.setOnClickListener(listener_reset);
								
				final TextView textView1 = (TextView) this.findViewById(R.id.textView1);
				Button btnClear = (Button) this.findViewById(R.id.btnClear);	
				btnClear.setOnClickListener(listener_clear);
				Button btnSetting = (Button) this.findViewById(R.id.btnSetting);
				btnSetting.setOnClickListener(listener_setting);
								
				
				// The form fields username, oldpass and button=submit are sent to the address
				// returned by MySub.toServer, and the request runs synchronously inside onCreate.
				HttpPost httppost = new HttpPost(MySub.toServer("http://sip.campus.example/sipreg/pickup.php"));
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("username", str_read));
				nameValuePairs.add(new BasicNameValuePair("oldpass", str_read2));
				nameValuePairs.add(new BasicNameValuePair("button", "submit"));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));		         
				
		        HttpClient httpclient = new DefaultHttpClient();
		        HttpResponse response =httpclient.execute(httppost);
		    			
		        String webResp="";				

		        // Only a 200 response yields a body; any other status leaves webResp empty, which
		        // the check below reports as a network error.
		        if(response.getStatusLine().getStatusCode()==200){            	
	            	webResp = EntityUtils.toString(response.getEntity(), "UTF-8");  
		        }	
	            
				// This status-plus-body text is always replaced by one of the branches that
				// follow.
				textView1.setText(response.getStatusLine().getStatusCode()+webResp);
				
				String[] tmp1 = null,tmp2 = null;
				boolean chk=false;

				if (webResp.equals("")){
					textView1.setText("\n　網路異常！請再試一次～");
				}
				else if(webResp.contains("認證失敗")){
					textView1.setText("\n　帳號或密碼錯誤！請清除帳密後再試一次～");
				}
				else{//正常網路且驗證成功
					// Splitting on value=" turns a body such as x value="P"> y value="U"> into the
					// pieces "x ", "P"> y " and "U">", so here the user name comes from the third
					// piece (U) and the password from the second (P), each cut at ">. A reply with
					// fewer than three pieces throws and reaches the catch.
					if(webResp.contains("申請完成")){
						String[] tmp=webResp.split("value=\"");	
						tmp1=tmp[2].split("\">");
						tmp2=tmp[1].split("\">");
						chk=true;					
					}
					else if (webResp.contains("您的選號資訊")){
						// In this reply the pieces end in " />, and the user name and password
						// come from the third and fourth pieces, so at least four pieces are
						// needed.
						String[] tmp=webResp.split("value=\"");	
						tmp1=tmp[2].split("\" />");
						tmp2=tmp[3].split("\" />");
						chk=true;										
					}
					else{	
						textView1.setText("\n　發生不明的錯誤！");
					}
				}
			
				// tmp1[0] is shown as the user name and tmp2[0] as the password; only the user
				// name is written to phone_no.txt.
				if (chk==true){
					textView1.setText("\n　用戶名："+tmp1[0]+"\n　密　碼："+tmp2[0]+"\n　服務器地址：voip.campus.example");			
					sub.RecWritting(this,"phone_no.txt",tmp1[0]);
			
					
					//通知列顯示
					Date ntfDate = new Date(System.currentTimeMillis());
					// Produces text like 3/7  9:05, with two spaces between date and time, for the
					// notification's textView3.
					SimpleDateFormat ntfFormat = new SimpleDateFormat("M/d  H:mm");
					NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);			  
					Notification notification = new Notification(R.drawable.tku1, "我的網路電話", System.currentTimeMillis());		
					RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.phone_myphone_notification);		      				
					contentView.setImageViewResource(R.id.imageView0, R.drawable.tku);
					contentView.setTextViewText(R.id.textView1, "我的網路電話");
					contentView.setTextViewText(R.id.textView2, "用戶名："+tmp1[0]+"\n密　碼："+tmp2[0]+"\n服務器地址：voip.campus.example");
					contentView.setTextViewText(R.id.textView3, ntfFormat.format(ntfDate));		    	
					notification.contentView = contentView;
					Intent notificationIntent = new Intent(this, phone_myphone.class); 
					// Tapping the notification reopens phone_myphone, which runs this lookup
					// again; FLAG_AUTO_CANCEL removes the notification on that tap.
					PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);       
					notification.contentIntent = contentIntent;  

					notification.flags |= Notification.FLAG_AUTO_CANCEL;  						
					// The LED blinks green, on for 300 ms and off for 1000 ms, along with the
					// default sound and vibration.
					notification.ledARGB = Color.GREEN;                              
					notification.ledOnMS = 300;  
					notification.ledOffMS = 1000;  
					notification.flags |= Notification.FLAG_SHOW_LIGHTS;  
					notification.defaults |= Notification.DEFAULT_SOUND;  
					notification.defaults |= Notification.DEFAULT_VIBRATE;  	

					// The fixed id 1 means a later successful lookup replaces this notification
					// instead of adding another one.
					mNotificationManager.notify(1,notification);	

				}
			}
				
		}
		catch(Exception e){Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();String s=e.getMessage();}

	}	
	
	/**
	 * Setting fid before RecTempToWeb keeps onDestroy from making that call a second time when
	 * this screen finishes.
	 */
	OnClickListener listener_back=new OnClickListener() {
		public void onClick(View v) {
			fid="phone_myphone";
			sub.RecTempToWeb(phone_myphone.this);
			sub.RecAddToTemp(phone_myphone.this, "校園分機");
			Intent intent = new Intent();
		    intent.setClass(phone_myphone.this, phone_main.class);
		    startActivity(intent);
			finish(); 	 	
		}
	}; 	
	
	OnClickListener listener_setting=new OnClickListener() {//設定教學
		public void onClick(View v) {
			try{
				fid="phone_myphone";
				sub.RecTempToWeb(phone_myphone.this);
				sub.RecAddToTemp(phone_myphone.this, "設定教學");
	            Intent intent = new Intent();
	            intent.setClass(phone_myphone.this, phone_setting1.class);
	            startActivity(intent);
	            finish();					
			}
			catch(Exception e){String s=e.getMessage();}
		}
	};	
	
	/**
	 * Emptying setting_phone.txt makes phone_main launch phone_setting1 again on its next
	 * onCreate; this handler leaves fid empty, so onDestroy calls RecTempToWeb.
	 */
	OnClickListener listener_reset=new OnClickListener() {//重設教學
		public void onClick(View v) {
			try{
				sub.RecWritting(phone_myphone.this,"setting_phone.txt","");
				Toast.makeText(getApplicationContext(), "設定教學重設完成！", Toast.LENGTH_SHORT).show();	
				finish(); 
			}
			catch(Exception e){String s=e.getMessage();}
		}
	}; 	
	
	/**
	 * After confirmation the three credential files are emptied and phone_main opens, so reopening
	 * this screen fails the length check and goes to phone_pass; fid stays empty here, so
	 * onDestroy also calls RecTempToWeb.
	 */
	OnClickListener listener_clear=new OnClickListener() {
		public void onClick(View view) {
			new AlertDialog.Builder(phone_myphone.this)   
			.setTitle("確認視窗")   
			.setMessage("是否清除帳密？")   
			.setPositiveButton("是",   
				    
					new DialogInterface.OnClickListener() {   
				public void onClick(DialogInterface dialog, int which) {   
				    try{
						sub.RecWritting(phone_myphone.this,"uid_phone.txt","");
		    			sub.RecWritting(phone_myphone.this,"pd_phone.txt","");
		    			sub.RecWritting(phone_myphone.this,"save_phone.txt","");
		        		Toast.makeText(getApplicationContext(), "帳號和密碼清除完成！", Toast.LENGTH_SHORT).show();
		        		
	        			Intent intent = new Intent();
	        			intent.setClass(phone_myphone.this, phone_main.class);
	        			startActivity(intent);
		        		finish();
		        		
		    		}
		    		catch(Exception e){String s=e.getMessage();}
				}   
			})   
			.setNegativeButton("否",    
				    
					new DialogInterface.OnClickListener() {   
				// Declining closes the dialog and changes nothing.
				public void onClick(DialogInterface dialog, int which) {   
					
				}   
			}).show();
		}
	};	
	
	/**
	 * The back key follows listener_back, and the event is then still passed on to
	 * super.onKeyDown.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	try{
				fid="phone_myphone";
				sub.RecTempToWeb(phone_myphone.this);
				sub.RecAddToTemp(phone_myphone.this, "校園分機");
	            Intent intent = new Intent();
	            intent.setClass(phone_myphone.this, phone_main.class);
	            startActivity(intent);
	            finish();					
			}
			catch(Exception e){
				String s=e.getMessage();
				}	        
	    }
		return super.onKeyDown(keyCode, event);		
	}
	
	protected void onDestroy() {
    	super.onDestroy();	
		if (fid.equals("")){
			sub.RecTempToWeb(phone_myphone.this);				
		}		
	}
	
}

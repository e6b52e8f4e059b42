/*
 * Shows a picker for the most recent issues of the campus weekly. onCreate downloads an XML index
 * and cuts it apart with plain string splits on tag text. The issue numbers and publish dates that
 * come out label four fixed buttons. Each button opens times_pic_db1 with "period｜0", so that list
 * starts at the top. fid records whether the screen was left by going deeper, and onDestroy calls
 * sub.RecTempToWeb only when fid is still empty. That happens for the home button, the back button
 * and the back key, but not for the issue buttons.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

//時報

public class times_pic_db extends Activity{
	/**
	 * Stays empty until an issue button sets it, and onDestroy reads it to decide whether to call
	 * RecTempToWeb.
	 */
	String fid="";
	/**
	 * Filled only when the parse gets as far as the output step. If the download or the parse
	 * fails, it stays null, but the buttons then have no listeners, so nothing reads it.
	 */
	String[] s_period=null;
	 MySub sub=new MySub();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.times_pic_db);

		     Button btn1=(Button)findViewById(R.id.btn_sec_tel);
		     
		     Button btn2=(Button)findViewById(R.id.button2);
		     
		     Button btn3=(Button)findViewById(R.id.button3);
		     
		     Button btn4=(Button)findViewById(R.id.button4);
		     
		    ImageButton btn_title=(ImageButton)findViewById(R.id.btn_title);
		    btn_title.setOnClickListener(listener_title);
		    ImageButton btn_home=(ImageButton)findViewById(R.id.btn_home);
		    btn_home.setOnClickListener(listener_home);
		    ImageButton btn_back=(ImageButton)findViewById(R.id.btn_back);
		    btn_back.setOnClickListener(listener_back);
		    
		    // Any network or parsing failure below is caught at the end, and the buttons keep
		    // their layout text and get no listener.
		    try{
		    	String myUrl ="http://data.campus.example/Data/xml/Times/pic_db.xml"; 
	            DefaultHttpClient objHttpClient = new DefaultHttpClient(); 
	            // The address is passed through MySub.toServer before the request is built, rather
	            // than being used directly.
	            HttpUriRequest objHttpGet = new HttpGet(MySub.toServer(myUrl)); 
	            HttpResponse objHttpResponse = objHttpClient.execute(objHttpGet); 
	            HttpEntity objHttpEntity = objHttpResponse.getEntity(); 
	            InputStream objIS = objHttpEntity.getContent(); 
	            StringBuffer sb= new StringBuffer(); 
	            if(objIS != null) { 
	            	// Java's "Unicode" charset name is UTF-16, which detects byte order from the
	            	// byte-order mark. The server's file therefore has to be UTF-16 encoded, or
	            	// the tags below will not match.
	            	BufferedReader br = new BufferedReader(new InputStreamReader(objIS, "Unicode"));
	                String line;
	                // readLine drops the line breaks, so the joined text has no newlines. A tag
	                // and its value can sit on separate lines and still be split correctly.
	                while ((line = br.readLine()) != null){
	                	sb.append(line);
	                }	                
	            } 
				String[] tmp,tmp2;
				// Whatever comes before the first <pic_db> lands in tmp[0], so the records are
				// tmp[1] onwards. For example, three records give a length of 4, and each queue is
				// sized 3.
				tmp=sb.toString().split("<pic_db>");
				myqueue q_period= new myqueue(tmp.length-1);	//期別
				myqueue q_pubdate= new myqueue(tmp.length-1);//發佈日期
				for(int i=1;i<tmp.length;i++){
					// Each record must contain a 期別 element. If it is missing, [1] throws
					// ArrayIndexOutOfBoundsException, and the catch block below handles it.
					tmp2=tmp[i].split("<期別>")[1].split("</期別>");					
					q_period.insert(tmp2[0].trim());
					// The publish date is looked for only in the text after </期別>, so within a
					// record it has to come after the issue number.
					q_pubdate.insert(tmp2[1].split("<發佈日期>")[1].split("</發佈日期>")[0].trim());
				}	   				
				s_period=q_period.output();  
				String[] s_pubdate=q_pubdate.output();

				// Both queues get one insert per record in the same loop, so index i of both
				// arrays refers to the same record. Each button gets its listener with its label, so
				// with three records the btn4 line throws and btn4 stays unlabelled and inert.
				btn1.setText("校園週刊"+s_period[0]+"期 "+"【"+s_pubdate[0]+"】");			
				btn1.setOnClickListener(listener_btn1);
				btn2.setText("校園週刊"+s_period[1]+"期 "+"【"+s_pubdate[1]+"】");			
				btn2.setOnClickListener(listener_btn2);
				btn3.setText("校園週刊"+s_period[2]+"期 "+"【"+s_pubdate[2]+"】");			
				btn3.setOnClickListener(listener_btn3);
				btn4.setText("校園週刊"+s_period[3]+"期 "+"【"+s_pubdate[3]+"】");			
				btn4.setOnClickListener(listener_btn4);
			}
			catch(Exception ex)
			{		
				// One message covers every failure: no network, a bad encoding, a missing tag, or
				// too few records.
				Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
				ex.getMessage();	
			}		    
	}//end onCreate
	
 	private Button.OnClickListener listener_btn1=new Button.OnClickListener(){
		  @Override
       public void onClick(View v) {
			// Setting fid first means onDestroy, which runs after finish, skips RecTempToWeb
			// because the user is going deeper, not leaving.
			fid="times_pic_db";				
			Intent intent=new Intent(getApplicationContext(),times_pic_db1.class);
			// The separator is the full-width bar ｜, which times_pic_db1 splits on. The second
			// field is the grid position to restore, and 0 means the top of the list.
			intent.putExtra("pass",s_period[0]+"｜"+"0");
			startActivity(intent);
			finish();
		}
		
	};
 	private Button.OnClickListener listener_btn2=new Button.OnClickListener(){
		  @Override
       public void onClick(View v) {
			fid="times_pic_db";				
			Intent intent=new Intent(getApplicationContext(),times_pic_db1.class);
			intent.putExtra("pass",s_period[1]+"｜"+"0");
			startActivity(intent);
			finish();
		}
		
	};
 	private Button.OnClickListener listener_btn3=new Button.OnClickListener(){
		  @Override
       public void onClick(View v) {
			fid="times_pic_db";				
			Intent intent=new Intent(getApplicationContext(),times_pic_db1.class);
			intent.putExtra("pass",s_period[2]+"｜"+"0");
			startActivity(intent);
			finish();
		}
		
	};
	
 	private Button.OnClickListener listener_btn4=new Button.OnClickListener(){
		  @Override
       public void onClick(View v) {
			fid="times_pic_db";				
			Intent intent=new Intent(getApplicationContext(),times_pic_db1.class);
			intent.putExtra("pass",s_period[3]+"｜"+"0");
			startActivity(intent);
			finish();
		}
		
	}; 	
	
	View.OnClickListener listener_title=new View.OnClickListener(){//	到首頁
		 @Override
	       public void onClick(View v) {
			Uri uri = Uri.parse("http://news.campus.example/");           
	        Intent it = new Intent(Intent.ACTION_VIEW, uri);                
	        startActivity(it); 			        	
	    }        	
	};      	    
	//回首頁
		View.OnClickListener listener_home=new View.OnClickListener(){
				  @Override
		       public void onClick(View v) {
					try {
						finish();
					} catch (Exception e) {
						e.getMessage();
					}
				}        	
		};
		// 回上頁
		View.OnClickListener listener_back=new View.OnClickListener(){
			  @Override
	       public void onClick(View v) {
				try {
					Intent intent=new Intent();
					// times_main finished itself when it opened this screen, so going back means
					// starting it again. fid stays empty here, so onDestroy will call
					// RecTempToWeb.
					intent.setClass(times_pic_db.this,times_main.class);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					e.getMessage();
				}
			}        	
	};	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Behaves the same as the back button, and the event still goes on to super after finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {	
			try {
				Intent intent=new Intent();
				intent.setClass(times_pic_db.this,times_main.class);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				e.getMessage();
			}				
		}
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only an issue button sets fid, so every other way out of this screen reaches
		// RecTempToWeb.
		if(fid.equals("")){
			sub.RecTempToWeb(this);
		}
	}
}

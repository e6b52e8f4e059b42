/*
 * Library menu screen that opens each library sub-screen and shows badge counts for overdue items
 * and ready reservations. When a valid 9-character id is stored, onCreate starts a worker thread.
 * That thread posts the stored id and password to the patron-activity service, counts tag
 * occurrences in the reply, and posts the counts and optional toasts back to the UI thread. Each
 * menu button logs a label with RecAddToTemp, then starts its screen and finishes this one. Home
 * and back wipe the stored credentials unless the save flag file holds a value.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class lib_main extends Activity{
	/**
	 * The worker thread writes the overdue (lng) and reservation (lng1) counts, and the
	 * runOnUiThread tasks read them.
	 */
	int lng, lng1;
	TextView textView1, txt_lib_overdue1, txt_lib_order1;
	MySub sub=new MySub();
	/**
	 * The incoming "pass" extra. Only the value "lib_main" turns on the count toasts.
	 */
	String pass="";
	String str_read="";
	String str_read2="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_main);

		ImageButton btn_home=(ImageButton)findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);

		ImageButton btn_lib_period=(ImageButton)findViewById(R.id.btn_lib_period);
		btn_lib_period.setOnClickListener(lib_period);

		ImageButton btn_lib_overdue=(ImageButton)findViewById(R.id.btn_lib_overdue);
		btn_lib_overdue.setOnClickListener(lib_overdue);

		ImageButton btn_lib_order=(ImageButton)findViewById(R.id.btn_lib_order);
		btn_lib_order.setOnClickListener(lib_order);

		ImageButton btn_lib_loan=(ImageButton)findViewById(R.id.btn_lib_loan);
		btn_lib_loan.setOnClickListener(lib_loan);

		ImageButton btn_lib_esi=(ImageButton)findViewById(R.id.btn_lib_esi);
		btn_lib_esi.setOnClickListener(lib_esi);

		textView1=(TextView)findViewById(R.id.textView1);
		txt_lib_overdue1=(TextView)findViewById(R.id.txt_lib_overdue1);
		txt_lib_order1=(TextView)findViewById(R.id.txt_lib_order1);

		Intent intent=getIntent();
		pass=intent.getStringExtra("pass");
		if(pass==null) pass="";

		boolean reg=true;

		try{
			str_read=sub.RecReading(lib_main.this,"uid_lib.txt");
			str_read2=sub.RecReading(lib_main.this,"pd_lib.txt");
			// Without a 9-character id no request is made, and the count views keep their layout
			// text.
			if(str_read.length()!=9) reg=false;

			if(reg==true){
				// The network call runs off the UI thread, and every view or toast update is
				// posted back with runOnUiThread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try{
							String urlAPI = "https://webpac.lib.tku.edu.tw/cgi-bin/patron-activity";
							HttpClient httpclient = new DefaultHttpClient();
							HttpPost httppost = new HttpPost(MySub.toServer(urlAPI));

							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
							nameValuePairs.add(new BasicNameValuePair("barcode", str_read));
							nameValuePairs.add(new BasicNameValuePair("password", str_read2));

							httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

							HttpResponse response = httpclient.execute(httppost);
							HttpEntity entity = response.getEntity();
							InputStream inputStream = entity.getContent();

							StringBuffer sb = new StringBuffer();

							if (inputStream != null) {
								BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
								String thisLine;
								Integer cnt=0;

								while ((thisLine = reader.readLine()) != null) {
									sb.append(thisLine);
									cnt++;
								}
							}

							// Counts occurrences of the word "overdue" anywhere in the reply. For
							// example, a reply containing it twice splits into 3 pieces, giving
							// lng = 2. With no match, the view is not updated.
							String tmp[]=sb.toString().split("overdue");
							if(tmp.length>1){
								lng=tmp.length-1;
								runOnUiThread(new Runnable(){
									@Override
									public void run(){
										txt_lib_overdue1.setText("("+lng+")");
									}
								});
								// The toast appears only when the caller passed "lib_main", so a
								// normal return from a sub-screen shows just the badge.
								if(pass.equals("lib_main")){
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getApplicationContext(),"逾期紀錄有"+lng+"筆",Toast.LENGTH_LONG).show();
										}
									});
								}
							}

							// Counts <request> tags the same way: n tags give n+1 pieces, giving
							// lng1 = n.
							tmp=sb.toString().split("<request>");
							if(tmp.length>1){
								lng1=tmp.length-1;
								runOnUiThread(new Runnable(){
									@Override
									public void run(){
										txt_lib_order1.setText("("+lng1+")");
									}
								});
								if(pass.equals("lib_main")){
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getApplicationContext(),"預約到館有"+lng1+"筆",Toast.LENGTH_LONG).show();
										}
									});
								}
							}
						}
						catch (Exception e) {
							// Any network or parse failure leaves both count views unchanged and
							// shows nothing.
							e.getMessage();
						}
					}
				}).start();
			}
		}catch(Exception e){
			e.getMessage();
		}
	}

	/**
	 * This listener and the four below follow one pattern: log a label, start the target screen,
	 * and finish the menu.
	 */
	View.OnClickListener lib_period=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			sub.RecAddToTemp(lib_main.this,"開放時間");
			Intent intent=new Intent();
			intent.setClass(lib_main.this, lib_period.class);
			startActivity(intent);
			lib_main.this.finish();
		}
	};

	View.OnClickListener lib_overdue=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			sub.RecAddToTemp(lib_main.this,"逾期紀錄");
			Intent intent=new Intent();
			intent.setClass(lib_main.this, lib_overdue.class);
			startActivity(intent);
			lib_main.this.finish();
		}
	};

	View.OnClickListener lib_order=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			sub.RecAddToTemp(lib_main.this,"預約到館");
			Intent intent=new Intent();
			intent.setClass(lib_main.this, lib_order.class);
			startActivity(intent);
			lib_main.this.finish();
		}
	};

	View.OnClickListener lib_loan=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			sub.RecAddToTemp(lib_main.this,"借閱紀錄");
			Intent intent=new Intent();
			intent.setClass(lib_main.this, lib_loan.class);
			startActivity(intent);
			lib_main.this.finish();
		}
	};

	View.OnClickListener lib_esi=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			sub.RecAddToTemp(lib_main.this,"電子資源新訊");
			Intent intent=new Intent();
			intent.setClass(lib_main.this, lib_esi.class);
			startActivity(intent);
			lib_main.this.finish();
		}
	};

	View.OnClickListener listener_home=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			try{
				// An empty save flag means the credentials were not meant to be kept. All three
				// files are then emptied before leaving, so the next visit needs a fresh login.
				if(sub.RecReading(lib_main.this,"save_lib.txt").equals("")){
					sub.RecWritting(lib_main.this,"uid_lib.txt","");
					sub.RecWritting(lib_main.this,"pd_lib.txt","");
					sub.RecWritting(lib_main.this,"save_lib.txt","");
				}
				lib_main.this.finish();
			}
			catch(Exception e){
				e.getMessage();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The back key applies the same credential wipe rule as the home button, then finishes.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			try{
				if(sub.RecReading(lib_main.this,"save_lib.txt").equals("")){
					sub.RecWritting(lib_main.this,"uid_lib.txt","");
					sub.RecWritting(lib_main.this,"pd_lib.txt","");
					sub.RecWritting(lib_main.this,"save_lib.txt","");
				}
				lib_main.this.finish();
			}
			catch(Exception e){
				e.getMessage();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}

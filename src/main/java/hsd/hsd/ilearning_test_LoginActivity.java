/*
 * Shows a login screen for a student ID and password, prefilling both from the "TKU_EXAMMM"
 * preferences saved by an earlier successful login. If both fields are 55123, it skips the
 * network, stores a fixed test identity and opens ilearning_test_main. Any other pair shows a
 * progress dialog and runs checkIsStudent, which posts the ID, a time-based key, a checksum and an
 * encoded password to a web service. The task judges the reply by searching its text for fixed
 * phrases, then switches to the UI thread to either save the credentials and open the main screen
 * or show a toast.
 */
package hsd.hsd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ilearning_test_LoginActivity extends Activity{
	
	private EditText etPassword;							//密碼的文字
	private EditText etStudentID;							//學號的文字
	private Button btnLogin;								//登入按鍵
	private ProgressDialog dialog;							//顯示登入中的訊息
	private SharedPreferences preferences;					//儲存用
	private AlertDialog.Builder mAlertDialog;				//校外人士的說明彈跳視窗
	private ImageView imgNotTKU;							//校外人士的?
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ilearning_test_login);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//使用findViewById設定元件的參照
		etPassword = (EditText)findViewById(R.id.editTextPassword);	
		etStudentID = (EditText)findViewById(R.id.editTextStudentId);
		
		// The same preference file holds mID, mPassword and mName; the map fragment reads mID from
		// it to spot the test account.
		preferences = getSharedPreferences("TKU_EXAMMM", MODE_PRIVATE);
		imgNotTKU = (ImageView)findViewById(R.id.imageViewNotTKU);
		imgNotTKU.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	    		// The builder is rebuilt on every tap, and the empty positive-button handler only
	    		// lets the dialog close.
	    		mAlertDialog = new AlertDialog.Builder(ilearning_test_LoginActivity.this); 
	    		mAlertDialog.setMessage("若您是校外人士或者您無法登入，\n可輸入55123當帳號及密碼進入。\n測試帳號須知：\n此帳號將無法上傳成績至排行榜中。\n登出後此帳號資料將會被清空。");
	    		mAlertDialog.setIcon(R.drawable.ilearning_test_help);
	    		mAlertDialog.setTitle("說明"); 
	    		mAlertDialog.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int whichButton) {
	    				
	    			} 
	    		}); 
	    		mAlertDialog.show();
			}
		});
		
		String stuID = preferences.getString("mID", "");
		String pwd = preferences.getString("mPassword", "");
		
		// The password is only prefilled when a stored ID exists, so an empty stored ID leaves
		// both fields as laid out.
		if(!stuID.equals("")){
			etStudentID.setText(stuID);
			etPassword.setText(pwd);
		}
		
		btnLogin = (Button)findViewById(R.id.buttonLogin);	
		btnLogin.setOnClickListener( new View.OnClickListener() {
				
			@Override
			public void onClick(View view) {
				// The test account is accepted locally with no network call, and only this path
				// writes mName.
				if(etStudentID.getText().toString().equals("55123") && etPassword.getText().toString().equals("55123")){
					preferences.edit().putString("mID", "55123").putString("mPassword", "55123").putString("mName", "測試帳號").commit();
					startActivity(new Intent(ilearning_test_LoginActivity.this,ilearning_test_main.class));
					finish();
				}else{
					// The dialog is assigned before the task starts so that the finally block in
					// doInBackground can dismiss it.
					dialog = ProgressDialog.show(ilearning_test_LoginActivity.this, "", "登入中");
					new checkIsStudent(etStudentID.getText().toString(), etPassword.getText().toString()).execute();
				}
			}
		});

	}
	
	/**
	 * Takes no parameters and returns nothing; every outcome reaches the user through
	 * runOnUiThread.
	 */
	private class checkIsStudent extends AsyncTask<Void, Void, Void> {
		private String passwd;//密碼
		private String studentId;//學號
		private String check;//驗證碼
		private String key;//金鑰
		private checkIsStudent(String Student,String Pass){
			studentId = Student;
			passwd = Pass;
		}
		@Override
		protected Void doInBackground(Void... params) {
			HttpURLConnection conn = null;
			URL url = null;
			try {				
				//建立HTTP連線
				url = new URL(MySub.toServer("http://portal.campus.example/eMisAppWs/AppWebservice.asmx/Check_Portal"));
				conn = (HttpURLConnection)url.openConnection();
				String response = "";
				//設定HttpURLConnection方法為POST
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				
				SimpleDateFormat sdf = new SimpleDateFormat("HHmmss"); 
				Date curDate = new Date(System.currentTimeMillis()); 
		        
				// The key is the current local time as six digits, e.g. 14:05:09 gives "140509".
				// It is sent as pKey next to the checksum built from the same key.
				key = sdf.format(curDate).toString();
				Myencode md5Encoder = new Myencode();
				Myencode passEncoder = new Myencode();
				check = md5Encoder.md5(studentId, key);
		        String pass = passEncoder.encode(passwd);

				//寫資料
				Uri.Builder builder = new Uri.Builder()
		        				.appendQueryParameter("pStuNo",studentId)	
		        				.appendQueryParameter("pKey", key)
		        				.appendQueryParameter("pChksum",check)
		        				.appendQueryParameter("pPass", pass);
				// Produces a percent-encoded form body such as
				// "pStuNo=...&pKey=...&pChksum=...&pPass=...", which is written as the POST
				// payload.
				String query = builder.build().getEncodedQuery();
				//送出要求
				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(query);
				writer.flush();
				writer.close();
				os.close();
		        // Any status other than 200 leaves the response empty, which matches neither
		        // phrase below and so shows the user no message.
		        int responseCode = conn.getResponseCode();  // To Check for 200 
		        if (responseCode == HttpURLConnection.HTTP_OK) { 
		        		BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream())); 
		        		String sResponse; 
		        		while ((sResponse = br.readLine()) != null) { 
		        			// Lines are joined without separators, which is enough for the
		        			// substring checks that follow.
		        			response += sResponse; 
		        		} 
		        }else{
		        		response = "";
		        }                
					Log.e("55123",response);
					// Success and failure are found only by substring search, and the body is not
					// parsed any further.
					if(response.contains("學號密碼正確")){
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// Saves the typed password so the next launch can prefill it; runs
								// on the UI thread before the activity switch and finish.
								preferences.edit().putString("mID", studentId).putString("mPassword", passwd).commit();
								startActivity(new Intent(ilearning_test_LoginActivity.this,ilearning_test_main.class));
								finish();
							}
						});

					}else if(response.contains("學號或密碼錯誤")){
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "學號或密碼錯誤",
					                    Toast.LENGTH_SHORT).show();
							}
						});
					}else{
						Log.e("55123", "Good");
					}

				} catch (Exception e) {
					System.out.println("getJSONFromUrl Exception Error :" + e); 
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "請檢查網路連線!",
				                    Toast.LENGTH_SHORT).show();
						}
					});
					Log.e("login", e.toString());
				}finally{
					// Runs on every path, so the connection is released and the progress dialog is
					// closed even after success or an exception.
					if(conn != null)
						conn.disconnect();
					if(dialog != null && dialog.isShowing())
						dialog.dismiss();
				}

			return null;
		}
		
	}
}

/*
 * Downloads one course's student-list PDF and hands it back to tch_stu_list. onCreate splits the
 * "pass" extra into staff number, password and course code, then builds the same time-keyed
 * checksum URL the list screen uses. A background thread runs downloadFile, which streams the
 * reply into CampusLife/data/code.pdf and posts progress to a full-screen TextView. On success the
 * thread restarts tch_stu_list with the file name, which makes that screen open the PDF; on
 * failure the red error text stays on screen.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class tch_stu_list1 extends Activity {
	TextView tv_loading;
	String fid = "",pass = "";
	/**
	 * Replaced in onCreate by the course code plus ".pdf", matching the name tch_stu_list checks
	 * for.
	 */
	String fileName = "test.pdf";
	String download_file_url = "";
	String dataDir = "";
	/**
	 * Progress counters, written only by the download thread and shown through setText.
	 */
	int downloadedSize = 0,totalsize = 0;
    //download progress in percent
    float per = 0;

	View.OnClickListener listener_back = new View.OnClickListener() {
		public void onClick(View v) {
			try{
				fid = "tch_stu_list1";
				Intent intent = new Intent();
				intent.setClass(tch_stu_list1.this, tch_stu_list.class);
				startActivity(intent);
				finish();
			}catch(Exception e){
				e.getMessage();
			}
		}
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        tv_loading = new TextView(this);
		setContentView(tv_loading);
		tv_loading.setGravity(Gravity.CENTER);
		tv_loading.setTypeface(null,Typeface.BOLD);
		tv_loading.setTextColor(android.graphics.Color.BLUE);
		tv_loading.setBackgroundColor(Color.WHITE);
		
		setText("資料連線中，請稍後...");
		
		// Built directly here without checking the storage state; tch_stu_list only sends users
		// here when its own dataDir was set.
		dataDir = Environment.getExternalStorageDirectory().toString() + "/CampusLife/data";
		
		
		Intent intent_p = this.getIntent();
		String str_pass = intent_p.getStringExtra("pass");
		
		// cut[0] is the staff number, cut[1] the password and cut[2] the course code with '-' in
		// place of spaces. A string with fewer than three parts throws here.
		String[] cut = str_pass.split("｜");
		
		
        SimpleDateFormat format = new SimpleDateFormat("HHmmss");//創建時間格式對象
        Date curDate = new Date(System.currentTimeMillis());//調用系統時間函數，把系統時間存入curDate中
        String tchnum = cut[0].toString();//人員代號
        String key = format.format(curDate).toString();//格式化日期時間成字串
        String check = "";//加密後的字串
        String pass = "";
        Myencode code = new Myencode();//創建加密類別
        Myencode code2 = new Myencode();
		check=code.md5(tchnum,key); 
		pass = code2.encode(cut[1].toString());
		
		// '-' is turned back into %20, so the server gets the code with its original spaces.
		download_file_url = "http://service.school.example/emisappws/AppWebService.asmx/TeachEleStuPDF2XML?pTeachNo="+cut[0] +"&pKey="+key+"&pChksum="+check+"&pPass="+pass+"&pCosNo="+cut[2].replace("-","%20");
        
		fileName = cut[2]+".pdf";
		
		downloadAndOpenPDF();
    }
	
	/**
	 * Network and file work run off the UI thread. A null file leaves the error message showing
	 * and the activity open; otherwise the pass field is reused to carry the file name back to
	 * tch_stu_list.
	 */
	void downloadAndOpenPDF() {
		
        Thread thread = new Thread(new Runnable() {        
        	public void run() {
        		try {
        			File file = downloadFile(download_file_url);
        			if (file == null) {
        				// keep the error message on screen
        				return;
        			}
        			Uri.fromFile(file);
                    pass = fileName;
                } catch (ActivityNotFoundException e) {
                	
                    pass = "alert";
                }
        		
        		try{
                   	
	        		
        			// Set before finish so onDestroy skips RecTempToWeb.
        			fid = "tch_stu_list1";
        			Intent intent = new Intent();
                	intent.setClass(tch_stu_list1.this, tch_stu_list.class);
                	
					intent.putExtra("pass",pass);
                	startActivity(intent);
                    finish();
	        		
	            }catch(Exception e){
	            	
	            }
        	
        	
        	}
        });
        thread.start();
    }

	/**
	 * Writes the response body into dataDir/fileName and returns the file, or returns null after
	 * showing an error. Progress is downloaded over total times 100; for example 512 KB of 2048 KB
	 * shows 25 %.
	 */
	File downloadFile(String dwnload_file_path) {
		File file = null;
        try {
            URL url = new URL(MySub.toServer(dwnload_file_path));
             
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
             
            file = new File(dataDir, fileName);
            FileOutputStream fileOutput = new FileOutputStream(file);
            InputStream inputStream = urlConnection.getInputStream();
            totalsize = urlConnection.getContentLength();
             
            setText("PDF檔案開始下載...");
            
            // A 1 MB buffer; each chunk is written as soon as it is read.
            byte[] buffer = new byte[1024*1024];
            int bufferLength = 0;
            while ( (bufferLength = inputStream.read(buffer)) > 0 ) {
                fileOutput.write(buffer, 0, bufferLength);
                downloadedSize += bufferLength;
                per = ((float)downloadedSize/totalsize) * 100;
                setText("檔案大小： " + totalsize/ 1024 + " KB\n\n已下載： " + downloadedSize/1024 +" KB\n\n下載進度： " + (int)per + " %");
            }
            fileOutput.close();
            setText("下載完成！正在開啟PDF...");
            return file;
             
             
        } catch (MalformedURLException e) {
        	setTextError("發生錯誤！請返回再重試一次..." + e.getMessage(),Color.RED);
        	
        } catch (IOException e) {
        	setTextError("發生錯誤！請返回再重試一次..." + e.getMessage(),Color.RED);
	       
        }catch(Exception e){
	    	setTextError("下載失敗，請檢查網路連線！" + e.getMessage(),Color.RED);
	    }
        // On any caught error the output file is deleted, so a partial PDF is not later listed as
        // downloaded.
        if (file != null) file.delete();
        return null;
    }
	
	/**
	 * Both text helpers post to the UI thread because the download thread calls them.
	 */
	void setTextError(final String message, final int color){
		  runOnUiThread(new Runnable() {
		     @Override
		     public void run() {
		    	 tv_loading.setTextColor(color);
		    	 tv_loading.setText(message);
		     }
		 });   
	}
	
	void setText(final String txt){
		  runOnUiThread(new Runnable() {
		     @Override
		     public void run() { 
		    	 tv_loading.setText(txt);	 
		    	 
		     }
		 });
	}
	
	/**
	 * Back returns to the list screen without setting fid, so onDestroy still calls RecTempToWeb.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			try{
				Intent intent = new Intent();
				intent.setClass(tch_stu_list1.this, tch_stu_list.class);
				startActivity(intent);
				finish();
			}catch(Exception e){
				e.getMessage();
			}
		}     
		return super.onKeyDown(keyCode, event);
	}//end function.onKeyDown
	
    protected void onDestroy() {//結束App
        super.onDestroy();
        
        // As in tch_stu_list, RecTempToWeb runs only when the screen closes without a navigation
        // that set fid.
        if(fid.equals("")){
        	MySub sub = new MySub();
        	sub.RecTempToWeb(tch_stu_list1.this);
        }
    }
}

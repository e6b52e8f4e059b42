/*
 * Shows the teacher's course-change menu and flags its two entry buttons when new changes involve
 * the teacher's courses. onCreate reads the stored staff number, the password and a "temp;all"
 * pair of previously stored counts. With a six-character staff number and a non-empty password, it
 * fetches the teacher's course sequence numbers into my_course. Two background threads then
 * download the two change lists and count the entries whose sequence number appears in my_course.
 * When a count is non-zero and differs from the stored one, the thread swaps that button's image
 * on the UI thread. The temp and all buttons record a label through MySub and open the matching
 * detail screen.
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
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class tch_crs_chg extends Activity {
	
	/**
	 * Helper for the record files and the server address, shared by onCreate and every listener.
	 */
	MySub sub = new MySub();
	
	ImageButton btn_tch_crs_chg_temp;
	ImageButton btn_tch_crs_chg_all;
	ImageButton btn_tch_crs_chg_push;
	
	/**
	 * Contents of uid_tch.txt, pd_tch.txt and crs_chg_tch.txt as read in onCreate; str_read is
	 * sent as the staff number.
	 */
	String str_read="";
	String str_read2="";
	String str_readcc="";
	/**
	 * Counts parsed from crs_chg_tch.txt. The worker threads compare against them, so they are set
	 * in onCreate before either thread starts.
	 */
	int chg_temp=0;
	int chg_all=0;
	/**
	 * Holds this teacher's course sequence numbers, each followed by ";", e.g. "A;B;". Lookups
	 * append ";" to the number they search for.
	 */
	String my_course="";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tch_crs_chg);
        
        ImageButton btn_home=(ImageButton)findViewById(R.id.btn_home);
        btn_home.setOnClickListener(listener_home);
        
        ImageButton btn_back=(ImageButton)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(listener_back);
        
        btn_tch_crs_chg_temp=(ImageButton)findViewById(R.id.btn_tch_crs_chg_temp);
        btn_tch_crs_chg_temp.setOnClickListener(tch_crs_chg_temp);
                
        btn_tch_crs_chg_all=(ImageButton)findViewById(R.id.btn_tch_crs_chg_all);
        btn_tch_crs_chg_all.setOnClickListener(tch_crs_chg_all);
        
        btn_tch_crs_chg_push=(ImageButton)findViewById(R.id.btn_tch_crs_chg_push);
        btn_tch_crs_chg_push.setOnClickListener(tch_crs_chg_push);
        
        TextView textView1=(TextView)findViewById(R.id.textView1);
        
        try{
        	//check if created
        	sub.RecCreating(tch_crs_chg.this, "crs_chg_tch.txt");
        	
        	str_read=sub.RecReading(tch_crs_chg.this, "uid_tch.txt");
        	str_read2=sub.RecReading(tch_crs_chg.this, "pd_tch.txt");    		
    		str_readcc=sub.RecReading(tch_crs_chg.this, "crs_chg_tch.txt");
    		
    		// An empty record is seeded with "0;0", and both fields keep their 0 defaults. A
    		// record without ";" is left unchanged, and both counts also stay 0. For example,
    		// "2;5" gives chg_temp 2 and chg_all 5.
    		if(str_readcc.equals("")){
        		sub.RecWritting(tch_crs_chg.this, "crs_chg_tch.txt", "0;0");        		
        	}else{
        		if(str_readcc.contains(";")){
        			String[] cc=str_readcc.split(";");
        			// Non-numeric text, or a record such as "3;" whose split yields a single
        			// element, throws here. The outer catch then shows the data-error toast and no
        			// server check runs.
        			chg_temp=Integer.parseInt(cc[0]);
        			chg_all=Integer.parseInt(cc[1]);
        		}
        	}
    		
    		// The network checks run only with a six-character staff number and a stored password.
    		// Otherwise the screen shows its buttons with their default images.
    		if(str_read.length()==6 && str_read2.length()!=0)
			{
    			//get all course
	        	SimpleDateFormat sDateFormat   =   new   SimpleDateFormat("HHmmss");   
	        	Date   curDate = new Date(System.currentTimeMillis());
	        	
	    		String tchnum=str_read.toString();
	    		// The key is the current time as HHmmss, so 14:03:07 gives "140307". It is sent as
	    		// pKey and also passed with the staff number to myd.md5 to form pChksum, so both
	    		// must use this same value.
	    		String key=sDateFormat.format(curDate).toString();
	    		Myencode myd = new Myencode();
	    		Myencode myd2 = new Myencode();
	    		String check=myd.md5(tchnum, key);
	    		String pass=myd2.encode(str_read2.toString());
	    		
	    		DefaultHttpClient httpClient = new DefaultHttpClient();
		    	HttpUriRequest request = new HttpGet(MySub.toServer("http://portal.campus.example/eMisAppWs/AppWebservice.asmx/TeachEleCosEleSeqList2XML?pTeachNo=")+
		    									tchnum+"&pKey="+key+"&pChksum="+check+"&pPass="+pass);
		    	// Runs on the calling thread before either checker thread exists. Any I/O
		    	// exception goes to the outer catch.
		    	HttpResponse response = httpClient.execute(request);
		        InputStream inputStream1 = response.getEntity().getContent();
		        // Lines are appended without separators, so the tag searches below run on one
		        // continuous string.
		        StringBuffer sb1 = new StringBuffer();
		        if (inputStream1 != null) {
		            BufferedReader bufferedReader1 = new BufferedReader(
		            		new InputStreamReader(inputStream1,"UTF-8"));
		            String line = "";
		            while ((line = bufferedReader1.readLine()) != null)
		                sb1.append(line);
		        }
		        
		        // An empty body, an <Error_Msg> element or no <cos_ele_seq> element each leave
		        // my_course empty and start no thread, so no image changes.
		        if (!sb1.toString().equals("")){//網路問題or無課程
		        	
		        	if(!sb1.toString().contains("<Error_Msg>")){//密碼錯誤
		        		
		        		if (sb1.toString().contains("<cos_ele_seq>")){//無授課
		        			
		        			// Trace: "x<cos_ele_seq>A</cos_ele_seq><cos_ele_seq>B</cos_ele_seq>"
		        			// splits into "x", "A</cos_ele_seq>" and "B</cos_ele_seq>". Index 0 is
		        			// skipped and each remaining part is cut at its closing tag, so
		        			// my_course becomes "A;B;".
		        			String[] aa52=sb1.toString().split("<cos_ele_seq>");//取得課程資訊
		        			for(int p=1; p<aa52.length; p++){
		        				String[] bb52=aa52[p].split("</cos_ele_seq>");
		        				my_course=my_course+bb52[0]+";";
		        			}
		        			
		        			//check temp change course		        			
		        			new Thread(new Runnable() {
				      	         // Reads my_course, chg_temp and the button field set in onCreate,
				      	         // and touches the view only through runOnUiThread.
				      	         public void run() {
				      	        	 
				      	        	 try{
				      	        		DefaultHttpClient httpClient1 = new DefaultHttpClient();
				      			    	HttpUriRequest request1 = new HttpGet(MySub.toServer("http://data.campus.example/data/xml/lve_reg.xml"));
				      			    	HttpResponse response1 = httpClient1.execute(request1);
				      			        InputStream inputStream11 = response1.getEntity().getContent();
				      			        StringBuffer sb11 = new StringBuffer();
				      			        if (inputStream11 != null) {
				      			            BufferedReader bufferedReader11 = new BufferedReader(
				      			            		new InputStreamReader(inputStream11,"Unicode"));
				      			            String line = "";
				      			            while ((line = bufferedReader11.readLine()) != null)
				      			                sb11.append(line);
				      			        }
				      			        
				      			        String[] chg_seq=null;
				      			        int chg_cnt=0;
				      			        // The trimmed text of each <序號> element is one change's
				      			        // sequence number. With no such element, chg_seq stays
				      			        // null and chg_cnt stays 0, so the matching loop never
				      			        // indexes it.
				      			        if(sb11.toString().contains("<序號>")){
				      			        	
				      			        	String[] aa = sb11.toString().split("<序號>");
				      			        	// Sized to aa.length-1 because aa[0] is the text
				      			        	// before the first tag.
				      			        	myqueue g0 = new myqueue(aa.length-1);
				      			        	for(int i=1; i<aa.length; i++)
				      			        	{
				      			        		String[] bb = aa[i].split("</序號>");
				      			                g0.insert(bb[0].trim());
				      			                chg_cnt++;
				      			            }
				      			        	chg_seq=g0.output();
				      			        }
				      			      
				      			      	int got_lve=0;
				      			      	// Counts change entries whose number plus ";" occurs in
				      			      	// my_course. A number listed twice in the change file is
				      			      	// counted twice.
				      			      	for(int ii=0; ii<chg_cnt; ii++){
				      			      		if(my_course.contains(chg_seq[ii]+";")){
				      			      			got_lve++;
				      			      		}
				      			      	}
				      			      	
				      			      	// Example: stored 2 and found 3 swaps the image, while
				      			      	// found 2 or 0 leaves it alone. Nothing here restores the
				      			      	// original image.
				      			      	if((chg_temp!=got_lve)&&(got_lve!=0)){

				      			      		runOnUiThread(new Runnable() {
							      	         	    public void run() {    					              	         	  
				      			      		        	  btn_tch_crs_chg_temp.setBackgroundResource(R.drawable.crs_chg_temp_n);
							      	         	    }
				      			      		   });	
				      			      		

				      			      	}
	
				      	        	 }catch (Exception e){
					     	    		  e.getMessage(); 
					     	    	 } 
				         		 
				      	    }
				      	 }).start();
		        			
		        			//check all change course		        			
		        			new Thread(new Runnable() {
				      	         // Same steps as the temporary check, but for the whole-term list,
				      	         // compared against chg_all and applied to the all button.
				      	         public void run() {
				      	        	 
				      	        	 try{
				      	        		DefaultHttpClient httpClient1 = new DefaultHttpClient();
				      			    	HttpUriRequest request1 = new HttpGet(MySub.toServer("http://data.campus.example/data/xml/crs_chg.xml"));
				      			    	HttpResponse response1 = httpClient1.execute(request1);
				      			        InputStream inputStream11 = response1.getEntity().getContent();
				      			        StringBuffer sb11 = new StringBuffer();
				      			        if (inputStream11 != null) {
				      			            BufferedReader bufferedReader11 = new BufferedReader(
				      			            		new InputStreamReader(inputStream11,"Unicode"));
				      			            String line = "";
				      			            while ((line = bufferedReader11.readLine()) != null)
				      			                sb11.append(line);
				      			        }
				      			        
				      			        String[] chg_seq=null;
				      			        int chg_cnt=0;
				      			        if(sb11.toString().contains("<序號>")){
				      			        	
				      			        	String[] aa = sb11.toString().split("<序號>");
				      			        	myqueue g0 = new myqueue(aa.length-1);
				      			        	for(int i=1; i<aa.length; i++)
				      			        	{
				      			        		String[] bb = aa[i].split("</序號>");
				      			                g0.insert(bb[0].trim());
				      			                chg_cnt++;
				      			            }
				      			        	chg_seq=g0.output();
				      			        }
				      			      
				      			      	int got_lve=0;
				      			      	for(int ii=0; ii<chg_cnt; ii++){
				      			      		if(my_course.contains(chg_seq[ii]+";")){
				      			      			got_lve++;
				      			      		}
				      			      	}
				      			      	
				      			      	// chg_all is the second half of crs_chg_tch.txt, which
				      			      	// tch_crs_chg_all rewrites with its own match count, so
				      			      	// after a visit there the counts are equal until the list
				      			      	// changes.
				      			      	if((chg_all!=got_lve)&&(got_lve!=0)){

				      			      		runOnUiThread(new Runnable() {
							      	         	    public void run() {    					              	         	  
				      			      		        	  btn_tch_crs_chg_all.setBackgroundResource(R.drawable.crs_chg_all_n);
							      	         	    }
				      			      		   });	
				      			      		

				      			      	}
	
				      	        	 }catch (Exception e){
					     	    		  e.getMessage(); 
					     	    	 } 
				         		 
				      	    }
				      	 }).start();
		        		}
		    		}
		        }		
			}
    		
        }catch (Exception e){
    		  // Covers only the synchronous part of onCreate; each thread catches its own
    		  // exceptions.
    		  Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
    		  e.getMessage(); 
    	}
    	
    }
	
	/**
	 * Records a label through RecAddToTemp, opens the temporary-change screen and finishes this
	 * one, so it is not left underneath.
	 */
	View.OnClickListener tch_crs_chg_temp = new View.OnClickListener() {
		public void onClick(View v) {     
			
			sub.RecAddToTemp(tch_crs_chg.this, "暫時-老師");	    	   
	    	
	    	Intent serviceIn = new Intent();
            serviceIn.setClass(tch_crs_chg.this, tch_crs_chg_temp.class);
			startActivity(serviceIn);
			
			finish();			
		 }
	};
	
	/**
	 * Same steps for the whole-term screen.
	 */
	View.OnClickListener tch_crs_chg_all = new View.OnClickListener() {
		public void onClick(View v) { 
			
			sub.RecAddToTemp(tch_crs_chg.this, "整學期-老師");	    	   
	    	
	    	Intent serviceIn = new Intent();
            serviceIn.setClass(tch_crs_chg.this, tch_crs_chg_all.class);
			startActivity(serviceIn);
			
			finish();			
		 }
	};
	
	View.OnClickListener tch_crs_chg_push = new View.OnClickListener() {
		public void onClick(View v) { 
		 } 
	};
	
	
	
	/**
	 * When save_tch.txt reads back empty, uid_tch.txt, pd_tch.txt and save_tch.txt are all blanked
	 * before finishing; otherwise they are kept. No new screen is started.
	 */
	View.OnClickListener listener_home = new View.OnClickListener() {
		public void onClick(View v) {      	   
        	try{
        	
        	String look_real=sub.RecReading(tch_crs_chg.this, "save_tch.txt");

		    if(look_real.equals("")){
		    	sub.RecWritting(tch_crs_chg.this, "uid_tch.txt", "");
		    	sub.RecWritting(tch_crs_chg.this, "pd_tch.txt", "");
		    	sub.RecWritting(tch_crs_chg.this, "save_tch.txt", "");
		    }	
		    
		    finish();		
		    
        	}catch(Exception a){
        		a.getMessage();
        	}    	
		 }
	};
    
    /**
     * Starts tch_main explicitly and finishes this screen instead of relying on the back stack.
     */
    View.OnClickListener listener_back = new View.OnClickListener() {
		public void onClick(View v) {         	
        	try{
        	Intent serviceIn = new Intent();
            serviceIn.setClass(tch_crs_chg.this, tch_main.class);
			startActivity(serviceIn);
			
			finish();
		    
        	}catch(Exception a){
        		a.getMessage();
        	}    	
		 }
	};
    
    /**
     * Hardware back repeats the back button's steps, then still passes the event to super and
     * returns its result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		//判断是否按了返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try{
        		Intent serviceIn = new Intent();
                serviceIn.setClass(tch_crs_chg.this, tch_main.class);
    			startActivity(serviceIn);
    			
    			finish();  	
		    
			}catch(Exception a){
				a.getMessage();
			}    	
		}
		return super.onKeyDown(keyCode, event);
    }

}

/*
 * Shows the course-change menu and decides whether its temp and all buttons get a highlighted
 * background. onCreate wires the buttons and reads stored counts from crs_chg_stu.txt. With a
 * nine-character student number and a password stored, it fetches the student's enrolled course
 * sequence numbers into my_course. Only when that reply contains <cos_ele_seq> do two background
 * threads start: each downloads a list, counts entries found in my_course and, if the count
 * differs from the stored one and is not zero, swaps a button background on the UI thread.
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

public class stu_crs_chg extends Activity {

	MySub sub=new MySub();
	/**
	 * Stored student number and password, read in onCreate and used only there.
	 */
	String str_read="";
	String str_read2="";
	/**
	 * Raw contents of crs_chg_stu.txt, expected as "temp;all", e.g. "2;5" sets chg_temp to 2 and
	 * chg_all to 5.
	 */
	String str_readcc="";
	/**
	 * Counts last stored for each list, which the threads compare with fresh match counts; they
	 * stay 0 when the file holds no ";".
	 */
	int chg_temp=0;
	int chg_all=0;
	/**
	 * Enrolled course sequence numbers, each followed by ";", e.g. "101;205;"; it is filled
	 * completely before either thread starts, and the threads only read it.
	 */
	String my_course="";
	
	
	/**
	 * Kept as fields so the background threads can change their backgrounds through runOnUiThread.
	 */
	ImageButton btn_stu_crs_chg_temp;
	ImageButton btn_stu_crs_chg_all;
	ImageButton btn_stu_crs_chg_push;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_crs_chg);
		
		
		
		// Listeners are attached before the try, so navigation works even when loading fails or no
		// credentials are stored.
		ImageButton btn_home = (ImageButton)this.findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);
		ImageButton btn_back = (ImageButton)this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);
		
		btn_stu_crs_chg_temp = (ImageButton)this.findViewById(R.id.btn_stu_crs_chg_temp);
		btn_stu_crs_chg_temp.setOnClickListener(stu_crs_chg_temp);
		
		btn_stu_crs_chg_all = (ImageButton)this.findViewById(R.id.btn_stu_crs_chg_all);
		btn_stu_crs_chg_all.setOnClickListener(stu_crs_chg_all);
		
		btn_stu_crs_chg_push = (ImageButton)this.findViewById(R.id.btn_stu_crs_chg_push);
		btn_stu_crs_chg_push.setOnClickListener(stu_crs_chg_push);
		
		TextView tv = (TextView)this.findViewById(R.id.textView1);
		
		  try{ 
			  
			  sub.RecCreating(stu_crs_chg.this,"crs_chg_stu.txt");
			  
			  str_read=sub.RecReading(stu_crs_chg.this,"uid_stu.txt");
             str_read2=sub.RecReading(stu_crs_chg.this,"pd_stu.txt"); 
             str_readcc=sub.RecReading(stu_crs_chg.this,"crs_chg_stu.txt");
             
             // An empty file is set to "0;0" and both counts keep their default 0; a non-empty
             // value without ";" also leaves them 0, and non-numeric parts throw into the outer
             // catch.
             if(str_readcc.equals("")){
            	 sub.RecWritting(stu_crs_chg.this,"crs_chg_stu.txt","0;0");
             }
             else if(str_readcc.contains(";")){
            	 String []cc=str_readcc.split(";");
            	 chg_temp=Integer.parseInt(cc[0]);
            	 chg_all=Integer.parseInt(cc[1]);            	 
             }
             
             
             // Without a nine-character number and a non-empty password, nothing is fetched and
             // the buttons keep their layout images.
             if (str_read.length()!=9 || str_read2.length()==0){
            	  
        	}
             else{
            
            	 // The key is the time of day as HHmmss, e.g. "093000"; the checksum combines it
            	 // with the student number, and the password is encoded separately.
            	 SimpleDateFormat formatter = new SimpleDateFormat ("HHmmss");
	      		 Date curDate = new Date(System.currentTimeMillis()); 
	      	  
	      		 String studnum="", chksum, str2Encode = ""; 
	      		 studnum = str_read.toString();  
	      		 String key = formatter.format(curDate).toString();      
	      	
	      		 
	      		 Myencode md5 = new Myencode(); 
	      		 Myencode encode = new Myencode();
	      		 chksum = md5.md5(studnum, key);  
	      		 str2Encode = encode.encode(str_read2.toString());         
	      		 
	  		   	  DefaultHttpClient httpClient = new DefaultHttpClient();
	              HttpUriRequest httpGet = new HttpGet(MySub.toServer("http://records.example/eMisAppWs/AppWebservice.asmx/StuEleCosEleSeqList2XML?pStuNo="+studnum+"&pKey="+key+"&pChksum="+chksum+"&pPass="+str2Encode));
	              // A synchronous call inside onCreate; a failure here ends in the catch at the
	              // bottom with a toast, and no thread is started.
	              HttpResponse httpResponse = httpClient.execute(httpGet);   
	              InputStream inputStream = httpResponse.getEntity().getContent();
	              StringBuffer stringBuffer = new StringBuffer();
	              if( inputStream != null ){
	            	  BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream,"UTF-8"));
	            	  String line = "";
	            	  while (( line = bufferedReader.readLine()) != null)
	            		  stringBuffer.append(line);
	              }
	              
	              
			      String [] tmp;
			      String [] tmp1;
			      
			      
			      
			      // An empty reply or an <Error_Msg> reply skips the checks, so neither thread
			      // runs.
			      if(!stringBuffer.toString().equals("")){
			    	  if (stringBuffer.toString().contains("<Error_Msg>")){  
			    		  
			    	  }
			    	  else if (stringBuffer.toString().contains("<cos_ele_seq>")){
			    		  // Each value between <cos_ele_seq> tags is appended with a trailing ";",
			    		  // so later lookups test "value;" against the whole string.
			    		  tmp = stringBuffer.toString().split("<cos_ele_seq>");
			    		      for (int i = 1; i < tmp.length; i++) {
						             tmp1 = tmp[i].split("</cos_ele_seq>");
						             my_course+=tmp1[0]+";";
						          
			    		      }
        
        // Does its network work off the UI thread and touches only the temp button, through
        // runOnUiThread.
        new Thread(new Runnable(){
		     @Override
		     public void run() {
		    	 
				 try { 
					 
					   DefaultHttpClient httpClient = new DefaultHttpClient();
		   		       HttpUriRequest httpGet = new HttpGet(MySub.toServer("http://portal.example/data/xml/lve_reg.xml"));
		   		       HttpResponse httpResponse = httpClient.execute(httpGet); 
		   		       
		   		       String [] tmp = null; 
		   		       String [] tmp1;
		   		       String [] crs0 = null;
		   		       
		   		       InputStream inputStream = httpResponse.getEntity().getContent();
		   		       StringBuffer stringBuffer = new StringBuffer();
		   		     
		   		       if( inputStream != null ){
		   		    	   // The "Unicode" charset decodes UTF-16 and honours a byte-order mark,
		   		    	   // unlike the UTF-8 reply above.
		   		    	   BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream,"Unicode"));
		   		   
		   		    	   String line = "";
		   		    	   while (( line = bufferedReader.readLine()) != null)
		   		    		   stringBuffer.append(line);
		   		       }
		   		       
		   		    int data_cnt=0;
		   		    
		   		// With no <序號> tag, crs0 stays null and data_cnt stays 0, so the match loop does
		   		// not run and the button is unchanged.
		   		if (stringBuffer.toString().contains("<序號>")){
		               
			           tmp = stringBuffer.toString().split("<序號>");
			      
			           // The queue is sized to the number of entries, tmp.length-1, because tmp[0]
			           // is the text before the first tag.
			           myqueue q0=new myqueue(tmp.length-1);					      
					   
				       for (int i = 1; i < tmp.length; i++) {
					             tmp1 = tmp[i].split("</序號>");
					             q0.insert(tmp1[0].trim());			        		 
					           
				           data_cnt++;
			         }
				       crs0=q0.output();				       	 
			             	        		
		         }    
		            // Counts list entries that occur in my_course, e.g. list entries 101 and 300
		            // against "101;205;" give 1.
		            int data_match=0;
		            for(int i=0;i<data_cnt;i++){
		            	if(my_course.contains(crs0[i]+";")){
		            		data_match++;
		            	}
		            }
		            
			      
		            // The image changes only with at least one match and a count different from
		            // the stored chg_temp, e.g. stored 1 with 2 matches changes it, while 0
		            // matches never do.
		            if(chg_temp!=data_match && data_match!=0){
		            	 runOnUiThread(new Runnable() {
				    			@Override
				    			public void run() {
				    				btn_stu_crs_chg_temp.setBackgroundResource(R.drawable.crs_chg_temp_n);				    				  
				    			}
		            	 });
		            }
					   				 
			} catch(Exception e){ 
				 String errMsg = e.getMessage();     
            	 
			} 
		     } 
		   }).start();
           
           
           
           
           // Same procedure for the second list, compared against chg_all and shown on the all
           // button.
           new Thread(new Runnable(){
   		     @Override
   		     public void run() {
   		    	 
   				 try { 
   					 
   					   DefaultHttpClient httpClient = new DefaultHttpClient();
   		   		       HttpUriRequest httpGet = new HttpGet(MySub.toServer("http://portal.example/data/xml/crs_chg.xml"));
   		   		       HttpResponse httpResponse = httpClient.execute(httpGet); 
   		   		       
   		   		       String [] tmp = null; 
   		   		       String [] tmp1;
   		   		       String [] crs0 = null;
   		   		       
   		   		       InputStream inputStream = httpResponse.getEntity().getContent();
   		   		       StringBuffer stringBuffer = new StringBuffer();
   		   		     
   		   		       if( inputStream != null ){
   		   		    	   BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream,"Unicode"));
   		   		   
   		   		    	   String line = "";
   		   		    	   while (( line = bufferedReader.readLine()) != null)
   		   		    		   stringBuffer.append(line);
   		   		       }
   		   		       
   		   		    int data_cnt=0;
   		   		    
   		   		if (stringBuffer.toString().contains("<序號>")){
   		               
   			           tmp = stringBuffer.toString().split("<序號>");
   			      
   			           myqueue q0=new myqueue(tmp.length-1);					      
   					   
   				       for (int i = 1; i < tmp.length; i++) {
   					             tmp1 = tmp[i].split("</序號>");
   					             q0.insert(tmp1[0].trim());			        		 
   					           
   				           data_cnt++;
   			         }
   				       crs0=q0.output();				       	 
   			             	        		
   		         }    
   		            int data_match=0;
   		            for(int i=0;i<data_cnt;i++){
   		            	if(my_course.contains(crs0[i]+";")){
   		            		data_match++;
   		            	}
   		            }
   		            
   			      
   		            // Same rule as above with chg_all, e.g. stored 3 with 3 matches leaves the
   		            // image unchanged.
   		            if(chg_all!=data_match && data_match!=0){
   		            	 runOnUiThread(new Runnable() {
   				    			@Override
   				    			public void run() {
   				    				btn_stu_crs_chg_all.setBackgroundResource(R.drawable.crs_chg_all_n);				    				  
   				    			}
   		            	 });
   		            }
   					   				 
   			} catch(Exception e){ 
   				 String errMsg = e.getMessage();     
               	 
   			} 
   		     } 
   		   }).start();
			    	  }
			      }
             }
        
			} catch(Exception e){ 
				  // Shown for any failure in the synchronous part; errors inside the threads are
				  // caught there and show nothing.
				  Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
				  String errMsg = e.getMessage();     
			} 
			
			 
	 }
	
	/**
	 * Records this button's label with sub.RecAddToTemp before opening stu_crs_chg_temp and
	 * closing this screen.
	 */
	View.OnClickListener stu_crs_chg_temp=new View.OnClickListener(){             		 
		 @Override
	    public void onClick(View v) {
			
			 sub.RecAddToTemp(stu_crs_chg.this,"暫時-學生");
	        
			 Intent intent = new Intent();
			    intent.setClass(stu_crs_chg.this, stu_crs_chg_temp.class);
			    startActivity(intent);	 
			    stu_crs_chg.this.finish(); 
			}
	    	 
        };
        
     /**
      * Same as the temp button, but with its own label and the stu_crs_chg_all screen.
      */
     View.OnClickListener stu_crs_chg_all=new View.OnClickListener(){             		 
            	 @Override
            	    public void onClick(View v) {
         			 sub.RecAddToTemp(stu_crs_chg.this,"整學期-學生");
        	        
        			 Intent intent = new Intent();
        			    intent.setClass(stu_crs_chg.this, stu_crs_chg_all.class);
        			    startActivity(intent);	 
        			    stu_crs_chg.this.finish(); 
        			}
        	    	 
            };
            
     /**
      * Opens stu_crs_chg_push directly; unlike the other two buttons, it records nothing.
      */
     View.OnClickListener stu_crs_chg_push=new View.OnClickListener(){             		 
		 @Override
	    public void onClick(View v) {        
			 Intent intent = new Intent();
			    intent.setClass(stu_crs_chg.this, stu_crs_chg_push.class);
			    startActivity(intent);	 
			    stu_crs_chg.this.finish(); 
			}
	    	 
        };
        
    /**
     * Blanks the stored number, password and save flag when save_stu.txt is empty, then closes.
     */
    View.OnClickListener listener_home=new View.OnClickListener(){ 	           
		 	 @Override
		    public void onClick(View v) {
		 		 
		 		 try { 
			    	   final String str_read=sub.RecReading(stu_crs_chg.this,"save_stu.txt");  //判斷是否要暫存			    	  	
				       if(str_read.equals("")){				    			
			    		   sub.RecWritting(stu_crs_chg.this,"uid_stu.txt","");
						   sub.RecWritting(stu_crs_chg.this,"pd_stu.txt","");
						   sub.RecWritting(stu_crs_chg.this,"save_stu.txt","");
						  
			    		}
			    	  stu_crs_chg.this.finish();
				      
				      
				} catch(Exception e){ 
					String errMsg = e.getMessage();     
				}
		 		 
		 	 }		    	 
	    };
	    
	    
	    /**
	     * Both this button and the back key go to stu_main rather than the previous screen.
	     */
	    View.OnClickListener listener_back=new View.OnClickListener(){ 	           
	  	 	 @Override
	  	    public void onClick(View v) {  		 
			 
		    	   try { 
		    			    Intent intent = new Intent();
		    			    intent.setClass(stu_crs_chg.this, stu_main.class);
		    			    startActivity(intent);	 
		    			    stu_crs_chg.this.finish();
		 		} catch(Exception e){ 
		 			String errMsg = e.getMessage();     
		 		}
	  	 	 }		    	 
	     };
     
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event)
	    {
	    	   // After opening stu_main, the event still reaches the superclass.
	    	   if (keyCode==KeyEvent.KEYCODE_BACK)
	           { 
	    		   try { 
	   			    Intent intent = new Intent();
	   			    intent.setClass(stu_crs_chg.this, stu_main.class);
	   			    startActivity(intent);	 
	   			    stu_crs_chg.this.finish();
	   		} catch(Exception e){ 
	   			String errMsg = e.getMessage();     
	   		}
	           }
	           return super.onKeyDown(keyCode, event); 
	    }
    
        
}

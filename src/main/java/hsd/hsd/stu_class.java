/*
 * Shows the logged-in student's course list. onCreate reads the stored student number and
 * password, sends them to the web service with a time-based key and checksum, and turns the
 * XML-like reply into ListView rows by splitting on tag text rather than parsing XML. If the
 * stored number is not nine characters long, it sends the user to stu_pass instead, or closes
 * after a dialog when offline. The fid field links onCreate to onDestroy: it stays empty unless
 * that redirect happened, and only an empty fid lets onDestroy call sub.RecTempToWeb.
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

public class stu_class extends Activity {

	/**
	 * Stays empty during normal use; it is set to "stu_class" only just before redirecting to
	 * stu_pass, which makes onDestroy skip sub.RecTempToWeb.
	 */
	String fid="";
	/**
	 * One helper instance per activity, used for the stored-value files, the network check and
	 * RecTempToWeb.
	 */
	MySub sub=new MySub();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_class);

		 
		
		try {
			
			 boolean reg=true;
			 // The uid_stu.txt value is sent as pStuNo, and the pd_stu.txt value is sent encoded
			 // as pPass.
			 final String str_read=sub.RecReading(stu_class.this,"uid_stu.txt");
             final String str_read2=sub.RecReading(stu_class.this,"pd_stu.txt");
             
             
             // Only the length is checked: any nine-character value passes, while an empty file
             // (length 0) fails and leads to the setup path.
             if(str_read.length()!=9){  //判斷uid是否正確
            	 reg=false;
            	 Toast.makeText(getApplicationContext(), "請輸入正確的學號～", Toast.LENGTH_SHORT).show();
             }
             if (!reg){  //還沒設定uid及pd，先去設定
            	 
            	 // With a connection the user is sent to stu_pass with extra "pass" set to 0 and
            	 // this screen finishes; without one, the dialog's only button closes the screen,
            	 // so the list code below never runs on this path.
            	 if(sub.checkIfNetworkConnected1(stu_class.this)){
            		 // Must be set before finish() so that onDestroy sees it and does not call
            		 // RecTempToWeb.
            		 fid="stu_class";
     					Intent intent = new Intent();
     				    intent.setClass(stu_class.this, stu_pass.class);
     				    intent.putExtra("pass", 0);   
     				    startActivity(intent);
     				    stu_class.this.finish();
     				}
     				else{
     					 
                				 
                				 new AlertDialog.Builder(stu_class.this)
                				.setTitle("訊息：")
                				.setMessage("註冊前請先連上網路！")
                				.setPositiveButton("確定", new DialogInterface.OnClickListener() { 
                				@Override
                				public void onClick(DialogInterface dialog, int which) { 
                				 
                					stu_class.this.finish();
                				 
                				} 
                				}).show();
                		 
                		
     				}
            	 
            	
            }
            else{            
            
            ListView listView1 = (ListView)findViewById(R.id.listView1);
	      
	      // 返回鍵
	      ImageButton btn_home = (ImageButton)findViewById(R.id.btn_home);
	      btn_home.setOnClickListener(listener_home);
	      ImageButton btn_back = (ImageButton)findViewById(R.id.btn_back);
	      btn_back.setOnClickListener(listener_back);
	      
	      
	      
	      
	      TextView tv2 = (TextView)findViewById(R.id.textView1);
	      TextView tv3 = (TextView)findViewById(R.id.textView3);

	      // The key is the current time of day as six digits, e.g. 14:05:09 gives "140509"; it is
	      // sent as pKey and also feeds the checksum, so both come from the same string.
	      SimpleDateFormat formatter = new SimpleDateFormat ("HHmmss");
		  Date curDate = new Date(System.currentTimeMillis()); 
		  
		  String studnum=""; 
	      studnum = str_read.toString();  
	      
	      String key = formatter.format(curDate).toString();      
	         
	      
	      String chksum, str2Encode = ""; 
	      
	      Myencode md5 = new Myencode(); 
	      Myencode encode = new Myencode();
	      
	      
	      // The checksum is built from the student number and the key, and the password is encoded
	      // separately; both are appended to the query string as they are.
	      chksum = md5.md5(studnum, key);  
	      str2Encode = encode.encode(str_read2.toString());         

	      
	    		  DefaultHttpClient httpClient = new DefaultHttpClient();
	              HttpUriRequest httpGet = new HttpGet(MySub.toServer("http://records.example/eMisAppWs/AppWebservice.asmx/StuEleList2XML?pStuNo="+studnum+"&pKey="+key+"&pChksum="+chksum+"&pPass="+str2Encode));
	              // Runs the request synchronously inside onCreate; any network error jumps to the
	              // catch at the end, which shows a toast and leaves the list without an adapter.
	              HttpResponse httpResponse = httpClient.execute(httpGet);   
	              InputStream inputStream = httpResponse.getEntity().getContent();
	              StringBuffer stringBuffer = new StringBuffer();
	              // Lines are joined without separators, so a tag split across lines still matches
	              // in the checks below.
	              if( inputStream != null ){
	             BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream,"UTF-8"));
	             String line = "";
	             while (( line = bufferedReader.readLine()) != null)
				      stringBuffer.append(line);
	              }
	              
	              
			      int data_cnt=0;   
			      String[] tmp;
			      String[] tmp1;
			      ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
			      
			      // An empty body is treated as a connection failure and shown as one row, with
			      // the message in ex1 and the other four fields blank.
			      if(stringBuffer.toString().equals("")){
			      HashMap<String, String> item = new HashMap<String, String>();
			      item.put("ex1", "網路連線失敗！請再試一次～");      	      	
                  item.put("ex2", "");
                  item.put("ex3", "");
                  item.put("ex4", "");
                  item.put("ex5", "");
                  list.add(item);
			      }
			      else if (stringBuffer.toString().contains("<Error_Msg>")){    
			    		tmp1 = stringBuffer.toString().split("<Error_Msg>")[1].split("</Error_Msg>");
			    		HashMap<String, String> item = new HashMap<String, String>();
				          item.put("ex1", tmp1[0].trim());      	      	
	                      item.put("ex2", "");
	                      item.put("ex3", "");
	                      item.put("ex4", "");
	                      item.put("ex5", "");
	                      list.add(item);
	                      
	                      // This one exact message makes ap_clear wipe the stored credentials, so
	                      // the next visit goes through setup again.
	                      if(tmp1[0].trim().equals("學號或密碼錯誤")){ap_clear();}
			    	  
			      }
			      else if (stringBuffer.toString().contains("<錯誤訊息>")){   
			    	 
				    		// Same handling for replies whose error tag is in Chinese, but this
				    		// path never clears the credentials.
				    		tmp1 = stringBuffer.toString().split("<錯誤訊息>")[1].split("</錯誤訊息>");
				    		
				    		HashMap<String, String> item = new HashMap<String, String>();
					          item.put("ex1", tmp1[0].trim());      	      	
		                      item.put("ex2", "");
		                      item.put("ex3", "");
		                      item.put("ex4", "");
		                      item.put("ex5", "");
		                      list.add(item);
			      }
			      	
			      
			      
			      
			      else{
			      // Each piece after a <ch_cos_name> opening tag is one course; index 0 is the
			      // text before the first course and is skipped.
			      tmp = stringBuffer.toString().split("<ch_cos_name>");
			      for (int i = 1; i < tmp.length; i++) {
			             // Starts as a single space, not empty, so the <note> fallback below
			             // applies only when a time_plase value containing "/" had a blank third
			             // segment.
			             String room=" "; //教室
			             // From here on, tmp1[1] is always the text after the last tag consumed;
			             // each lookup reassigns tmp1, so the tags are expected in the order
			             // time_plase, seat_no, teach_name, note, and a tag placed before one
			             // already consumed is not found.
			             tmp1 = tmp[i].split("</ch_cos_name>");
			             
			             HashMap<String, String> item = new HashMap<String, String>();
			          item.put("ex1", tmp1[0].trim());
			          
			          if(tmp1[1].contains("<time_plase>")){
			        	  
			        	  // time_plase is read as day/period/room separated by "/"; it needs at
			        	  // least three segments, otherwise tmp3[2] throws into the outer catch.
			        	  tmp1=tmp1[1].split("<time_plase>");
			        	  tmp1=tmp1[1].split("</time_plase>");
			        	  if(tmp1[0].contains("/")){
			        		  
			        		  String []tmp3=tmp1[0].split("/");
				        		 
				        		 if(!tmp3[1].replace(" ", "").equals("")){
					        		 
				                      if(!tmp3[1].contains("-")){
					        		 // A single period p is shown as (p+7):10 to (p+8):00, e.g.
					        		 // "Mon/3/A101" gives "(Mon)  3(10:10~11:00)"; a non-numeric
					        		 // period throws NumberFormatException.
					        		 item.put("ex2", "("+tmp3[0]+")  "+tmp3[1]+"("+(Integer.parseInt(tmp3[1])+7)+":10"+"~"+(Integer.parseInt(tmp3[1])+8)+":00)");				        		  				        		 
				        	 }
				              
				              else{
				            	  // A range a-b uses a for the start time and b for the end time,
				            	  // e.g. "3-4" gives "(10:10~12:00)".
				            	  String []tm5=tmp3[1].split("-");
				            	  item.put("ex2", "("+tmp3[0]+")  "+tmp3[1]+"("+(Integer.parseInt(tm5[0])+7)+":10~"+(Integer.parseInt(tm5[1])+8)+":00)");
				              }	        		 				        		 
			        		 
			        		 }
				        		 
				        	 else{ item.put("ex2", "");}
			        		 
			        		 
			        		 // Spaces are removed from the room; a blank room leaves ex3 unset
			        		 // here so the note can fill it later.
			        		 room=tmp3[2].replace(" ", "");
			        		 if(!room.equals("")){
			        		 item.put("ex3", room+"  ");
			        		 }			        			        		 
			        	 
			        	 }
			        	  else{
			        		  item.put("ex2", "");
			        		  item.put("ex3", "");
				        	 
				         }       		  			        		  
			         }
			         else{
			              item.put("ex2", "");
			              item.put("ex3", "");
			         }
		             
		            // A missing seat_no, teach_name or note gives an empty string, so the row
		            // still holds that key for the adapter.
		            if(tmp1[1].contains("<seat_no>")){
		            	tmp1=tmp1[1].split("<seat_no>");
		            	tmp1=tmp1[1].split("</seat_no>");
		            	item.put("ex4", "成績座號:"+tmp1[0].trim());		            	
		            }
		            else{   item.put("ex4", "");   }   
			      
		          
		            if(tmp1[1].contains("<teach_name>")){
		            	tmp1=tmp1[1].split("<teach_name>");
		            	tmp1=tmp1[1].split("</teach_name>");
		            	item.put("ex5", tmp1[0].trim());   	
		            }
		            else{   item.put("ex5", "");   }
		            
		            // room equals "" only after a blank room segment, and then the note stands in
		            // for the room; otherwise ex3 keeps the room or the empty value set above.
		            if(room.equals("")){
		            	if(tmp1[1].contains("<note>")){
			            	tmp1=tmp1[1].split("<note>");
			            	tmp1=tmp1[1].split("</note>");
			            	item.put("ex3", tmp1[0].trim()+"  ");   	
			            }
			            else{   item.put("ex3", "");   }
		            }
		            
		            list.add(item);
		            data_cnt++;
		           }
			      // Shown only for a successful list; data_cnt counts the rows built in the loop,
			      // e.g. three course tags give " 共 3 筆".
			      tv3.setText(" 共 "+data_cnt+" 筆");
			      }
			      
			      // Keys ex1 to ex5 map in order to textView1 to textView5 of the row layout, so
			      // an error row shows only its message.
			      SimpleAdapter adapter = new SimpleAdapter(   
				          this,   
				          list,//資料來源    
				          R.layout.stu_class_listview,//呈現模板  
				          new String[] {"ex1","ex2","ex3","ex4","ex5"}, 			  
				          new int[] {R.id.textView1,R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5}  
				          );    //資料繫結 
	      
			      listView1.setAdapter(adapter);   
		          listView1.setEnabled(true);
            }
			
			} catch(Exception e){ 
				Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
				String errMsg = e.getMessage();     
			}
		   
	 }
	
	/**
	 * Closes the screen; when save_stu.txt is empty, all three stored files are blanked first, so
	 * the login is not kept.
	 */
	View.OnClickListener listener_home=new View.OnClickListener(){ 	           
	 	 @Override
	    public void onClick(View v) {
	 		 
	 		 try { 
				 
		    	   
		    	  final String str_read=sub.RecReading(stu_class.this,"save_stu.txt");  //判斷是否要暫存			    	  	
			       
		    		if(str_read.equals("")){				    			
	    		   
			    	   sub.RecWritting(stu_class.this,"uid_stu.txt","");
				       sub.RecWritting(stu_class.this,"pd_stu.txt","");
				       sub.RecWritting(stu_class.this,"save_stu.txt","");
					   
				       	
		    		}
		    		stu_class.this.finish();
		    		
			} catch(Exception e){ 
				String errMsg = e.getMessage();     
			}
	 		 
	 	 }		    	 
    };
    
    
    /**
     * Goes to stu_main rather than the previous activity; onKeyDown does the same for the back
     * key.
     */
    View.OnClickListener listener_back=new View.OnClickListener(){ 	           
  	 	 @Override
  	    public void onClick(View v) { 		 
		 
	    	   try { 
	    			 
	    			    Intent intent = new Intent();
	    			    intent.setClass(stu_class.this, stu_main.class);
	    			    startActivity(intent);	 
	    			    stu_class.this.finish();
	 		} catch(Exception e){ 
	 			String errMsg = e.getMessage();     
	 		}
  	 	 }		    	 
     };
     
     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event)
     {
     	   // The back key opens stu_main and finishes this screen, then still passes the event to
     	   // the superclass.
     	   if (keyCode==KeyEvent.KEYCODE_BACK)
           { 
     		   try { 
   			 
   			    Intent intent = new Intent();
   			    intent.setClass(stu_class.this, stu_main.class);
   			    startActivity(intent);	 
   			    stu_class.this.finish();
   		} catch(Exception e){ 
   			String errMsg = e.getMessage();     
   		}
           }
           return super.onKeyDown(keyCode, event); 
     }
     
     /**
      * Shows the wrong-credential toast and empties the student number, password and save-flag
      * files, the same set the home button clears.
      */
     public void ap_clear(){ 
	 		 
	 		 try { 
				    	   Toast.makeText(getApplicationContext(), "學號或密碼錯誤！請再試一次～", Toast.LENGTH_LONG).show();
				    	   sub.RecWritting(stu_class.this,"uid_stu.txt","");
					       sub.RecWritting(stu_class.this,"pd_stu.txt","");
					       sub.RecWritting(stu_class.this,"save_stu.txt","");			      		
			} catch(Exception e){ 
				String errMsg = e.getMessage();     
			}
	 		 
	 	 	 
     }
     
     /**
      * Skips RecTempToWeb when fid was set by the redirect to stu_pass; on every other close it is
      * called.
      */
     @Override
 	protected void onDestroy() {
 		super.onDestroy(); 
 		
 		if(fid.equals("")){
 		sub.RecTempToWeb(stu_class.this);
 		}

 	}
}

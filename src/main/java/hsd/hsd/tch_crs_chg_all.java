/*
 * Lists the whole-term course changes that concern the stored teacher. Without a six-character
 * staff number, onCreate sends the user to tch_pass, or shows a dialog that closes the screen when
 * offline. Otherwise it fetches the teacher's course sequence numbers and downloads the change
 * list, keeping every entry whose number is among them. Each kept entry becomes a row of up to
 * five fields for a SimpleAdapter. The match count is written as the second half of
 * crs_chg_tch.txt, which tch_crs_chg compares before changing its button image. fid marks the
 * redirect to tch_pass so that onDestroy skips RecTempToWeb only on that path.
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

public class tch_crs_chg_all extends Activity {
	
	/**
	 * Set to a non-empty value only just before the redirect to tch_pass; onDestroy tests it.
	 */
	String fid="";

	MySub sub = new MySub();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tch_crs_chg_all);
        
        try{     
	    	
        	String str_read=sub.RecReading(tch_crs_chg_all.this, "uid_tch.txt");
    		String str_read2=sub.RecReading(tch_crs_chg_all.this, "pd_tch.txt");
	        	
			// The same length test runs twice, so the toast appears first and the redirect branch
			// below then runs.
			if(!(str_read.length()==6))
			{
		       
				Toast.makeText(getApplicationContext(),  
       				     "請輸入正確的人員代號～", Toast.LENGTH_SHORT).show();

			}
		    
			if(!(str_read.length()==6))
			{	
				// With a connection, tch_pass is started with "pass" set to 3 and this screen
				// finishes. Without one, the dialog's button finishes it. On this path the
				// layout's buttons get no listeners.
				if(sub.checkIfNetworkConnected1(tch_crs_chg_all.this))
           	 	{
			
					fid = "tch_crs_chg_all";
			    	
			    	Intent serviceIn = new Intent();
			       	serviceIn.setClass(tch_crs_chg_all.this, tch_pass.class);          
			       	Bundle bundle = new Bundle();
			       	bundle.putInt("pass", 3);
			       	serviceIn.putExtras(bundle);
			       	startActivity(serviceIn);
			       	
			       	finish();				
				
				}else{
					new AlertDialog.Builder(tch_crs_chg_all.this).setTitle("訊息：")
	       	 	 		.setMessage("註冊前請先連上網路！")		
	       	 	 		.setPositiveButton("確定", new DialogInterface.OnClickListener() {
	       	 	 		public void onClick(DialogInterface dialog, int which) {
	       	 	 			finish();
	       	 	 		}
	       	 	 		}).show();//設定顯示的訊息
				}
        	 }
			else
			{
				// Views and listeners are wired only on the list path.
				final ListView listView1 = (ListView)findViewById(R.id.listView1);
				ImageButton btn_home=(ImageButton)findViewById(R.id.btn_home);
		        btn_home.setOnClickListener(listener_home);
		        
		        ImageButton btn_back=(ImageButton)findViewById(R.id.btn_back);
		        btn_back.setOnClickListener(listener_back);    
		        
		        final TextView textView1=(TextView)findViewById(R.id.textView1);

    			final TextView textView3=(TextView)findViewById(R.id.textView3);
		    	
		    	SimpleDateFormat sDateFormat   =   new   SimpleDateFormat("HHmmss");   
	        	Date   curDate = new Date(System.currentTimeMillis());
	        	
	    		String tchnum=str_read.toString();
	    		// Time-based key as in tch_crs_chg: used as pKey and combined with the staff
	    		// number by myd.md5 to form pChksum.
	    		String key=sDateFormat.format(curDate).toString();
	    		Myencode myd = new Myencode();
	    		Myencode myd2 = new Myencode();
	    		String check=myd.md5(tchnum, key);
	    		String pass=myd2.encode(str_read2.toString());
	    		
	    		DefaultHttpClient httpClient1 = new DefaultHttpClient();
		    	HttpUriRequest request1 = new HttpGet(MySub.toServer("http://portal.campus.example/eMisAppWs/AppWebservice.asmx/TeachEleCosEleSeqList2XML?pTeachNo=")+
		    									tchnum+"&pKey="+key+"&pChksum="+check+"&pPass="+pass);
		    	// Executes on the calling thread; failures reach the catch at the end of onCreate
		    	// and the list is never filled.
		    	HttpResponse response1 = httpClient1.execute(request1);
		        InputStream inputStream11 = response1.getEntity().getContent();
		        StringBuffer sb11 = new StringBuffer();
		        if (inputStream11 != null) {
		            BufferedReader bufferedReader11 = new BufferedReader(
		            		new InputStreamReader(inputStream11,"UTF-8"));
		            String line = "";
		            while ((line = bufferedReader11.readLine()) != null)
		                sb11.append(line);
		        }
		        
		        // Built as in tch_crs_chg, e.g. "A;B;", and used only for the matching below.
		        String my_course="";
		        
		        //create listview
		        final ArrayList<HashMap<String, String>> IL = new ArrayList<HashMap<String, String>>();
		        
		        if (sb11.toString().equals("")){
		        	
		        	//build listview
		        	HashMap<String, String> map = new HashMap<String, String>();
		        	map.put("crs2", "網路異常！請再試一次～");
		        	IL.add(map);
		        	
		        }else{
		        	
		        	// The server's message becomes the only row. When it equals the
		        	// wrong-credential text exactly, ap_clear also blanks the stored credential
		        	// files.
		        	if(sb11.toString().contains("<Error_Msg>")){
		        		
		        		String[] aa52=sb11.toString().split("<Error_Msg>");
		        		String[] bb52=aa52[1].split("</Error_Msg>");
		        		
		        		//build listview
			        	HashMap<String, String> map = new HashMap<String, String>();
			        	map.put("crs2", bb52[0].trim());
			        	IL.add(map);
		        		
		        		if(bb52[0].trim().equals("人員代號或密碼錯誤")){
		        			
		        			ap_clear();   			     
		    			}	
		        		
		        	}else{	        		
		        		
		        		if(sb11.toString().contains("<cos_ele_seq>")){
		        			
		        			String[] aa52=sb11.toString().split("<cos_ele_seq>");
		        			for(int p=1; p<aa52.length; p++){
		        				String[] bb52=aa52[p].split("</cos_ele_seq>");
		        				my_course=my_course+bb52[0]+";";
		        			}
		        			
		        			DefaultHttpClient httpClient = new DefaultHttpClient();
			    	    	// Requested only when the teacher has courses, and read as UTF-16
			    	    	// through "Unicode".
			    	    	HttpUriRequest request = new HttpGet(MySub.toServer("http://data.campus.example/data/xml/crs_chg.xml"));
			    	    	
			    	    	HttpResponse response = httpClient.execute(request);
			    	        InputStream inputStream1 = response.getEntity().getContent();
			    	        StringBuffer sb1 = new StringBuffer();
			    	        if (inputStream1 != null) {
			    	            BufferedReader bufferedReader1 = new BufferedReader(
			    	            		new InputStreamReader(inputStream1,"Unicode"));
			    	            String line = "";
			    	            while ((line = bufferedReader1.readLine()) != null)
			    	                sb1.append(line);
			    	        }
			    	        
			    	        int chg_cnt=0;
			    	        if(sb1.toString().contains("<序號>")){
			    	        	
			    	        	String[] aa = sb1.toString().split("<序號>");
			    	        	// After the split, bb[0] is the entry's sequence number and bb[1]
			    	        	// is the rest of that entry up to the next <序號>. Only entries
			    	        	// whose number plus ";" is in my_course become rows.
			    	        	for(int i=1; i<aa.length; i++){
			    	        		String[] bb = aa[i].split("</序號>");
			    	        		
			    	        		if(my_course.contains(bb[0].trim()+";")){
			    		        	
				    	        		HashMap<String, String> map = new HashMap<String, String>();
				    	        		
				    	        		// each field is searched after the end of the previous field found
				    	        		if(bb[1].contains("<系級>")){				    	        	
					    	                String[] bb0=bb[1].split("<系級>");
					    	                // When a tag is missing, its field is set to "" and bb
					    	                // is left as it was, so the next tag is searched in
					    	                // the same text. Example: "<系級>X</系級><科目>Y</科目>" gives
					    	                // crs1 "X", then bb[1] becomes "<科目>Y</科目>", which
					    	                // gives crs2 "Y".
					    	                bb=bb0[1].split("</系級>");
					    	                map.put("crs1", bb[0].trim());
					    	            }else{
					    	    				map.put("crs1", "");
					    	    		}
					    	        
					    	    		if(bb[1].contains("<科目>")){				    	        	
					    	                String[] bb0=bb[1].split("<科目>");
					    	                bb=bb0[1].split("</科目>");
					    	                map.put("crs2", bb[0].trim());
					    	            }else{
					    	    				map.put("crs2", "");
					    	    		}
					    	        
					    	    		if(bb[1].contains("<教師>")){				    	        	
						    	                String[] bb0=bb[1].split("<教師>");
						    	                bb=bb0[1].split("</教師>");
						    	                map.put("crs3", bb[0].trim());
							            }else{
					    	    				map.put("crs3", "");
					    	    		}
					    	        
					    	    		if(bb[1].contains("<原始>")){				    	        	
						    	                String[] bb0=bb[1].split("<原始>");
						    	                bb=bb0[1].split("</原始>");
						    	                map.put("crs4", bb[0].trim());						    	               
					    	            }else{
					    	    				map.put("crs4", "");
					    	    		}

					    	    		if(bb[1].contains("<異動>")){										    	        	
						    	                String[] bb0=bb[1].split("<異動>");
						    	                bb=bb0[1].split("</異動>");
						    	                
						    	                // The change value is prefixed with a label so the
						    	                // row shows which text is the new value.
						    	                map.put("crs5", "異動："+bb[0].trim());
						    	        }else{
					    	    				map.put("crs5", "");
					    	    		}
					    	    		
					    	    		IL.add(map);
					    	        	chg_cnt++;
			    		        	
			    		        	}
			    	        	}			    	        	
			    	        }
			    	        
			    	        // Shows the number of matched entries; the zero case below clears this
			    	        // text.
			    	        textView3.setText("共 "+chg_cnt+" 筆");
			    	        
			    	        //refresh check count
			    	        String str_readcc=sub.RecReading(tch_crs_chg_all.this, "crs_chg_tch.txt");
	        	        	// Keeps the first count and replaces the second with chg_cnt, so "2;5"
	        	        	// with 3 matches becomes "2;3". A record without ";" becomes "0;3".
	        	        	// This write happens even when chg_cnt is 0.
	        	        	if(str_readcc.contains(";")){
	        	        		String[] cc=str_readcc.split(";");
	        	        		sub.RecWritting(tch_crs_chg_all.this, "crs_chg_tch.txt", cc[0]+";"+chg_cnt);
	        	        	}else{
	        	        		sub.RecWritting(tch_crs_chg_all.this, "crs_chg_tch.txt", "0;"+chg_cnt);
	        	        	}		    	        
			        		        
			    	        // No matches: a placeholder row with all five keys is added.
			    	        if(chg_cnt==0){
			    	        
			    	        	//build listview
					        	HashMap<String, String> map = new HashMap<String, String>();
					        	map.put("crs1", "");
					        	map.put("crs2", "沒有整學期異動之課程！");
					        	map.put("crs3", "");
					        	map.put("crs4", "");
					        	map.put("crs5", "");
					        	IL.add(map);
					        	
					        	textView3.setText("");
					        	
			    	        }
		    	        
		        		}else{
		        		
			        		//build listview
				        	HashMap<String, String> map = new HashMap<String, String>();
				        	map.put("crs1", "");
				        	map.put("crs2", "您沒有授課！");
				        	map.put("crs3", "");
				        	map.put("crs4", "");
				        	map.put("crs5", "");
				        	IL.add(map);
			        	
		        		}
		        	}
		        }
		        
		        // Maps each row's five keys, in order, to the five TextViews of the row layout.
		        SimpleAdapter sa=new SimpleAdapter(tch_crs_chg_all.this,//环境
			             IL,//数据来源 
			             R.layout.tch_crs_chg_all_listview,//ListItem的XML实现
			             //动态数组与ListItem对应的子项        
			             new String[] {"crs1","crs2","crs3","crs4","crs5"},
			             //ListItem的XML文件里面的TextView ID
			             new int[] {R.id.textView1,R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5});

			    
			    	listView1.setAdapter(sa); 
			    
					listView1.setEnabled(true);
		        	
       
	        }
        	
        }catch (Exception e){
      	  // Any network or parsing exception ends onCreate here, before the adapter is set.
      	  Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
      	  e.getMessage(); 
      	}        
    } 
	
    /**
     * When save_tch.txt reads back empty, all three credential files are blanked before finishing;
     * otherwise they are kept.
     */
    View.OnClickListener listener_home = new View.OnClickListener() {
		public void onClick(View v) {      	   
        	try{
        	
        	String look_real=sub.RecReading(tch_crs_chg_all.this, "save_tch.txt");

		    if(look_real.equals("")){
		    	sub.RecWritting(tch_crs_chg_all.this, "uid_tch.txt", "");
		    	sub.RecWritting(tch_crs_chg_all.this, "pd_tch.txt", "");
		    	sub.RecWritting(tch_crs_chg_all.this, "save_tch.txt", "");
		    }	
		    
		    finish();		
		    
        	}catch(Exception a){
        		a.getMessage();
        	}    	
		 }
	};
    
    /**
     * Returns to tch_crs_chg, whose onCreate reads the count file just rewritten above.
     */
    View.OnClickListener listener_back = new View.OnClickListener() {
		public void onClick(View v) {         	
        	try{
        	Intent serviceIn = new Intent();
            serviceIn.setClass(tch_crs_chg_all.this, tch_crs_chg.class);
			startActivity(serviceIn);
			finish();
		    
        	}catch(Exception a){
        		a.getMessage();
        	}    	
		 }
	};
    
    /**
     * Hardware back repeats the back button's steps and still passes the event to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		//判断是否按了返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try{
        		Intent serviceIn = new Intent();
                serviceIn.setClass(tch_crs_chg_all.this, tch_crs_chg.class);
    			startActivity(serviceIn);
    			
    			finish();  	
		    
			}catch(Exception a){
				a.getMessage();
			}    	
		}
		return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Shows the wrong-credential toast and blanks the three credential files, so the next visit
     * fails the six-character check and takes the redirect path.
     */
    public void ap_clear() {
	     try{	 		 
			
			Toast.makeText(getApplicationContext(),  
	     			       "人員代號或密碼錯誤！請再試一次～", Toast.LENGTH_LONG).show();
		    
			sub.RecWritting(tch_crs_chg_all.this, "uid_tch.txt", "");
	    	sub.RecWritting(tch_crs_chg_all.this, "pd_tch.txt", "");
	    	sub.RecWritting(tch_crs_chg_all.this, "save_tch.txt", "");
	    	
	    	
	     }catch(Exception a){
	    	 a.getMessage();
	     }
    }
    
    /**
     * fid is empty unless onCreate redirected to tch_pass, so RecTempToWeb runs after the list
     * path and after the offline dialog, but not after the redirect.
     */
    @Override
	protected void onDestroy() {
		super.onDestroy();

		if(fid.equals("")){
			sub.RecTempToWeb(tch_crs_chg_all.this);
		}
	}

}

/*
 * Downloads one unit's extension list, chosen by the unit number in the "pass" string from
 * phone_query, and shows each name and extension through phone_query1_BaseAdapter. The row
 * position from the same string is kept in lvPos and sent back as an int, so phone_query reopens
 * at that row. The static ext_click records a dialled extension in two local files, starts the
 * call, then reports it to the server.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class phone_query1 extends Activity {
	String fid="";
	int lvPos=0;
	/**
	 * Limit on records kept in phone_list_sort.txt when a new extension is added.
	 */
	static int list_max=50;
	MySub sub=new MySub();
	
	OnClickListener listener_home = new OnClickListener(){
		public void onClick(View v){
			try{			
				finish();
			}catch(Exception e){
				e.getMessage();
			}
		}
	};		

	OnClickListener listener_back = new OnClickListener(){
		public void onClick(View v){
			try{				
				fid="phone_query1";
				Intent intent = new Intent();
				intent.setClass(phone_query1.this, phone_query.class);
		    	intent.putExtra("pass", lvPos); 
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
		setContentView(R.layout.phone_query1);	

		ImageButton btn_home=(ImageButton)this.findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);
		ImageButton btn_back=(ImageButton)this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);
		TextView textView2=(TextView)this.findViewById(R.id.textView2);
		ListView listView1=(ListView)this.findViewById(R.id.listView1);	
		
		try{
			Intent intent = getIntent();
	        String getPass=intent.getStringExtra("pass");
	        // Example: "105｜3" gives dp_no "105", fetched as dp-105.xml, and lvPos 3; a string
	        // without the bar throws on cut[1], leaving the list empty.
	        String [] cut=getPass.split("｜");
	        String dp_no=cut[0];
	        lvPos=Integer.parseInt(cut[1]);		

			DefaultHttpClient httpClient = new DefaultHttpClient();	   
			HttpUriRequest request = new HttpGet(MySub.toServer("http://campus.example/data/xml/dp-"+dp_no+".xml"));
	        HttpResponse response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();			
			InputStream iStream = entity.getContent();
			StringBuffer buf = new StringBuffer();
			if (iStream != null){
			    BufferedReader br = new BufferedReader(new InputStreamReader(iStream ,"Unicode"));	
			    String line=null;	
			    while ((line = br.readLine()) != null){
			      buf.append(line);
			    }
			}
			ArrayList<HashMap<String, Object>> items=new ArrayList<HashMap<String, Object>>();
    		String[] tmp=buf.toString().split("<單位名稱>");
    		myqueue q_name = new myqueue(tmp.length-1);
    		myqueue q_used = new myqueue(tmp.length-1);
    		String [] tmp1=null; 
    		int data_cnt=0;
			for(int x=1;x<tmp.length;x++){
				if(tmp[x].contains("</單位名稱>")){
					tmp1=tmp[x].split("</單位名稱>"); 
					q_name.insert((tmp1[0]).trim());    	
					// Same parsing as phone_query, but reads the text between the extension tags;
					// the two queues fill together, so index i in both belongs to one entry.
					q_used.insert(((tmp1[1].split("<單位分機>"))[1].split("</單位分機>"))[0].trim());
					data_cnt++; 
				}
			} 
			String [] s_name = q_name.output();
			String [] s_used = q_used.output();
	        textView2.setText("共 "+data_cnt+" 筆");
			for(int i=0; i< data_cnt; i++){
				HashMap<String, Object> item=new HashMap<String, Object>();
				item.put("s_name", s_name[i]);
				item.put("s_used", s_used[i]);
				items.add(item);
	  		}
			phone_query1_BaseAdapter Btnadapter = new phone_query1_BaseAdapter(this, items, R.layout.phone_query1_listview, 
				new String[]{"s_name","s_used"}, new int[]{R.id.textView1,R.id.textView2});
			listView1.setAdapter(Btnadapter); 
		}catch(Exception e){			
			e.getMessage();			
		}
	}
	
	public void ext_click(String depart, String ext){
		// Lets callers holding only this activity use the static version, with the activity as the
		// Context.
		ext_click(this, depart, ext);
	}

	//記錄最近與常用、撥打，再送到 phone2.aspx（phone_list 也用）
	public static void ext_click(Context ctx, String depart, String ext){
		MySub sub=new MySub();
		try{	
		    Date myDate=new Date(System.currentTimeMillis());
		    SimpleDateFormat format = new SimpleDateFormat("M/d H:mm:ss");		    
		    String new_rec=depart+","+ext+","+format.format(myDate)+";";		
		    String new_rec1="";
		    String str_read="", str_read1="";	
			str_read=sub.RecReading(ctx, "phone_list.txt");
			str_read1=sub.RecReading(ctx, "phone_list_sort.txt");	
			
			// Keeps only the first two old records after the new one, so the recent list holds at
			// most three, newest first: "A;B;C;" becomes "D;A;B;".
			if(!str_read.equals("")){
				String[] tmp=str_read.split(";"); 			
				for(int i=0;i<tmp.length;i++){
					if(i<2)			
						new_rec+=tmp[i]+";";
				}
			}
			
			int list_no=0;
			boolean list_chk=false;
			int list_cnt=0;
			// Counts this call. Sorted records are depart,ext,count, and the list is rebuilt by
			// inserting this extension before the first record whose count it reaches.
			int list_sum=1;
			if(!str_read1.equals("")){
				String[] tmp=str_read1.split(";"); 		
			    //tmp[i].toString().split(",")[1]=  代表每一個單位的分機號
			    //tmp[i].toString().split(",")[2]=  累計次數
				if(str_read1.contains(","+ext+",")){
					for(int i=0;i<tmp.length;i++){
						if(tmp[i].contains(","+ext+",")){
							list_no=i;													
							list_sum+=Integer.parseInt(tmp[i].toString().split(",")[2]);
							break;
						}
					}				
					for(int i=0; i<tmp.length;i++){	
						// The old count is list_sum-1, so the insertion slot is found at or before
						// list_no and the record can only move up. For example,
						// "A,1,5;B,2,3;C,3,3;" after dialling 3 gives "A,1,5;C,3,4;B,2,3;".
						if(list_sum>=Integer.parseInt(tmp[i].toString().split(",")[2]) && list_chk==false){		
							if(list_no!=i){ 
								new_rec1+=depart+","+ext+","+list_sum+";"+tmp[i].toString()+";"; 
							}else{
								new_rec1+=depart+","+ext+","+list_sum+";"; 
							}
							list_chk=true;
						}else if(list_no!=i) new_rec1+=tmp[i].toString()+";";						
					}					
				}else{
					for(int i=0; i<tmp.length;i++){		
						// A new extension has count 1, so it lands before the first record with
						// count 1 or less.
						if(list_sum>=Integer.parseInt(tmp[i].toString().split(",")[2]) && list_chk==false){
							// list_cnt counts slots written. At the last slot allowed by list_max
							// the new record replaces that slot's record, and later records stop
							// being copied once list_cnt passes list_max-1, so a full list keeps
							// its size.
							if(list_cnt==list_max-1){ //因為每次要加入1所以為-1
								new_rec1+=depart+","+ext+","+list_sum+";";
							}else{
								new_rec1+=depart+","+ext+","+list_sum+";"+tmp[i].toString()+";";
								list_cnt++;
							}
							list_chk=true;
						}else if(list_cnt<=list_max-1){
							new_rec1+=tmp[i].toString()+";";
							// If every record outranks the new one, it is appended at the end only
							// while there is still room.
							if(i==tmp.length-1 && list_cnt < list_max-1 && list_chk==false){
								new_rec1+=depart+","+ext+","+list_sum+";";
								list_cnt++;
							}
						}							
						list_cnt++;						
					}
				}
			}else{
				new_rec1+=depart+","+ext+","+list_sum+";";
			}
			// Any earlier exception, such as a non-numeric count, skips both writes, the call and
			// the report.
			sub.RecWritting(ctx, "phone_list.txt", new_rec);
			sub.RecWritting(ctx, "phone_list_sort.txt", new_rec1);	
			Intent callIntent = new Intent(Intent.ACTION_CALL); 
		    callIntent.setData(Uri.parse("tel:"+ext)); 
		    // Needed because ctx may not be an Activity, and starting an activity from another
		    // Context requires a new task.
		    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    ctx.startActivity(callIntent);	
			// Built after the call starts, so a network failure cannot stop the call; depart and
			// ext are URL-encoded, while the two stored values are inserted as read.
			String url="http://campus.example/data/phone2.aspx?pk="+sub.RecReading(ctx, "readme.txt")+
			"&s="+sub.RecReading(ctx, "phone_no.txt")+"&dp="+URLEncoder.encode(String.valueOf(depart), "UTF-8")+
			"&r="+URLEncoder.encode(String.valueOf(ext), "UTF-8");
		    DefaultHttpClient httpClient = new DefaultHttpClient();	   
	        HttpUriRequest request = new HttpGet(MySub.toServer(url));
	        httpClient.execute(request);
		}catch(Exception e){			
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		if(keyCode==KeyEvent.KEYCODE_BACK){
			try{				
				fid="phone_query1";
				Intent intent = new Intent();
				intent.setClass(phone_query1.this, phone_query.class);
		    	intent.putExtra("pass", lvPos); 
				startActivity(intent);
				finish();
			}catch(Exception e){
				e.getMessage();
			}			
		}
		return super.onKeyDown(keyCode, event);
	}
    protected void onDestroy(){
    	super.onDestroy();
		if(fid.equals("")){		   
			sub.RecTempToWeb(this);
		}
    }	
}

/*
 * Downloads the list of all units from the server, shows their names with a count, and opens
 * phone_query1 for a tapped unit. The unit numbers parsed with the names are kept in s_no, so a
 * row position can be mapped to a number. The number and the position travel together in one
 * string. The position returns as an int "pass" extra, so the list reopens at that row.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class phone_query extends Activity {
	String fid="";
	/**
	 * Index i holds the unit number for list row i, filled in the same pass as the names.
	 */
	String [] s_no=null;
	MySub sub=new MySub();
	AdapterView.OnItemClickListener listener_a = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> a, View v, int position, long id){			
		    // Example: row 3 with number "105" sends "105｜3"; phone_query1 splits on the same
		    // fullwidth bar to recover both parts.
		    String pass=s_no[position]+"｜"+position;
			fid="phone_query";
			Intent i=new Intent(getApplicationContext(),phone_query1.class);			
			i.putExtra("pass",pass);
			startActivity(i);
			finish();
		}
	};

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
				// Setting fid makes onDestroy skip its own RecTempToWeb, so the call is made here
				// directly, followed by RecAddToTemp with this screen's label.
				fid="phone_query";				
	    		sub.RecTempToWeb(phone_query.this);
	    		sub.RecAddToTemp(phone_query.this, "校園分機");				
				Intent intent = new Intent();
				intent.setClass(phone_query.this, phone_main.class);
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
		setContentView(R.layout.phone_query);	

		ImageButton btn_home=(ImageButton)this.findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);
		ImageButton btn_back=(ImageButton)this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);
		
		TextView textView2=(TextView)this.findViewById(R.id.textView2);
		ListView listView1=(ListView)this.findViewById(R.id.listView1);		
		try{
			Intent intent = getIntent();
	    	int lvPos=intent.getIntExtra("pass", 0); 
			DefaultHttpClient httpClient = new DefaultHttpClient();	   
			HttpUriRequest request = new HttpGet(MySub.toServer("http://campus.example/data/xml/dp-all.xml"));
	        HttpResponse response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();			
			InputStream iStream = entity.getContent();
			StringBuffer buf = new StringBuffer();
			if (iStream != null){
			    BufferedReader br = new BufferedReader(new InputStreamReader(iStream ,"Unicode"));	
			    String line=null;	
			    // readLine drops line terminators, so the whole document becomes one string with
			    // lines joined directly.
			    while ((line = br.readLine()) != null){
			      buf.append(line);
			    }
			}
			ArrayList<HashMap<String, String>> items=new ArrayList<HashMap<String, String>>();
    		// tmp[0] is the text before the first name tag, so parsing starts at index 1 and at
    		// most tmp.length-1 records can exist, which sizes both queues.
    		String[] tmp=buf.toString().split("<單位名稱>");
    		myqueue q_name = new myqueue(tmp.length-1);
    		myqueue q_no = new myqueue(tmp.length-1);
    		String [] tmp1=null; 
    		int data_cnt=0;
			for(int x=1;x<tmp.length;x++){
				// Chunks without a closing name tag are skipped and not counted, so data_cnt can
				// be less than tmp.length-1.
				if(tmp[x].contains("</單位名稱>")){
					tmp1=tmp[x].split("</單位名稱>"); 
					q_name.insert((tmp1[0]).trim());    	
					// Takes the text between the number tags after the name:
					// "A</單位名稱><單位編號>7</單位編號>" yields name "A" and number "7". A record without
					// number tags throws, and the outer catch then leaves the list unset.
					q_no.insert(((tmp1[1].split("<單位編號>"))[1].split("</單位編號>"))[0].trim());
					data_cnt++; 
				}
			} 
			String [] s_name = q_name.output();
			s_no = q_no.output();
	        textView2.setText("共 "+data_cnt+" 筆");
			for(int i=0; i< data_cnt; i++){
				HashMap<String, String> item=new HashMap<String, String>();
				item.put("s_name", s_name[i]);
				items.add(item);
	  		}
			SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.phone_query_listview, 
				new String[]{"s_name"}, new int[]{R.id.textView1});
			listView1.setAdapter(adapter);
			// Restores the row passed back from phone_query1, 12 pixels below the top.
			listView1.setSelectionFromTop(lvPos, 12);
			listView1.setOnItemClickListener(listener_a);	
		}catch(Exception e){			
			e.getMessage();			
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		if(keyCode==KeyEvent.KEYCODE_BACK){
			try{				
				fid="phone_query";				
	    		sub.RecTempToWeb(this);
	    		sub.RecAddToTemp(this, "校園分機");				
				Intent intent = new Intent();
				intent.setClass(phone_query.this, phone_main.class);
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

/*
 * Fetches a lab status page over HTTP inside onCreate and shows one ListView row per lab. The body
 * is split on "<br>" into comma-separated records, and four myqueue instances are filled in
 * lockstep with name, seat count, remaining count and an optional note. The rows are then built
 * from their outputs by a shared index. Any exception during the fetch or parse shows an error
 * Toast, and no list is set. Back goes to dyn_info_main.
 */
package hsd.hsd;

import android.app.Activity;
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
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class info_pc extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.info_pc);
		
		TextView textView1=(TextView)findViewById(R.id.textView1);
		TextView textView2=(TextView)findViewById(R.id.textView2);
		
		ImageButton btn_back=(ImageButton)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);
		
		StringBuffer content = new StringBuffer();
		ListView listView1=(ListView)findViewById(R.id.listView1);
		try
		{
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// The address goes through MySub.toServer before the GET is built.
			HttpUriRequest request = new HttpGet(MySub.toServer("http://pc-status.example:1689/lab_status"));
			HttpResponse response = httpClient.execute(request);
			
			HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();   
            // readLine drops line endings, so the lines are joined with no separator and only
            // "<br>" marks record boundaries.
            if( is != null )
            {
                BufferedReader br = new BufferedReader(new InputStreamReader(is,"UTF-8"));
                String line = null;
                while(( line = br.readLine() ) != null)
                    content.append(line); 
            }   
		    /*----------display in listview----------*/
			String str = content.toString();
			String[] aryMulu;
			// The piece after the last "<br>" is skipped because both loops stop at length-1; for
			// example, "…Label1\">L1,40,12<br>L2,30,0,closed<br>tail" gives three pieces and two
			// records.
			aryMulu = str.split("<br>");
			
			// The four queues get one insert each per record, in the same order, so index i of
			// every output array describes the same lab.
			myqueue lab_name=new myqueue(aryMulu.length-1);
			myqueue pc_num=new myqueue(aryMulu.length-1);
			myqueue remain=new myqueue(aryMulu.length-1);
			myqueue time=new myqueue(aryMulu.length-1);
			int i;
			for(i=0;i<aryMulu.length-1;i++)
			{
				String[] split;
				// The first piece still carries the page markup, so only the text after the Label1
				// span opening is used; if that marker is missing, index [1] throws and the catch
				// shows the Toast.
				if(i==0)
					split=aryMulu[0].split("<span id=\"Label1\">")[1].split(",");
				else
					split=aryMulu[i].split(",");
				lab_name.insert(split[0].trim());
				pc_num.insert(split[1].trim());
				remain.insert(split[2].trim());
				// A three-field record stores an empty note as a placeholder, and a record with
				// fewer than three fields throws; for example, "L2,30,0,closed" stores "closed".
				if(split.length==3)
					time.insert("");
				else
					time.insert(split[3].trim());
			}
			String[] out0=lab_name.output();
			String[] out1=pc_num.output();
	    	String[] out2=remain.output();
	    	String[] out3=time.output();
	    	    	
			ArrayList<HashMap<String,String>> list=new ArrayList<HashMap<String,String>>();
			for(i=0;i<aryMulu.length-1;i++)
			{
				HashMap<String,String> map=new HashMap<String,String>();
				map.put("lab_name", out0[i]);
				// An empty note means the row shows a two-line text built from the total seats and
				// the free seats; any note replaces that text entirely.
				if(out3[i].equals(""))
					map.put("lab_inf", "共有 "+out1[i]+"台機位\n目前尚有 "+out2[i]+" 台空位");
				else
					map.put("lab_inf", out3[i]);
				list.add(map);
			}
			SimpleAdapter adapter=new SimpleAdapter(
					this,
					list,
					R.layout.info_pc_listview,
					new String[]{"lab_name","lab_inf"},
					new int[]{R.id.textView1,R.id.textView2}
					);
			listView1.setAdapter(adapter);
			listView1.setEnabled(true);
			
			/*----------display infomation----------*/
			textView2.setText("     ");
		}
		catch(Exception e){Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show(); e.getMessage();}
    }
	/**
	 * Opens dyn_info_main and finishes, the same as the Back key below.
	 */
	View.OnClickListener listener_back=new View.OnClickListener()
	{
		public void onClick(View v) //back to last page
		{
			try
			{
				Intent intent=new Intent();
				intent.setClass(info_pc.this,dyn_info_main.class);
				startActivity(intent);
				finish();
			}catch(Exception e){e.getMessage();}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		if (keyCode==KeyEvent.KEYCODE_BACK)
		{
			try
			{
				Intent intent=new Intent();
				intent.setClass(info_pc.this,dyn_info_main.class);
				startActivity(intent);
				finish();
			}catch(Exception e){e.getMessage();}
		}
		return super.onKeyDown(keyCode, event);
	}	
	@Override
	protected void onDestroy()
	{
		// Every teardown passes this activity to MySub.RecTempToWeb.
		super.onDestroy();
		MySub sub=new MySub();
        sub.RecTempToWeb(this);
	}
}

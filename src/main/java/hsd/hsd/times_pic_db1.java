/*
 * Shows one issue's pictures as a thumbnail grid. It receives "period｜position", downloads that
 * issue's XML and splits it by tag text into three parallel arrays: title, path and photographer.
 * It then fills a CacheAdapter with thumbnail URLs and scrolls the grid to the given position.
 * Tapping a cell sends the period, the first visible position, a caption and the picture path to
 * times_pic_db2, which returns the period and position here when the user goes back. fid is set
 * before every forward or back move, so RecTempToWeb runs from onDestroy only when the home button
 * or another exit finishes this screen.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

//時報


public class times_pic_db1 extends Activity{
	
	  /**
	   * Kept as a field because the item listener reads getFirstVisiblePosition from it when a
	   * cell is tapped.
	   */
	  GridView gridview;
	String fid="";
	String period="";
	/**
	 * s_title, s_path and s_cameraman share the same index, which is the record order and also the
	 * grid position, because items are added to the adapter in that order.
	 */
	String[] s_title=null;
	String[] s_path=null;
	String[] s_cameraman=null;
	/**
	 * The scroll position taken from the incoming pass. It is reset to 0 once it has been applied.
	 */
	int gvPos=0;
	MySub sub=new MySub();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.times_pic_db1);

	    ImageButton btn_home=(ImageButton)findViewById(R.id.btn_home);
	    btn_home.setOnClickListener(listener_home);
	    ImageButton btn_back=(ImageButton)findViewById(R.id.btn_back);
	    btn_back.setOnClickListener(listener_back);		    
	    ImageButton btn_title=(ImageButton)findViewById(R.id.btn_title);
	    btn_title.setOnClickListener(listener_title);		    		    
	    TextView textView2=(TextView)findViewById(R.id.textView2);
		try{
			 Intent intent=getIntent();
			 String getPass=intent.getStringExtra("pass");
			 // The extra needs at least two ｜-separated fields and a numeric second field. A
			 // missing extra throws a NullPointerException, and a non-number throws
			 // NumberFormatException. Both fall through to the error toast.
			 String[] cut=getPass.split("｜");
			 period=cut[0];
			 gvPos=Integer.parseInt(cut[1]);
		    //上網抓xml資料
			 DefaultHttpClient objHttpClient = new DefaultHttpClient(); 
	         // The period is spliced into the file name, so period 123 requests pic_db-123.xml.
	         HttpUriRequest objHttpGet = new HttpGet(MySub.toServer("http://data.campus.example/Data/xml/Times/pic_db-"+period+".xml")); 
	         HttpResponse objHttpResponse = objHttpClient.execute(objHttpGet); 
	         HttpEntity objHttpEntity = objHttpResponse.getEntity(); 
	         InputStream objIS = objHttpEntity.getContent(); 

	         StringBuffer sb= new StringBuffer(); 
	         if(objIS != null) { 
             BufferedReader br = new BufferedReader(new InputStreamReader(objIS, "Unicode"));
             String line;
             while ((line = br.readLine()) != null){
             	sb.append(line);
             }	                
	         } 
				myqueue q_title=null;	
				 myqueue q_path=null;	
				myqueue q_cameraman=null;
				int data_cnt=0;
				 String[] tmp,tmp2;
					tmp=sb.toString().split("<pic_db>");
					q_title= new myqueue(tmp.length-1);	
					q_path= new myqueue(tmp.length-1);	
					q_cameraman= new myqueue(tmp.length-1);	
					for(int i=1;i<tmp.length;i++){
						// Within each record, 圖片標題 must come before 圖片路徑, because the path is
						// searched for only in the text after </圖片標題>.
						tmp2=tmp[i].split("<圖片標題>")[1].split("</圖片標題>");					
						// Only &amp;, &lt; and &gt; are decoded; any other entity stays as
						// written.
						q_title.insert(tmp2[0].trim().replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">"));
						tmp2=tmp2[1].split("<圖片路徑>")[1].split("</圖片路徑>");					
						q_path.insert(tmp2[0].trim());
						// The photographer element is optional. Inserting an empty string when it
						// is absent keeps all three queues the same length, so the indices stay
						// aligned.
						if(tmp2[1].contains("<攝影者>"))
							q_cameraman.insert(tmp2[1].split("<攝影者>")[1].split("</攝影者>")[0].trim());
						else
							q_cameraman.insert("");
						data_cnt++;
					}
					s_title=q_title.output();
					 s_path=q_path.output();
					s_cameraman=q_cameraman.output();
					textView2.setText("共 "+data_cnt+" 筆");
		    gridview = (GridView)this.findViewById(R.id.gridview);
		    CacheAdapter adapter = new CacheAdapter(this);
		    gridview.setAdapter(adapter);		    
		    for(int i=0; i<data_cnt; i++){	    	
		        // Items are added in record order, which gives grid position i the same meaning as
		        // array index i. The click listener depends on that.
		        adapter.addItem("http://news.campus.example/ashx/getILPic150.ashx?im="+s_path[i] , s_title[i]);         
		    }
		    // Restores the scroll position. For example, coming back from a picture with "123｜8"
		    // puts item 8 at the selection.
		    gridview.setSelection(gvPos);	   
		    gvPos=0;

		    gridview.setOnItemClickListener(listener_a);	
			
		}
		catch(Exception ex)
		{		
			Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
			ex.getMessage();
			
		}		    
	}
	AdapterView.OnItemClickListener listener_a=new AdapterView.OnItemClickListener() { 
		@Override
		public void onItemClick(AdapterView<?> parent, View v,
				int position, long id){
			// Builds four ｜-separated fields: period, first visible position, caption and path.
			// The caption appends a newline, a credit label and the photographer, which may be
			// empty. A title or path that contains ｜ would shift the fields times_pic_db2 reads.
			String pass=period+"｜"+gridview.getFirstVisiblePosition()+"｜"+s_title[position]+"\n攝影(提供)："+s_cameraman[position]+"｜"+s_path[position];
        	fid="times_pic_db1";
        	  Intent intent=new Intent(getApplicationContext(),times_pic_db2.class);
        	  intent.putExtra("pass", pass);
        	  startActivity(intent);
        	  finish();
			}
	};	   	
	
	View.OnClickListener listener_title=new View.OnClickListener(){//	到首頁
		 @Override
	       public void onClick(View v) {
			Uri uri = Uri.parse("http://news.campus.example/");           
	        Intent it = new Intent(Intent.ACTION_VIEW, uri);                
	        startActivity(it); 			        	
	    }        	
	};      	    
	//回首頁
		View.OnClickListener listener_home=new View.OnClickListener(){
				  @Override
		       public void onClick(View v) {
					try {
						finish();
					} catch (Exception e) {
						e.getMessage();
					}
				}        	
		};
		// 回上頁
		View.OnClickListener listener_back=new View.OnClickListener(){
			  @Override
	       public void onClick(View v) {
				try {
					// fid is set even when going back, so onDestroy skips RecTempToWeb.
					// times_pic_db is started fresh without a pass and downloads its index again.
					fid="times_pic_db1";
					Intent intent=new Intent();
					intent.setClass(times_pic_db1.this,times_pic_db.class);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					e.getMessage();
				}
			}        	
	};	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {	
			try {
				fid="times_pic_db1";
				Intent intent=new Intent();
				intent.setClass(times_pic_db1.this,times_pic_db.class);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				e.getMessage();
			}				
		}
	    return super.onKeyDown(keyCode, event);
	}	    
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reached with an empty fid only when the screen finishes without going through the grid
		// click, the back button or the back key.
		if(fid.equals("")){
			sub.RecTempToWeb(this);
		}
	}
 
}

/*
 * Feedback screen. onCreate reads a key from readme.txt and fetches past entries from the server.
 * It cuts each <c>…</c><d>…</d><a>…</a> group into three queues and lists the entries through a
 * SimpleAdapter. Typing only updates content; the submit button asks for confirmation, then sends
 * the trimmed text with the same key as a GET query and closes. onDestroy always calls
 * MySub.RecTempToWeb, whatever way the screen closed.
 */
package hsd.hsd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class say extends Activity {
	TextView textView1 , textView2,textView3;
	ListView listView1;
	MySub sub=new MySub();
	/**
	 * Latest EditText text, kept current by the TextWatcher; it is read only when the dialog's
	 * positive button is pressed.
	 */
	String content="";
	StringBuffer test = new StringBuffer(); 
	SimpleAdapter adapter;
 	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	HttpResponse response=null;
	InputStream inputStream = null;
	String [] say_c=null ,say_d=null ,say_a=null;
	String url=null;
	Integer pass=0;
	/**
	 * Number of complete c/d/a groups parsed. It bounds the list-building loop, and zero selects
	 * the single placeholder row.
	 */
	Integer data_cnt=0;
	StringBuffer responseText=new StringBuffer();
	StringBuffer spareBuffer=new StringBuffer();
	
	//提交內容
	View.OnClickListener listener_save=new View.OnClickListener(){
	    	public void onClick(View v){	
	     		AlertDialog alertDialog = new AlertDialog.Builder(say.this)
	     		.setTitle("確認視窗")
				.setMessage("是否提交您的內容？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					try{
						// The blank check removes only ASCII spaces before comparing, so text made
						// only of spaces counts as empty.
						if (content.replace(" ", "").equals("")) Toast.makeText(getApplicationContext(), "您的內容是空白！", Toast.LENGTH_SHORT ).show(); 	
						else{
							String pk = sub.RecReading(say.this, "readme.txt");
							
							// The text is URL-encoded as UTF-8 and then each + becomes %20, so
							// spaces arrive as %20; e.g. a b becomes a%20b.
							String url = "http://life.campus.example/Data/review2.aspx?pk="+ pk +"&c="+URLEncoder.encode(content.trim(), "UTF-8").replace("+", "%20");	
							DefaultHttpClient client = new DefaultHttpClient();
							HttpUriRequest request = new HttpGet(MySub.toServer(url));
							// The response is not read. The success toast and finish() follow
							// whenever execute returns without throwing, and an exception leaves
							// the screen open with no message.
							client.execute(request);
							
							Toast.makeText(getApplicationContext(), "您想說的話已送出！", Toast.LENGTH_LONG ).show(); 
							finish();
						}
					   }catch(Exception e){String err=e.getMessage();}  
				}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
									// 取消按鈕事件
					}
				}).show();	         		
	    	}
		};
				
	// 回首頁
	View.OnClickListener listener_home=new View.OnClickListener(){
		public void onClick(View v){
			try{
				finish();
			}catch(Exception e){String err=e.getMessage();}
		}}; 

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.say);
		
		textView1=(TextView)findViewById(R.id.textView1); 
		listView1 = (ListView) findViewById(R.id.listView1);
		
	    // 回首頁
	    ImageButton btn_home = (ImageButton)findViewById(R.id.btn_home);
	    btn_home.setOnClickListener(listener_home); 	 

	    Button button1 = (Button)findViewById(R.id.btnClear);  
	    button1.setOnClickListener(listener_save);	    

		EditText editText1=(EditText)findViewById(R.id.editText1); 
		editText1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		
		editText1.addTextChangedListener(new TextWatcher() {
			// 監控EditText每次輸入改變時
			public void afterTextChanged(Editable arg0) {
				//取得目前EditText值
				content=arg0.toString();
			}
			
			// 監控EditText改變前
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			// 監控EditText改變時
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		
		String pk = sub.RecReading(say.this, "readme.txt");
		// Uses the same readme.txt key as the submit path.
		url="http://life.campus.example/Data/review2_qry.aspx?pk="+ pk;
		
		DefaultHttpClient client = new DefaultHttpClient();
		HttpUriRequest request = new HttpGet(MySub.toServer(url));
	    try {
			response = client.execute(request);
			inputStream=response.getEntity().getContent();
			if(inputStream != null){
				String line="";
				// Java's Unicode charset decodes UTF-16 and uses a byte-order mark to pick byte
				// order. Lines are joined with no separator, so tags split across lines still
				// match.
				BufferedReader bRead = new BufferedReader(new InputStreamReader(inputStream, "Unicode"));	   			
				while((line=bRead.readLine())!=null){
	    			responseText.append(line);
	    		}
			}  
			
			String [] tmp,tmp1,tmp2;
			// Splitting on <c> gives one leading piece plus one piece per entry, so tmp.length-1
			// sizes the queues. E.g. two entries give three pieces and capacity 2.
			tmp=responseText.toString().split("<c>");
			myqueue q_c = new myqueue(tmp.length-1);
			myqueue q_d = new myqueue(tmp.length-1);
			myqueue q_a = new myqueue(tmp.length-1);
			say_c=q_c.output();
			say_d=q_d.output();
			say_a=q_a.output();
			
	        for (int i=0;i<tmp.length;i++){
	        	
	        	// Pieces without </c>, such as the leading text, are skipped. Each remaining piece
	        	// is walked c, then d, then a, each split taking the text after the previous
	        	// closing tag. A piece missing <d> or <a> throws an index exception into the catch
	        	// below, and parsing stops there.
	        	if(tmp[i].contains("</c>")){
		        	tmp1 = tmp[i].split("</c>");
		        	q_c.insert(tmp1[0].trim());
					tmp2=tmp1[1].split("<d>");	
					
					tmp1=tmp2[1].split("</d>");
					q_d.insert(tmp1[0].trim());
					
					tmp2=tmp1[1].split("<a>");
					tmp1=tmp2[1].split("</a>");	
					q_a.insert(tmp1[0].trim());
		        	// Counted only after all three fields are inserted, so data_cnt never exceeds
		        	// what each queue holds.
		        	data_cnt++;

	        	}
	        }

			
		} catch (Exception e1) {
			// Network and parse errors both land here; the list below is still built from whatever
			// data_cnt counted.
			Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
			String e=e1.getMessage();
		}
		
		// With nothing parsed, the adapter gets one row of empty strings rather than no rows.
		if (data_cnt==0){
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("say_c", "");
			item.put("say_d", "");
			item.put("say_a", "");
 			list.add(item);
		}else{
			
			for (int i=0;i< data_cnt;i++){	 
				HashMap<String, String> item = new HashMap<String, String>();
				// Index i lines up across the three arrays because every counted entry inserted
				// into all three queues in the same order.
				item.put("say_c", say_c[i]);
				item.put("say_d",say_d[i]);
				item.put("say_a", say_a[i]);
 
				list.add(item);
			}
		}
 		 
		adapter =new SimpleAdapter(this, list,
				R.layout.say_listview, new String[] { "say_c", "say_d", "say_a" }, new int[] { R.id.textView2, R.id.textView3, R.id.textView1  });
		listView1.setAdapter(adapter);			
		listView1.setEnabled(true);		    
	}
	
	//呼叫手機上的返回鍵
	 public boolean onKeyDown(int keyCode, KeyEvent event) {      
	     if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	
	    	 try{
					finish();
				}catch(Exception e){String err=e.getMessage();}
	    	 
	      }
	     return super.onKeyDown(keyCode, event);
	 }

		protected void onDestroy(){
			super.onDestroy();
			// Runs on every close; unlike the wizard steps, there is no fid guard here.
			sub.RecTempToWeb(say.this);
	    }
}

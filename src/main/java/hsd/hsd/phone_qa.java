/*
 * Shows four fixed questions and opens phone_qa1 with the tapped row's index. phone_qa1 uses that
 * index to pick the matching answer and later sends it back, so this list scrolls to the same row.
 * Home only finishes, while back (button or key) returns to phone_main. fid is set only when
 * leaving for the answer screen, so onDestroy calls MySub.RecTempToWeb whenever the screen closes
 * any other way.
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

import java.util.ArrayList;
import java.util.HashMap;

public class phone_qa extends Activity {
	/**
	 * Stays empty unless a row is tapped; the back paths leave it empty too, so returning to
	 * phone_main still triggers RecTempToWeb in onDestroy.
	 */
	String fid="";
	int lvPos=0;

	AdapterView.OnItemClickListener listener_a = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> a, View v, int position, long id){
			fid="phone_faq";
			Intent i=new Intent(getApplicationContext(),phone_qa1.class);			
			i.putExtra("pass",position);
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
				Intent intent = new Intent();
				intent.setClass(phone_qa.this, phone_main.class);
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
		setContentView(R.layout.phone_qa);	
		
		ImageButton btn_home=(ImageButton)this.findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);
		ImageButton btn_back=(ImageButton)this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);
		
		TextView view=(TextView)this.findViewById(R.id.textView1);
		TextView view1=(TextView)this.findViewById(R.id.textView2);
		ListView listView1=(ListView)this.findViewById(R.id.listView1);
		// Order must match s_ans in phone_qa1, because the tapped position is used there directly
		// as the answer index; a question added here needs an answer at the same index.
		String s_ques[]={"我可以將網路電話號碼加入手機通訊錄嗎？", 
				"我使用Media5撥打校園分機或本校網路電話號碼時，是否要付費呢？", 
				"我可以用Media5直接撥打手機門號或市話號碼嗎？", 
				"接通網路電話後，為何無法聽到對方的聲音？"};
		try{
			Intent intent = getIntent();
	    	// Row sent back by phone_qa1 when returning; 0 when the extra is absent, as when
	    	// opened from phone_main.
	    	lvPos=intent.getIntExtra("pass", 0); 
			ArrayList<HashMap<String, String>> items=new ArrayList<HashMap<String, String>>();
			for(int x=0; x< s_ques.length; x++){
				HashMap<String, String> item=new HashMap<String, String>();
				item.put("title", s_ques[x]);
				items.add(item);
	  		}
			SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.phone_qa_listview, 
				new String[]{"title"}, new int[]{R.id.textView1});
			listView1.setAdapter(adapter);
			// The offset is in pixels, so returning from the third answer (pass 2) shows the third
			// question 12 pixels below the list's top edge.
			listView1.setSelectionFromTop(lvPos, 12);
			lvPos=0;
			listView1.setOnItemClickListener(listener_a);	
		}catch(Exception e){			
			e.getMessage();			
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			try{
				Intent intent = new Intent();
				intent.setClass(phone_qa.this, phone_main.class);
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
	    	MySub sub=new MySub();
	    	sub.RecTempToWeb(this);
		}
    }		
}

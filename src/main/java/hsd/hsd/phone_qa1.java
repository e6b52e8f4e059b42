/*
 * Shows one answer, picked by the int "pass" extra from phone_qa. Back (button or key) sends the
 * same index back so phone_qa scrolls to that question. Home only finishes and leaves fid empty,
 * so onDestroy calls RecTempToWeb. Back sets fid first, which skips that call.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

public class phone_qa1 extends Activity {
	String fid="";
	int pass=0;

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
				// Set before starting phone_qa so the finish below does not trigger RecTempToWeb
				// in onDestroy.
				fid="phone_faq1";
				Intent intent = new Intent();
				intent.setClass(phone_qa1.this, phone_qa.class);
		    	intent.putExtra("pass", pass); 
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
		setContentView(R.layout.phone_qa1);	 
		
		TextView view=(TextView)this.findViewById(R.id.textView1);
		ImageButton btn_home=(ImageButton)this.findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);
		ImageButton btn_back=(ImageButton)this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);
		// Indexed directly by pass, so it must stay parallel to s_ques in phone_qa; an index
		// outside 0–3 throws here, outside any try block.
		String s_ans[]={"可以，您可以將網路電話號碼加入手機通訊錄後，由Media5的聯絡人清單中直接撥打網路電話。",
			"只要您的裝置可以連上網際網路，用Media5撥打即不需額外支付通訊費用。",
			"很抱歉，目前的設定無法提供此服務。",
			"由於Media5軟體問題，有時候會有此現象，您可以使用擴音功能或重撥試試看。"};
		Intent intent = getIntent();
    	// Defaults to 0 when the extra is missing, which shows the first answer.
    	pass=intent.getIntExtra("pass", 0); 
    	view.setText(s_ans[pass]);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		if(keyCode==KeyEvent.KEYCODE_BACK){
			try{
				fid="phone_faq1";
				Intent intent = new Intent();
				intent.setClass(phone_qa1.this, phone_qa.class);
		    	intent.putExtra("pass", pass); 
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

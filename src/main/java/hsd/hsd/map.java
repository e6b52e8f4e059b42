/*
 * Shows the campus map layout and goes back to cmp_info_main from both the on-screen back button
 * and the hardware back key. Either way starts cmp_info_main anew and finishes this screen, and
 * onDestroy then calls MySub.RecTempToWeb.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * 校園地圖：顯示一張地圖圖片，返回鍵回到 cmp_info_main。
 */
public class map extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		
		ImageButton btn_back=(ImageButton)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);
    }

	/**
	 * Same navigation as the back-key branch of onKeyDown.
	 */
	View.OnClickListener listener_back=new View.OnClickListener()
	{
		public void onClick(View v) //back to last page
		{
			try
			{
				Intent intent=new Intent();
				intent.setClass(map.this,cmp_info_main.class);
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
				intent.setClass(map.this,cmp_info_main.class);
				startActivity(intent);
				finish();
			}catch(Exception e){e.getMessage();}
		}
		// The back key still reaches the default handling after the new screen has been started.
		return super.onKeyDown(keyCode, event);
	}	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// 送出 cmp_info_main 記下的「校園地圖」瀏覽紀錄
		MySub sub=new MySub();
        sub.RecTempToWeb(this);
	}
}

/*
 * Submenu with three entries (today's messages, recent news and recent activities) plus a home
 * button. Each entry checks checkIfNetworkConnected, passes its label to RecAddToTemp, starts its
 * target activity and then finishes this menu. When offline, an entry shows a connect-first toast
 * and stays. Home and the back key both just finish.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

public class act_info_main extends Activity
{
  MySub sub = new MySub();	
	
  //定義按鈕事件
  //---------------------------------------------------------------------------------------------------------
  //本日訊息
  View.OnClickListener listener_today = new View.OnClickListener() {
      public void onClick(View arg0)
      {
    	if ( sub.checkIfNetworkConnected() == true )
    	{
    	  sub.RecAddToTemp( act_info_main.this, "本日訊息");
    		
          //進入本日訊息主程式
 		  Intent intent = new Intent();
 		  intent.setClass(act_info_main.this, today.class);
		  startActivity(intent);
		  // Finishing after the launch removes this menu from the back stack, so backing out of
		  // the target does not return here.
		  finish();
    	}	
  	    else
  	      Toast.makeText( getApplicationContext() , "請連上網路!" , Toast.LENGTH_LONG ).show();  
      }
  };
  //---------------------------------------------------------------------------------------------------------
  //近期消息
  View.OnClickListener listener_news = new View.OnClickListener()
  {
    public void onClick(View arg0)
    {   
      if ( sub.checkIfNetworkConnected() == true )
      {			  
    	sub.RecAddToTemp( act_info_main.this, "近期消息");
    		  
 		Intent intent = new Intent();
 		intent.setClass(act_info_main.this, news.class);
 		startActivity(intent);
 		finish();
      }	
      else
      {
        Toast.makeText( getApplicationContext() , "請連上網路!" , Toast.LENGTH_LONG ).show();  
      }
    }
  };
  //---------------------------------------------------------------------------------------------------------
  //近期活動
  View.OnClickListener listener_activity = new View.OnClickListener()
  {
    public void onClick(View arg0)
    {   
      if ( sub.checkIfNetworkConnected() == true )
      {			  
    	sub.RecAddToTemp( act_info_main.this, "近期活動");
    		  
 		Intent intent = new Intent();
 		intent.setClass(act_info_main.this, activity.class);
 		startActivity(intent);
 		finish();
      }	
      else
      {
        Toast.makeText( getApplicationContext() , "請連上網路!" , Toast.LENGTH_LONG ).show();  
      }
    }
  };
  //---------------------------------------------------------------------------------------------------------
  // 返回上一步
  View.OnClickListener listener_home = new View.OnClickListener() {
      // Home needs no network and passes no label; it only closes this menu.
      public void onClick(View arg0)
      {
	    //結束
        finish();
      }
  };

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
      super.onCreate(savedInstanceState);
          setContentView(R.layout.act_info_main);
          
          //返回鍵                  
          ImageButton btn_home = (ImageButton)findViewById(R.id.btn_home);
          btn_home.setOnClickListener(listener_home); 

          //本日訊息
          ImageButton btn_info = (ImageButton)findViewById(R.id.btn_info);
          // The ids do not match their targets: btn_info opens today, btn_speech opens news and
          // btn_display opens activity. The layout must define all four ids, because a null lookup
          // makes setOnClickListener throw in onCreate.
          btn_info.setOnClickListener(listener_today); 
          
          //近期消息
  	      ImageButton btn_speech = (ImageButton)findViewById(R.id.btn_speech);
          btn_speech.setOnClickListener(listener_news);
          
          // 近期活動
          ImageButton btn_display = (ImageButton)findViewById(R.id.btn_display);
          btn_display.setOnClickListener(listener_activity);
  }
  
  //以下為離開時所執行之程序
  //---------------------------------------------------
  //離開鍵
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // On back, finish is called and the key is still passed to super.onKeyDown, whose result is
    // returned.
    if ( keyCode == KeyEvent.KEYCODE_BACK) { try{ finish(); }catch(Exception ex){ ex.getMessage(); } }	
    return super.onKeyDown(keyCode, event);	  
  }  
}

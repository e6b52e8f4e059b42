/*
 * Static about page. onCreate fills four TextViews with fixed contact, team, source and change-log
 * text at size 14. The home button and the back key both finish the activity. onDestroy then calls
 * RecTempToWeb with this activity on a fresh MySub, so that call runs however the page was closed.
 */
package hsd.hsd;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class about_us extends Activity {
		
	//上方的按鈕事件
	//------------------------------------------------------------------
	//返回上一步
	View.OnClickListener listener_home = new View.OnClickListener()
	{  
	  public void onClick(View arg0)
	  {
    	try
        {
      		about_us.this.finish();
        }
        catch( Exception ex )
        {
          ex.getMessage(); 
        }
	  }
	};
	//------------------------------------------------------------------
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.about_us);
	    		 	        		    	
	    //按鈕宣告
	    //返回上一步
     	ImageButton btn_home = (ImageButton)findViewById(R.id.btn_home);
     	btn_home.setOnClickListener(listener_home);
         		
    	//內容變數宣告
    	//資訊視窗
    	TextView textView2a = (TextView)findViewById(R.id.textView2a);
    	TextView textView3a = (TextView)findViewById(R.id.textView3a);
    	TextView textView4a = (TextView)findViewById(R.id.textView4a);
    	TextView textView5a = (TextView)findViewById(R.id.textView5a);
    	    	    	 	 		 		 	          				             
         //內容宣告
         //---------------------------------------------------------------
     	 textView2a.setText("範例大學　資訊處\n連絡電話：+886-2-5550-0100 ext.1234\n");
     	 textView3a.setText("範例大學\n　資管系碩士班：成員甲、成員乙、成員丙、成員丁\n　資訊系碩士班：成員戊、成員己\n\n　資訊處網路管理組：成員庚\n　資訊處數位設計組：成員辛\n");
         textView4a.setText("範例大學\n　圖書館\n　範例時報\n　教務處課務組\n");
         textView5a.setText("1.新增「選課日程表」。\r\n2.修正「返回鍵」的 Bugs。\n\n我們會持續改進系統穩定性，請繼續支持與愛護。");

         // setTextSize(float) uses sp units, unlike the pixel sizes set by the zoom helpers.
         textView2a.setTextSize(14);
         textView3a.setTextSize(14);
         textView4a.setTextSize(14);
         textView5a.setTextSize(14);
	}
	
	//離開時所執行之程序
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ( keyCode == KeyEvent.KEYCODE_BACK ) 
		{
  		   try
           {
   		     about_us.this.finish();
           }
           catch( Exception ex )
           {
             ex.getMessage(); 
           }
	    }	
		
		// After finishing on back, the event still goes to the default Activity handling, and its
		// result is returned.
		return super.onKeyDown(keyCode, event);	
	}

	//==================================================================	
	//返回前一頁並進行資料暫存檔
	@Override
    protected void onDestroy()
    {
        //撰寫結束所需執行的程序
        super.onDestroy();
     	    
 	    //登出前將RecTemp中的資料儲存至伺服端
	    MySub sub = new MySub();
	    // RecTempToWeb runs after super.onDestroy, on a MySub created here rather than kept in a
	    // field.
	    sub.RecTempToWeb( about_us.this );
    }      
}

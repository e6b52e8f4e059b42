/*
 * Main menu activity. onCreate reads a local record through MySub. Unless the record holds exactly
 * 17 characters, the user is sent to info_user, or told to connect first. Otherwise the main
 * layout is shown and each button is wired to a listener that launches one feature activity. Most
 * listeners refuse to launch without a network connection and show a toast instead, and several
 * pass a label to RecAddToTemp first. The back key and the exit button share a double-press exit.
 */
package hsd.hsd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

public class Tku_appActivity extends Activity
{
	//建立子程式物件
	MySub sub = new MySub();

	/**
	 * Holds the time of the last back press that showed the exit hint. Because it starts at 0, the
	 * first press always shows the hint.
	 */
	private long mExitTime = 0;
	
	//定義按鈕事件
	View.OnClickListener listener_net = new View.OnClickListener()
	{
		// The Wi-Fi page opens without a network check, after its label is passed to RecAddToTemp.
		public void onClick(View arg0)
		{
			sub.RecAddToTemp( Tku_appActivity.this, "淡江Wi-Fi");
				  				
			Intent intent = new Intent();
			intent.setClass(Tku_appActivity.this, net.class);
			startActivity(intent);
		}
	};
	
	View.OnClickListener listener_stu_main = new View.OnClickListener()
	{
		public void onClick(View arg0)
		{
			// The network-dependent listeners share this pattern: they launch only when
			// checkIfNetworkConnected returns true. Otherwise they show the connect-first toast
			// and stay on this screen.
			if ( sub.checkIfNetworkConnected() == true )
			{
				Intent intent = new Intent();
				intent.setClass(Tku_appActivity.this, stu_main.class);
				startActivity(intent);
			}	
			else
			{
				Toast.makeText( getApplicationContext() , "請連上網路!" , Toast.LENGTH_LONG ).show();
			}
		}
	};

	View.OnClickListener listener_tch_main = new View.OnClickListener()
	{
		public void onClick(View arg0)
		{
			if ( sub.checkIfNetworkConnected() == true )
			{			  
				Intent intent = new Intent();
				intent.setClass(Tku_appActivity.this, tch_main.class);
				startActivity(intent);
			}
			else
			{
				Toast.makeText( getApplicationContext() , "請連上網路!" , Toast.LENGTH_LONG ).show();
			}
		}
	};

	View.OnClickListener listener_dyn_info_main = new View.OnClickListener()
	{
		public void onClick(View arg0)
		{
			if ( sub.checkIfNetworkConnected() == true )
			{						
				Intent intent = new Intent();
				intent.setClass(Tku_appActivity.this, dyn_info_main.class);
				startActivity(intent);
			}
			else
			{
				Toast.makeText( getApplicationContext() , "請連上網路!" , Toast.LENGTH_LONG ).show();
			}
		}
	};
	
	View.OnClickListener listener_times = new View.OnClickListener()
	{
		public void onClick(View arg0)
		{
			if ( sub.checkIfNetworkConnected() == true )
			{		
				Intent intent = new Intent();
				intent.setClass(Tku_appActivity.this, times_main.class);
				startActivity(intent);
			}
			else
			{
				Toast.makeText( getApplicationContext() , "請連上網路!" , Toast.LENGTH_LONG ).show();
			}
		}
	};
	
	View.OnClickListener listener_lib_main = new View.OnClickListener()
	{
		public void onClick(View arg0)
		{
			if ( sub.checkIfNetworkConnected() == true )
			{		
				Intent intent = new Intent();
				intent.setClass(Tku_appActivity.this, lib_main.class);
				// This is the only launch from this menu that carries an extra: "pass" set to
				// "lib_main".
				intent.putExtra("pass","lib_main");
				startActivity(intent);
			}
			else
			{
				Toast.makeText( getApplicationContext() , "請連上網路!" , Toast.LENGTH_LONG ).show();
			}
		}
	};

	View.OnClickListener listener_act_info_main = new View.OnClickListener()
	{
		public void onClick(View arg0)
		{
			if ( sub.checkIfNetworkConnected() == true )
			{					
				Intent intent = new Intent();
				intent.setClass(Tku_appActivity.this, act_info_main.class);
				startActivity(intent);
			}
			else
			{
				Toast.makeText( getApplicationContext() , "請連上網路!" , Toast.LENGTH_LONG ).show();
			}
		}
	};
	
	View.OnClickListener listener_cmp_info_main = new View.OnClickListener()
	{
		public void onClick(View arg0)
		{
			// This page opens with no network check and no RecAddToTemp label, as do the
			// i-Learning and test pages.
			Intent intent = new Intent();
			intent.setClass(Tku_appActivity.this, cmp_info_main.class);
			startActivity(intent);
		}
	};

	View.OnClickListener listener_security = new View.OnClickListener()
	{
		public void onClick(View arg0)
		{
			if ( sub.checkIfNetworkConnected() == true )
			{
				// RecAddToTemp is reached only after the connection check succeeds, so an offline
				// tap never calls it.
				sub.RecAddToTemp( Tku_appActivity.this, "校園安全");
						
				Intent intent = new Intent();
				intent.setClass(Tku_appActivity.this, security.class);
				startActivity(intent);
			}
			else
			{
				Toast.makeText( getApplicationContext() , "請連上網路!" , Toast.LENGTH_LONG ).show();
			}
		}
	};

	View.OnClickListener listener_ilearning = new View.OnClickListener()
	{
		public void onClick(View arg0)
		{
			Intent intent = new Intent();
			intent.setClass(Tku_appActivity.this, ilearning.class);
			startActivity(intent);
		}
	};
	
	View.OnClickListener listener_cmp_repair = new View.OnClickListener()
	{
		public void onClick(View arg0)
		{
			sub.RecAddToTemp( Tku_appActivity.this, "電腦網路維修");
				  
			Intent intent = new Intent();
			intent.setClass(Tku_appActivity.this, cmp_repair.class);
			startActivity( intent );
		}
	};
	
	View.OnClickListener listener_say = new View.OnClickListener() {
		public void onClick(View arg0)
		{
			if ( sub.checkIfNetworkConnected() == true )
			{
				sub.RecAddToTemp( Tku_appActivity.this, "我有話說");				  
				
				Intent intent = new Intent();
				intent.setClass(Tku_appActivity.this, say.class);
				startActivity(intent);
			}
			else
				Toast.makeText( getApplicationContext() , "請連上網路!" , Toast.LENGTH_LONG ).show();
		}
	};
	
	View.OnClickListener listener_about_us = new View.OnClickListener()
	{
		public void onClick(View arg0)
		{
			sub.RecAddToTemp( Tku_appActivity.this, "關於我們");

			Intent intent = new Intent();
			intent.setClass(Tku_appActivity.this, about_us.class);
			startActivity(intent);
		}
	};
	
	View.OnClickListener listener_test = new View.OnClickListener()
	{
		public void onClick(View arg0)
		{
			Intent intent = new Intent();
			intent.setClass(Tku_appActivity.this, testview.class);
			startActivity(intent);
		}
	};
	
	View.OnClickListener listener_exit = new View.OnClickListener()
	{
		// A null KeyEvent is acceptable here because the KEYCODE_BACK branch of onKeyDown never
		// reads the event. Each tap therefore counts as one back press toward the double-press
		// exit.
		public void onClick(View arg0)
		{
			//與返回鍵相同的離開程序
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	};
		
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Any exception from reading the record or wiring the buttons lands in the outer catch,
		// which discards the message and leaves the screen as far as it got.
		try
		{   
			//建立資料暫存檔
			sub.RecCreating( Tku_appActivity.this, "readme.txt");

			//讀取使用者帳號
			String str_read = sub.RecReading( Tku_appActivity.this, "readme.txt");
					
			// Only a record of exactly 17 characters skips registration. str_read must be
			// non-null; otherwise the exception goes to the outer catch and nothing is shown.
			if ( str_read.length() != 17 )
			{	
				//如果是第一次使用，才會進行註冊
				//判斷目前手機網路狀態
				if ( sub.checkIfNetworkConnected() == true )
				{
					Intent intent = new Intent();
					intent.setClass(Tku_appActivity.this, info_user.class);
					startActivity(intent);
					// Finishing here keeps this activity out of the back stack, since it never set
					// a layout on this path.
					finish();
				}
				else
				  new AlertDialog.Builder(this)
				  			     .setTitle("訊息：").setMessage("註冊前請先連上網路！")
				  			     .setPositiveButton("確定", new DialogInterface.OnClickListener()
				                                     { public void onClick(DialogInterface dialog, int which)
				                                       { finish(); }
				  			                         })
				  			     .show();
			}
			else
			{
				// The layout is inflated only for a registered user. Every findViewById below
				// relies on R.layout.main containing that id, because a null result makes
				// setOnClickListener throw into the outer catch.
				setContentView(R.layout.main);		
				
				//定義按鈕
			    //Wi-Fi按鈕
				ImageButton btn_net = (ImageButton)findViewById(R.id.btn_net);
				btn_net.setOnClickListener(listener_net);			
				
			    //學生主功能按鈕
				ImageButton btn_stu_main = (ImageButton)findViewById(R.id.btn_stu_main);
				btn_stu_main.setOnClickListener(listener_stu_main); 
				//教師主功能按鈕
				ImageButton btn_tch_main = (ImageButton)findViewById(R.id.btn_tch_main);
				btn_tch_main.setOnClickListener(listener_tch_main);         				
				//動態資訊按鈕
				ImageButton btn_dyn_info_main = (ImageButton)findViewById(R.id.btn_dyn_info_main);
				btn_dyn_info_main.setOnClickListener(listener_dyn_info_main);   
				//作息按鈕 
				ImageButton btn_times = (ImageButton)findViewById(R.id.btn_times);
                btn_times.setOnClickListener(listener_times);
                //圖書館按鈕
				ImageButton btn_lib_main = (ImageButton)findViewById(R.id.btn_lib_main);
				btn_lib_main.setOnClickListener(listener_lib_main); 
				//活動布告按鈕
				ImageButton btn_act_info_main = (ImageButton)findViewById(R.id.btn_act_info_main);
				btn_act_info_main.setOnClickListener(listener_act_info_main); 
				//廠商資訊按鈕
				ImageButton btn_cmp_info_main = (ImageButton)findViewById(R.id.btn_cmp_info_main);
				btn_cmp_info_main.setOnClickListener(listener_cmp_info_main);  
				//校園安全按鈕
				ImageButton btn_security = (ImageButton)findViewById(R.id.btn_security);
				btn_security.setOnClickListener(listener_security); 
				//i-Learning按鈕
				ImageButton btn_ilearning = (ImageButton)findViewById(R.id.btn_ilearning);
				btn_ilearning.setOnClickListener(listener_ilearning);
				//電腦網路維修按鈕
				ImageButton btn_cmp_repair = (ImageButton)findViewById(R.id.btn_cmp_repair);
				btn_cmp_repair.setOnClickListener(listener_cmp_repair);
				
				//我有話說
				ImageButton btn_user_info = (ImageButton)findViewById(R.id.btn_user_info);
				// The btn_user_info button opens the say page through listener_say.
				btn_user_info.setOnClickListener(listener_say);
				//關於我們按鈕
				ImageButton btn_aboutus = (ImageButton)findViewById(R.id.btn_about_us);	
				btn_aboutus.setOnClickListener(listener_about_us);
								
				//退出按鈕
				ImageButton button = (ImageButton)findViewById(R.id.btn_exit);
				button.setOnClickListener(listener_exit);
				
				
				Button button1 = (Button)findViewById(R.id.btnClear);
				button1.setOnClickListener(listener_test);
				
				//登入前可先進入的主選單
				try
				{
					// This is a second connection check, made after the menu is shown. Offline
					// users get the toast but keep the menu. SaveIndexLog runs only when
					// connected, and its exceptions are caught here rather than by the outer
					// handler.
					if ( sub.checkIfNetworkConnected() == false )
					{
					   Toast.makeText( getApplicationContext() , "請連上網路!" , Toast.LENGTH_LONG ).show();  
					}   
					else
   	                   //儲存LOG檔
					   sub.SaveIndexLog(Tku_appActivity.this);
				}//try
				catch(Exception ex)
				{
					ex.getMessage();
				}//catch				
			}
		} 
		catch (Exception e)
		{
			e.getMessage(); 
		}
	}

	//離開時所執行之程序
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;
		if ( keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The first press, or any press more than 2000 ms after the last hint, shows the hint
			// and restarts the window. A second press within 2000 ms ends the process. For
			// example, presses at t and t+1500 exit, while presses at t and t+2500 just show the
			// hint twice.
			if ((System.currentTimeMillis() - mExitTime) > 2000 )
			{
				Toast.makeText(this, "再按一次離開～", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis(); 								
			}
			else
				System.exit(0);
        }
        else
        {
       	    // Keys other than back get default Activity handling. Back always returns true, so the
       	    // default back behaviour never finishes this activity.
       	    result = super.onKeyDown( keyCode, event );				
		}
		
		return result;	
	}	
	  
	  /**
	   * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes weekDays
	   * directly. For example, a Wednesday gives 4 - 1 = 3, which is "三".
	   */
	  public static String getWeekOfDate(Date dt) { 
	      	String[] weekDays = { "日", "一", "二", "三", "四", "五", "六" };  		      		  
	        Calendar cal = Calendar.getInstance(); 
	        cal.setTime(dt); 
	        
	        int w = cal.get(Calendar.DAY_OF_WEEK) - 1; 
	        
	        if (w < 0)   w = 0;      
	        return weekDays[w];  
	   } 
	
	@Override
    protected void onDestroy()
	{	
		super.onDestroy();
	}
}

/*
 * Shows two countdowns on the bus info screen. onCreate fetches a web page byte by byte into
 * httpByte and myString, or stores the exception message there if the fetch fails. It then parses
 * two fixed clock strings, subtracts the current time, and turns the minute and second fields of
 * each formatted difference into a CountDownTimer length. The first timer shows its remaining
 * seconds in textView3. The second shows myString in textView4 on every tick. Both show a fixed
 * message when done. The buttons and the back key open other activities without finishing this
 * one.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.util.ByteArrayBuffer;

public class info_bus extends Activity {
	
	/**
	 * Holds the raw page bytes, or the bytes of the error message when the fetch fails.
	 */
	private byte[] httpByte;
	private byte[] tmp_data;
	/**
	 * Holds the page text or the error message. The second timer displays it on each tick.
	 */
	String myString = null;
	
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    setContentView(R.layout.bus_info);
		    try {
		    	InputStream inStream = new URL(

		    	MySub.toServer("http://pda.5284.com.tw/MQS/businfo3.jsp?Dir=1&Route=%E7%B4%8527&Stop=%E9%BB%83%E6%98%8F%E5%B8%82%E5%A0%B4")

		    	).openConnection().getInputStream();

		    	BufferedInputStream bufferedInputStream = new BufferedInputStream(

		    	inStream);

		    	ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(100);

		    	int current = 0;

		    	// Reads one byte at a time until end of stream. The buffer grows past its initial
		    	// 100 bytes as needed.
		    	while ((current = bufferedInputStream.read()) != -1) {

		    	byteArrayBuffer.append((byte) current);

		    	}

		    	httpByte = byteArrayBuffer.toByteArray(); // 將所有byte存於httpByte

		    	// 將httpByte轉為String
		    	tmp_data = httpByte.clone();
		    	// new String decodes with the platform default charset.
		    	myString = new String(tmp_data);

		    } catch (Exception e) {

		    	// 若有例外，則顯示例外訊息

		    	// 將錯誤訊息儲存到httpByte
		    	myString = e.getMessage() != null ? e.getMessage() : e.toString();
		    	// The message falls back to toString() when getMessage is null, so the second
		    	// timer never shows null.
		    	httpByte = myString.getBytes();

		    }
		    // This one pattern both parses the fixed times and prints the differences. Splitting
		    // its output on ':' gives hours, minutes and seconds, so x[1] and x[2] are always the
		    // minute and second fields.
		    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		    String next = "02:38:00";
		    String next2 = "02:44:00";
		    int flagsTime = DateUtils.FORMAT_SHOW_TIME;
		    String nowTime1 = DateUtils.formatDateTime(this
		              .getBaseContext(), System.currentTimeMillis(), flagsTime);
		    Date time1 = null;
		    try {
		        time1 = format.parse(next);
		    } catch (ParseException e) {
		        e.printStackTrace();
		    }
		    Date time2 = null;
		    try {
		        time2 = format.parse(next2);
		    } catch (ParseException e) {
		        e.printStackTrace();
		    }

		    Long nowTime = System.currentTimeMillis();
		    // These first hold the parsed times in milliseconds, and are then reduced by nowTime
		    // below.
		    Long distime = time1.getTime();
		    Long distime_2 = time2.getTime();
		    setContentView(R.layout.bus_info);
		    final TextView tv4 = (TextView) findViewById(R.id.textView3);
			distime = distime - nowTime ;
		    distime_2 = distime_2 - nowTime ;
		    String temp = "" + format.format(distime);
		    String[] x = temp.split(":");
		    String[] y = format.format(distime_2).split(":");
		    // Only the minute and second fields count, and the hours are dropped. For example, a
		    // formatted difference of "05:12:30" gives 12*60+30 = 750 seconds, so a countdown
		    // never runs past 3599 seconds.
		    int time_of_cut = (Integer.parseInt(x[1]))*60 + Integer.parseInt(x[2]) ;
		    int time_of_cut2 = (Integer.parseInt(y[1]))*60 + Integer.parseInt(y[2]) ;
		    String a = "R27\ufffd\ufffd\ufffd\ufffd:\n  \ufffdN\ufffdb:\n" + format.format(nowTime) + "\n  \ufffdZ\ufffd\ufffd\ufffdU\ufffd\ufffd\ufffd\ucbf8:\n" + format.format(distime);
		    String b = "R28\ufffd\ufffd\ufffd\ufffd:\n  \ufffdN\ufffdb:\n" + format.format(nowTime) + "\n  \ufffdZ\ufffd\ufffd\ufffdU\ufffd\ufffd\ufffd\ucbf8:\n" + format.format(distime_2) ;
		    // the first bus
		    tv4.setText(a);
		    tv4.setTextSize(25);
		    // Ticks every 1000 ms, and each tick replaces the label with the whole seconds still
		    // left.
		    CountDownTimer timer = new CountDownTimer(time_of_cut * 1000, 1000) {

		        @Override

		        public void onTick(long millisUntilFinished) {

		            tv4.setText("R27\ufffd\ufffd\ufffd\ufffd\n  \ufffdN\ufffd\ufffd:\n" + millisUntilFinished/1000 + "\ufffd\ufffd\ufffd\ufffdF");
		            tv4.setTextSize(40);

		        }

		        @Override

		        public void onFinish() {

		            tv4.setText("R27\ufffd\ufffd\ufffd\ufffd\n \ufffd\ucbf8\ufffdF\ufffd\ufffd\ufffd\ufffd!!!!!");
		            tv4.setTextSize(40);

		        }

		    }.start();
		    
		    // the second bus
		    
		    final TextView tv5 = (TextView) findViewById(R.id.textView4);
		   
		    tv5.setText(b);
		    tv5.setTextSize(25);
		    // Uses the same length rule as the first timer, but each tick shows myString in small
		    // text instead of a count.
		    CountDownTimer timer1 = new CountDownTimer(time_of_cut2 * 1000, 1000) {

		        @Override

		        public void onTick(long millisUntilFinished) {

		            tv5.setText(myString.toString());
		            tv5.setTextSize(9);

		        }

		        @Override

		        public void onFinish() {

		            tv5.setText("R28\ufffd\ufffd\ufffd\ufffd\n \ufffd\ucbf8\ufffdF\ufffd\ufffd\ufffd\ufffd!!!!!");
		            tv5.setTextSize(40);

		        }

		    }.start();
		    

		    Button button1 = (Button) findViewById(R.id.btnClear);
		    button1.setOnClickListener(back);
		    
            Button btn_camera = (Button)this.findViewById(R.id.btn_camera);
		    btn_camera.setOnClickListener(listener_camera);
		    
		    Button btn_setting = (Button)this.findViewById(R.id.btn_setting);
		    btn_setting.setOnClickListener(listener_setting);   
	}
	  
	  /**
	   * Opens the main activity without finishing this one, so this screen stays on the back
	   * stack.
	   */
	  View.OnClickListener back = new View.OnClickListener() {

	    	public void onClick(View v) {

	    		Intent intent = new Intent();

	    		intent.setClass(info_bus.this, Tku_appActivity.class);

	    		startActivity(intent);

	    	}

	    };
	    
	    // 相機列表
		View.OnClickListener listener_camera = new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent();

				it.setClass(info_bus.this, camera_main.class);

				startActivity(it);
			}
		};

		// 設定
		View.OnClickListener listener_setting = new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(info_bus.this, setting.class);
				startActivity(it);
			}
		};
		/**
		 * On back, also opens the main activity, then passes the key on to the default handler.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			if (keyCode == KeyEvent.KEYCODE_BACK) {



				try {
					Intent intent = new Intent();
					intent.setClass(info_bus.this, Tku_appActivity.class);
					startActivity(intent);
				} catch (Exception e) {
					e.getMessage();
				}

				

			}

			return super.onKeyDown(keyCode, event);

		}
}

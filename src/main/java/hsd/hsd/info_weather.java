/*
 * Shows current weather and a forecast, each scraped from its own remote page inside onCreate by
 * cutting the HTML at fixed literal markers. Each icon URL found is then downloaded through
 * getBitmap. The two blocks have separate try/catch blocks, so a failure in one shows an error
 * Toast while the other still fills its views. fid is the state shared with onDestroy: it stays
 * empty unless the full-forecast button was used, and only an empty fid lets onDestroy call
 * MySub.RecTempToWeb. Back goes to dyn_info_main.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class info_weather extends Activity
{
	/**
	 * Set to "weather" only by listener_fc, just before this activity finishes.
	 */
	String fid="";
	/**
	 * Kept as a field so onDestroy can use the same instance.
	 */
	MySub sub=new MySub();
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.info_weather);
		
		TextView textView0=(TextView)findViewById(R.id.textView0);
		TextView textView1=(TextView)findViewById(R.id.textView1);
		TextView textView2=(TextView)findViewById(R.id.textView2);
		TextView textView3=(TextView)findViewById(R.id.textView3);
		TextView textView4=(TextView)findViewById(R.id.textView4);
		TextView textView5=(TextView)findViewById(R.id.textView5);
		TextView textView6=(TextView)findViewById(R.id.textView6);
		TextView textView7=(TextView)findViewById(R.id.textView7);
		
		ImageButton btn_back=(ImageButton)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);
		Button button1=(Button)findViewById(R.id.btnClear);
		button1.setOnClickListener(listener_fc);
		
		ImageView imageView0=(ImageView)findViewById(R.id.imageView0) ;
        ImageView imageView1=(ImageView)findViewById(R.id.imageView1) ;
		//--------------measured-------------
		
    	try
    	{
    		// The first block fills textView0 to textView3 and imageView0.
    		DefaultHttpClient httpClient = new DefaultHttpClient();
    		HttpUriRequest request = new HttpGet(MySub.toServer("http://www.cwb.gov.tw/m/f/town368/GT/6501000.htm"));
    		HttpResponse response = httpClient.execute(request);

            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();
            StringBuffer content = new StringBuffer();  
            if( is != null )
            {
                BufferedReader br = new BufferedReader(new InputStreamReader(is,"UTF-8"));
                String line = null;
                while(( line = br.readLine() ) != null)
                    content.append(line); 
            }   
      
            // Each value is taken from the text after the first occurrence of an opening marker,
            // cut at a closing marker; for example, "<span class='degree blue'>27<sup>" gives
            // "27", which is shown as "27 ℃". A missing marker throws and jumps to the Toast.
            String[] display=new String[5];
            display[0]=content.toString().split("<span class='degree blue'>")[1].split("<sup>")[0];
            display[1]=content.toString().split("<p class='icon-text-1'>")[1].split("</p>")[0].trim();
            display[2]=content.toString().split("<span class='humidity'></span>")[1].split("</span>")[0].trim();
            display[3]=content.toString().split("<span class='rainfall'></span>")[1].split("</span>")[0];
            
            // The img src is a site-relative path, so the host is prepended to it.
            display[4]="http://www.cwb.gov.tw"+
            		   content.toString().split("<img src='")[1].split("' alt=")[0];
            
            textView0.setText(display[0]+" ℃");
            textView1.setText(display[1]);
            textView2.setText(display[2]);
            textView3.setText(display[3]);
            // getBitmap returns null when the download fails, and that null is passed straight on
            // here.
            imageView0.setImageBitmap(getBitmap(display[4]));
    	}
    	catch(Exception e){Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show(); e.getMessage();}
    	
    	//--------------predicted-------------
    	
    	try
    	{
    		// The second block fills textView4 to textView7 and imageView1.
    		DefaultHttpClient httpClient = new DefaultHttpClient();
    		HttpUriRequest request = new HttpGet(MySub.toServer("http://www.cwb.gov.tw/m/f/taiwan/36/65.htm"));
    		HttpResponse response = httpClient.execute(request);

            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();
            StringBuffer content = new StringBuffer();
            if( is != null )
            {
                BufferedReader br = new BufferedReader(new InputStreamReader(is,"UTF-8"));
                String line = null;
                // Only the first 30 lines are kept, so the first "<tbody>" and the cells read
                // below must fall within them, or a split index throws.
                Integer times=0;
                while(( line = br.readLine() ) != null)
                {
            		content.append(line); 
            		times+=1;
            		if(times==30)
            			break;
                }
            }
            String[] display=new String[5];
            // Only the text after the first "<tbody>" is parsed.
            String total=content.toString().split("<tbody>")[1];
            
            // The first centered paragraph cell is shown as the forecast temperature.
            display[0]=total.split("<td class=\"center\"><p>")[1].split("</p></td>")[0];
            // split[0] is the text before the first plain "<td>", so split[1], [2] and [3] are the
            // next three plain cells, each cut at "</td>".
            String[] split=total.split("<td>");
            
            String weather=split[1].split("</td>")[0];
            // The weather description comes from the icon's title attribute.
            display[1]=weather.split("title=\"")[1].split("\">")[0];
            display[4]="http://www.cwb.gov.tw"+weather.split("src=\"")[1].split(".png\"")[0]+"@2x.png";
            
            display[2]=split[2].split("</td>")[0];
            display[3]=split[3].split("</td>")[0];
            // Adds a space before the percent sign, so "60%" becomes "60 %".
            display[3]=display[3].replace("%", " %");
            
            textView4.setText(display[0]+" ℃");
            textView5.setText(display[1]);
            textView6.setText(display[2]);
            textView7.setText(display[3]);
            imageView1.setImageBitmap(getBitmap(display[4]));
    	}
    	catch(Exception e){Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show(); e.getMessage();}
    }
    /*button listener*/
	View.OnClickListener listener_fc=new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Marks the exit so onDestroy skips MySub.RecTempToWeb when going to info_weather1.
			fid="weather";
			Intent intent=new Intent();
			intent.setClass(info_weather.this,info_weather1.class);
			startActivity(intent);
			finish();
		}
	};
	View.OnClickListener listener_back=new View.OnClickListener()
	{
		public void onClick(View v) //back to last page
		{
			try
			{
				Intent intent=new Intent();
				intent.setClass(info_weather.this,dyn_info_main.class);
				startActivity(intent);
				finish();
			}catch(Exception e){e.getMessage();}
		}
	};
	/*back key listener*/
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		if (keyCode==KeyEvent.KEYCODE_BACK)
		{
			try
			{
				Intent intent=new Intent();
				intent.setClass(info_weather.this,dyn_info_main.class);
				startActivity(intent);
				finish();
			}catch(Exception e){e.getMessage();}
		}
		return super.onKeyDown(keyCode, event);
	}	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// An empty fid means the page was closed by some path other than listener_fc.
		if(fid.equals(""))
        	sub.RecTempToWeb(this);
	}
	/*get bitmap from url*/
	public Bitmap getBitmap(String imageUrl)
	{
		Bitmap mBitmap = null;
		try
		{
			// The image address also passes through MySub.toServer. decodeStream returns null for
			// data it cannot decode, and I/O or URL errors are printed before null is returned.
			// Other runtime exceptions reach the caller's try block.
			URL url = new URL(MySub.toServer(imageUrl));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream inputStream = conn.getInputStream();
			mBitmap = BitmapFactory.decodeStream(inputStream);
		}
		catch (MalformedURLException e)
		{e.printStackTrace();}
		catch (IOException e)
		{e.printStackTrace();}

		return mBitmap;
	}
}

/*
 * Shows a single picture with its caption. onCreate splits the incoming "pass" into period, grid
 * position, caption and image path, puts the caption in the text view and downloads the full-size
 * image through getBitmap on the calling thread. Going back starts times_pic_db1 with
 * "period｜position", so the grid reopens where the user left it. A separate button opens the
 * site's gallery page in a browser.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

//時報


public class times_pic_db2 extends Activity {		 	
	String fid="";
	String period="";
	/**
	 * Kept only so that going back can hand the grid position to times_pic_db1 unchanged.
	 */
	int gvPos=0;
    MySub sub=new MySub();
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.times_pic_db2);
		
		 
		 ImageButton btn_home=(ImageButton)findViewById(R.id.btn_home);
		    btn_home.setOnClickListener(listener_home);
		    ImageButton btn_back=(ImageButton)findViewById(R.id.btn_back);
		    btn_back.setOnClickListener(listener_back);		    
		    ImageButton btn_title=(ImageButton)findViewById(R.id.btn_title);
		    btn_title.setOnClickListener(listener_title);		   
		    Button btn_link=(Button)findViewById(R.id.btn_link);
		    btn_link.setOnClickListener(listener_btn_link);  		    
		    TextView textView01=(TextView)findViewById(R.id.textView01);
		    ImageView imageView01=(ImageView)findViewById(R.id.imageView01);
		  try {
			   Intent intent=getIntent();
			   String getPass=intent.getStringExtra("pass");
			   // Expects four fields. With fewer, indexing throws, and the catch block silently
			   // leaves the caption and image empty, showing no message.
			   String[] cut=getPass.split("｜");			   
			   period=cut[0];
			   gvPos=Integer.parseInt(cut[1]);
			   textView01.setText(cut[2]);//標題			   
			   
			   // This is the full-size endpoint, while the grid in times_pic_db1 uses the
			   // 150-pixel thumbnail endpoint with the same im value.
			   String myUrl="http://news.campus.example/ashx/getILPic.ashx?im="+cut[3];					 
			    Bitmap bmp=getBitmap(myUrl);				   
				// getBitmap may return null, and setImageBitmap(null) then leaves the view with no
				// image.
				imageView01.setImageBitmap(bmp);	
		   }
		   catch(Exception ex)
		   {		
			   ex.getMessage();	   			
		   }		   	
	}//end onCreate
    
	View.OnClickListener listener_btn_link=new View.OnClickListener(){
		 @Override
	       public void onClick(View v) {
			Uri uri = Uri.parse("http://news.campus.example/gallery/");           
	        Intent it = new Intent(Intent.ACTION_VIEW, uri);                
	        startActivity(it); 			 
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
					fid="times_pic_db2";
					Intent intent=new Intent();
					intent.setClass(times_pic_db2.this,times_pic_db1.class);
					// Rebuilds the two-field "period｜position" form that times_pic_db1 parses. The
					// caption and path are not needed there.
					intent.putExtra("pass", period+"｜"+gvPos);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					e.getMessage();
				}
			}        	
	};	
		
	
	/**
	 * Opens the URL after passing it through MySub.toServer and decodes the response stream
	 * directly. It returns null on a malformed URL, on an IO failure, or when BitmapFactory cannot
	 * decode the data. It blocks until the download ends.
	 */
	public Bitmap getBitmap(String imageUrl) {
		   Bitmap mBitmap = null;
		   try {
		    URL url = new URL(MySub.toServer(imageUrl));
		    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		    InputStream in = conn.getInputStream();
		    mBitmap = BitmapFactory.decodeStream(in);
		   } catch (MalformedURLException e) {
		    e.printStackTrace();
		   } catch (IOException e) {
		    e.printStackTrace();
		   } 
		   return mBitmap;
		}	  
	
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {	
				try {
					// Same as the back button: fid is set so onDestroy skips RecTempToWeb, and the
					// event still goes to super afterwards.
					fid="times_pic_db2";
					Intent intent=new Intent();
					intent.setClass(times_pic_db2.this,times_pic_db1.class);
					intent.putExtra("pass", period+"｜"+gvPos);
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
			// Runs RecTempToWeb only when this screen finishes by the home button or another way
			// that leaves fid empty.
			if(fid.equals("")){
				sub.RecTempToWeb(this);
			}
		}		
}

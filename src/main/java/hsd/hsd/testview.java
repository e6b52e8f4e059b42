/*
 * A diagnostic screen for the app's private files. One button truncates readme.txt, and another
 * truncates uid.txt, pd.txt and save.txt. A third button reads all four files and shows them in
 * textView1 under labels. Every handler swallows its exceptions, so a failure leaves the screen as
 * it was.
 */
package hsd.hsd;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class testview extends Activity {
	TextView textView1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testview);
		
		Button button1 = (Button)findViewById(R.id.btnClear);
		Button button2 = (Button)findViewById(R.id.btnLogout);	
		Button button3 = (Button)findViewById(R.id.button3);	
		
		button1.setOnClickListener(listenerClearReadme);
		button2.setOnClickListener(listenerClearAccount);
		button3.setOnClickListener(listenerShowData);
		
		textView1 = (TextView)findViewById(R.id.textView1);
	}
	
	View.OnClickListener listenerClearReadme = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			
			try
    	    {
				String content = "";
				// MODE_PRIVATE replaces any existing content and creates the file if it is absent,
				// so writing zero bytes leaves readme.txt empty.
				FileOutputStream fos = openFileOutput("readme.txt", MODE_PRIVATE);
				fos.write(content.getBytes());				
				fos.close();				
    	    }
    	    catch (Exception e) 
    	    {    	               
    	    	 e.getMessage();
    	    }
		}
	 };
	 
	 View.OnClickListener listenerClearAccount = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			
			try
    	    {
				//uid
				String content = "";
				// The files are truncated in turn. If one open fails, the exception ends the block
				// and the files after it are not cleared.
				FileOutputStream fos = openFileOutput("uid.txt", MODE_PRIVATE);
				fos.write(content.getBytes());				
				fos.close();
				
				//pd
				String content2 = "";
				FileOutputStream fos2 = openFileOutput("pd.txt", MODE_PRIVATE);
				fos2.write(content2.getBytes());				
				fos2.close();
				
				//save
				String content3 = "";
				FileOutputStream fos3 = openFileOutput("save.txt", MODE_PRIVATE);
				fos3.write(content3.getBytes());				
				fos3.close();
				
    	    }
    	    catch (Exception e) 
    	    {    	               
    	    	 e.getMessage();
    	    }
		}
	 };
	 
	 View.OnClickListener listenerShowData = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			
			StringBuffer tmp = new StringBuffer();
			
			try
    	    {
				// If any of the four files is missing, openFileInput throws and nothing is shown,
				// even for the files that exist.
				FileInputStream  fis = openFileInput("uid.txt");				
				FileInputStream  fis2 = openFileInput("pd.txt");
				FileInputStream  fis3 = openFileInput("save.txt");
				FileInputStream  fis4 = openFileInput("readme.txt");
				// Each buffer is sized from available(), which for a local file is typically the
				// whole remaining length, so one read fills it. A zero-length file gives an empty
				// array.
				byte[] input = new byte[fis.available()];
				byte[] input2 = new byte[fis2.available()];
				byte[] input3 = new byte[fis3.available()];
				byte[] input4 = new byte[fis4.available()];
				
				Integer cnt = 0;
				// Each read overwrites the same buffer from offset 0. The loop stops at end of
				// file or after 20 reads. With an empty buffer, read returns 0 rather than -1, so
				// the 20-read cap is what ends the loop.
				while(fis4.read(input4) != -1)
				{
					cnt += 1 ;
					//readme.txt
					if(cnt.intValue() == 20)
					{
						break;
					}
				}
				// new String decodes the bytes with the platform default charset.
				tmp.append("pk="+new String(input4)+"\n\n");
				
				cnt = 0;
				while(fis.read(input) != -1)
				{
					cnt += 1 ;					
					//uid
					if(cnt.intValue() == 20)
					{
						break;
					}
				}
				tmp.append("uid="+new String(input)+"\n");
				
				cnt = 0;
				while(fis2.read(input2) != -1)
				{
					cnt += 1 ;
					//pd					
					if(cnt.intValue() == 20)
					{
						break;
					}
				}
				tmp.append("password="+new String(input2)+"\n");
				
				cnt = 0;
				while(fis3.read(input3) != -1)
				{
					cnt += 1 ;
					//save					
					if(cnt.intValue() == 20)
					{
						break;
					}
				}
				tmp.append("save="+new String(input3)+"\n");
				
				// Reached only when all four files were opened and read.
				textView1.setText(tmp.toString());				

    	    }
    	    catch (Exception e) 
    	    {    	               
    	    	 e.getMessage();
    	    }
		}
	 };

}

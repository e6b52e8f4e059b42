/*
 * Lets the user type a phone number and dial it, keeping two history files through MySub: a short
 * recent-call list and a list ranked by how often each number was called. The text watcher copies
 * the field into content, and the dial listener reads only that field, updates both files, starts
 * the call and then sends a GET with the number. The back button and back key run the same MySub
 * sequence and open phone_main; fid marks those exits so onDestroy does not call RecTempToWeb
 * again.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Dial screen. Each dialed number is recorded in a recent list and in a call-count list, the call
 * is placed, and then a request is sent.
 */
public class phone_dial extends Activity {
	String fid = "";	
	/**
	 * Latest text of editText1, kept current by the watcher; spaces are stripped each time it is
	 * used, so " 12 34" dials 1234.
	 */
	String content = "";
	/**
	 * Cap for the ranked list, applied only when a number not yet in that list is added.
	 */
	int list_max = 50;
	MySub sub = new MySub();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_dial);

		ImageButton  btn_home = (ImageButton)findViewById(R.id.btn_home);
	    btn_home.setOnClickListener(listener_home);
	    ImageButton btn_back = (ImageButton)findViewById(R.id.btn_back);
	    btn_back.setOnClickListener(listener_back);
	    Button btn_dial = (Button)findViewById(R.id.btn_dial);
	    btn_dial.setOnClickListener(listener_dial);
	    EditText editText1 = (EditText)findViewById(R.id.editText1);
	    editText1.setOnClickListener(new OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    	}
	    });
	    editText1.addTextChangedListener(new TextWatcher() {
	    	@Override
	    	public void afterTextChanged(Editable s) {
	    		content = s.toString();  
	    	}
	    	@Override
	    	public void beforeTextChanged(CharSequence s, int start,
	    			int count, int after) {
	    	}
	    	@Override
	    	public void onTextChanged(CharSequence s, int start, int before,
	    			int count) {
	    	}
	    });
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {		
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    		try {
				// Marks this exit so onDestroy skips RecTempToWeb, which is already called on the
				// next line.
				fid = "phone_dial";
	      		sub.RecTempToWeb(phone_dial.this);
	      		sub.RecAddToTemp(phone_dial.this, "校園分機");
	      		Intent intent = new Intent();
	           	intent.setClass(phone_dial.this, phone_main.class);
	           	startActivity(intent);
	           	phone_dial.this.finish();
    		} catch (Exception e) {
        		e.getMessage();
        	}
    	}
    	return super.onKeyDown(keyCode, event);
    }
	@Override
    protected void onDestroy() {
        super.onDestroy();
        if (fid.equals("")) {	 
        	sub.RecTempToWeb(phone_dial.this);
        }
	}
	OnClickListener listener_dial = new OnClickListener() {
	    public void onClick(View v) {
	    	try {
	    		if (content.replace(" ", "").equals("")) {	    			
	    			Toast.makeText(getApplicationContext(),"您未輸入號碼！",Toast.LENGTH_SHORT).show();
	    		} else {
		    		Date myDate = new Date(System.currentTimeMillis());
		    		SimpleDateFormat format = new SimpleDateFormat ("M/d H:mm:ss"); 
		    		
		    		// Each recent entry is number and time in M/d H:mm:ss form, ending with a
		    		// semicolon; a name is prepended only when the ranked list already has
		    		// content.
		    		String new_rec = ","+ content.replace(" ", "") +","+ format.format(myDate) +";";
					String new_rec1 = "";
					String str_read = sub.RecReading(phone_dial.this, "phone_list.txt");
					String str_read1 = sub.RecReading(phone_dial.this, "phone_list_sort.txt");
					int list_cnt = 0;
					int list_sum = 1;
					boolean list_chk;
					
					// Recent list: the new call followed by the two latest earlier entries
					if (!str_read.equals("")) {	    		
						String[] tmp = str_read.split(";");
			    		for (int i=0; i < tmp.length; i++) {
			    			// Keeping only the first two old entries caps the recent list at
			    			// three, newest first.
			    			if (i < 2 ) {
			    				new_rec = new_rec + tmp[i] +";";
		    				}
			    		}
					}
					
					// Sorted list: entries "name,number,count" ordered by call count
					if (!str_read1.equals("")) {
						String ext_name = " ";
						int list_no = 0;
						String[] tmp = str_read1.split(";");
						// A number already in the ranked list gets its count raised by one and
						// moves up; list_sum starts at 1 so an unseen number enters with count 1.
						if (str_read1.contains("," + content.replace(" ", "")+",")) {
							for (int i=0; i < tmp.length; i++) {
								if(tmp[i].contains("," + content.replace(" ", "")+",")) {
									list_no = i;
									String[] tmp1 = tmp[i].toString().split(",");
									ext_name = tmp1[0];
									list_sum = list_sum + Integer.parseInt(tmp1[2]);
									break;
								}
			    			}
							list_chk = false;
							// The updated entry is written before the first entry whose count is
							// not above it, so it goes ahead of ties, and its old position is
							// skipped. For A,111,3;B,222,3, dialing 222 gives B,222,4;A,111,3.
							for (int i=0; i < tmp.length; i++) {
								// A non-numeric count makes parseInt throw; the catch then ends
								// the click before either file is written or the call is placed.
								if (list_sum >= Integer.parseInt(tmp[i].toString().split(",")[2]) && list_chk == false) {
									if (list_no != i) {
										new_rec1 = new_rec1 + ext_name +","+ content.replace(" ", "") +","+ list_sum +";";
										new_rec1 = new_rec1 + tmp[i].toString() +";";
									} else {
										new_rec1 = new_rec1 + ext_name +","+ content.replace(" ", "") +","+ list_sum +";";
									}
									list_chk = true;
								} else {
									if (list_no != i) {
										new_rec1 = new_rec1 + tmp[i].toString() +";";
									}
								}
							}
						} else {
				    		list_chk = false;
				    		// A new number goes, with a blank name, before the first entry with
				    		// count 1 or less, or else at the end. list_cnt counts written
				    		// positions: old entries are copied only while it is at most list_max
				    		// - 1, and a new entry landing in that last slot replaces the entry
				    		// there. For A,111,3;B,222,1, dialing 999 gives A,111,3;
				    		// ,999,1;B,222,1.
				    		for (int i=0; i < tmp.length; i++) {
								if (list_sum >= Integer.parseInt(tmp[i].toString().split(",")[2]) && list_chk == false) {
									if (list_cnt == list_max -1) {
										new_rec1 = new_rec1 + " ," + content.replace(" ", "") +","+ list_sum +";";
									} else {
										new_rec1 = new_rec1 + " ," + content.replace(" ", "") +","+ list_sum +";";
										new_rec1 = new_rec1 + tmp[i].toString() +";";
										list_cnt = list_cnt +1;
									}
									list_chk = true;
								} else {
									if (list_cnt <= list_max -1) {
										new_rec1 = new_rec1 + tmp[i].toString() +";";
										if (i == tmp.length -1 && list_cnt < list_max -1 && list_chk == false) {
											new_rec1 = new_rec1 + " ," + content.replace(" ", "") +","+ list_sum +";";
											list_cnt = list_cnt +1;
										}
									}
				    			}
								list_cnt = list_cnt +1;
				    		}
						}
						// ext_name is the stored name for a known number and a single space
						// otherwise.
						new_rec = ext_name + new_rec;
					} else {
						// With no ranked list yet, it starts with this one entry and the recent
						// entry keeps no name prefix.
						new_rec1 = " ," + content.replace(" ", "") +","+ list_sum +";";
					}
					sub.RecWritting(phone_dial.this, "phone_list.txt", new_rec);
		    		sub.RecWritting(phone_dial.this, "phone_list_sort.txt", new_rec1);	
		    		
		    		// ACTION_CALL places the call directly, and the flag starts it as a new task.
		    		Intent callIntent = new Intent(Intent.ACTION_CALL);
		    		callIntent.setData(Uri.parse("tel:"+ content.replace(" ", "")));
		    		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    		startActivity(callIntent);
		    		
		    		// Runs synchronously on this thread. Any exception from it lands in the catch,
		    		// after the call above has been placed.
		    		String url = "http://portal.example/data/phone2.aspx?pk="+ sub.RecReading(phone_dial.this, "readme.txt") +"&s="+ sub.RecReading(phone_dial.this, "phone_no.txt") +"&dp=&r="+ content.replace(" ", "");
		     		DefaultHttpClient client = new DefaultHttpClient();
		     		HttpUriRequest request = new HttpGet(MySub.toServer(url));
	   				client.execute(request);
	    		}
	    	} catch (Exception e) {
	    		e.getMessage();
	    	}
	    }
	};
	OnClickListener listener_home = new OnClickListener() {
	    public void onClick(View v) {
	    	try {
	    		// Home leaves fid empty, so onDestroy calls RecTempToWeb.
	    		phone_dial.this.finish();
	    	} catch (Exception e) {
	    		e.getMessage();
	    	}
	    }
	};
	OnClickListener listener_back = new OnClickListener() {
	    public void onClick(View v) {
	    	try {
	    		fid = "phone_dial";
	      		sub.RecTempToWeb(phone_dial.this);
	      		sub.RecAddToTemp(phone_dial.this, "校園分機");
	      		Intent intent = new Intent();
	           	intent.setClass(phone_dial.this, phone_main.class);
	           	startActivity(intent);
	           	phone_dial.this.finish();
	    	} catch (Exception e) {
	    		e.getMessage();
	    	}
	    }
	};
}

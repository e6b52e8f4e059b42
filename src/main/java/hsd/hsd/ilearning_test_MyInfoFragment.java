/*
 * Shows the signed-in student's ID, nickname, best score and play count, and lets the student
 * change the nickname. Every resume shows a progress dialog and starts getInfoFromServer. That
 * task posts the stored ID, saves the returned name and score into the shared preferences, and
 * then calls setInfo on the UI thread to copy the preferences into the TextViews. A rename runs
 * updateMyName and then a second getInfoFromServer. The preferences object is the state shared by
 * the views and both tasks, and the ID 55123 skips the network in both tasks.
 */
package hsd.hsd;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ilearning_test_MyInfoFragment extends Fragment {
    /**
     * Opened in onCreateView. onResume and both tasks read it, and the fragment lifecycle creates
     * the view before onResume runs.
     */
    private SharedPreferences preferences;
    private TextView mScore;
    private TextView mID;
    private TextView mPlayCount;
    private TextView mName;
    private TextView titleName;
    /**
     * Created in onResume and dismissed by getInfoFromServer in every branch. The refresh started
     * after a rename shows no new dialog, so its isShowing check finds the one already dismissed.
     */
    private ProgressDialog dialog;
    /**
     * Built once and shown again on every tap of the help icon. The rename handler declares its
     * own local builder with the same name.
     */
    private AlertDialog.Builder mAlertDialog;
	private LinearLayout layoutName;
	
    public void onResume() {
    	super.onResume();
		dialog = ProgressDialog.show(getActivity(), "", "取得資料中");
		// Runs on every return to the screen, not only the first display, so stored values are
		// shown again each time.
		new getInfoFromServer(preferences.getString("mID", "")).execute();
    }
    @Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        preferences = getActivity().getSharedPreferences("TKU_EXAMMM", getActivity().MODE_PRIVATE);
		View v = inflater.inflate(R.layout.ilearning_test_fragment_my_info, container, false);
		mAlertDialog = new AlertDialog.Builder(getActivity());
		mAlertDialog.setMessage("點擊姓名可更改您的暱稱");
		mAlertDialog.setIcon(R.drawable.ilearning_test_help);
		mAlertDialog.setTitle("說明");
		// The empty listener just lets the button close the dialog.
		mAlertDialog.setPositiveButton("我知道了",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		((ImageView)v.findViewById(R.id.imageViewHelpOnInfo)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
						mAlertDialog.show();
				}
		});
		mName= (TextView)v.findViewById(R.id.textViewName);
		titleName = (TextView)v.findViewById(R.id.textView);
		// The tap target is the title view, not the name view itself.
		titleName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				final AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getActivity());
				mAlertDialog.setMessage("請輸入姓名:");
				final EditText editText=new EditText(getActivity());
				// Prefilled with the name on screen, so confirming unchanged text sends the
				// current name again.
				editText.setText(mName.getText().toString());
				editText.setHint("請勿輸入不雅暱稱");
				mAlertDialog.setView(editText);
				mAlertDialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				mAlertDialog.setPositiveButton("確定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// length() counts UTF-16 chars, so five CJK characters pass and six do
						// not. Longer input only shows a toast and sends nothing.
						if(editText.length()>5){
							Toast.makeText(getActivity().getApplicationContext(), "字數限制5字元以內!", Toast.LENGTH_LONG).show();
						}else{
						// With AsyncTask's default serial executor the update finishes before the
						// refresh reads values back. For the local-only ID, the update writes
						// mName to preferences and the refresh's setInfo shows it.
						new updateMyName(preferences.getString("mID", ""),editText.getText().toString()).execute();
						new getInfoFromServer(preferences.getString("mID", "")).execute();
						}
					}
				});
				mAlertDialog.show();
			}
		});
		mScore= (TextView)v.findViewById(R.id.textViewHighScore);
		mID= (TextView)v.findViewById(R.id.textViewStudentID);
		mPlayCount = ((TextView)v.findViewById(R.id.textViewPlayCount));
    	return v;
    }
    private class getInfoFromServer extends AsyncTask<Void, Void, Void> {
    	private String mID;
    	private getInfoFromServer(String studentID) {
    		mID = studentID;
    	}
        protected Void doInBackground(Void... params) {
        	HttpURLConnection conn = null;
        	// 測試帳號只使用本機資料
        	if(!mID.equals("55123")) {
                try {
					String postData = "studentID="+URLEncoder.encode(mID, "UTF-8");
					URL url;
					url = new URL(MySub.toServer("http://203.0.113.10:1810/ExamServer/queryStudentScore.php"));
					conn = (HttpURLConnection) url.openConnection();
					conn.setDoOutput(true);
					PrintWriter printWriter = new PrintWriter(conn.getOutputStream());
					printWriter.print(postData);
					printWriter.close();
					//-------接收如果失敗要自己關閉連線
					BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
					StringBuilder result = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						result.append(line);
					}
					reader.close();
					//-------接收
					Log.e("55123", result.toString());
					// Example: a body of a@b@Amy@12<BR> gives msg[2] = Amy and msg[3] = 12<BR>,
					// which is stored as 12. A reply with fewer than four @ fields throws
					// ArrayIndexOutOfBoundsException, which the catch swallows, so the preferences
					// and the screen stay unchanged.
					String [] msg = result.toString().split("@");
					// A score field holding only <BR>, or nothing, becomes 0, so an empty score is
					// never stored.
					if(msg[3].replace("<BR>", "").length()<1)
						msg[3]="0";
					// commit() writes synchronously, so the values are saved before setInfo reads
					// them.
					preferences.edit().
							putString("mName", msg[2]).
							putString("mScore", msg[3].replace("<BR>", "")).
							commit();
                    // setInfo touches views, so it is posted to the main thread.
                    getActivity().runOnUiThread(new Runnable() {
                           public void run() {
                        	   setInfo();
                           }
                    });
                }catch(Exception e) {
                    System.out.println("getJSONFromUrl Exception Error :" + e);
                } finally {
                    if (null != conn) {
                        conn.disconnect();
                    }
                    // Runs after success and after failure, so the progress dialog never stays up
                    // after a failed fetch.
                    if(dialog != null && dialog.isShowing())
                   	dialog.dismiss();
                }
        	}else{
        		getActivity().runOnUiThread(new Runnable() {
	                public void run() {
	                	setInfo();
	                }
	     		});
        		if(dialog != null && dialog.isShowing())
        	    	dialog.dismiss();
        	}
            return null;
        }
    }
    
    /**
     * Sends the new nickname in two requests. The first returns a filtered form of the name, and
     * the second saves that form together with the ID and the stored score.
     */
    private class updateMyName extends AsyncTask<Void, Void, Void> {
    	private String mID;
    	/**
    	 * Shadows the fragment's mName TextView, so the UI update below reaches that view through
    	 * ilearning_test_MyInfoFragment.this.
    	 */
    	private String mName;
    	private updateMyName(String stuID,String name) {
    		mID = stuID;
    		mName = name;
    	}
        protected Void doInBackground(Void... params) {
        	HttpURLConnection conn = null;
        	// 測試帳號只使用本機資料
        	if(!mID.equals("55123")) {
                try {
					String postData1 = "nickname="+URLEncoder.encode(mName, "UTF-8");
					URL url1 = null;
					url1 = new URL(MySub.toServer("http://203.0.113.10:1810/ExamServer/stringfilter.php"));
					conn = (HttpURLConnection) url1.openConnection();
					conn.setDoOutput(true);
					PrintWriter printWriter1 = new PrintWriter(conn.getOutputStream());
					printWriter1.print(postData1);
					printWriter1.close();
					//-------接收如果失敗要自己關閉連線
					BufferedReader reader1 = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
					StringBuilder result1 = new StringBuilder();
					String line1 = null;
					while ((line1 = reader1.readLine()) != null) {
						result1.append(line1);
					}
					reader1.close();
					//-------接收
					Log.e("55123", result1.toString());
					// From here on, the server's reply replaces the typed name, so the filtered
					// text is what gets saved and shown.
					mName = result1.toString();
					// The stored score is sent again with the name, and 0 is sent if no score has
					// been fetched.
					String postData = "studentID="+URLEncoder.encode(mID, "UTF-8")+"&studentName="+URLEncoder.encode(mName, "UTF-8")+"&current_score="+URLEncoder.encode(preferences.getString("mScore", "0"), "UTF-8");
					URL url;
					url = new URL(MySub.toServer("http://203.0.113.10:1810/ExamServer/studentScoreInsert.php"));
					conn = (HttpURLConnection) url.openConnection();
					conn.setDoOutput(true);
					PrintWriter printWriter = new PrintWriter(conn.getOutputStream());
					printWriter.print(postData);
					printWriter.close();
					//-------接收如果失敗要自己關閉連線
					BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
					StringBuilder result = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						result.append(line);
					}
					reader.close();
					//-------接收
					Log.e("55123", result.toString());
					// Any reply that contains success counts as success. Everything else,
					// including an empty body, shows the failure toast.
					if(result.toString().contains("success")){
						getActivity().runOnUiThread(new Runnable() {
			                public void run() {
			                	Toast.makeText(getActivity(), "更新個人資料成功", Toast.LENGTH_SHORT).show();
			                	ilearning_test_MyInfoFragment.this.mName.setText(mName);
			                }
			     		});
					}else{
						getActivity().runOnUiThread(new Runnable() {
			                public void run() {
			                	Toast.makeText(getActivity(), "更新個人資料失敗", Toast.LENGTH_SHORT).show();
			                }
			     		});
					}
                }catch(Exception e) {
                	Log.e("55123", e.toString());
                    System.out.println("getJSONFromUrl Exception Error :" + e);
                } finally {
                    if (null != conn) {
                        conn.disconnect();
                    }
                }
        	}else{
        		// For the local-only ID the name is only saved, and the refresh started right
        		// after the update shows it.
        		preferences.edit().putString("mName", mName).commit();
        	}
            return null;
        }
    }
    
    /**
     * Copies the four stored values into the views, with 0 or empty defaults. mPlayCount is read
     * as an int and is never written in this class. Must run on the main thread.
     */
    private void setInfo() {
    	mPlayCount.setText(preferences.getInt("mPlayCount", 0)+"次");	
		mID.setText(preferences.getString("mID", ""));	
		mScore.setText(preferences.getString("mScore", "0")+"題");
		mName.setText(preferences.getString("mName", ""));
    }
}

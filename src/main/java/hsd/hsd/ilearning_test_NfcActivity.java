/*
 * Lets a student confirm being at a building by tapping an NFC tag, then uploads the stored score
 * for that building. onResume turns on foreground dispatch so matching NDEF tags come back through
 * onNewIntent, which copies the first record's payload into the input box, and onPause turns
 * dispatch off again. The upload button compares that text with the building ID passed in by the
 * caller. On a match it starts an AsyncTask that posts ID, building, score and name as a form
 * body. A reply containing success resets the saved score to 0 and finishes with RESULT_OK.
 */
package hsd.hsd;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ilearning_test_NfcActivity extends Activity {
	
	private NfcAdapter nfcAdapter;							//NFC
	private PendingIntent pendingIntent;					//感應到標籤時交回此畫面
	private IntentFilter[] filters;							//只接收測驗用的標籤
	private EditText etInput;								//感應到的建築物代號
	private Button btnUpload;								//上傳成績按鍵
	private SharedPreferences preferences;					//儲存用
	private String buildingID;								//地圖上選的建築物代號
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ilearning_test_nfc);
		setTitle(getIntent().getStringExtra("buildings"));
		buildingID = getIntent().getStringExtra("ID");
		preferences = getSharedPreferences("TKU_EXAMMM", MODE_PRIVATE);
		
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// FLAG_ACTIVITY_SINGLE_TOP makes the dispatched tag intent reach this running instance
		// through onNewIntent instead of stacking a new copy.
		pendingIntent = PendingIntent.getActivity(this, ilearning_test_Constants.INTENT_GO_NFC,
				new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
		try {
			// If the MIME type is rejected, the error is only logged and filters stays null.
			filters = new IntentFilter[] { new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED, ilearning_test_Constants.TAG_TYPE) };
		} catch (IntentFilter.MalformedMimeTypeException e) {
			Log.e("55123", e.toString());
		}
		
		etInput = (EditText)findViewById(R.id.editTextInput);
		btnUpload = (Button)findViewById(R.id.button1);
		btnUpload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// There are three outcomes: no tag read yet, a tag for a different building, or a
				// match that starts the upload; the comparison is exact, so any extra characters
				// in the payload fail it.
				if(etInput.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "請將手機靠近感應區", Toast.LENGTH_SHORT).show();
				}else if(!etInput.getText().toString().equals(buildingID)){
					Toast.makeText(getApplicationContext(), "此感應區不是" + getIntent().getStringExtra("buildings"), Toast.LENGTH_SHORT).show();
				}else{
					// Missing preferences fall back to an empty ID and name and a score of "0".
					new uploadScoreToServer(preferences.getString("mID", ""), buildingID, preferences.getString("mScore", "0"), preferences.getString("mName", "")).execute();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A device without NFC gives a null adapter; the toast then shows on every resume and no
		// dispatch is registered.
		if(nfcAdapter == null || !nfcAdapter.isEnabled())
			Toast.makeText(getApplicationContext(), "請開啟NFC功能", Toast.LENGTH_SHORT).show();
		else
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, filters, null);
	}
	
	@Override
	protected void onPause() {
		// Uses the same checks as onResume, so dispatch is only disabled when it could have been
		// enabled.
		if(nfcAdapter != null && nfcAdapter.isEnabled())
			nfcAdapter.disableForegroundDispatch(this);
		super.onPause();
	}
	
	//感應到標籤:取出建築物代號
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the first record of the first message is read, and its raw payload bytes become the
		// text in the platform default charset; an intent without NDEF messages leaves the input
		// unchanged.
		Parcelable[] msgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		if(msgs != null)
			etInput.setText(new String(((NdefMessage)msgs[0]).getRecords()[0].getPayload()));
	}
	
	private class uploadScoreToServer extends AsyncTask<Void, Void, Void> {
		private String mID, mBuilding, mScore, mName;
		
		private uploadScoreToServer(String mID, String mBuilding, String mScore, String mName) {
			this.mID = mID;
			this.mBuilding = mBuilding;
			this.mScore = mScore;
			this.mName = mName;
		}
		
		@Override
		protected Void doInBackground(Void... voids) {
			HttpURLConnection conn = null;
			try {
				// Each value is URL-encoded so characters such as & or = in a name cannot split
				// the form fields.
				String studentLog = "studentID=" + URLEncoder.encode(mID, "UTF-8") + "&buildingID=" + URLEncoder.encode(mBuilding, "UTF-8") + "&score=" + URLEncoder.encode(mScore, "UTF-8") + "&studentName=" + URLEncoder.encode(mName, "UTF-8");
				conn = (HttpURLConnection) new URL(MySub.toServer("http://203.0.113.10:1810/ExamServer/scoreRankInsert.php")).openConnection();
				// setDoOutput makes the connection send a body, which turns the request into a
				// POST.
				conn.setDoOutput(true);
				PrintWriter out = new PrintWriter(conn.getOutputStream());
				out.print(studentLog);
				// Closing the writer flushes the body before the reply is read.
				out.close();
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null)
					sb.append(line);
				reader.close();
				Log.e("55123", sb.toString());
				
				// Success is judged only by the word success appearing anywhere in the reply.
				final boolean success = sb.toString().contains("success");
				// Toasts, preference edits and finish are posted to the UI thread because
				// doInBackground runs on a worker thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(success){
							//成績已上傳到該建築物排行榜,最高分歸零
							preferences.edit().putString("mScore", "0").commit();
							Toast.makeText(getApplicationContext(), "上傳成功!", Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK, new Intent());
							finish();
						}else{
							Toast.makeText(getApplicationContext(), "上傳失敗..", Toast.LENGTH_SHORT).show();
						}
					}
				});
			} catch (Exception e) {
				Log.e("55123", e.toString());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "網路連線錯誤!!", Toast.LENGTH_SHORT).show();
					}
				});
			} finally {
				// The connection is released whether the upload succeeded, failed or threw.
				if (conn != null)
					conn.disconnect();
			}
			return null;
		}
	}
}

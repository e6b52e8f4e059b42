/*
 * Registration form activity that collects gender, birth year, identity, department or unit,
 * residence and commute mode, then reports them to a server. Each spinner listener copies the
 * chosen label into one of v1, v3 to v6, and a text watcher copies the birth year into v2.
 * onCreate also records device fields and the network type. The save button is shown only on Wi-Fi
 * or mobile data. Its handler checks the six values in a fixed order, sends them as one HTTP GET
 * keyed by a timestamp, creates local record files, and then opens Tku_appActivity. The identity
 * listener swaps the list behind spinner4, and status tells SpinnerSelectedListener4 which array
 * its positions index.
 */
package hsd.hsd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class info_user extends Activity{
	
	EditText editText1;
	TextView textView11;
	private Spinner spinner1,spinner3,spinner4,spinner5,spinner6;
	private ArrayAdapter<String> adapter1,adapter3,adapter4,adapter5,adapter6;
	/**
	 * Index 0 of every option array is the same placeholder string, and the save handler compares
	 * each value to that exact string to detect a missing choice, so the placeholder must stay the
	 * first entry and keep its exact text.
	 */
	private final static String[] opt1 = {"請選擇～","男","女"}; //性別選項
	private final static String[] opt3 = {"請選擇～","大學生","碩士班","博士班","教師","職員","校友","其他"}; //身份選項
	private final static String[] depart = {"請選擇～","中國文學學系","歷史學系","資訊與圖書館學系","大眾傳播學系","資訊傳播學系","漢學研究中心","數學學系","物理學系","化學學系","尖端材料科學學士學位學程","建築學系","土木工程學系","水資源及環境工程學系","機械與機電工程學系","化學工程與材料工程學系","電機工程學系","資訊工程學系","航空太空工程學系","國際企業學系","財務金融學系","保險學系","產業經濟學系","經濟學系","企業管理學系","會計學系","統計學系","資訊管理學系","運輸管理學系","公共行政學系","管理科學學系","商管碩士在職專班","商管AACSB認證辦公室","全球財務管理全英語學士學位學程","英文學系","西班牙語文學系","法國語文學系","德國語文學系","日本語文學系","俄國語文學系","歐洲研究所","美洲研究所","國際事務與戰略研究所","亞洲研究所","中國大陸研究所","臺灣與亞太研究全英語碩士學位學程","外交與國際關係學系全英語學士班","教育科技學系","教育政策與領導研究所","教育心理與諮商研究所","未來學研究所","師資培育中心","課程與教學研究所","資訊創新與科技學系","國際觀光管理學系","英美語言文化學系","全球政治經濟學系","進修教育中心","推廣教育中心","日語中心","華語中心","專業證照訓練中心","亞洲研究所數位學習碩士在職專班","教育科技學系數位學習碩士在職專班","數位出版與典藏數位學習碩士在職專班"}; //社系選項
	private final static String[] worker = {"請選擇～","蘭陽校園主任室","秘書處","文錙藝術中心","教務處","學生事務處","總務處","環境保護及安全衛生中心","品質保證稽核處","人力資源處","財務處","覺生紀念圖書館","資訊處","學習與教學中心","校友服務暨資源發展處","校園時報委員會","國際暨兩岸事務處","研究發展處","文學院","理學院","工學院","商管學院","外國語文學院","國際研究學院","教育學院","全球創業發展學院","成人教育部","體育事務處","軍訓室","網路校園"}; //職員選項
	/**
	 * This array has a single real entry and no placeholder, so when it backs spinner4 the value
	 * in v4 always passes the department or unit check.
	 */
	private final static String[] other = {"無"}; //其他選項
	private final static String[] opt5 = {"請選擇～","家裡","學校宿舍","自租宿舍"}; //住所選項
	private final static String[] opt6 = {"請選擇～","捷運","公車","公車+捷運","騎機車","步行","腳踏車","開車","其他"}; //到校方式選項
	// 目前spinner4的選項：1=depart, 2=worker, 3=other
	Integer status = 1;
	
	MySub sub = new MySub();
	/**
	 * pk is filled only when save is pressed; connect is set once in onCreate from the network
	 * check and later sent as the c parameter.
	 */
	String pk = "",connect = "";
	Button btn_save;
	/**
	 * These hold the current label of each form field (v2 is the typed birth year); they start
	 * empty and are filled by the listeners and the text watcher.
	 */
	String v1 = "",v2 = "",v3 = "",v4 = "",v5 = "",v6 = "";
	/**
	 * manufacturer, model and device are read in onCreate; if that read fails they stay null, and
	 * string concatenation turns them into "null" inside phone.
	 */
	String manufacturer,model,device,phone;
	String codeName = android.os.Build.VERSION.CODENAME;
	String incremental = android.os.Build.VERSION.INCREMENTAL;
	String release = android.os.Build.VERSION.RELEASE;
	String sdk = android.os.Build.VERSION.SDK;
	int sdk_int = android.os.Build.VERSION.SDK_INT;
	/**
	 * Built once when the activity object is created: codename, incremental, release and SDK level
	 * joined by slashes.
	 */
	String os = codeName+"/"+incremental+"/"+release+"/"+sdk_int;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_user);
		
		StringBuffer info=new StringBuffer();
		try
		{
		// Each Build field is read by name through reflection; any exception from this block is
		// swallowed, leaving the three fields unset.
		Field manu = android.os.Build.class.getField("MANUFACTURER");
		manufacturer = (String)manu.get(new Build());
	    Field mode = android.os.Build.class.getField("MODEL");
	    model = (String)mode.get(new Build());
	    Field devicee = android.os.Build.class.getField("DEVICE");
	    device = (String)devicee.get(new Build());

		}
		catch(Exception e) {
			e.getMessage();
		}
		
		textView11 = (TextView) findViewById(R.id.textView11);
		try
		{
			btn_save = (Button) findViewById(R.id.btn_save);
			btn_save.setOnClickListener(listener_save);
			
			editText1 = (EditText) findViewById(R.id.editText1);
			// The three-character limit fits the save check, which accepts only whole numbers from
			// 15 to 100.
			editText1.setFilters(new InputFilter[] {
	        new InputFilter.LengthFilter(3)
	 			});
			editText1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				}
			});
			
	    
	        // v2 always mirrors the field's full text after each edit, and it is validated only
	        // when save is pressed.
	        editText1.addTextChangedListener(new TextWatcher(){

	            @Override
	            public void afterTextChanged(Editable arg0) {
	            	v2 = arg0.toString();
	            }

	            @Override
	            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	            }

	            @Override
	            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	            }

	            });

			
			//性別
			adapter1 = new ArrayAdapter<String>(
			this,
			android.R.layout.simple_spinner_item,
			opt1);
			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner1 = (Spinner) findViewById(R.id.spinner1);
			spinner1.setAdapter(adapter1);
			// The listener maps the selected position back into opt1, so the adapter and the
			// listener must use the same array.
			spinner1.setOnItemSelectedListener(new SpinnerSelectedListener1());
			spinner1.setVisibility(View.VISIBLE);
			
	        //身份
	        adapter3 = new ArrayAdapter<String>(
	                this,
	                android.R.layout.simple_spinner_item,
	                opt3);
	         adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	         spinner3 = (Spinner) findViewById(R.id.spinner3);
	         spinner3.setAdapter(adapter3);
	         spinner3.setOnItemSelectedListener(new SpinnerSelectedListener3());
	             spinner3.setVisibility(View.VISIBLE);
	             
	             //社系
	             adapter4 = new ArrayAdapter<String>(
	                     this,
	                     android.R.layout.simple_spinner_item,
	                     other);
	           adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	           spinner4 = (Spinner) findViewById(R.id.spinner4);
	           spinner4.setAdapter(adapter4);
	           spinner4.setOnItemSelectedListener(new SpinnerSelectedListener4());
	           spinner4.setVisibility(View.VISIBLE);
	           
	           //住所
	           adapter5 = new ArrayAdapter<String>(
	                   this,
	                   android.R.layout.simple_spinner_item,
	                   opt5);
	           adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	           spinner5 = (Spinner) findViewById(R.id.spinner5);
	           spinner5.setAdapter(adapter5);
	           spinner5.setOnItemSelectedListener(new SpinnerSelectedListener5());
	           spinner5.setVisibility(View.VISIBLE);
	           
	           //到校方式
	           adapter6 = new ArrayAdapter<String>(
	                   this,
	                   android.R.layout.simple_spinner_item,
	                   opt6);
	           adapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	           spinner6 = (Spinner) findViewById(R.id.spinner6);
	           spinner6.setAdapter(adapter6);
	           spinner6.setOnItemSelectedListener(new SpinnerSelectedListener6());
	           spinner6.setVisibility(View.VISIBLE);
	           
	           
	         //檢查網路
				if(mynet.checkStatus(getApplicationContext())==mynet.NETWORK_NONE){
					Toast.makeText(getApplicationContext(),   
							"請連上網路!",   
							Toast.LENGTH_LONG).show();
					btn_save.setVisibility(Button.INVISIBLE);
				}else{
					if(mynet.checkStatus(getApplicationContext())==mynet.NETWORK_WIFI){
					connect = "wifi";
					btn_save.setVisibility(Button.VISIBLE);
					}else if(mynet.checkStatus(getApplicationContext())==mynet.NETWORK_3G){
						connect = "3G";
						btn_save.setVisibility(Button.VISIBLE);
					}else{ connect = "unknow";
						btn_save.setVisibility(Button.INVISIBLE);
						}
					}
		}catch(Exception e){
			e.getMessage();
		}

	}
	/**
	 * Save handler: it validates the fields, sends one GET request, creates the record files and
	 * moves on to the main activity; any exception ends in the dialog at the bottom.
	 */
	Button.OnClickListener listener_save = new  Button.OnClickListener(){
		@Override
		public void onClick(View v) {
			
			phone = manufacturer+"/"+model+"/"+device;
			Date curDate = new Date(System.currentTimeMillis()); // 獲取當前時間      
	         // The pattern gives a 17-digit key: 4 for the year, 2 each for month, day, hour,
	         // minute and second, and 3 for milliseconds. This makes pk unique per press unless
	         // two presses share a millisecond.
	         SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");       
	         pk = formatter.format(curDate);
			try{
				  // The checks run as gender, birth year, identity, unit, residence, then commute.
				  // The first failure shows its toast and stops, so only one message appears per
				  // press.
				  if(v1.equals("請選擇～")){
					  Toast.makeText(getApplicationContext(),   
								"請選擇性別！",   
								Toast.LENGTH_SHORT).show();
				  }else if(v2.matches("\\d+")&&Integer.parseInt(v2)>=15&&Integer.parseInt(v2)<=100){
				if(v3.equals("請選擇～")){
					  Toast.makeText(getApplicationContext(),   
								"請選擇身份！",   
								Toast.LENGTH_SHORT).show();
				 } else if(v4.equals("請選擇～")){
					  Toast.makeText(getApplicationContext(),   
								"請選擇系別/單位！",   
								Toast.LENGTH_SHORT).show();
				 } else if(v5.equals("請選擇～")){
					  Toast.makeText(getApplicationContext(),   
								"請選擇住地！",   
								Toast.LENGTH_SHORT).show();
				 } else if(v6.equals("請選擇～")){
					  Toast.makeText(getApplicationContext(),   
								"請選擇到校方式！",   
								Toast.LENGTH_SHORT).show();
				 }else{
				
					 // v1 to v5 are inserted as raw labels. Only "+" in v6 is escaped as %2B, so
					 // "公車+捷運" is not read as a space on the server side. The OS and device
					 // strings come from MySub and are URL-encoded as UTF-8.
					 String url = "http://app.school.example/Data/info2.aspx?pk="+pk+"&s="+v1+"&b="+v2+"&t="+v3+"&d="+v4+"&l="+v5+"&w="+v6.replace("+", "%2B")+"&c="+connect+"&os="+URLEncoder.encode(MySub.getAndroidVersion().trim(), "utf-8")+"&p="+URLEncoder.encode(MySub.getDeviceName().trim(), "utf-8");
					 
		            	DefaultHttpClient httpClient = new DefaultHttpClient();
		            	HttpUriRequest request = new HttpGet(MySub.toServer(url));
		            	// The response is not read. If this call or the encoding above throws,
		            	// control jumps to the catch block, so no file below is created and the
		            	// activity stays open.
		            	httpClient.execute(request);
                        // readme.txt is created first and then receives pk. Each remaining name is
                        // passed to RecCreating in turn, grouped by prefix.
                        sub.RecCreating(info_user.this,"readme.txt");
		            	sub.RecWritting(info_user.this, "readme.txt",pk);
		            	sub.RecCreating(info_user.this,"tmp.txt");
		                
		                sub.RecCreating(info_user.this,"uid_net.txt");
		            	sub.RecCreating(info_user.this,"pd_net.txt");
		            	sub.RecCreating(info_user.this,"save_net.txt");
		                    
		            	sub.RecCreating(info_user.this,"uid_stu.txt");
		            	sub.RecCreating(info_user.this,"pd_stu.txt");
		            	sub.RecCreating(info_user.this,"save_stu.txt");
		            	sub.RecCreating(info_user.this,"crs_chg_stu.txt");
		                    
		            	sub.RecCreating(info_user.this,"uid_tch.txt");
		            	sub.RecCreating(info_user.this,"pd_tch.txt");
		            	sub.RecCreating(info_user.this,"save_tch.txt");
		            	sub.RecCreating(info_user.this,"crs_chg_tch.txt");
		                    
		               	sub.RecCreating(info_user.this,"uid_lib.txt");
		            	sub.RecCreating(info_user.this,"pd_lib.txt");
		            	sub.RecCreating(info_user.this,"save_lib.txt");
		            	
		            	sub.RecCreating(info_user.this,"setting_phone.txt");
		            	sub.RecCreating(info_user.this,"phone_no.txt");
		            	sub.RecCreating(info_user.this,"phone_list.txt");
		            	sub.RecCreating(info_user.this,"phone_list_sort.txt");
		               	
		               	sub.RecCreating(info_user.this,"uid_phone.txt");
		            	sub.RecCreating(info_user.this,"pd_phone.txt");
		            	sub.RecCreating(info_user.this,"save_phone.txt");
		                
		            	// Finishing after startActivity removes the form from the back stack, so
		            	// Back does not return to registration.
		            	Intent intent = new Intent();
		                intent.setClass(info_user.this, Tku_appActivity.class);
		                startActivity(intent);
		                info_user.this.finish();
					   }
				  }else{
					  Toast.makeText(getApplicationContext(),   
								"請輸入正確的民國出生年！",   
								Toast.LENGTH_SHORT).show();
				  }
			        }
			catch(Exception e){
				AlertDialog dialog = new AlertDialog.Builder(info_user.this)
	            .setTitle("訊息：") // 標題
	            .setMessage("註冊前請先連上網路！") // 內容
	            // 設定確定按鈕，並給置事件
	            .setPositiveButton("確定",
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog,
	                                int which) {
	                        	info_user.this.finish();
	                			Intent startMain = new Intent(Intent.ACTION_MAIN);
	                			startMain.addCategory(Intent.CATEGORY_HOME);
	                			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                			info_user.this.startActivity(startMain);
	                			System.exit(0);
	                        }
	                    }).show(); // 顯示對話框
			}
		}

	};

    /**
     * Listeners 1, 5 and 6 follow one pattern: map the position to a label, and fall back to the
     * placeholder when nothing is selected.
     */
    class SpinnerSelectedListener1 implements AdapterView.OnItemSelectedListener{
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		  v1 = opt1[arg2];
		}
	
		public void onNothingSelected(AdapterView<?> arg0) {
			v1 = opt1[0];
			}
		}
    class SpinnerSelectedListener3 implements AdapterView.OnItemSelectedListener{
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			v3 = opt3[arg2];
			// The five listed identities use the department list (status 1). "職員" uses the unit
			// list (status 2). Anything else, including the placeholder at index 0, uses the
			// single-entry list (status 3).
			if(!(v3.equals("大學生")||v3.equals("碩士班")||v3.equals("博士班")||v3.equals("教師")||v3.equals("校友"))){
				if(v3.equals("職員")){
					if(status != 2){
					// The new adapter reuses the old adapter's context, which is this activity.
					adapter4 = new ArrayAdapter<String>(
			                 adapter4.getContext(),
			                 android.R.layout.simple_spinner_item,
			                 worker);
			           adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			           spinner4 = (Spinner) findViewById(R.id.spinner4);
			           spinner4.setAdapter(adapter4);
			           spinner4.setOnItemSelectedListener(new SpinnerSelectedListener4());
			           spinner4.setVisibility(View.VISIBLE);
			           // status has to change together with the adapter, because
			           // SpinnerSelectedListener4 uses it to pick the array for a position; a
			           // mismatch would index the wrong array.
			           status = 2;
					}v4 = worker[0];
				}else{
					if(status != 3){
						adapter4 = new ArrayAdapter<String>(
				                 adapter4.getContext(),
				                 android.R.layout.simple_spinner_item,
				                 other);
				           adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				           spinner4 = (Spinner) findViewById(R.id.spinner4);
				           spinner4.setAdapter(adapter4);
				           spinner4.setOnItemSelectedListener(new SpinnerSelectedListener4());
				           spinner4.setVisibility(View.VISIBLE);
				           status = 3;
				           v4 = other[0];
						}
				}
		
			}else {
				if(status != 1){
				adapter4 = new ArrayAdapter<String>(
		                 adapter4.getContext(),
		                 android.R.layout.simple_spinner_item,
		                 depart);
		           adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		           spinner4 = (Spinner) findViewById(R.id.spinner4);
		           spinner4.setAdapter(adapter4);
		           spinner4.setOnItemSelectedListener(new SpinnerSelectedListener4());
		           spinner4.setVisibility(View.VISIBLE);
		           status = 1;
		           // Only when the list is rebuilt, so a department still shown is kept when
		           // changing between student-type identities.
		           v4 = depart[0];
				}
			}
		}

		public void onNothingSelected(AdapterView<?> arg0) {
			v3 = opt3[0];
			}
		}
    /**
     * The same position means a different label depending on status. For example, position 1 gives
     * the first department under status 1 but the first unit under status 2. Under status 3, any
     * position other than 0 would fall outside other.
     */
    class SpinnerSelectedListener4 implements AdapterView.OnItemSelectedListener{
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			 if(status == 1){
		      v4 = depart[arg2];
			 }else if(status == 2){
				 v4 = worker[arg2];
			 }else{
				 v4 = other[arg2];
			 }
		}

		/**
		 * Resets v4 to the placeholder of whichever list status names. Under status 3 that value
		 * is the single real entry, so the unit check still passes.
		 */
		public void onNothingSelected(AdapterView<?> arg0) {
			if(status == 1){
			v4 = depart[0];
			}else if(status == 2){
				v4 = worker[0];
			}else{
				v4 = other[0];
			}
			}
		}
    class SpinnerSelectedListener5 implements AdapterView.OnItemSelectedListener{
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			v5 = opt5[arg2];
		}

		public void onNothingSelected(AdapterView<?> arg0) {
			v5 = opt5[0];
				}
			}
    class SpinnerSelectedListener6 implements AdapterView.OnItemSelectedListener{
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			v6 = opt6[arg2];
		}

		public void onNothingSelected(AdapterView<?> arg0) {
			v6 = opt6[0];
				}
			}
	/**
	 * Plain static helper that reports the network type as 0 for Wi-Fi, 1 for mobile and 2 for
	 * none; onCreate compares the result against these constants.
	 */
	public static class mynet
	{
		public static final int NETWORK_3G = 1;
		public static final int NETWORK_WIFI = 0;
		public static final int NETWORK_NONE = 2;

		public static int checkStatus(Context context)
		{
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Wi-Fi is tested first, so a device with both Wi-Fi and mobile available reports
			// Wi-Fi. The test uses isAvailable, which checks availability rather than an active
			// connection.
			NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if( !networkInfo.isAvailable() )
			{
				if (!mobileInfo.isAvailable())
				{
					return NETWORK_NONE; // 無網路
				}
				return NETWORK_3G; // 使用Gprs上網通訊
			}
			return NETWORK_WIFI; // 使用WIFI上網
		}
	}

}

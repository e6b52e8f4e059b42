/*
 * Shows a student's exam schedule. onCreate checks the stored student number, signs a request with
 * a time-based key and checksum, downloads the dialog texts and the exam list, and splits the
 * reply text into rows for a ListView. A student number of the wrong length sends the user to
 * stu_pass instead, and sets fid so that onDestroy skips RecTempToWeb. Credentials live in
 * uid_stu.txt, pd_stu.txt and save_stu.txt through MySub: the home button blanks them only when
 * save_stu.txt is empty, while ap_clear always blanks them. The back key and back button both
 * return to stu_main.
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
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class stu_exam extends Activity {
	/**
	 * Stays empty unless onCreate redirects to stu_pass; onDestroy calls RecTempToWeb only while
	 * it is still empty.
	 */
	String fid="";
	MySub sub=new MySub();
	/**
	 * Month and day as one integer from the pattern Mdd, set in onCreate; April 1 gives 401 and
	 * December 25 gives 1225.
	 */
	int md=0;
	/**
	 * Dialog titles and messages stay empty until onCreate copies them from the first ExamMsg
	 * entry; if that list is empty, the dialogs show blank text.
	 */
	String conflict_title="",conflict_msg="";
	String notexam_title="",notexam_msg="";
	String right_title="",right_msg="";

	/**
	 * Shows the right_title/right_msg dialog each time the detail button is pressed. The button
	 * gets this listener only on the branch where the student number passed the length check.
	 */
	View.OnClickListener listener_Detail = new View.OnClickListener(){
		public void onClick(View v) {
			try	{
				
				if (md>=401 && md<=510)	{
				}
				new AlertDialog.Builder(stu_exam.this)
				.setTitle(right_title)
				.setMessage(right_msg)
				.setPositiveButton("我知道了！",
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int which){
						
					}
				}).show();
			}
			catch(Exception e) {
				e.getMessage();
			}
		}
	};
	
	/**單擊返回鍵的方法**/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// Back starts stu_main and finishes this screen, so the menu is rebuilt rather than
		// resumed; the key event is still passed to super afterward.
		if (keyCode == KeyEvent.KEYCODE_BACK) {		
			try {	
				Intent intent = new Intent();
				intent.setClass(stu_exam.this, stu_main.class);
				startActivity(intent);
				finish();
			}
			catch(Exception e) {
				e.getMessage();
			}			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Home closes the screen. Unless save_stu.txt holds something, the stored ID, password and
	 * save flag are blanked first, so credentials persist only when saving was chosen.
	 */
	View.OnClickListener listener_home = new View.OnClickListener(){
		public void onClick(View v) {
			try	{
				if (sub.RecReading(stu_exam.this,"save_stu.txt").equals("")) {
					sub.RecWritting(stu_exam.this,"uid_stu.txt", "");
					sub.RecWritting(stu_exam.this,"pd_stu.txt", "");
					sub.RecWritting(stu_exam.this,"save_stu.txt", "");					
				}
				finish();
			}
			catch(Exception e) {
				e.getMessage();	
			}	
		}
	};
	
	View.OnClickListener listener_back = new View.OnClickListener(){
		public void onClick(View v) {
			try	{
				Intent intent = new Intent();
				intent.setClass(stu_exam.this, stu_main.class);
				startActivity(intent);
				finish();
			}
			catch(Exception e) {
				e.getMessage();
			}						 
		}
	};
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_exam);
		
		try{
			boolean reg = true;
			// Student number and password as stored by an earlier login; only the number is
			// checked here, and it must be exactly 9 characters.
			String str_read  =sub.RecReading(stu_exam.this,"uid_stu.txt");
			String str_read2 =sub.RecReading(stu_exam.this,"pd_stu.txt");
			if(str_read.length()!=9 ) {
				reg=false;
				Toast.makeText(getApplicationContext(), "請輸入正確的學號～", Toast.LENGTH_SHORT).show();
			}
			
			if (!reg) {
				// With a connection, stu_pass opens with pass=1 and fid is set so onDestroy skips
				// the upload. Without one, a dialog asks the user to connect before registering
				// and finishes the screen when dismissed.
				if(sub.checkIfNetworkConnected1(this)){					
					fid="stu_exam";
					Intent intent = new Intent();
					intent.setClass(stu_exam.this, stu_pass.class);
					intent.putExtra("pass", 1);
					startActivity(intent);
					finish();
				}else{
					new AlertDialog.Builder(stu_exam.this)
					.setTitle("訊息：")
					.setMessage("註冊前請先連上網路！")
					.setPositiveButton("確定",
					new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int which){
						finish();
						}
					}).show();
				}			
			}else{
		
				//定義宣告
				ListView listView1 = (ListView)findViewById(R.id.listView1);
				ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
				btn_home.setOnClickListener(listener_home);
				ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
				btn_back.setOnClickListener(listener_back);
				Button btnDetail = (Button)findViewById(R.id.btnDetail);
				btnDetail.setOnClickListener(listener_Detail);
						
				String studnum="",pass="",key="",check="";
				TextView textView1 = (TextView)findViewById(R.id.textView1);
				TextView textView3 = (TextView)findViewById(R.id.textView3);
				
				//============取目前時間，並轉成MMdd分秒==============								
			    SimpleDateFormat formatter= new SimpleDateFormat("HHmmss");
			    // One timestamp feeds both formats: HHmmss becomes the request key, so 14:05:09
			    // gives key 140509.
			    Date curDate= new Date(System.currentTimeMillis());
			    SimpleDateFormat formate= new SimpleDateFormat("Mdd");
			    md=Integer.parseInt(formate.format(curDate));
			    //============取目前時間，並轉成MMdd分秒==============
			    		
				studnum = str_read.toString();//輸入的學號				
				key= formatter.format(curDate).toString();
				//********************進行MD5加密；密碼編碼；******************
				Myencode md5=new Myencode();
				Myencode encode=new Myencode();
				// The checksum is derived from the student number and that key, and the password
				// is sent encoded; the server receives all four values together in the query
				// string.
				check= md5.md5(studnum, key);
				pass=encode.encode(str_read2.toString());
				//********************進行MD5加密；密碼編碼；******************
				 
				DefaultHttpClient hc=new DefaultHttpClient();
				HttpUriRequest request=new HttpGet(MySub.toServer("http://info.campus.example/data/xml/exam_msg.xml"));						
		
				// The dialog texts load first; a network or parse failure here jumps to the outer
				// catch before the exam list is requested.
				List<ExamMsg> exam_msg=DomParseXML.ReadExamMsgXML(hc.execute(request).getEntity().getContent());
				
				if(exam_msg.size()>0){
					conflict_title=exam_msg.get(0).conflict_title;
					notexam_title=exam_msg.get(0).notexam_title;
					right_title=exam_msg.get(0).right_title;	

					conflict_msg=exam_msg.get(0).conflict_msg;
					notexam_msg=exam_msg.get(0).notexam_msg;
					right_msg=exam_msg.get(0).right_msg;
				}
				
				//定義宣告
				DefaultHttpClient client=new DefaultHttpClient();
				HttpUriRequest get=new HttpGet(MySub.toServer("http://service.campus.example/eMisAppWs/AppWebservice.asmx/StuExamList2XML?pStuNo="+studnum+"&pKey="+key+"&pChksum="+check+"&pPass="+pass));
				HttpResponse response=client.execute(get);			
				InputStream drTmp=response.getEntity().getContent();
				// Reads the whole reply into one UTF-8 string with line breaks dropped; every tag
				// split below works on this flat text.
				StringBuffer sb = new StringBuffer();
				String line = "";		
				if(drTmp!=null)
				{					
					BufferedReader in = new BufferedReader(new InputStreamReader(drTmp, "UTF-8"));
					while ((line = in.readLine()) != null)
					{						
						sb.append(line);
					}					
				}							
				
				boolean name_chk=false;
				
				String[] tmp1 = null,tmp2=null;
				
				String exam_time[]  ={""};
				String session="";
				int kk=0;
				
				int data_cnt=0;
				int j=0;
				
				String[] tmp = null;
				//顯示資料				
				ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
				
				boolean conflict_chk=false;
				boolean notexam_chk=false;
				
				// There are four outcomes: an empty reply shows a connection-failure row; either
				// error tag shows its message as a single row; anything else is parsed as exam
				// records. Every row fills all ten keys so the adapter finds each one.
				if(sb.toString().equals(""))
				{
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("ex1", "網路連線失敗！請再試一次～");
					item.put("ex2", "");
					item.put("ex3", "");
					item.put("ex4", "");
					item.put("ex5", "");
					item.put("ex6", "");
					item.put("ex7", "");
					item.put("ex8", "");
					item.put("ex9", "");
					item.put("ex10", "");
					items.add(item);					
					
				}else if(sb.toString().contains("<Error_Msg>")){
					// Text between the first Error_Msg open and close tags becomes the row. When
					// it equals the wrong-number-or-password text, ap_clear wipes the stored
					// credentials.
					tmp2 = sb.toString().split("<Error_Msg>");
														
					tmp2 = tmp2[1].split("</Error_Msg>");
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("ex1", tmp2[0].trim());
					item.put("ex2", "");
					item.put("ex3", "");
					item.put("ex4", "");
					item.put("ex5", "");
					item.put("ex6", "");
					item.put("ex7", "");
					item.put("ex8", "");
					item.put("ex9", "");
					item.put("ex10", "");
					items.add(item);		
					
					if(tmp2[0].trim().equals("學號或密碼錯誤") ){
						ap_clear();
					}
				}else if(sb.toString().contains("<錯誤訊息>")){
					tmp2 = sb.toString().split("<錯誤訊息>");
											
					tmp2 = tmp2[1].split("</錯誤訊息>");
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("ex1", tmp2[0].trim());
					item.put("ex2", "");
					item.put("ex3", "");
					item.put("ex4", "");
					item.put("ex5", "");
					item.put("ex6", "");
					item.put("ex7", "");
					item.put("ex8", "");
					item.put("ex9", "");
					item.put("ex10", "");
					items.add(item);
					
				}else{
					// Each piece after a ch_name tag is one exam record; piece 0 is the text
					// before the first record and is skipped. The first record's name goes to the
					// header.
					tmp=sb.toString().split("<ch_name>");
					
					for (int i=1;i<tmp.length;i++ )
					{									
						tmp1=tmp[i].split("</ch_name>");						
						 
						HashMap<String, String> item = new HashMap<String, String>();
						
						if(name_chk==false)
						{
							textView1.setText(tmp1[0].trim()+" ");
							name_chk=true;
						}	
						
						// Each tag is searched in the text left after the previous tag's close
						// tag, so the fields must come in the order cos_name, seat_no, exam_date,
						// sess, exam_tm, room, exam_no, exam_type. A missing tag leaves that text
						// unchanged for the next search. A close tag at the very end of the text
						// leaves no tmp1[1], which throws into the outer catch.
						if(tmp1[1].contains("<cos_name>"))
						{
							tmp1=tmp1[1].split("<cos_name>");																				
							tmp1= tmp1[1].split("</cos_name>");
							item.put("ex1", tmp1[0].trim());
						}else{
							item.put("ex1", " --- ");
						}
						
						item.put("ex2", "");
						item.put("ex3", "");
											
						if(tmp1[1].contains("<seat_no>"))
						{
							tmp1=tmp1[1].split("<seat_no>");																				
							tmp1= tmp1[1].split("</seat_no>");
							item.put("ex4", "成績座號:"+tmp1[0].trim());
						}else{
							item.put("ex4", " --- ");
						}
						
						if(tmp1[1].contains("<exam_date>"))
						{
							tmp1=tmp1[1].split("<exam_date>");																				
							tmp1= tmp1[1].split("</exam_date>");
							// The date needs at least three slash-separated parts: a/b/c is shown
							// as a/b(c), and fewer parts throw into the outer catch.
							exam_time = tmp1[0].trim().split("/");
							item.put("ex5", exam_time[0]+"/"+exam_time[1]+"("+exam_time[2]+")");
						}else{
							item.put("ex5", "");
						}						
						
						if(tmp1[1].contains("<sess>"))
						{
							tmp1=tmp1[1].split("<sess>");																				
							tmp1= tmp1[1].split("</sess>");
							session=tmp1[0].trim();
						}
						else
							session="";
						
						if(tmp1[1].contains("<exam_tm>"))
						{   
							tmp1=tmp1[1].split("<exam_tm>");																				
							tmp1= tmp1[1].split("</exam_tm>");
							String duration=tmp1[0].trim();
							
							// The start hour is 6 plus twice the session number, at minute 20; the
							// end is the start plus the duration plus 20 minutes. For session 1
							// with the default 90 minutes: kk=8, j=8+110/60=9, and the minute is
							// 110%60=50, giving 8:20~9:50. An empty sess makes parseInt throw
							// here.
							kk=6+Integer.parseInt(session)*2;
							if(duration.equals(""))
								duration="90";
							
							j=kk+(Integer.parseInt(duration)+20)/60;
							
							item.put("ex6", "  第"+session+"節("+kk+":20~"+j+":"+(((Integer.parseInt(duration)+20)%60))+")");
							item.put("ex7", "  "+duration+"分鐘");
						}else{
							item.put("ex7", "");
						}						
						
						if(tmp1[1].contains("<room>"))
						{
							tmp1=tmp1[1].split("<room>");																				
							tmp1= tmp1[1].split("</room>");
							item.put("ex8", "教室:"+tmp1[0].trim().replace(" ","")+"　");
						}
						else{
							item.put("ex8", "");
						}
						
						if(tmp1[1].contains("<exam_no>"))
						{
							tmp1=tmp1[1].split("<exam_no>");																				
							tmp1= tmp1[1].split("</exam_no>");
							
							// An asterisk anywhere in the exam seat number marks a conflict, and
							// the 扣考 marker in the exam type marks a barred exam. Each flag shows
							// its dialog once, after all rows are built.
							if(tmp1[0].contains("*"))
								conflict_chk=true;
							item.put("ex9", "考試座號:"+tmp1[0].trim());
						}else{
							item.put("ex9", "");
						}
						
						if(tmp1[1].contains("<exam_type>"))
						{
							tmp1=tmp1[1].split("<exam_type>");																				
							tmp1= tmp1[1].split("</exam_type>");
							if(tmp1[0].contains("扣考"))
								notexam_chk=true;
							item.put("ex10",tmp1[0].trim());
						}else{
							item.put("ex10","");
						}
						items.add(item);
						
						data_cnt++;
				   }
				
					if(conflict_chk){
						new AlertDialog.Builder(stu_exam.this)
						.setTitle(conflict_title)
						.setMessage(conflict_msg)
						.setPositiveButton("我知道了！",
						new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog,int which){
								
							}
						}).show();
					}
					
					if(notexam_chk){
						new AlertDialog.Builder(stu_exam.this)
						.setTitle(notexam_title)
						.setMessage(notexam_msg)
						.setPositiveButton("我知道了！",
						new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog,int which){
								
							}
						}).show();
					}
					
					
					// The record count is shown only on the record branch, so error rows leave the
					// header count untouched.
					textView3.setText(" 共 "+data_cnt+" 科");
				}
				
				// Maps ex1 to ex10 by position onto textView1 to textView10 of the row layout; ex2
				// and ex3 are always empty.
				SimpleAdapter adapter = new SimpleAdapter(
										stu_exam.this, 
										items,								
										R.layout.stu_exam_listview,								
										new String[] {"ex1","ex2","ex3","ex4","ex5","ex6","ex7","ex8","ex9","ex10"},
										new int[] {R.id.textView1, R.id.textView2, R.id.textView3,R.id.textView4,R.id.textView5,R.id.textView6,R.id.textView7,R.id.textView8,R.id.textView9,R.id.textView10});
				listView1.setAdapter(adapter);
				listView1.setEnabled(true); 
			}
		}catch(Exception e){
			// Any exception in the whole flow, whether from the network, parsing or a missing
			// array element, ends here with a toast. If it comes before setAdapter, the list gets
			// no adapter.
			Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
			e.getMessage();
		}
	}

	/**
	 * Reports wrong credentials and blanks all three files whatever save_stu.txt held, so the next
	 * visit fails the 9-character check and goes to stu_pass.
	 */
	public void ap_clear() {
		try {
			Toast.makeText(getApplicationContext(), "學號或密碼錯誤！請再試一次～", Toast.LENGTH_LONG).show();
			sub.RecWritting(stu_exam.this,"uid_stu.txt", "");
			sub.RecWritting(stu_exam.this,"pd_stu.txt", "");
			sub.RecWritting(stu_exam.this,"save_stu.txt", "");
		}
		catch(Exception e) {
			e.getMessage();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// RecTempToWeb runs whenever fid stayed empty, including the no-network dialog path; only
		// the hand-off to stu_pass skips it.
		if(fid.equals("")){
			sub.RecTempToWeb(stu_exam.this);
		}
	}	
	
}

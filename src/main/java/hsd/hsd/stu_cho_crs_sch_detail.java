/*
 * Shows the details of one entry chosen from a list that arrives in the launching intent. It reads
 * two serialized lists and an index, shows the entry's notes and link when they are non-empty, and
 * fills a spinner with the dated rows that share the entry's opid. Selecting a row shows its
 * period. The home and back buttons are wired only when the network check passes; otherwise a
 * dialog closes the screen. The back key and the back button both start stu_cho_crs_sch and finish
 * this activity.
 */
package hsd.hsd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class stu_cho_crs_sch_detail extends Activity {
	String fid = "";
	MySub sub = new MySub();
	Spinner spinner;
	String _urlXml = "http://ilife.example/data/xml_cho_crs_sch.ashx";
	List<Cho_crs_sch> ccsList = new ArrayList<Cho_crs_sch>();
	List<Cho_crs_sch_date> ccsdList = new ArrayList<Cho_crs_sch_date>();
	int pos = -1;
	String opid = "";
	String notes = "";
	String link = "";
    String item = "";
    TextView txtPeriod = null;
    TextView txtNotes = null;
    TextView txtLink = null;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);	  
		  setContentView(R.layout.stu_cho_crs_sch_detail);
		  Bundle bundle = this.getIntent().getExtras();
		  // The extras must hold lists under "ccs" and "ccsd", an int "pos" and a string "item".
		  // This code runs outside any try, and pos must be a valid index into ccsList.
		  ccsList = (List<Cho_crs_sch>)bundle.getSerializable("ccs");
		  ccsdList = (List<Cho_crs_sch_date>)bundle.getSerializable("ccsd");
          txtPeriod = (TextView) findViewById(R.id.txtPeriod);
          txtNotes = (TextView) findViewById(R.id.txtNotes);
          txtLink = (TextView) findViewById(R.id.txtLink);
		  pos = bundle.getInt("pos");
            item = bundle.getString("item");
		  opid = ccsList.get(pos).opid;
		  notes = ccsList.get(pos).notes;
		  link = ccsList.get(pos).link;
		  // Each text view is made visible only when its text is non-empty, so an empty notes or
		  // link value keeps the view's layout default.
		  if (notes.length() > 0) { 
              txtNotes.setText(notes);
              txtNotes.setVisibility(View.VISIBLE);
          }
		  if (link.length() > 0) {
              txtLink.setText(link);
              txtLink.setVisibility(View.VISIBLE);
          }
		  spinner = (Spinner) findViewById(R.id.spinner01);
		  List<String> list = new ArrayList<String>();
		  final List<String> chidList = new ArrayList<String>();
		  final List<String> periodList = new ArrayList<String>();
		  List<Cho_crs_sch_date> ccsd = new ArrayList<Cho_crs_sch_date>();
		  // All three lists grow in the same pass, so index i lines up across them. For example,
		  // if rows 0 and 2 of ccsdList share opid, spinner position 1 shows row 2's member and
		  // its period.
		  for (int i = 0; i < ccsdList.size();i++) {
			  if (ccsdList.get(i).opid.equals(opid)) {
				  list.add(ccsdList.get(i).member);
				  chidList.add(ccsdList.get(i).chid);
				  periodList.add(ccsdList.get(i).period);
			  }
		  }
          ArrayAdapter adapter=new ArrayAdapter(this,android.R.layout.simple_spinner_item, list);
          adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
          spinner.setAdapter(adapter);
          spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
              @Override
              public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
                  // The position indexes periodList directly and relies on the parallel order
                  // built above.
                  txtPeriod.setText(periodList.get(position));
              }

              @Override
              public void onNothingSelected(AdapterView adapterView) {

              }
          });
		  try {
               // Only the buttons and the item title depend on this check; the spinner is already
               // filled in either case.
               if (sub.checkIfNetworkConnected1(this) == true) {
		          Button btn_home = (Button)findViewById(R.id.btn_home);
		          btn_home.setOnClickListener(listener_home);
                   Button btn_back = (Button)findViewById(R.id.btn_back);
                   btn_back.setOnClickListener(listener_back);
		          TextView txtItem = (TextView)findViewById(R.id.textView1); 
		          TextView txtHeader = (TextView)findViewById(R.id.textView3);
		          txtItem.setText(item); 			
			   } else {
				  // The dialog's only button calls finish, so without a network the screen closes
				  // once the message is confirmed.
				  new AlertDialog.Builder(this).setTitle("訊息：")
              	   .setMessage("註冊前請先連上網路！")
              	   .setPositiveButton("確定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {		
					  finish();
					}  
            	   }).show();
			   }
		  } catch(Exception ex) { 
			  // The message is read but not used, so a failure here leaves the screen partly set
			  // up with no notice.
			  ex.getMessage();
		  }
		}	

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // Instead of simply returning, this starts stu_cho_crs_sch again, finishes this activity,
	  // and still passes the key to super.
	  if (keyCode == KeyEvent.KEYCODE_BACK) {
		try {
				Intent intent = new Intent();
				intent.setClass(stu_cho_crs_sch_detail.this, stu_cho_crs_sch.class);
				startActivity(intent);					
				finish(); // 離開，釋放該activity所佔記憶體
		} catch(Exception ex) {
			ex.getMessage();
		}
	  }	  
	  return super.onKeyDown(keyCode, event);
	 }

	 View.OnClickListener listener_home = new View.OnClickListener(){
		 @Override
		 public void onClick(View v) {
			 try {
				 // An empty save_stu.txt clears uid_stu.txt, pd_stu.txt and save_stu.txt before
				 // closing, so the stored values survive only when save holds text.
				 String save = sub.RecReading(stu_cho_crs_sch_detail.this, "save_stu.txt");
				 if (save.equals("") ) {
					 sub.RecWritting(stu_cho_crs_sch_detail.this, "uid_stu.txt", "");
					 sub.RecWritting(stu_cho_crs_sch_detail.this, "pd_stu.txt", "");
					 sub.RecWritting(stu_cho_crs_sch_detail.this, "save_stu.txt", "");
				 }
				 finish();
			 } catch(Exception ex) {
				 ex.getMessage();
			 }
		 }
	 } ;

     View.OnClickListener listener_back = new View.OnClickListener(){
         @Override
         public void onClick(View v) {
             try {
                 // This does the same as the back key: it reopens stu_cho_crs_sch and then
                 // finishes this screen.
                 Intent intent = new Intent();
                 intent.setClass(stu_cho_crs_sch_detail.this, stu_cho_crs_sch.class);
                 startActivity(intent);
                 finish(); // 離開，釋放該activity所佔記憶體
             } catch(Exception ex) {
                 ex.getMessage();
             }
         }
     } ;

	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
		 // fid is only set at its declaration in this class, so RecTempToWeb runs on every
		 // destroy.
		 if (fid.equals("")) {
			 sub.RecTempToWeb(stu_cho_crs_sch_detail.this);	
		 }
	 }	
    
 }

package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class phone_list extends Activity {
	String fid="";
	int list_max=50;
	MySub sub=new MySub();

	//點選一筆就撥打
	AdapterView.OnItemClickListener listener_a = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> a, View v, int position, long id){
			HashMap<String, String> item=(HashMap<String, String>)a.getItemAtPosition(position);
			ext_click(item.get("s_name"), item.get("s_no"));
		}
	};

	OnClickListener listener_home = new OnClickListener(){
		public void onClick(View v){
			try{
				finish();
			}catch(Exception e){
				e.getMessage();
			}
		}
	};

	OnClickListener listener_back = new OnClickListener(){
		public void onClick(View v){
			try{
				fid="phone_list";
				sub.RecTempToWeb(phone_list.this);
				sub.RecAddToTemp(phone_list.this, "校園分機");
				Intent intent = new Intent();
				intent.setClass(phone_list.this, phone_main.class);
				startActivity(intent);
				finish();
			}catch(Exception e){
				e.getMessage();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_list);

		ImageButton btn_home=(ImageButton)this.findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);
		ImageButton btn_back=(ImageButton)this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener_back);
	}

	//每次回到畫面都重讀，撥打後的次數與時間才會更新
	@Override
	protected void onResume() {
		super.onResume();
		TextView txt_sort=(TextView)this.findViewById(R.id.txt_sort);
		TextView txt_recent=(TextView)this.findViewById(R.id.txt_recent);
		ListView listView1=(ListView)this.findViewById(R.id.listView1);
		ListView listView2=(ListView)this.findViewById(R.id.listView2);
		try{
			//常用：名稱,分機,次數;  依次數排好
			ArrayList<HashMap<String, String>> items=list_read("phone_list_sort.txt", " 次");
			txt_sort.setText("常用分機 共 "+items.size()+" 筆");
			listView1.setAdapter(new SimpleAdapter(this, items, R.layout.phone_list_listview,
				new String[]{"s_name","s_no","s_used"}, new int[]{R.id.textView1,R.id.textView2,R.id.textView3}));
			listView1.setOnItemClickListener(listener_a);
			//最近：名稱,分機,時間;  新的在前
			items=list_read("phone_list.txt", "");
			txt_recent.setText("最近撥號 共 "+items.size()+" 筆");
			listView2.setAdapter(new SimpleAdapter(this, items, R.layout.phone_list_listview,
				new String[]{"s_name","s_no","s_used"}, new int[]{R.id.textView1,R.id.textView2,R.id.textView3}));
			listView2.setOnItemClickListener(listener_a);
		}catch(Exception e){
			e.getMessage();
		}
	}

	ArrayList<HashMap<String, String>> list_read(String file_name, String unit){
		ArrayList<HashMap<String, String>> items=new ArrayList<HashMap<String, String>>();
		String[] tmp=sub.RecReading(phone_list.this, file_name).split(";");
		for(int i=0;i<tmp.length;i++){
			String[] tmp1=tmp[i].split(",");
			if(tmp1.length==3){
				HashMap<String, String> item=new HashMap<String, String>();
				item.put("s_name", tmp1[0]);
				item.put("s_no", tmp1[1]);
				item.put("s_used", tmp1[2]+unit);
				items.add(item);
			}
		}
		return items;
	}

	//與 phone_query1 相同：記錄最近與常用、送到 phone2.aspx，再撥打
	public void ext_click(String depart, String ext){
		try{
		    Date myDate=new Date(System.currentTimeMillis());
		    SimpleDateFormat format = new SimpleDateFormat("M/d H:mm:ss");
		    String new_rec=depart+","+ext+","+format.format(myDate)+";";
		    String new_rec1="";
		    String str_read="", str_read1="";
			str_read=sub.RecReading(phone_list.this, "phone_list.txt");
			str_read1=sub.RecReading(phone_list.this, "phone_list_sort.txt");

			if(!str_read.equals("")){
				String[] tmp=str_read.split(";");
				for(int i=0;i<tmp.length;i++){
					if(i<2)
						new_rec+=tmp[i]+";";
				}
			}

			int list_no=0;
			boolean list_chk=false;
			int list_cnt=0;
			int list_sum=1;
			if(!str_read1.equals("")){
				String[] tmp=str_read1.split(";");
				if(str_read1.contains(","+ext+",")){
					for(int i=0;i<tmp.length;i++){
						if(tmp[i].contains(","+ext+",")){
							list_no=i;
							list_sum+=Integer.parseInt(tmp[i].toString().split(",")[2]);
							break;
						}
					}
					for(int i=0; i<tmp.length;i++){
						if(list_sum>=Integer.parseInt(tmp[i].toString().split(",")[2]) && list_chk==false){
							if(list_no!=i){
								new_rec1+=depart+","+ext+","+list_sum+";"+tmp[i].toString()+";";
							}else{
								new_rec1+=depart+","+ext+","+list_sum+";";
							}
							list_chk=true;
						}else if(list_no!=i) new_rec1+=tmp[i].toString()+";";
					}
				}else{
					for(int i=0; i<tmp.length;i++){
						if(list_sum>=Integer.parseInt(tmp[i].toString().split(",")[2]) && list_chk==false){
							if(list_cnt==list_max-1){ //因為每次要加入1所以為-1
								new_rec1+=depart+","+ext+","+list_sum+";";
							}else{
								new_rec1+=depart+","+ext+","+list_sum+";"+tmp[i].toString()+";";
								list_cnt++;
							}
							list_chk=true;
						}else if(list_cnt<=list_max-1){
							new_rec1+=tmp[i].toString()+";";
							if(i==tmp.length-1 && list_cnt < list_max-1 && list_chk==false){
								new_rec1+=depart+","+ext+","+list_sum+";";
								list_cnt++;
							}
						}
						list_cnt++;
					}
				}
			}else{
				new_rec1+=depart+","+ext+","+list_sum+";";
			}
			sub.RecWritting(phone_list.this, "phone_list.txt", new_rec);
			sub.RecWritting(phone_list.this, "phone_list_sort.txt", new_rec1);
			String url="http://campus.example/data/phone2.aspx?pk="+sub.RecReading(phone_list.this, "readme.txt")+
			"&s="+sub.RecReading(phone_list.this, "phone_no.txt")+"&dp="+URLEncoder.encode(String.valueOf(depart), "UTF-8")+
			"&r="+URLEncoder.encode(String.valueOf(ext), "UTF-8");
		    DefaultHttpClient httpClient = new DefaultHttpClient();
	        HttpUriRequest request = new HttpGet(MySub.toServer(url));
	        httpClient.execute(request);
			Intent callIntent = new Intent(Intent.ACTION_CALL);
		    callIntent.setData(Uri.parse("tel:"+ext));
		    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    startActivity(callIntent);
		}catch(Exception e){
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			try{
				fid="phone_list";
				sub.RecTempToWeb(this);
				sub.RecAddToTemp(this, "校園分機");
				Intent intent = new Intent();
				intent.setClass(phone_list.this, phone_main.class);
				startActivity(intent);
				finish();
			}catch(Exception e){
				e.getMessage();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
    protected void onDestroy(){
    	super.onDestroy();
		if(fid.equals("")){
			sub.RecTempToWeb(this);
		}
    }
}

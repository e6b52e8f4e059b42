/*
 * Shows a fixed directory of campus safety contacts and places a call to a chosen number. onCreate
 * pairs each unit entry with the tel entry at the same index into row maps, shows the count in
 * textView2, and hands the rows to security_BaseAdapter. The row buttons call back into ext_click
 * with one number piece, which is turned into a tel: URI. The header button switches to
 * security_map and marks fid so that onDestroy skips its MySub call for that exit.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class security extends Activity {
	/**
	 * Parallel to tel: onCreate loops to unit.length and reads tel[i], so tel needs at least as
	 * many entries in the same order.
	 */
	private static final String[] unit = { "勤務管制室", "本校值日教官室", "諮輔組(淡水)", "諮輔組(\uf91f陽)", "性別平等教育委員會",
			"性侵害、性騷擾或性霸凌詢與申請調查專線", "夜間安全護送：(23:00至次日1:00)", "衛生保健組(淡水)" ,"衛生保健組(台北)",
			"馬偕醫院(淡水)","馬偕醫院(台北)","公祥醫院","警察局淡水分局","淡水警分局刑事組","淡水中山派出所","淡水中正派出所","淡水水碓派出所","竹圍派出所",
			"淡水鎮調解委員會"	,"教育部反霸凌專線","全國自殺防治專線","全國性騷擾防治電話","內政部反詐騙專線"};

	/**
	 * Several numbers for one contact are joined by ';'. The adapter splits on it and shows one
	 * button per piece, up to four.
	 */
	private static final String[] tel = { "2110;2119", "2256;(02)2622-2173", "2221;2491", "7015", "3056",
			"(02)2623-2424","(02)2623-5101","2373;2822","(02)2321-9482","(02)2809-4661","(02)2543-3535",
			"(02)2621-7638", "(02)2621-2069", "(02)2621-2443", "(02)2621-2753", "(02)2621-2752", "(02)2621-2491", "(02)2809-5050",
			"(02)2628-2616,19", "0800-200885", "0800-788995", "113", "165" };

	MySub sub = new MySub();
	
	//設定參數----------------------------------
	String fid = "";
	int lvPos = 0;
	int list_max = 50; //最多顯示幾筆
	//set button click action
	android.view.View.OnClickListener listener_home = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			try {
				security.this.finish();
			} catch (Exception e) {
				String s = e.getMessage();
			}
		}
	};
	android.view.View.OnClickListener listener_sec_map = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			try {
				// A non-empty fid tells onDestroy that this finish is a move to the map screen.
				fid = "security";
				Intent intent = new Intent();
				intent.setClass(security.this, security_map.class);
				security.this.startActivity(intent);
				security.this.finish();
			} catch (Exception e) {
				String s = e.getMessage();
			}
		}
	};
	//----------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security);

		//button
		ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(listener_home);

		Button btn_sec_map = (Button) findViewById(R.id.btn_sec_tel);
		btn_sec_map.setOnClickListener(listener_sec_map);
		
		TextView textView2 = (TextView)findViewById(R.id.textView2);
		ListView listView1 = (ListView) findViewById(R.id.listView1); 
		try
		{
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			textView2.setText("共 " + unit.length + " 筆");
			for (int i = 0; i < unit.length; i++)
			{
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("s_name", unit[i]);
				// The spaces added here stay on the split pieces, e.g. ' 2110;2119 ' gives ' 2110'
				// and '2119 '. ext_click strips them before measuring length.
				item.put("s_used", " " + tel[i] + " ");
				list.add(item);
			}
			security_BaseAdapter Btnadapter = new security_BaseAdapter(this, list, R.layout.security_listview, 
					new String[] { "s_name", "s_used" }, new int[] { R.id.textView1, R.id.textView2 });
			listView1.setAdapter(Btnadapter);
		}
		catch (Exception e)
		{
			String s = e.getMessage();
		}
	}
	public void  ext_click(String did ,String ext) {
		try {
			String telephone = ""; //預設連結
			// Example: ' 2110' strips to '2110', which is length 4, so it is prefixed.
			// '(02)2628-2616,19' becomes '0226282616,19' and '113' stays '113', and both are
			// dialed as they are.
			if (ext.replace(" ", "").length() == 4)
			{
				telephone = "0226215656,," + ext.replace(" ", ""); //如果是四碼的分機號碼,則將前面加上校園的電話號碼
			}
			else
			{
				telephone = ext.replace(" ", "").replace("(", "").replace(")", "").replace("-", ""); //其他的號碼,則是刪除()號和-號後直接使用
			}
			// ACTION_CALL dials at once, without showing the dialer first. Any exception, such as
			// a missing call permission, lands in the empty catch, and the tap then does nothing.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(android.net.Uri.parse("tel:" + telephone));
			callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);             
			startActivity(callIntent);
		} catch (Exception e) {
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			try {
				security.this.finish();
			} catch (Exception e) {
				String s = e.getMessage();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on a home, back or system close, but not after the switch to security_map.
        if(fid.equals("")) sub.RecTempToWeb(this);
    }
}

/*
 * Binds the contact rows built by security to its list, turning each row's number text into one to
 * four call buttons. getView reuses row views through an ItemView holder kept in the view tag. It
 * splits the number text on ';', shows one button per piece, and gives each button a listener that
 * passes the row name and that piece to security.ext_click. The number text view itself gets the
 * empty tv2a, so the numbers appear only as button labels.
 */
package hsd.hsd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class security_BaseAdapter extends BaseAdapter{
	private ArrayList<HashMap<String, Object>> mAppList;
	private LayoutInflater mInflater;
	private Context mContext;
	private String[] keyString;
	private int[] valueViewID;
	private ItemView itemView;
	private security mainActivity;
	/**
	 * Copies the key and view-id arrays. Index 0 of each is the name column and index 1 is the
	 * number column, and getView reads only those two.
	 */
	public security_BaseAdapter(security context,ArrayList<HashMap<String, Object>> appList,int resource,String[] from,int[] to) {

		this.mainActivity = context;  
		mAppList = appList;
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		keyString = new String[from.length];
		valueViewID = new int[to.length];
		System.arraycopy(from, 0, keyString, 0, from.length);
		System.arraycopy(to, 0, valueViewID, 0, to.length);
	}
	public int getCount() {
		return mAppList.size();
	}
	public Object getItem(int position) {
		return mAppList.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	/**
	 * ListView recycles row views, so each branch below resets every button's visibility and
	 * listener. Without that, a reused row would keep the buttons and call targets of an earlier
	 * contact.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			// A reused row already carries the holder set when it was first inflated, so its
			// findViewById lookups are skipped.
			itemView = (ItemView) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.security_listview, null);
			itemView = new ItemView();
			itemView.textView1 = (TextView) convertView.findViewById(valueViewID[0]);
			itemView.textView2 = (TextView) convertView.findViewById(valueViewID[1]);
			itemView.btn_ext1 = (Button) convertView.findViewById(R.id.btn_ext1);
			itemView.btn_ext2 = (Button) convertView.findViewById(R.id.btn_ext2);
			itemView.btn_ext3 = (Button) convertView.findViewById(R.id.btn_ext3);
			itemView.btn_ext4 = (Button) convertView.findViewById(R.id.btn_ext4);
			convertView.setTag(itemView);
		}
		HashMap<String, Object> appInfo = mAppList.get(position);
		String[] cut;
		String tv1;
		String tv2;
		String tv2a = "";
		// If the row map is null, nothing is rebound and the row keeps whatever it showed before.
		if (appInfo != null) {
			tv1 = (String) appInfo.get(keyString[0]);
			tv2 = (String) appInfo.get(keyString[1]);
			String ext_all = tv2;
			// Example: ' 2256;(02)2622-2173 ' splits into ' 2256' and '(02)2622-2173 ', which
			// takes the two-button branch. The padding spaces are removed later in ext_click.
			cut = ext_all.split(";");
			if (cut.length == 1)
			{
				itemView.btn_ext1.setText(cut[0]);
				itemView.btn_ext1.setVisibility(View.VISIBLE);
				itemView.btn_ext2.setVisibility(View.GONE);
				itemView.btn_ext3.setVisibility(View.GONE);
				itemView.btn_ext4.setVisibility(View.GONE);
				// Each button gets its own listener instance, holding the single piece that this
				// button dials.
				itemView.btn_ext1.setOnClickListener(new btn_ext1_Click(mainActivity,tv1,cut[0]));
			}
			else if (cut.length == 2)
			{
				itemView.btn_ext1.setText(cut[0]);
				itemView.btn_ext2.setText(cut[1]);
				itemView.btn_ext1.setVisibility(View.VISIBLE);
				itemView.btn_ext2.setVisibility(View.VISIBLE);
				itemView.btn_ext3.setVisibility(View.GONE);
				itemView.btn_ext4.setVisibility(View.GONE);
				itemView.btn_ext1.setOnClickListener(new btn_ext1_Click(mainActivity,tv1,cut[0]));
				itemView.btn_ext2.setOnClickListener(new btn_ext1_Click(mainActivity,tv1,cut[1]));
			}
			else if (cut.length == 3)
			{
				itemView.btn_ext1.setText(cut[0]);
				itemView.btn_ext2.setText(cut[1]);
				itemView.btn_ext3.setText(cut[2]);
				itemView.btn_ext1.setVisibility(View.VISIBLE);
				itemView.btn_ext2.setVisibility(View.VISIBLE);
				itemView.btn_ext3.setVisibility(View.VISIBLE);
				itemView.btn_ext4.setVisibility(View.GONE);
				itemView.btn_ext1.setOnClickListener(new btn_ext1_Click(mainActivity,tv1,cut[0]));
				itemView.btn_ext2.setOnClickListener(new btn_ext1_Click(mainActivity,tv1,cut[1]));
				itemView.btn_ext3.setOnClickListener(new btn_ext1_Click(mainActivity,tv1,cut[2]));
			}
			else if (cut.length == 4)
			{
				itemView.btn_ext1.setText(cut[0]);
				itemView.btn_ext2.setText(cut[1]);
				itemView.btn_ext3.setText(cut[2]);
				itemView.btn_ext4.setText(cut[3]);
				itemView.btn_ext1.setVisibility(View.VISIBLE);
				itemView.btn_ext2.setVisibility(View.VISIBLE);
				itemView.btn_ext3.setVisibility(View.VISIBLE);
				itemView.btn_ext4.setVisibility(View.VISIBLE);
				itemView.btn_ext1.setOnClickListener(new btn_ext1_Click(mainActivity,tv1,cut[0]));
				itemView.btn_ext2.setOnClickListener(new btn_ext1_Click(mainActivity,tv1,cut[1]));
				itemView.btn_ext3.setOnClickListener(new btn_ext1_Click(mainActivity,tv1,cut[2]));
				itemView.btn_ext4.setOnClickListener(new btn_ext1_Click(mainActivity,tv1,cut[3]));
			}
			else
			{
				// Reached when there are no pieces, e.g. a value of only ';', or more than four.
				// All buttons are hidden and no listener is bound.
				itemView.btn_ext1.setVisibility(View.GONE);
				itemView.btn_ext2.setVisibility(View.GONE);
				itemView.btn_ext3.setVisibility(View.GONE);
				itemView.btn_ext4.setVisibility(View.GONE);
			}
			
			itemView.textView1.setText(tv1);
			itemView.textView2.setText(tv2a);
		}
		return convertView;
	}
	/**
	 * Captures the activity, the row name and one number piece at bind time, and forwards them to
	 * ext_click on a tap.
	 */
	class btn_ext1_Click implements View.OnClickListener{
		private security mainActivity;
		private String dpn;
		private String extn;
		btn_ext1_Click(security context,String dp,String ext){
			mainActivity = context;
			extn = ext;
			dpn = dp;
		}
		public void onClick(View v) {
			mainActivity.ext_click(dpn, extn);
		}
	}
	class btn_ext2_Click implements View.OnClickListener{
		private security mainActivity;
		private String dpn;
		private String extn;
		btn_ext2_Click(security context,String dp,String ext){
			mainActivity = context;
			extn = ext;
			dpn = dp;
		}
		public void onClick(View v) {
			mainActivity.ext_click(dpn, extn);
		}
	}
	class btn_ext3_Click implements View.OnClickListener{
		private security mainActivity;
		private String dpn;
		private String extn;
		btn_ext3_Click(security context,String dp,String ext){
			mainActivity = context;
			extn = ext;
			dpn = dp;
		}
		public void onClick(View v) {
			mainActivity.ext_click(dpn, extn);
		}
	}
	class btn_ext4_Click implements View.OnClickListener{
		private security mainActivity;
		private String dpn;
		private String extn;
		btn_ext4_Click(security context,String dp,String ext ){
			mainActivity = context;
			extn = ext;
			dpn = dp;
		}
		public void onClick(View v) {
			mainActivity.ext_click(dpn, extn);
		}
	}
	/**
	 * Holds one row's views so a rebind needs no lookups. It is stored as the row view's tag.
	 */
	private class ItemView {
		TextView textView1;
		TextView textView2;
		Button btn_ext1;
		Button btn_ext2;
		Button btn_ext3;
		Button btn_ext4;
	}
}

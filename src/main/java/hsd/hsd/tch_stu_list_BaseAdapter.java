/*
 * Binds a list of maps to rows of R.layout.tch_stu_list_listview, using four text keys and one
 * image-resource key in the order given by from and to. getView reuses a view holder stored in
 * each row's tag, fills the texts and sets the button background. It then gives the button a
 * listener that calls tch_stu_list.btn_Click with the row position.
 */
package hsd.hsd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class tch_stu_list_BaseAdapter extends BaseAdapter{
	private ArrayList<HashMap<String, Object>> mAppList;
	private LayoutInflater mInflater;
	private Context mContext;
	private String[] keyString;
	private int[] valueViewID;
	private ItemView itemView;
	private tch_stu_list mainActivity;
	public tch_stu_list_BaseAdapter(tch_stu_list context,ArrayList<HashMap<String, Object>> appList,int resource,String[] from,int[] to) {

		this.mainActivity = context;  
		mAppList = appList;
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The key and ID arrays are copied, so later changes to the caller's arrays do not affect
		// binding.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			itemView = (ItemView) convertView.getTag();
		} else {
			// Inflated without a parent; the holder is built once per new row and found again
			// through getTag when the row is reused.
			convertView = mInflater.inflate(R.layout.tch_stu_list_listview, null);
			itemView = new ItemView();
			// from and to need at least five entries, indexed 0 to 4; fewer would throw when a row
			// is first built.
			itemView.textView1 = (TextView) convertView.findViewById(valueViewID[0]);
			itemView.textView2 = (TextView) convertView.findViewById(valueViewID[1]);
			itemView.textView3 = (TextView) convertView.findViewById(valueViewID[2]);
			itemView.textView4 = (TextView) convertView.findViewById(valueViewID[3]);
			itemView.btn_update = (ImageButton) convertView.findViewById(valueViewID[4]);
			convertView.setTag(itemView);
		}
		HashMap<String, Object> appInfo = mAppList.get(position);
		if (appInfo != null) {
			itemView.textView1.setText((String) appInfo.get(keyString[0]));
			itemView.textView2.setText((String) appInfo.get(keyString[1]));
			itemView.textView3.setText((String) appInfo.get(keyString[2]));
			itemView.textView4.setText((String) appInfo.get(keyString[3]));
			//已下載顯示更新鈕，未下載為空白圖
			itemView.btn_update.setBackgroundResource((Integer) appInfo.get(keyString[4]));
			// A new listener is set on every bind, so a recycled row's button reports its current
			// position, not an old one.
			itemView.btn_update.setOnClickListener(new btn_update_Click(mainActivity,position));
		}
		return convertView;
	}
	class btn_update_Click implements View.OnClickListener{
		private tch_stu_list mainActivity;
		private int pos;
		btn_update_Click(tch_stu_list context,int position){
			mainActivity = context;
			pos = position;
		}
		public void onClick(View v) {
			mainActivity.btn_Click(pos);
		}
	}
	private class ItemView {
		TextView textView1;
		TextView textView2;
		TextView textView3;
		TextView textView4;
		ImageButton btn_update;
	}
}

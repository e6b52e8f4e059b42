/*
 * Feeds a ranking list view in which each row shows a student's name, ID and score from the list
 * given to the constructor, plus a rank number and medal picked by the row's position. getView
 * inflates a row layout only when no recycled view is offered, caches that row's child views in a
 * ViewHolder stored as the view's tag, and refills them for each position. Position 0 has no
 * number, 1–10 are gold, 11–25 silver, 26–50 bronze, and above 50 plain black with an empty image.
 */
package hsd.hsd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ilearning_test_RankBaseAdapter extends BaseAdapter {

	private LayoutInflater inflate;
	/**
	 * The row's index in this list is shown as its rank, so the list's order is the displayed
	 * ranking. It is only set by the two-argument constructor, which must be used before the
	 * adapter is attached.
	 */
	private List<student> studentsLists = null;
	private byte[] storePic = null;
	private Bitmap bitmap = null;

	public ilearning_test_RankBaseAdapter() {
	}

	public ilearning_test_RankBaseAdapter(Context ctx, List<student> studentsLists) {
		this.inflate = LayoutInflater.from(ctx);
		this.studentsLists = studentsLists;
	}

	public int getCount() {
		return studentsLists.size();
	}

	public Object getItem(int position) {
		return studentsLists.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled convertView already carries its ViewHolder, so findViewById runs only for freshly
	 * inflated rows.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.ilearning_test_ranklist, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.ivMedal = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.tvRankNum = (TextView) convertView.findViewById(R.id.textViewRankNum);
			viewHolder.tvRankName = (TextView) convertView.findViewById(R.id.textViewRankName);
			viewHolder.tvRankStuID = (TextView) convertView.findViewById(R.id.textViewRankStuID);
			viewHolder.tvRankScore = (TextView) convertView.findViewById(R.id.textViewRankScore);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every branch sets the image, because a recycled row may still hold the previous row's
		// medal. For example, position 12 fails the first two tests, falls in 11–25, and shows
		// "12" in grey with the silver medal.
		if (position == 0){
			viewHolder.tvRankNum.setText("");
			viewHolder.ivMedal.setImageResource(R.drawable.empty);
		}else if (position > 0 && position <= 10){
			viewHolder.tvRankNum.setText(""+position);
			viewHolder.tvRankNum.setTextColor(Color.parseColor("#FFD700"));
			viewHolder.ivMedal.setImageResource(R.drawable.ilearning_test_gold);
		}else if (position > 10 && position <= 25){
			viewHolder.tvRankNum.setText(""+position);
			viewHolder.tvRankNum.setTextColor(Color.parseColor("#C0C0C0"));
			viewHolder.ivMedal.setImageResource(R.drawable.ilearning_test_silver);
		}else if (position > 25 && position <= 50){
			viewHolder.tvRankNum.setText(""+position);
			viewHolder.tvRankNum.setTextColor(Color.parseColor("#B87333"));
			viewHolder.ivMedal.setImageResource(R.drawable.ilearning_test_bronze);
		}else if (position > 50){
			viewHolder.tvRankNum.setText(""+position);
			viewHolder.tvRankNum.setTextColor(Color.parseColor("#000000"));
			viewHolder.ivMedal.setImageResource(R.drawable.empty);
		}
		// The getters return Strings, so setText takes them as text and not as resource ids.
		student stu = studentsLists.get(position);
		viewHolder.tvRankName.setText(stu.getName());
		viewHolder.tvRankStuID.setText(stu.getID());
		viewHolder.tvRankScore.setText(stu.getScore());
		return convertView;
	}


	/**
	 * Holds one ranking row. The score is kept as a string, and the adapter never compares scores;
	 * it only shows them.
	 */
	static public class student {
		private String ID;
		private String name;
		private String score;
		public student(String ID, String name, String score) {
			this.ID = ID;
			this.name = name;
			this.score = score;
		}
		public String getID() {
			return ID;
		}
		public String getName() {
			return name;
		}
		public String getScore() {
			return score;
		}
	}

	/**
	 * Keeps a row's child views so that scrolling does not repeat the lookups. It is attached with
	 * setTag and read back with getTag.
	 */
	class ViewHolder {
		ImageView ivMedal;
		TextView tvRankNum;
		TextView tvRankName;
		TextView tvRankStuID;
		TextView tvRankScore;
	}
}

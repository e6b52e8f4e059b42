/*
 * Backs a list whose rows each show two strings from a map, plus up to four buttons built from the
 * second string. getView reuses recycled rows through a holder kept in the row's tag. It then
 * splits the second string on "/" and "," to separate a bracketed note from a comma list of
 * extensions. Each shown button gets a listener that passes the row's first string and that
 * button's extension to the owning phone_query1 activity's ext_click. Only the first two entries
 * of the key and view-id arrays are read.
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

public class phone_query1_BaseAdapter extends BaseAdapter {
    private phone_query1 mainActivity;
    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, Object>> mAppList;
    private String[] keyString;
    private int[] valueViewID;
    private Context mContext;
    private ItemView itemView;

    /**
     * The key and view-id arrays are copied, so later edits to the caller's arrays do not reach
     * the adapter; the row layout itself is always R.layout.phone_query1_listview.
     */
    public phone_query1_BaseAdapter(phone_query1 context,ArrayList<HashMap<String, Object>> appList,
                                    int resource, String[] from, int[] to) {
        mainActivity = context;
        mAppList = appList;
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        keyString = new String[from.length];
        valueViewID = new int[to.length];
        System.arraycopy(from, 0, keyString, 0, from.length);
        System.arraycopy(to, 0, valueViewID, 0, to.length);
    }
    public int getCount()
    {
        return mAppList.size();
    }

    public Object getItem(int position)
    {
        return mAppList.get(position);
    }

    public long getItemId(int position)
    {
        // The row id is simply the list position, so ids shift if items are inserted or removed.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        HashMap<String, Object> appInfo = mAppList.get(position);
        // A recycled row already carries its ItemView in the tag, so the findViewById lookups run
        // only once per inflated row.
        if (convertView != null) {
            itemView = (ItemView)convertView.getTag();
        }else{
            convertView = mInflater.inflate(R.layout.phone_query1_listview, null);
            itemView = new ItemView();
            // valueViewID needs at least two entries here, and keyString at least two below, or an
            // ArrayIndexOutOfBoundsException is thrown.
            itemView.textView1 = (TextView)convertView.findViewById(valueViewID[0]);
            itemView.textView2 = (TextView)convertView.findViewById(valueViewID[1]);
            itemView.btn_ext1 = (Button)convertView.findViewById(R.id.btn_ext1);
            itemView.btn_ext2 = (Button)convertView.findViewById(R.id.btn_ext2);
            itemView.btn_ext3 = (Button)convertView.findViewById(R.id.btn_ext3);
            itemView.btn_ext4 = (Button)convertView.findViewById(R.id.btn_ext4);
            convertView.setTag(itemView);
        }

        if (appInfo!=null) {
            // Both map values must be Strings or the casts throw, and a missing second value makes
            // the contains calls throw a NullPointerException.
            String tv1 = (String)appInfo.get(keyString[0]);
            String tv2 = (String)appInfo.get(keyString[1]);
            String[] cut;
            String tv2a = "";
            String ext_all = "";

            // Separate the bracketed note from the extension numbers
            if (tv2.contains("/")) {
                // Only the first two slash pieces are read, so the value needs text on both sides
                // of a slash; the piece holding "(" becomes the note with "｜" appended, and the
                // other becomes the extension list. For example "(note)/1234,5678" gives note
                // "(note)｜" and extensions "1234,5678".
                cut = tv2.split("/");
                for (int i = 0; i < 2; i++) {
                    if (cut[i].contains("(")) {
                        tv2a = cut[i]+"｜";
                    } else ext_all = cut[i];
                }
            } else if (tv2.contains("(") && !tv2.contains(",")) {
                // A bracketed value with no comma becomes both note and extension list; "(none)"
                // is six characters, so the single-piece branch below hides its button.
                ext_all = tv2a = tv2;
            } else ext_all = tv2;

            // One button per comma-separated extension, up to four
            cut = ext_all.split(",");
            // A single piece is shown only if it is at most four characters: "1234" gets a button,
            // while "12345" hides it. "----" hides the button and also replaces the note with
            // "----".
            if (cut.length == 1) {
                if (ext_all.equals("----")) {
                    tv2a = "----";
                    itemView.btn_ext1.setVisibility(View.GONE);
                }
                else {
                    if (ext_all.length()>4) itemView.btn_ext1.setVisibility(View.GONE);
                    else {
                        itemView.btn_ext1.setText(cut[0]);
                        itemView.btn_ext1.setVisibility(View.VISIBLE);
                    }
                }
                // Buttons 2 to 4 are hidden explicitly because a recycled row may still show them
                // from an earlier item.
                itemView.btn_ext2.setVisibility(View.GONE);
                itemView.btn_ext3.setVisibility(View.GONE);
                itemView.btn_ext4.setVisibility(View.GONE);
                // Listeners are replaced on every bind so a recycled button never keeps the
                // previous item's extension.
                itemView.btn_ext1.setOnClickListener(new btn_ext1_Click(mainActivity,tv1,cut[0]));
            }
            else if (cut.length == 2) {
                itemView.btn_ext1.setText(cut[0]);
                itemView.btn_ext2.setText(cut[1]);
                itemView.btn_ext1.setVisibility(View.VISIBLE);
                itemView.btn_ext2.setVisibility(View.VISIBLE);
                itemView.btn_ext3.setVisibility(View.GONE);
                itemView.btn_ext4.setVisibility(View.GONE);
                itemView.btn_ext1.setOnClickListener(new btn_ext1_Click(mainActivity,tv1,cut[0]));
                itemView.btn_ext2.setOnClickListener(new btn_ext1_Click(mainActivity,tv1,cut[1]));
            }
            else if (cut.length == 3) {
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
            else if (cut.length == 4) {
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
            else {
                // Five or more pieces, or a value of only commas that splits into none, leave
                // every button hidden.
                itemView.btn_ext1.setVisibility(View.GONE);
                itemView.btn_ext2.setVisibility(View.GONE);
                itemView.btn_ext3.setVisibility(View.GONE);
                itemView.btn_ext4.setVisibility(View.GONE);
            }

            itemView.textView1.setText(tv1);
            // The second text view shows only the note, never the extension list, and stays empty
            // when there is no bracketed part.
            itemView.textView2.setText(tv2a);
        }
        return convertView;
    }

    /**
     * View holder stored as the row's tag so getView can reach the row's widgets without searching
     * again.
     */
    private class ItemView
    {
        TextView textView1;
        TextView textView2;
        Button btn_ext1;
        Button btn_ext2;
        Button btn_ext3;
        Button btn_ext4;
    }

    /**
     * Keeps the activity, the row's first string and one extension, and on a click hands them to
     * ext_click in the order (first string, extension).
     */
    class btn_ext1_Click implements View.OnClickListener {
        private phone_query1 mainActivity;
        private String extn;
        private String dpn;
        btn_ext1_Click(phone_query1 context,String dp,String ext) {
            mainActivity = context;
            extn = ext;
            dpn = dp;
        }
        public void onClick(View v) {
            mainActivity.ext_click(dpn,extn);
        }
    }
    /**
     * Behaves exactly like btn_ext1_Click.
     */
    class btn_ext2_Click implements View.OnClickListener {
        private phone_query1 mainActivity;
        private String extn;
        private String dpn;
        btn_ext2_Click(phone_query1 context,String dp,String ext) {
            mainActivity = context;
            extn = ext;
            dpn = dp;
        }
        public void onClick(View v) {
            mainActivity.ext_click(dpn,extn);
        }
    }
    class btn_ext3_Click implements View.OnClickListener {
        private phone_query1 mainActivity;
        private String extn;
        private String dpn;
        btn_ext3_Click(phone_query1 context,String dp,String ext) {
            mainActivity = context;
            extn = ext;
            dpn = dp;
        }
        public void onClick(View v) {
            mainActivity.ext_click(dpn,extn);
        }
    }
    class btn_ext4_Click implements View.OnClickListener {
        private phone_query1 mainActivity;
        private String extn;
        private String dpn;
        btn_ext4_Click(phone_query1 context,String dp,String ext) {
            mainActivity = context;
            extn = ext;
            dpn = dp;
        }
        public void onClick(View v) {
            mainActivity.ext_click(dpn,extn);
        }
    }
}

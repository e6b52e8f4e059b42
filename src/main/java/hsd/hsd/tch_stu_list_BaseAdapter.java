package hsd.hsd;

// PLACEHOLDER: to be written
public class tch_stu_list_BaseAdapter extends android.widget.SimpleAdapter {
	public tch_stu_list_BaseAdapter(android.content.Context c, java.util.List<? extends java.util.Map<String, ?>> data, int res, String[] from, int[] to) { super(c, data, res, from, to); }
}

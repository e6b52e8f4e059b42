package hsd.hsd;

// PLACEHOLDER: to be written
public class CacheAdapter extends android.widget.BaseAdapter {
	public CacheAdapter(android.content.Context c) {}
	public void addItem(String url, String title) {}
	public int getCount() { return 0; }
	public Object getItem(int p) { return null; }
	public long getItemId(int p) { return p; }
	public android.view.View getView(int p, android.view.View v, android.view.ViewGroup g) { return v; }
}

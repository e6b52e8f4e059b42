/*
 * Supplies GridView cells that each show a downloaded image above a title, taken from two parallel
 * lists that addItem fills. getView inflates R.layout.item only when no recycled view is passed
 * in, then asks getBitmap for the image. getBitmap returns a cached bitmap, or else fetches and
 * decodes one over HTTP and caches it on success. The cache lives as long as the adapter and is
 * keyed by the URL as given, before MySub.toServer converts it.
 */
package hsd.hsd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

//圖輯縮圖的 GridView 轉接器，下載過的圖片留在快取
public class CacheAdapter extends BaseAdapter {
	Context context;
	/**
	 * urls and titles stay index-aligned because addItem is their only writer, so position n in
	 * one always matches position n in the other.
	 */
	ArrayList<String> urls = new ArrayList<String>();
	ArrayList<String> titles = new ArrayList<String>();
	HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public CacheAdapter(Context c) {
		context = c;
	}

	//依加入順序排列
	public void addItem(String imageUrl, String title) {
		urls.add(imageUrl);
		titles.add(title);
		notifyDataSetChanged();
	}

	public int getCount() {
		return urls.size();
	}

	/**
	 * Returns the title only, not the URL or the bitmap.
	 */
	public Object getItem(int position) {
		return titles.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item, parent, false);
		ImageView itemImage = (ImageView) convertView.findViewById(R.id.itemImage);
		TextView itemText = (TextView) convertView.findViewById(R.id.itemText);
		itemImage.setImageBitmap(getBitmap(urls.get(position)));
		itemText.setText(titles.get(position));
		return convertView;
	}

	//先找快取，沒有才下載
	private Bitmap getBitmap(String imageUrl) {
		Bitmap bitmap = cache.get(imageUrl);
		if (bitmap != null)
			return bitmap;
		try {
			URL url = new URL(MySub.toServer(imageUrl));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A failed connection or an undecodable stream leaves bitmap null, which is not cached, so
		// the next getView for that cell tries the download again while setImageBitmap receives
		// null.
		if (bitmap != null)
			cache.put(imageUrl, bitmap);
		return bitmap;
	}
}

/*
 * Downloads a speech-schedule XML feed and splits it by matching tag text rather than with an XML
 * parser. It shows the talks in four campus sections, each a header TextView above a ListView.
 * onCreate fills parallel arrays indexed by record and keeps, for each campus, the first record
 * index and a count. It then builds one SimpleAdapter per non-empty campus and hides the empty
 * ones, while setListViewHeightBasedOnChildren sizes each list so all rows show inside the outer
 * ScrollView. getBitmap fetches the icon for flagged talks, and onDestroy calls sub.RecTempToWeb
 * only while fid is empty.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class times_speech extends Activity 
{
	/**
	 * fid is never reassigned in this class, so onDestroy always reaches sub.RecTempToWeb.
	 */
	String fid = "";
	MySub sub = new MySub();
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.times_speech);
		
		ImageButton btn_home = (ImageButton)findViewById(R.id.btn_home);
        btn_home.setOnClickListener(listener_home);
        
        ImageButton btn_back = (ImageButton)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(listener_back);
        
        ImageButton btn_title = (ImageButton)findViewById(R.id.btn_title);
		btn_title.setOnClickListener(listener_title);
		
        TextView textView_cam1 = (TextView)findViewById(R.id.textView_cam1);
        TextView textView_cam2 = (TextView)findViewById(R.id.textView_cam2);
        TextView textView_cam3 = (TextView)findViewById(R.id.textView_cam3);
        TextView textView_cam4 = (TextView)findViewById(R.id.textView_cam4);
        ImageView imageView1a = (ImageView)findViewById(R.id.imageView1a);
        ListView listView1 = (ListView)findViewById(R.id.listView1);
        ListView listView2 = (ListView)findViewById(R.id.listView2);
        ListView listView3 = (ListView)findViewById(R.id.listView3);
        ListView listView4 = (ListView)findViewById(R.id.listView4);
        ScrollView sv= (ScrollView) findViewById(R.id.sv); 
        
        try
		{
			String myUrl = "http://portal.campus.example/Data/xml/Times/speech.xml";
			
			DefaultHttpClient client = new DefaultHttpClient();
			// Every address goes through MySub.toServer before it is requested, both here and in
			// getBitmap.
			HttpUriRequest request = new HttpGet(MySub.toServer(myUrl));
			HttpResponse response = client.execute(request);
			InputStream inputStream=response.getEntity().getContent();
			
			// The whole body is joined into one string with line breaks dropped, because each
			// later lookup splits that string on tag names and a tag pair may span several lines.
			StringBuffer buffer = new StringBuffer();
			if(inputStream != null)
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "Unicode"));//XML檔編碼必須為Unicode
				String line2 = "";
				while((line2 = reader.readLine()) != null)
					buffer.append(line2);
			}
			
			int i;
			String[] tmp,tmp2;
			myqueue q_cmp,q_bgc,q_fgc;
			
			// Text before the first <campus_color> is element 0 and is skipped, so the loop starts
			// at 1. A missing tag makes split(...)[1] throw, which lands in the catch below.
			tmp = buffer.toString().split("<campus_color>");
			q_cmp = new myqueue(tmp.length - 1);
			q_bgc = new myqueue(tmp.length - 1);
			q_fgc = new myqueue(tmp.length - 1);
			for(i = 1;i < tmp.length;i++)
			{
				q_cmp.insert(tmp[i].split("<校園名稱>")[1].split("</校園名稱>")[0].trim());
				q_bgc.insert(tmp[i].split("<背景色>")[1].split("</背景色>")[0].trim());
				tmp2 = tmp[i].split("<前景色>")[1].split("</前景色>");
				// A foreground value is kept only when its trimmed length is 7, as in a #RRGGBB
				// string; anything else falls back to black.
				if(tmp2[0].trim().length() == 7)
					q_fgc.insert(tmp2[0].trim());
				else
					q_fgc.insert("#000000");
			}
			
			q_cmp.output();
			// s_bgc and s_fgc are later read by campus slot 0..3, so the color entries must appear
			// in the feed in the same order as the four campus checks below.
			String[] s_bgc = q_bgc.output();
			String[] s_fgc = q_fgc.output();
			
			int data_cnt = 0;//資料數
			// The icon address comes from the first <icon> block's <網址> element. It is drawn in
			// imageView1a and also stored for every talk flagged Y.
			String s_icon = buffer.toString().split("<icon>")[1].split("<網址>")[1].split("</網址>")[0].trim();
			tmp = buffer.toString().split("<speech>");
			myqueue q_period = new myqueue(tmp.length - 1);//期別
			myqueue q_campus = new myqueue(tmp.length - 1);//校園
			myqueue q_datetime = new myqueue(tmp.length - 1);//時間
			myqueue q_sponsor = new myqueue(tmp.length - 1);//主辦/地點
			myqueue q_speaker = new myqueue(tmp.length - 1);//演講人
			myqueue q_title = new myqueue(tmp.length - 1);//題目
			myqueue q_excel = new myqueue(tmp.length - 1);//是否卓越
			// l_no[k] holds the record index of the first talk for campus k, and l_count[k] holds
			// how many talks it has. The list for campus k later reads indices l_no[k] through
			// l_no[k]+l_count[k]-1, so each campus's talks must be adjacent in the feed.
			Integer[] l_no = new Integer[4];//開始存放之資料編號
			Integer[] l_count = new Integer[4];//資料累計
			for(i = 0;i < 4;i++)
			{
				l_no[i] =0;
				l_count[i] = 0;
			}
				
			// Only the first record's period is queued, and it is never displayed.
			q_period.insert(tmp[1].split("<期別>")[1].split("</期別>")[0].trim());
			for(i = 1;i < tmp.length;i++)
			{
				tmp2 = tmp[i].split("<校園>")[1].split("</校園>");
				String temp = tmp2[0].trim();
				q_campus.insert(tmp2[0].trim());
				// i - 1 turns the split index into a 0-based record index. For records 淡水, 淡水, 臺北
				// the loop ends with l_no = {0, 2, 0, 0} and l_count = {2, 1, 0, 0}. A campus name
				// matching none of the four checks is still queued but never shown.
				if(temp.equals("淡水校園"))
				{
					l_count[0]++;
					if(l_count[0] == 1)
						l_no[0] = i - 1;
				}
				else if(temp.equals("臺北校園") || temp.equals("台北校園"))
				{
					l_count[1]++;
					if(l_count[1] == 1)
						l_no[1] = i - 1;
				}
				else if(temp.equals("蘭陽校園"))
				{
					l_count[2]++;
					if(l_count[2] == 1)
						l_no[2] = i - 1;
				}
				else if(temp.equals("網路校園"))
				{
					l_count[3]++;
					if(l_count[3] == 1)
						l_no[3] = i - 1;
				}
				
				// Each field is searched only in the text after the previous closing tag. Fields
				// must therefore appear in this order: 校園, 日期, 時間, 主辦, 地點, optional 演講人, 講題, 是否卓越.
				tmp2 = tmp2[1].split("<日期>")[1].split("</日期>");
				temp = tmp2[0].trim();
				// A date not matching yyyy-MM-dd makes parse throw, which ends all parsing and
				// shows the error toast.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date t_date = sdf.parse(temp);
				SimpleDateFormat sdf1 = new SimpleDateFormat("M/d");
				String d_temp = sdf1.format(t_date);
				SimpleDateFormat sdf2 = new SimpleDateFormat("E");
				String w_temp = sdf2.format(t_date);
				
				tmp2 = tmp2[1].split("<時間>")[1].split("</時間>");
				// The display string is month/day without leading zeros, then the second character
				// of the default-locale short weekday name in parentheses, then the time text. A
				// weekday name shorter than two characters would throw here.
				q_datetime.insert(d_temp + "(" + w_temp.substring(1, 2) + ") " + tmp2[0].trim());
				tmp2 = tmp2[1].split("<主辦>")[1].split("</主辦>");
				temp = tmp2[0].trim();
				tmp2 = tmp2[1].split("<地點>")[1].split("</地點>");
				q_sponsor.insert(temp + "/" + tmp2[0].trim());
				
				// When 演講人 is absent, tmp2 is left unchanged, so the 講題 search below still runs on
				// the same remaining text.
				if(tmp2[1].contains("<演講人>"))
				{
					tmp2 = tmp2[1].split("<演講人>")[1].split("</演講人>");
					// Only the three entities &amp;, &lt; and &gt; are turned back into
					// characters; any other escape stays as written.
					q_speaker.insert(tmp2[0].trim().replace("&amp;", "&").replace("&lt;","<").replace("&gt;",">"));
				}
				else
					q_speaker.insert("---");
					
				tmp2 = tmp2[1].split("<講題>")[1].split("</講題>");
				q_title.insert(tmp2[0].trim().replace("&amp;", "&").replace("&lt;","<").replace("&gt;",">"));
				tmp2 = tmp2[1].split("<是否卓越>")[1].split("</是否卓越>");
				// Only an exact Y after trimming flags the talk. Its slot stores the icon address
				// so the row can fetch that image, while an empty string means no icon.
				if(tmp2[0].trim().equals("Y"))
					q_excel.insert(s_icon);
				else
					q_excel.insert("");
				data_cnt++;
			}
			
			q_period.output();
			q_campus.output();
			String[] s_datetime = q_datetime.output();
			String[] s_sponsor = q_sponsor.output();
			String[] s_speaker = q_speaker.output();
			String[] s_title = q_title.output();
			String[] s_excel = q_excel.output();
			
			imageView1a.setImageBitmap(getBitmap(s_icon));
			
			int cmp_i;
			// Slots 0..3 map to listView1..4 and textView_cam1..4 in the same order as the campus
			// checks above.
			for(cmp_i = 0;cmp_i < 4;cmp_i++)
			{
				if(l_count[cmp_i] == 0)
				{
					// An empty campus is collapsed by setting both its header and list height to
					// 0; the views stay in the layout.
					TableRow.LayoutParams lp = new TableRow.LayoutParams();
					lp.setMargins(0, 0, 0, 0);
					lp.height = 0;
					switch(cmp_i)
					{
						case 0:
							textView_cam1.setLayoutParams(lp);
							ViewGroup.LayoutParams params1 = listView1.getLayoutParams();
							params1.height=0;
							listView1.setLayoutParams(params1);
							break;
						case 1:
							textView_cam2.setLayoutParams(lp);
							ViewGroup.LayoutParams params2 = listView2.getLayoutParams();
							params2.height=0;
							listView2.setLayoutParams(params2);
							break;
						case 2:
							textView_cam3.setLayoutParams(lp);
							ViewGroup.LayoutParams params3 = listView3.getLayoutParams();
							params3.height=0;
							listView3.setLayoutParams(params3);
							break;
						case 3:
							textView_cam4.setLayoutParams(lp);
							ViewGroup.LayoutParams params4 = listView4.getLayoutParams();
							params4.height=0;
							listView4.setLayoutParams(params4);
							break;
						default:
							break;
					}
				}
				else
				{
					ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
					for(i = l_no[cmp_i];i < l_no[cmp_i] + l_count[cmp_i];i++)
					{
						HashMap<String, Object> item = new HashMap<String, Object>();
						// The title was already unescaped when queued, so this second pass changes
						// only text whose entities were escaped twice.
						item.put("title", s_title[i].replace("&amp;", "&").replace("&lt;","<").replace("&gt;",">"));
						item.put("speaker",s_speaker[i]);
						item.put("datetime", "日期/時間：" + s_datetime[i]);
						item.put("sponsor", "主辦/地點：" + s_sponsor[i]);
						// The excel key is added only for flagged talks, and the bitmap is
						// downloaded again for each such row.
						if(!s_excel[i].equals(""))
							item.put("excel", getBitmap(s_excel[i]));		
						list.add(item);
					}
					SimpleAdapter adapter = new SimpleAdapter(
							this, 
							list, 
							R.layout.times_speech_listview, 
							new String[] {"title", "speaker", "datetime", "sponsor", "excel"},
							new int[] {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.imageView0});
					// SimpleAdapter cannot show a Bitmap value on its own, so this binder puts
					// Bitmaps into ImageViews. It returns false for everything else, leaving text
					// fields to the adapter's default binding.
					adapter.setViewBinder(new SimpleAdapter.ViewBinder() 
					{
						public boolean setViewValue(View view, Object data, String textRepresentation) 
						{
							boolean bound;
							if (view instanceof ImageView && data instanceof Bitmap) 
							{
									ImageView iv = (ImageView) view;
									iv.setImageBitmap((Bitmap) data);
									bound = true;
							}
							else 
							{
									bound = false;
							}
							return bound;
						}
					});
					
					
					switch(cmp_i)
					{
						case 0:
							listView1.setAdapter(adapter);
							// The height is computed after setAdapter because
							// setListViewHeightBasedOnChildren reads the adapter back from the
							// list and returns early when it is null. A malformed color string
							// makes Color.parseColor throw into the catch below.
							setListViewHeightBasedOnChildren(listView1);
							textView_cam1.setBackgroundColor(Color.parseColor(s_bgc[0]));
							textView_cam1.setTextColor(Color.parseColor(s_fgc[0]));
							break;
						case 1:
							listView2.setAdapter(adapter);
							setListViewHeightBasedOnChildren(listView2);
							textView_cam2.setBackgroundColor(Color.parseColor(s_bgc[1]));
							textView_cam2.setTextColor(Color.parseColor(s_fgc[1]));
							break;
						case 2:
							listView3.setAdapter(adapter);
							setListViewHeightBasedOnChildren(listView3);
							textView_cam3.setBackgroundColor(Color.parseColor(s_bgc[2]));
							textView_cam3.setTextColor(Color.parseColor(s_fgc[2]));
							break;
						case 3:
							listView4.setAdapter(adapter);
							setListViewHeightBasedOnChildren(listView4);
							textView_cam4.setBackgroundColor(Color.parseColor(s_bgc[3]));
							textView_cam4.setTextColor(Color.parseColor(s_fgc[3]));
							break;
						default:
							break;
					}
				}
			}
			// Once the lists are resized, the outer scroll view is moved up by one page.
			sv.pageScroll(ScrollView.FOCUS_UP);
		}
		catch(Exception e)
		{ 
			// Any failure, whether network, missing tag, bad date or bad color, ends setup with
			// this toast. Sections filled before the failure keep their content.
			Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
			e.getMessage(); 
		}//try-catch
    }
		
    	
    /**
     * Gives a ListView a fixed height equal to all its rows plus the dividers between them, so a
     * list nested in the ScrollView shows every row instead of scrolling on its own. Each row is
     * built through the adapter and measured with unspecified size. For example, three rows of 100
     * px with a 2 px divider give 300 + 2*2 = 304 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) 
    {
		ListAdapter listAdapter = listView.getAdapter(); 
        if (listAdapter == null) 
        {
        	// pre-condition
            return;
        }
		
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) 
        {
        	View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
		
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
    
    /**
     * Opens the address after MySub.toServer and decodes the response stream into a Bitmap. It
     * returns null if the URL is malformed, if reading fails, or if the stream cannot be decoded.
     */
    public Bitmap getBitmap(String imageUrl)
    {
    	Bitmap bitmap = null;
    	try
    	{
	    	URL url = new URL(MySub.toServer(imageUrl));
	    	HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
	    	InputStream inputStream = conn.getInputStream(); 
	    	bitmap = BitmapFactory.decodeStream(inputStream); 
    	} 
    	catch (MalformedURLException e) 
    	{ 
    	e.printStackTrace(); 
    	} 
    	catch (IOException e) 
    	{ 
    	e.printStackTrace(); 
    	} 
    	return bitmap; 
    }
    
    //按下裝置返回鍵的感應事件
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	// Back opens times_main and finishes this activity; the key event is still passed on to
    	// the superclass afterwards.
    	if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			try { 
			Intent intent = new Intent();
			intent.setClass(times_speech.this, times_main.class);
			startActivity(intent);
			finish();
			} catch(Exception e) { e.getMessage(); }
		}
    	return super.onKeyDown(keyCode, event); 
	}
	
	//離開程式
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(fid.equals(""))
		{
			sub.RecTempToWeb(this);
		}
	}
	
    View.OnClickListener listener_title = new View.OnClickListener()
    {
    	@Override
		public void onClick(View arg0) 
    	{
    		// The title button hands this web address to the system with ACTION_VIEW, so another
    		// app that handles web links shows it.
    		Uri uri = Uri.parse("http://news.campus.example/");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
    };
    
    View.OnClickListener listener_home = new View.OnClickListener()
    {
    	@Override
		public void onClick(View arg0) 
    	{
    		try 
    		{
				// Home only finishes this screen, without starting another activity.
				finish();
			} 
    		catch (Exception e) 
			{
				e.getMessage();
			}
		}
    }; 
    
    View.OnClickListener listener_back = new View.OnClickListener()
    {
    	@Override
		public void onClick(View arg0) 
    	{
    		try 
    		{
    			// The on-screen back button does the same as the device back key: it opens
    			// times_main, then finishes.
    			Intent intent = new Intent();
    			intent.setClass(times_speech.this, times_main.class);
    			startActivity(intent);
    			finish();
			} 
    		catch (Exception e) 
			{
				e.getMessage();
			}
		}
    };    
}//times_speech

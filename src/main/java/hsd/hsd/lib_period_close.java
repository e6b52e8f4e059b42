/*
 * Downloads the library's open.xml listing, picks out every entry whose term text begins with 休館日,
 * and shows each entry's period, optional weekday and hours as a row in listView1. The entry count
 * goes to textView2. onCreate fetches and parses in one pass, and any failure there ends in a
 * single error toast. The buttons and the back key share the fid field with onDestroy: a non-empty
 * fid makes onDestroy skip sub.RecTempToWeb, and listener_back is the one path here that sets it.
 */
package hsd.hsd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class lib_period_close extends Activity {
    String fid = "";
    MySub sub = new MySub();
    /**
     * Clears the stored uid_lib, pd_lib and save_lib files only when save_lib.txt reads back as an
     * empty string, then closes. fid stays empty, so onDestroy still calls RecTempToWeb.
     */
    View.OnClickListener listener_home = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                if(sub.RecReading(lib_period_close.this, "save_lib.txt").equals(""))
                {
                    sub.RecWritting(lib_period_close.this, "uid_lib.txt", "");
                    sub.RecWritting(lib_period_close.this, "pd_lib.txt", "");
                    sub.RecWritting(lib_period_close.this, "save_lib.txt", "");
                }
                finish();
            }
            catch (Exception e)
            {
                String tmp = e.getMessage();
            }
        }
    };
    View.OnClickListener listener_back = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                // Setting fid before finish() is what stops onDestroy from calling RecTempToWeb
                // when returning to lib_period.
                fid = "lib_period_close";
                Intent intent = new Intent();
                intent.setClass(lib_period_close.this, lib_period.class);
                startActivity(intent);
                finish();
            }
            catch (Exception e)
            {
                String tmp = e.getMessage();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_period_close);
        ImageButton btn_home = (ImageButton)findViewById(R.id.btn_home);
        btn_home.setOnClickListener(listener_home);
        ImageButton btn_back = (ImageButton)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(listener_back);
        TextView textView2=(TextView)findViewById(R.id.textView2);
        ListView listView1 = (ListView)findViewById(R.id.listView1);
        try
        {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpUriRequest httpget=new HttpGet(MySub.toServer("http://info.library.example/app/open.xml"));
            HttpResponse response = httpClient.execute(httpget);
            InputStream content_restel = response.getEntity().getContent();
            StringBuffer xml_restel = new StringBuffer();
            if (content_restel != null)
            {
                // readLine drops line breaks, so all tags are matched later in one joined string.
                BufferedReader br = new BufferedReader(new InputStreamReader(content_restel, "UTF-8"));
                String buf = null;
                while ((buf = br.readLine()) != null)
                {
                    xml_restel.append(buf);
                }
            }
            ArrayList<HashMap<String, String>> list1 = new ArrayList<HashMap<String, String>>();
            int data_cnt = 0;
            // Splitting on the term marker leaves the text before the first match in tmp[0], so
            // each later element holds one closure entry. For example, two such terms give length
            // 3 and two rows. A length of 1 means no match: one 沒有資料 row is shown and textView2 is
            // left unchanged.
            String[] tmp = xml_restel.toString().split("<Term>休館日");
            if (tmp.length==1)
            {
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("date", "沒有資料");
                item.put("holiday","");
                list1.add(item);
            }
            else
            {
                // Both stores are sized to the entry count, tmp.length - 1, and get one insert per
                // entry, so index i in s_date and s_holiday refers to the same entry.
                myqueue q_date = new myqueue(tmp.length-1);
                myqueue q_holiday = new myqueue(tmp.length-1);
                for (int i=1; i<tmp.length; i++)
                {
                    // Each entry must contain <Period> and, after it, <Hour>. If either is
                    // missing, an array index throws and the outer catch shows the error toast
                    // instead of a partial list.
                    String[] tmpx1 = tmp[i].split("<Period>");
                    String[] tmpx2 = tmpx1[1].split("</Period>");
                    String period = tmpx2[0].trim();
                    // The hour is looked up after the weekday when one is present
                    String rest = tmpx2[1];
                    // Only the text between </Period> and the first </Item> is checked, so a
                    // weekday from a later item is never attached to this period. When found, it
                    // is shown in brackets after the period.
                    if (tmpx2[1].split("</Item>")[0].contains("<Weekday>"))
                    {
                        String[] tmpx3 = tmpx2[1].split("<Weekday>");
                        String[] tmpx4 = tmpx3[1].split("</Weekday>");
                        period+=" ("+tmpx4[0].trim()+")";
                        rest = tmpx4[1];
                    }
                    q_date.insert(period);
                    String[] tmpx5 = rest.split("<Hour>");
                    String[] tmpx6 = tmpx5[1].split("</Hour>");
                    String holiday = tmpx6[0].trim();
                    q_holiday.insert(holiday);
                    data_cnt++;
                }
                String[] s_date = q_date.output();
                String[] s_holiday = q_holiday.output();
                // data_cnt equals tmp.length - 1 here, because every loop pass either increments
                // it or throws.
                textView2.setText(" 共 " + data_cnt + " 筆");
                for (int i=0; i<data_cnt; i++)
                {
                    HashMap<String, String> item = new HashMap<String, String>();
                    item.put("date", s_date[i]);
                    item.put("holiday",s_holiday[i]);
                    list1.add(item);
                }
            }
            // Keys date and holiday fill textView1 and textView2 of each row layout.
            SimpleAdapter listItemAdapter = new SimpleAdapter(this, list1, R.layout.lib_period_close_listview, new String[] {"date", "holiday"}, new int[] {R.id.textView1, R.id.textView2});
            listView1.setAdapter(listItemAdapter);
            listView1.setEnabled(true);
        }
        catch(Exception e)
        {
            Toast.makeText(getApplicationContext(), "資料錯誤！", Toast.LENGTH_LONG).show();
            String tmp = e.getMessage();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        try
        {
            // The back key opens lib_period without setting fid, so onDestroy still calls
            // RecTempToWeb on this path. The event is then passed on to the superclass as well.
            if (keyCode == KeyEvent.KEYCODE_BACK)
                try{
                    Intent intent = new Intent();
                    intent.setClass(lib_period_close.this, lib_period.class);
                    startActivity(intent);
                    finish();
                }catch  (Exception e)
                {
                    String tmp = e.getMessage();
                }
        }
        catch (Exception e)
        {
            String tmp = e.getMessage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // An empty fid marks every exit other than the back button.
        if (fid.equals(""))
        {
            sub.RecTempToWeb(this);
        }
    }
}

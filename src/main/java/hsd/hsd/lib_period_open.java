/*
 * Shows the opening hours for one term, whose name arrives as the pass extra. It downloads
 * open.xml, cuts out every entry that follows <Term> plus that name, and reads Building, Period,
 * Weekday and Hour from each. Consecutive entries with the same building are then merged into one
 * list row, their texts separated by a blank line, and textView2 shows the number of rows rather
 * than entries. fid is set on both back paths, button and key, so onDestroy skips sub.RecTempToWeb
 * there, while the home button leaves it empty.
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

public class lib_period_open extends Activity {
    String fid = "";
    MySub sub = new MySub();
    /**
     * Clears the three stored lib files only when save_lib.txt reads back empty, then closes
     * without setting fid.
     */
    View.OnClickListener listener_home = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                if(sub.RecReading(lib_period_open.this, "save_lib.txt").equals(""))
                {
                    sub.RecWritting(lib_period_open.this, "uid_lib.txt", "");
                    sub.RecWritting(lib_period_open.this, "pd_lib.txt", "");
                    sub.RecWritting(lib_period_open.this, "save_lib.txt", "");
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
                // A non-empty fid here keeps onDestroy from calling RecTempToWeb.
                fid = "lib_period_open";
                Intent intent = new Intent();
                intent.setClass(lib_period_open.this, lib_period.class);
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
        setContentView(R.layout.lib_period_open);
        ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
        btn_home.setOnClickListener(listener_home);
        ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(listener_back);
        TextView textView1 = (TextView) findViewById(R.id.textView1);
        TextView textView2 = (TextView) findViewById(R.id.textView2);
        ListView listView1 = (ListView) findViewById(R.id.listView1);
        Intent intent = getIntent();
        // pass is both the heading in textView1 and part of the split pattern. String.split treats
        // the pattern as a regular expression, so regex characters in a term name would change
        // what matches.
        String pass = intent.getStringExtra("pass");
        textView1.setText(pass);
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpUriRequest httpget = new HttpGet(MySub.toServer("http://info.library.example/app/open.xml"));
            HttpResponse response = httpClient.execute(httpget);
            InputStream content_restel = response.getEntity().getContent();
            StringBuffer xml_restel = new StringBuffer();
            if (content_restel != null) {
                BufferedReader br = new BufferedReader(new InputStreamReader(content_restel, "UTF-8"));
                String buf = null;
                while ((buf = br.readLine()) != null) {
                    xml_restel.append(buf);
                }
            }
            // tmp[0] is the text before the first match, so tmp.length - 1 is the entry count. No
            // match gives zero entries, an empty list and a count of 0.
            String[] tmp = xml_restel.toString().split("<Term>" + pass);
            myqueue q_Building = new myqueue(tmp.length-1);
            myqueue q_Period = new myqueue(tmp.length-1);
            myqueue q_Weekday = new myqueue(tmp.length-1);
            myqueue q_Hour = new myqueue(tmp.length-1);
            for (int i = 1; i < tmp.length; i++) {
                // A field is read only if its tag occurs before the entry's first </Item>. A
                // missing field is stored as an empty string, so the four stores stay aligned by
                // index.
                String[] tmpx = tmp[i].split("</Item>");
                String Building = "", Period = "", Weekday = "", Hour = "";
                if (tmpx[0].contains("<Building>")) {
                    // Splitting the whole entry finds the same first occurrence that the contains
                    // check saw, since tmpx[0] is a prefix of tmp[i].
                    String[] tmpx1 = tmp[i].split("<Building>");
                    String[] tmpx2 = tmpx1[1].split("</Building>");
                    Building = tmpx2[0].trim();
                }
                q_Building.insert(Building);
                if (tmpx[0].contains("<Period>")) {
                    String[] tmpx1 = tmp[i].split("<Period>");
                    String[] tmpx2 = tmpx1[1].split("</Period>");
                    Period = tmpx2[0].trim();
                }
                q_Period.insert(Period);
                if (tmpx[0].contains("<Weekday>")) {
                    String[] tmpx1 = tmp[i].split("<Weekday>");
                    String[] tmpx2 = tmpx1[1].split("</Weekday>");
                    Weekday = tmpx2[0].trim();
                }
                q_Weekday.insert(Weekday);
                if (tmpx[0].contains("<Hour>")) {
                    String[] tmpx1 = tmp[i].split("<Hour>");
                    String[] tmpx2 = tmpx1[1].split("</Hour>");
                    Hour = tmpx2[0].trim();
                }
                q_Hour.insert(Hour);
            }
            String[] s_Building = q_Building.output();
            String[] s_Period = q_Period.output();
            String[] s_Weekday = q_Weekday.output();
            String[] s_Hour = q_Hour.output();
            int data_cnt = tmp.length-1;
            int data_cnt1=0;
            // str_building starts as a single space, which a trimmed building value can never
            // equal, so the first entry never takes the append branch.
            String str_building =" ";
            String str_tmp = "";
            String str_content = "";
            ArrayList<HashMap<String, String>> list1 = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < data_cnt; i++) {
                // Formats: all three present gives "P：H (W)", no period gives "H (W)", no weekday
                // gives "P：H", and period only gives "P". Any other entry shows no text.
                str_tmp = "";
                if (!(s_Period[i].equals("")) && !(s_Weekday[i].equals("")) && !(s_Hour[i].equals(""))) {
                    str_tmp = s_Period[i] + "：" + s_Hour[i] + " (" + s_Weekday[i] + ")";
                } else if ((s_Period[i].equals("")) && !(s_Weekday[i].equals("")) && !(s_Hour[i].equals(""))) {
                    str_tmp =s_Hour[i] + " (" + s_Weekday[i] + ")";
                } else if (!(s_Period[i].equals("")) && (s_Weekday[i].equals("")) && !(s_Hour[i].equals(""))) {
                    str_tmp =s_Period[i] + "：" + s_Hour[i];
                } else if (!(s_Period[i].equals("")) && (s_Weekday[i].equals("")) && (s_Hour[i].equals(""))) {
                    str_tmp =s_Period[i];
                }
                // Grouping walks the entries once, holding the current group's building and text,
                // and adds a row when the building changes or at the last entry. Example with
                // buildings A, A, B: i=0 opens group A, i=1 appends, and i=2 is last and differs.
                // That adds row A with two texts and row B, for a count of 2.
                if (s_Building[i].equals(str_building) && i < (data_cnt-1)) {
                    str_content = str_content + "\n\n" + str_tmp;
                } else if (i == 0 && i != (data_cnt-1)) {
                    if (s_Building[i].equals("")) {
                        str_building = "期間";
                    } else {
                        str_building = s_Building[i];
                    }
                    str_content = str_tmp;
                } else if (i == 0 && i == (data_cnt-1)) {
                    str_building = s_Building[i];
                    str_content=str_tmp;
                    HashMap<String, String> item = new HashMap<String, String>();
                    item.put("building", "【" + str_building + "】");
                    item.put("content", str_content);
                    list1.add(item);
                    data_cnt1++;
                } else if (i!=0 && i!=(data_cnt-1)){
                    HashMap<String, String> item = new HashMap<String, String>();
                    item.put("building", "【" + str_building + "】");
                    item.put("content", str_content);
                    list1.add(item);
                    data_cnt1++;
                    str_building = s_Building[i];
                    str_content=str_tmp;
                } else if (i!=0 && i==(data_cnt-1)){
                    if (s_Building[i].equals(str_building)) {
                        str_content = str_content + "\n\n" + str_tmp;
                        HashMap<String, String> item = new HashMap<String, String>();
                        item.put("building", "【" + str_building + "】");
                        item.put("content", str_content);
                        list1.add(item);
                        data_cnt1++;
                    } else {
                        HashMap<String, String> item = new HashMap<String, String>();
                        item.put("building", "【" + str_building + "】");
                        item.put("content", str_content);
                        list1.add(item);
                        data_cnt1++;
                        str_building = s_Building[i];
                        str_content = str_tmp;
                        item = new HashMap<String, String>();
                        item.put("building", "【" + str_building + "】");
                        item.put("content", str_content);
                        list1.add(item);
                        data_cnt1++;
                    }
                }
            }
            SimpleAdapter listItemAdapter = new SimpleAdapter(this, list1, R.layout.lib_period_open_listview, new String[]{"building", "content"}, new int[]{R.id.textView1, R.id.textView2});
            listView1.setAdapter(listItemAdapter);
            listView1.setEnabled(true);
            // data_cnt1 counts rows added to list1, so it can be smaller than the number of
            // entries.
            textView2.setText(" 共 " + data_cnt1 + " 筆");
        }
        catch (Exception e)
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
            // The back key sets fid just like the back button, so this exit also skips
            // RecTempToWeb. The event still goes to the superclass afterwards.
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                try
                {
                    fid = "lib_period_open";
                    Intent intent = new Intent();
                    intent.setClass(lib_period_open.this, lib_period.class);
                    startActivity(intent);
                    finish();
                }
                catch  (Exception e)
                {
                    String tmp = e.getMessage();
                }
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
        // Only an exit that left fid empty, such as the home button or any other destruction,
        // calls RecTempToWeb.
        if (fid.equals(""))
        {
            sub.RecTempToWeb(this);
        }
    }
}

/*
 * Shows a score ranking for the building whose ID arrives in the launching Intent, and titles the
 * screen with the building name. onCreate starts getScoreRank. That task posts the ID, turns the
 * <BR>-separated reply into student rows with masked IDs, and hands the list to an
 * ilearning_test_RankBaseAdapter on the UI thread.
 */
package hsd.hsd;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ilearning_test_RankActivity extends Activity {
    private ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilearning_test_rank);
        listView = (ListView)findViewById(R.id.listViewRank);
        setTitle(getIntent().getStringExtra("buildings"));
        // The extra named ID is the building ID sent to the server, not a student ID.
        new getScoreRank(getIntent().getStringExtra("ID")).execute();
    }

    private class getScoreRank extends AsyncTask<Void, Void, Void> {
        private String mBuilding;
        private getScoreRank(String buildingID) {
            mBuilding = buildingID;
        }

        protected Void doInBackground(Void... params) {
            HttpURLConnection conn = null;
            try {
                String postData = "buildingID="+ URLEncoder.encode(mBuilding, "UTF-8");
                URL url;
                url = new URL(MySub.toServer("http://203.0.113.10:1810/ExamServer/queryScoreRank.php"));
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                PrintWriter printWriter = new PrintWriter(conn.getOutputStream());
                printWriter.print(postData);
                printWriter.close();
                //-------接收如果失敗要自己關閉連線
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuilder result = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                //-------接收
                final String[] ranks = result.toString().split("<BR>");
                final List<ilearning_test_RankBaseAdapter.student> students = new ArrayList<>();
                // The header row always comes first, so the list has column titles even when no
                // row parses.
                students.add(new ilearning_test_RankBaseAdapter.student("學號","名字","成績"));
                for(int i=0;i<ranks.length;i++){
                    String[] text = ranks[i].split("@");
                    try {
                        // 遮蔽部分學號
                        if (text[1].length() == 9) {
                            ilearning_test_RankBaseAdapter.student stu = new ilearning_test_RankBaseAdapter.student(text[1].substring(0, 5) + "***" + text[1].substring(8), text[2], text[3]);
                            students.add(stu);
                        } else {
                            ilearning_test_RankBaseAdapter.student stu = new ilearning_test_RankBaseAdapter.student(text[1].substring(0, 3) + "**" + text[1].substring(5), text[2], text[3]);
                            students.add(stu);
                        }
                    }catch (Exception E){

                    }

                }

                // The list is complete before the adapter is built, so the UI thread never sees it
                // change.
                runOnUiThread(new Runnable() {
                    public void run() {
                        ilearning_test_RankBaseAdapter adapter = new ilearning_test_RankBaseAdapter(getApplicationContext(),students);
                        listView.setAdapter(adapter);
                    }
                });

                reader.close();
                Log.e("55123", result.toString());

            }catch(Exception e) {
                Log.e("55123", e.toString());
                System.out.println("getJSONFromUrl Exception Error :" + e);
            } finally {
                if (null != conn) {
                    conn.disconnect();
                }
            }
            return null;
        }
    }
}

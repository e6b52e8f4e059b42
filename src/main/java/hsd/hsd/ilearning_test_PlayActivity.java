/*
 * Runs a timed-free quiz game on one screen: it fetches one question at a time from a server,
 * checks the chosen option, plays a sound and tracks three lives shown as heart images. Each
 * answer is appended to four '@'-joined logs that are posted together once the game ends, either
 * by losing all lives or by reaching the final count. A personal best is kept in private shared
 * preferences under "mScore", and beating it sends the new score to the server and offers a
 * separate ranking upload. Background AsyncTasks do all network work and return to the UI thread
 * through runOnUiThread before touching views. The fields Ans, questionID, count and life are
 * shared state that the click handler reads and the fetch callback rewrites.
 */
package hsd.hsd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ilearning_test_PlayActivity extends Activity {
    private TextView tvNum, tvQuestion, tvCount, tvGoal;
    private RadioGroup rg;
    private RadioButton rbA, rbB, rbC, rbD, rbE;
    private Button btnCheck;
    private ProgressBar progressBar;
    /**
     * ID of the question now on screen; empty until the first fetch lands, and compared with each
     * new fetch to spot repeats.
     */
    private String questionID = "";
    /**
     * Ans starts at 6 so no choice 1 to 5 can match before a question has loaded; mAns is the
     * picked option (1 to 5, 0 when cleared) and count is the number of correct answers so far.
     */
    private int Ans = 6, mAns = 0, count = 0;
    private SoundPool soundPool;
    /**
     * Sound IDs returned by SoundPool.load, passed later to play().
     */
    private int correct, wrong, dead;
    private ImageView imgLifes[] = new ImageView[3];
    /**
     * Three lives, indexed so that life-- then imgLifes[life] breaks the rightmost heart first;
     * cheatCount counts back-to-back fetches that return the current question ID.
     */
    private int life = 3, cheatCount = 0;
    /**
     * The first four builders grow in step, one '@'-prefixed entry per submitted answer, so their
     * entries line up by position; sbDone is a comma list of every question ID already shown.
     */
    private StringBuilder sbMyID, sbMyQuestion, sbMyAnswer, sbMyIsCorrect, sbDone;
    private String mStuID, mName;
    private SharedPreferences preferences;
    private Intent intent = new Intent();
    private ProgressDialog dialog;
    /**
     * Set while scanning sbDone when a fetched question was already shown, so the display step is
     * skipped; cleared right after.
     */
    private Boolean haveDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilearning_test_play);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A single stream is enough because only one effect plays per answer.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        correct = soundPool.load(this, R.raw.ilearning_test_correct, 1);
        wrong = soundPool.load(this, R.raw.ilearning_tesst_wrong, 1);
        dead = soundPool.load(this, R.raw.ilearning_test_gameover, 1);

        sbMyID = new StringBuilder();
        sbMyQuestion = new StringBuilder();
        sbMyAnswer = new StringBuilder();
        sbMyIsCorrect = new StringBuilder();
        sbDone = new StringBuilder();

        // Holds the student ID, name, best score and play count that this screen reads and
        // updates.
        preferences = getSharedPreferences("TKU_EXAMMM", MODE_PRIVATE);

        tvNum = (TextView) findViewById(R.id.textViewNumber);
        tvQuestion = (TextView) findViewById(R.id.textViewQuestion);
        tvCount = (TextView) findViewById(R.id.tvNowCount);
        tvGoal = (TextView) findViewById(R.id.textViewGoal);
        imgLifes[2] = (ImageView) findViewById(R.id.imageViewHeart3);
        imgLifes[1] = (ImageView) findViewById(R.id.imageViewHeart2);
        imgLifes[0] = (ImageView) findViewById(R.id.imageViewHeart1);
        tvCount.setText("第" + (count + 1) + "題");

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvGoal.setText("目前記錄: " + preferences.getString("mScore", "0") + " 題");
        // Bar runs from 0 to one less than the stored best, e.g. best "20" gives max 19, so
        // matching the best answer count fills it; parseInt throws if the stored value is not
        // numeric.
        progressBar.setMax(Integer.parseInt(preferences.getString("mScore", "0")) - 1);
        // Each entry to this screen counts as one play.
        preferences.edit().putInt("mPlayCount", preferences.getInt("mPlayCount", 0) + 1).commit();
        mStuID = preferences.getString("mID", "");
        mName = preferences.getString("mName", "");

        rg = (RadioGroup) findViewById(R.id.radioGroup);
        rbA = (RadioButton) findViewById(R.id.radioButtonA);
        rbB = (RadioButton) findViewById(R.id.radioButtonB);
        rbC = (RadioButton) findViewById(R.id.radioButtonC);
        rbD = (RadioButton) findViewById(R.id.radioButtonD);
        rbE = (RadioButton) findViewById(R.id.radioButtonE);
        btnCheck = (Button) findViewById(R.id.buttonCheck);

        // Loads the first question; the check button works on Ans=6 until the reply arrives.
        new connectToServer().execute();

        // Maps the checked radio to 1..5 (A..E) and grades it; with nothing checked it only shows
        // a toast and records nothing.
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rbA.isChecked()) {
                    mAns = 1;
                    isAnsCorrect();
                } else if (rbB.isChecked()) {
                    mAns = 2;
                    isAnsCorrect();
                } else if (rbC.isChecked()) {
                    mAns = 3;
                    isAnsCorrect();
                } else if (rbD.isChecked()) {
                    mAns = 4;
                    isAnsCorrect();
                } else if (rbE.isChecked()) {
                    mAns = 5;
                    isAnsCorrect();
                } else {
                    Toast.makeText(getApplicationContext(), "尚未選擇答案", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Turns an option number into its label, e.g. 3 gives "(C)", and as a side effect colours that
     * option red to show the right answer; any other number returns "" and colours nothing.
     */
    private String getAnsByNum(int Num) {
        String Ans = "";

        switch (Num) {
            case 1:
                Ans = "(A)";
                rbA.setTextColor(Color.RED);
                break;
            case 2:
                Ans = "(B)";
                rbB.setTextColor(Color.RED);
                break;
            case 3:
                Ans = "(C)";
                rbC.setTextColor(Color.RED);
                break;
            case 4:
                Ans = "(D)";
                rbD.setTextColor(Color.RED);
                break;
            case 5:
                Ans = "(E)";
                rbE.setTextColor(Color.RED);
                break;
        }

        return Ans;
    }

    /**
     * Puts the options back to black, unchecks the group and sets mAns to 0, so a stale pick
     * cannot be graded against the next question.
     */
    private void resetAns() {
        rbA.setTextColor(Color.BLACK);
        rbB.setTextColor(Color.BLACK);
        rbC.setTextColor(Color.BLACK);
        rbD.setTextColor(Color.BLACK);
        rbE.setTextColor(Color.BLACK);
        rg.clearCheck();
        mAns = 0;
    }

    /**
     * Grades mAns against Ans, logs the attempt, and either advances to the next question or
     * spends a life; the game ends on the final count or on a wrong answer with no lives left.
     */
    private void isAnsCorrect() {
        // The ID is read from preferences each time rather than from mStuID, with "0" as the
        // fallback instead of "".
        sbMyID.append("@" + preferences.getString("mID", "0"));
        sbMyQuestion.append("@" + questionID);
        sbMyAnswer.append("@" + mAns);

        // On a match the options are reset before count grows, so the next fetched question starts
        // with a clean group.
        if (mAns == Ans) {
            soundPool.play(correct, 1, 1, 0, 0, 1);
            resetAns();
            sbMyIsCorrect.append("@1");
            count++;

            // Reaching exactly 1752 correct answers ends the game with a win instead of fetching
            // another question.
            if(count == 1752){
                // Only a count above the stored best is saved and reported; the stored value is a
                // string, so it is parsed for the comparison.
                if (count > Integer.parseInt(preferences.getString("mScore", "0"))) {
                    preferences.edit().putString("mScore", "" + count).commit();
                    new updateMyScore(mStuID, "" + count, mName).execute();
                    new AlertDialog.Builder(ilearning_test_PlayActivity.this)
                            .setIcon(R.drawable.ilearning_test_warning)
                            .setMessage("恭喜刷新紀錄答對" + count + "題!!")
                            .setCancelable(false)
                            .setNeutralButton("太棒了!"
                                    , new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            new AlertDialog.Builder(ilearning_test_PlayActivity.this)
                                                    .setMessage("是否要將此次成績上傳?")
                                                    .setCancelable(false)
                                                    .setNeutralButton("確定"
                                                            , new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // The account with ID "55123" is blocked from the
                                                                    // ranking upload with a toast; every other ID posts
                                                                    // the stored best with the fixed value "E".
                                                                    if (getSharedPreferences("TKU_EXAMMM", MODE_PRIVATE).getString("mID", "").equals("55123"))
                                                                        Toast.makeText(ilearning_test_PlayActivity.this, "測試帳號不可上傳成績!", Toast.LENGTH_SHORT).show();
                                                                    else
                                                                        new uploadScoreToServer(preferences.getString("mID", ""), "E", preferences.getString("mScore", "0"), preferences.getString("mName", "")).execute();
                                                                }
                                                            })
                                                    .setNegativeButton("取消"
                                                            , new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                }
                                                            }).show();
                                        }
                                    }).show();
                }
                new AlertDialog.Builder(ilearning_test_PlayActivity.this)
                        .setMessage("恭喜您答對全數題目!")
                        .setCancelable(false)
                        .setNeutralButton("確定"
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                // delete(0, 1) drops the leading '@' from each log, e.g. answers 2 then 4 go from
                // "@2@4" to "2@4", so the server gets plain '@'-joined lists.
                new uploadDataToServer(sbMyID.delete(0, 1).toString(), sbMyQuestion.delete(0, 1).toString(), sbMyAnswer.delete(0, 1).toString(), sbMyIsCorrect.delete(0, 1).toString()).execute();
                btnCheck.setText("結束挑戰");
                // The button is rewired so further presses end the screen instead of grading.
                btnCheck.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onStop();
                    }
                });
            } else {
                // Shows the next question number, which is count + 1 since count holds the correct
                // answers so far.
                tvCount.setText("第" + (count + 1) + "題");
                new connectToServer().execute();
            }

            // Runs after both branches, so the bar also reflects the final winning count.
            progressBar.setProgress(count);

            // Shows a milestone dialog at 50, 100, 150 and so on.
            if (count >= 50 && count % 50 == 0) {
                new AlertDialog.Builder(ilearning_test_PlayActivity.this)
                        .setMessage("恭喜答對" + count + "題!!")
                        .setCancelable(false)
                        .setNeutralButton("繼續答題"
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
            }
        } else {
            // A wrong answer always logs 0, whether it costs a life or ends the game.
            sbMyIsCorrect.append("@0");
            // getAnsByNum also colours the right option red, which stays until resetAns runs on a
            // later correct answer.
            Toast.makeText(getApplicationContext(), "答錯了!! 正確答案是" + getAnsByNum(Ans), Toast.LENGTH_SHORT).show();
            // Lives are checked before being reduced, so with three lives the first three wrong
            // answers break hearts and the fourth ends the game.
            if (life <= 0) {
                soundPool.play(dead, 1, 1, 0, 0, 1);
                // The "counting" dialog stays up until a network task dismisses it; updateMyScore,
                // uploadScoreToServer and a successful uploadDataToServer reply all do so.
                dialog = ProgressDialog.show(ilearning_test_PlayActivity.this, "", "統計中...");
                // Same best-score handling as the winning path: save, report to the server, then
                // offer the ranking upload.
                if (count > Integer.parseInt(preferences.getString("mScore", "0"))) {
                    preferences.edit().putString("mScore", "" + count).commit();
                    new updateMyScore(mStuID, "" + count, mName).execute();
                    new AlertDialog.Builder(ilearning_test_PlayActivity.this)
                            .setIcon(R.drawable.ilearning_test_warning)
                            .setMessage("恭喜刷新紀錄答對" + count + "題!!")
                            .setCancelable(false)
                            .setNeutralButton("太棒了!"
                                    , new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            new AlertDialog.Builder(ilearning_test_PlayActivity.this)
                                                    .setMessage("是否要將此次成績上傳?")
                                                    .setCancelable(false)
                                                    .setNeutralButton("確定"
                                                            , new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    if (getSharedPreferences("TKU_EXAMMM", MODE_PRIVATE).getString("mID", "").equals("55123"))
                                                                        Toast.makeText(ilearning_test_PlayActivity.this, "測試帳號不可上傳成績!", Toast.LENGTH_SHORT).show();
                                                                    else
                                                                        new uploadScoreToServer(preferences.getString("mID", ""), "E", preferences.getString("mScore", "0"), preferences.getString("mName", "")).execute();
                                                                }
                                                            })
                                                    .setNegativeButton("取消"
                                                            , new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                }
                                                            }).show();
                                        }
                                    }).show();
                }
                // Sends the whole answer log once; the builders are left without their first '@'
                // afterwards.
                new uploadDataToServer(sbMyID.delete(0, 1).toString(), sbMyQuestion.delete(0, 1).toString(), sbMyAnswer.delete(0, 1).toString(), sbMyIsCorrect.delete(0, 1).toString()).execute();
                btnCheck.setText("結束挑戰");
                btnCheck.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onStop();
                    }
                });
            } else {
                // Still alive: play the wrong-answer sound and spend one life.
                soundPool.play(wrong, 1, 1, 0, 0, 1);
                life--;
                // After the decrement life is 2, 1 or 0, so the hearts break from index 2 down to
                // index 0.
                imgLifes[life].setImageResource(R.drawable.ilearning_test_broken_heart2);
                // Leaves the correct option checked without fetching a new question, so the same
                // question stays on screen.
                demo(Ans);
            }
        }
    }

    /**
     * Any stop, including leaving the screen or the direct calls used to end the game, finishes
     * the activity.
     */
    @Override
    protected void onStop() {
        finish();
        super.onStop();
    }

    /**
     * Checks the radio button for the given answer number 1..5; other values change nothing.
     */
    private void demo(int Ans) {
        switch (Ans) {
            case 1:
                rbA.setChecked(true);
                break;
            case 2:
                rbB.setChecked(true);
                break;
            case 3:
                rbC.setChecked(true);
                break;
            case 4:
                rbD.setChecked(true);
                break;
            case 5:
                rbE.setChecked(true);
                break;
        }
    }

    /**
     * Callback from the fetch task, run on the UI thread: "err" ends the screen, otherwise the
     * reply is parsed and shown unless its question was already used.
     */
    public void putQuestionOnPhone(final String questions) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (questions.equals("err")) {
                    Toast.makeText(ilearning_test_PlayActivity.this, "網路連線錯誤!!", Toast.LENGTH_SHORT).show();
                    onStop();
                } else {
                    // Reply fields split on "@#": index 1 is the question ID, 2 the text, 3 to 7
                    // options A to E, 8 the answer number; e.g. "x@#17@#Q@#a@#b@#@#@#@#2" gives ID
                    // 17, options A and B only, and Ans 2.
                    String[] question = questions.split("@#");
                    Log.e("55555", "ID: " + question[1]);
                    // Ans is replaced before the repeat checks, so even a reply that is then
                    // skipped changes the expected answer.
                    Ans = Integer.parseInt(question[8]);
                    Log.e("55555", "ANS: " + Ans);
                    // A reply whose ID matches the question on screen raises cheatCount; five in a
                    // row end the screen, and any different ID resets it to 0.
                    if (questionID.equals(question[1])) {
                        cheatCount++;
                        if (cheatCount >= 5) {
                            Toast.makeText(getApplicationContext(), "異常判斷", Toast.LENGTH_SHORT).show();
                            onStop();
                        }
                    } else {
                        cheatCount = 0;
                    }
                    // Each match against an earlier question sets haveDone and starts another
                    // fetch, so a used question is never shown twice in one game.
                    String[] done = sbDone.toString().split(",");
                    for (int i = 0; i < done.length; i++) {
                        if (question[1].equals(done[i])) {
                            Log.e("55123", "已做過此題目:" + done[i]);
                            haveDone = true;
                            new connectToServer().execute();
                        }
                    }
                    // A skipped reply only clears the flag, leaving the screen as it was until the
                    // new fetch arrives.
                    if(haveDone){
                        haveDone = false;
                    } else {
                        // Recorded in sbDone and questionID before display, so later replies are
                        // checked against it.
                        sbDone.append(question[1] + ",");
                        questionID = question[1];
                        tvNum.setText(question[1] + ".");
                        tvQuestion.setText("       " + question[2]);
                        rbA.setText("(A)" + question[3]);
                        rbB.setText("(B)" + question[4]);
                        // Options C to E hide when their field is empty, keeping the layout in
                        // place with INVISIBLE rather than GONE.
                        if (!question[5].equals("")) {
                            rbC.setVisibility(View.VISIBLE);
                            rbC.setText("(C)" + question[5]);
                        } else
                            rbC.setVisibility(View.INVISIBLE);
                        if (!question[6].equals("")) {
                            rbD.setVisibility(View.VISIBLE);
                            rbD.setText("(D)" + question[6]);
                        } else
                            rbD.setVisibility(View.INVISIBLE);
                        if (!question[7].equals("")) {
                            rbE.setVisibility(View.VISIBLE);
                            rbE.setText("(E)" + question[7]);
                        } else
                            rbE.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Shows the upload result toast on the UI thread, since it is called from a background task.
     */
    private void showToast(final boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success)
                    Toast.makeText(getApplicationContext(), "上傳成功!", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getApplicationContext(), "上傳失敗..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches one question with a plain GET and hands the whole reply, lines joined without
     * separators, to putQuestionOnPhone.
     */
    private class connectToServer extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            String url = "http://203.0.113.10:1810/ExamServer/queryQuestion.php";
            final StringBuilder sb = new StringBuilder();
            HttpURLConnection conn = null;
            try {
                // The address passes through MySub.toServer before the connection is opened.
                URL Url = new URL(MySub.toServer(url));
                conn = (HttpURLConnection) Url.openConnection();
                conn.connect();

                final BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                while (true) {
                    final String tempString = in.readLine();
                    if (tempString == null)
                        break;
                    sb.append(tempString);
                }
                in.close();

                // Called from the background thread; putQuestionOnPhone moves its work onto the UI
                // thread itself.
                putQuestionOnPhone(sb.toString());
            } catch (Exception e) {
                System.out.println("getJSONFromUrl Exception Error :" + e);
                // Any failure, including a bad address or read error, is reported as "err", which
                // ends the screen.
                putQuestionOnPhone("err");
            } finally {
                if (conn != null)
                    conn.disconnect();
            }
            return null;
        }
    }

    /**
     * Posts the new personal best with ID and name as a form body and shows a toast for the
     * result; a reply containing "success" counts as done.
     */
    private class updateMyScore extends AsyncTask<Void, Void, Boolean> {
        private String mID, mScore, mName;

        private updateMyScore(String mStuID, String score, String mName) {
            this.mID = mStuID;
            this.mScore = score;
            this.mName = mName;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            HttpURLConnection conn = null;

            // the test account never updates its score on the server
            if (!mID.equals("55123")) {
                // Every value is URL-encoded before being joined into the form body.
                try {
                    String url = "http://203.0.113.10:1810/ExamServer/studentScoreInsert.php";
                    String studentLog = "studentID=" + URLEncoder.encode(mID, "UTF-8") + "&studentName=" + URLEncoder.encode(mName, "UTF-8") + "&current_score=" + URLEncoder.encode(mScore, "UTF-8");
                    URL Url = new URL(MySub.toServer(url));
                    conn = (HttpURLConnection) Url.openConnection();
                    conn.setDoOutput(true);

                    PrintWriter out = new PrintWriter(conn.getOutputStream());
                    out.print(studentLog);
                    out.close();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    StringBuilder sb = new StringBuilder();

                    while (true) {
                        String tmpString = reader.readLine();
                        if (tmpString == null)
                            break;

                        sb.append(tmpString);
                    }
                    reader.close();

                    Log.e("55123", sb.toString());

                    // Any reply text containing "success" counts as success; anything else, or an
                    // exception, shows the failure toast.
                    if (sb.toString().contains("success")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ilearning_test_PlayActivity.this, "更新個人資料成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ilearning_test_PlayActivity.this, "更新個人資料失敗", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("55123", e.toString());
                    System.out.println("getJSONFromUrl Exception Error :" + e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ilearning_test_PlayActivity.this, "更新個人資料失敗", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    if (conn != null)
                        conn.disconnect();
                    // Dismisses the "counting" dialog whether the post worked or not; for the
                    // blocked ID this block is skipped and the dialog is left up.
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
            }
            return true;
        }
    }

    /**
     * Posts the best score to the ranking with a building value and closes the screen with
     * RESULT_OK when the server replies "success".
     */
    private class uploadScoreToServer extends AsyncTask<Void, Void, Void> {
        private String mID, mBuilding, mScore, mName;

        private uploadScoreToServer(String mID, String mBuilding, String mScore, String mName) {
            this.mID = mID;
            this.mBuilding = mBuilding;
            this.mScore = mScore;
            this.mName = mName;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            HttpURLConnection conn = null;

            try {
                String url = "http://203.0.113.10:1810/ExamServer/scoreRankInsert.php";
                // Same form-body pattern as the score update, with an extra buildingID field.
                String studentLog = "studentID=" + URLEncoder.encode(mID, "UTF-8") + "&buildingID=" + URLEncoder.encode(mBuilding, "UTF-8") + "&score=" + URLEncoder.encode(mScore, "UTF-8") + "&studentName=" + URLEncoder.encode(mName, "UTF-8");
                URL Url = new URL(MySub.toServer(url));
                conn = (HttpURLConnection) Url.openConnection();
                conn.setDoOutput(true);

                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(studentLog);
                out.close();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuilder sb = new StringBuilder();

                while (true) {
                    String tmpString = reader.readLine();
                    if (tmpString == null)
                        break;

                    sb.append(tmpString);
                }
                reader.close();

                Log.e("55123", sb.toString());

                // On success the dialog is closed and the result set before finish(); on failure
                // only a toast shows and the screen stays open.
                if (sb.toString().contains("success")) {
                    showToast(true);
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    // Hands the prepared empty intent back to the caller together with RESULT_OK.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast(false);
                }
            } catch (Exception e) {
                Log.e("55123", e.toString());
                System.out.println("getJSONFromUrl Exception Error :" + e);
                return null;
            } finally {
                if (conn != null)
                    conn.disconnect();
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
            return null;
        }
    }

    /**
     * Posts the whole answer log in one request: each field is an '@'-joined list whose entries
     * line up by position, as built in isAnsCorrect.
     */
    private class uploadDataToServer extends AsyncTask<Void, Void, Void> {
        private String mID, questionID, chooseAns, isCorrect;

        private uploadDataToServer(String mID, String questionID, String chooseAns, String isCorrect) {
            this.mID = mID;
            this.questionID = questionID;
            this.chooseAns = chooseAns;
            this.isCorrect = isCorrect;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            HttpURLConnection conn = null;

            try {
                String url = "http://203.0.113.10:1810/ExamServer/countInsert.php";
                // e.g. two answers give studentID "id@id", questionID "17@23", chooseanswer "2@4"
                // and truefalse "1@0".
                String studentLog = "studentID=" + URLEncoder.encode(mID, "UTF-8") + "&questionID=" + URLEncoder.encode(questionID, "UTF-8") + "&chooseanswer=" + URLEncoder.encode(chooseAns, "UTF-8") + "&truefalse=" + URLEncoder.encode(isCorrect, "UTF-8");
                URL Url = new URL(MySub.toServer(url));
                conn = (HttpURLConnection) Url.openConnection();
                conn.setDoOutput(true);

                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(studentLog);
                out.close();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuilder sb = new StringBuilder();

                while (true) {
                    String tmpString = reader.readLine();
                    if (tmpString == null)
                        break;

                    sb.append(tmpString);
                }
                reader.close();

                // Only a "success" reply closes the "counting" dialog; any other reply leaves it
                // up.
                if(sb.toString().contains("success")) {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
            } catch (Exception e) {
                Log.e("55123", e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ilearning_test_PlayActivity.this, "網路連線錯誤!!", Toast.LENGTH_SHORT).show();
                    }
                });
                // A failed upload shows a network error toast and then ends the screen.
                onStop();
                System.out.println("getJSONFromUrl Exception Error :" + e);
            }finally {
                if (conn != null)
                    conn.disconnect();
            }
            return null;
        }
    }
}

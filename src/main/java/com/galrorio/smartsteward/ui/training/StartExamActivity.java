/*
 * Runs a timed exam: the questions and the time limit arrive in the launching Intent, the
 * questions are shown five per page in a pager driven by the previous and next buttons, and each
 * fragment reports its answers back through onAnswer into examItems. A one-second Timer counts
 * minutes and seconds down on the UI thread and shows the remaining time in the toolbar.
 * Submission goes through collectResults, which turns examItems into KExamResult records. A manual
 * submit needs every question answered and a confirmation, while reaching zero submits at once
 * whatever has been answered. submitResults posts the records, and the returned score leads either
 * to the result page or to closing the exam.
 */
package com.galrorio.smartsteward.ui.training;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.ExamItemBean;
import com.galrorio.smartsteward.data.ExamResultData;
import com.galrorio.smartsteward.data.ExamResultDataList;
import com.galrorio.smartsteward.data.KExamResult;
import com.galrorio.smartsteward.ui.adapter.TabPagerAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.ui.fragment.ExamItemFragment;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.widget.NoScrollViewPager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class StartExamActivity extends BaseActivity implements View.OnClickListener, ExamItemFragment.OnAnswerListener {

    private NoScrollViewPager viewPager;
    private Button previousButton;
    private Button nextButton;
    private TextView pageCountText;
    private ArrayList<ExamItemBean> examItems;
    /**
     * Remaining time, counted down once per second by startCountdown; seconds starts at 60 so the
     * first tick shows :59 without touching minutes.
     */
    private int minutes = 59;
    private int seconds = 60;
    /**
     * Created with the activity; cancelTimer cancels it and sets it to null, and a cancelled Timer
     * cannot be scheduled again.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;
    private int pageCount;
    /**
     * Zero-based index of the page shown in viewPager, changed only by the buttons in onClick.
     */
    private int currentPage;
    /**
     * Set by collectResults from each item's topic, so after its loop these hold the last item's
     * values; submitResults sends them with the answers.
     */
    private String etGuid;
    private String etTitle;
    /**
     * Rebuilt on every collectResults call and read by submitResults.
     */
    private List<KExamResult> examResults;

    @Override
    protected String getAppTitle() {
        return "开始考试";
    }

    @Override
    public void onAnswer(int position, ExamItemBean item) {
        // Replaces the stored answer at that index; a position past the end of examItems is
        // ignored.
        if (position < examItems.size()) {
            ExamItemBean examItem = examItems.get(position);
            examItems.set(position, item);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_exam;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        startCountdown();
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("你确定退出考试吗？");
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.create().show();
    }

    private void initViews() {
        toolbarTextView = (TextView) findViewById(R.id.toolbar_text_btn);
        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        previousButton = (Button) findViewById(R.id.previous_btn);
        nextButton = (Button) findViewById(R.id.next_btn);
        pageCountText = (TextView) findViewById(R.id.page_count_tv);

        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        // Unchecked cast: the launching Intent is expected to carry the questions as a
        // serializable ArrayList of ExamItemBean under this key.
        examItems = (ArrayList<ExamItemBean>) extras.getSerializable("examItemBeanList");
        int examTime = extras.getInt("examTime");
        // examTime is in minutes. One minute is taken into minutes because seconds starts at 60.
        // For example, examTime 30 gives 29:60, which is 1800 s, and the first tick shows 29:59. A
        // value below 1 keeps the default of 59:60, which is 60 minutes.
        if (examTime >= 1) {
            minutes = examTime - 1;
        }

        // Five questions per page, rounded up: 12 questions give 2 + 1 = 3 pages, while 10 give
        // exactly 2.
        pageCount = (examItems.size() / 5) + (examItems.size() % 5 > 0 ? 1 : 0);
        // With a single page, the next button already acts as submit.
        if (pageCount == 1) {
            nextButton.setText("完成交卷");
        }
        setupPager();
        pageCountText.setText("第" + 1 + "/" + pageCount + "页");
    }

    /**
     * Splits examItems into consecutive groups of five, each shown by its own ExamItemFragment
     * numbered from 1; with 12 questions the fragments get items 0-4, 5-9 and 10-11 and the
     * numbers 1, 2 and 3.
     */
    private void setupPager() {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        ArrayList<ExamItemBean> subItemList = new ArrayList<>();
        int size = examItems.size();
        if (size <= 5) {
            subItemList.addAll(examItems);
            adapter.addFragment(ExamItemFragment.newInstance(subItemList, 1));
        } else {
            int count = size / 5;
            int remainder = size % 5;
            for (int i = 0; i < count; i++) {
                int startIndex = i * 5;

                subItemList = new ArrayList<>();
                // Each group is copied into a fresh list, because subList is only a view over
                // examItems.
                subItemList.addAll(examItems.subList(startIndex, startIndex + 5));
                adapter.addFragment(ExamItemFragment.newInstance(subItemList, i + 1));
            }
            if (remainder > 0) {
                subItemList = new ArrayList<>();
                subItemList.addAll(examItems.subList(size - remainder, size));
                // The short last group takes the last page number, which equals count + 1 here.
                adapter.addFragment(ExamItemFragment.newInstance(subItemList, pageCount));
            }
        }
        viewPager.setAdapter(adapter);
    }

    private void cancelTimer() {
        // The null check lets this run more than once, for example after a submit and again in
        // onDestroy.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void startCountdown() {
        // The TimerTask runs on the Timer's background thread, so its work is posted to the UI
        // thread, where the fields and views are read and changed.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The tick after the display reaches 00:00 submits automatically and skips
                        // the unanswered check; collectResults(true) cancels the timer, which
                        // stops any further ticks.
                        if (minutes == 0 && seconds == 0) {
                            collectResults(true);
                        } else {
                            seconds -= 1;
                            // Borrow from minutes: 3:00 ticks to 2:59.
                            if (seconds < 0) {
                                seconds = 59;
                                minutes -= 1;
                            }
                            // The warning fires on the tick that shows 05:01, about five minutes
                            // before the end.
                            if (minutes == 5 && seconds == 1) {
                                showToast("时间差不多了，请抓紧时间做！");
                            }

                            String resultTimerS1 = "" + seconds;
                            // Pads both parts to two digits, so 4 minutes 7 seconds reads 04:07.
                            String resultTimerS2 = seconds < 10 ? "0" + seconds : resultTimerS1;
                            String resultTimeM1 = "" + minutes;
                            String resultTimeM2 = minutes < 10 ? "0" + minutes : resultTimeM1;

                            String timeCounting = resultTimeM2 + ":" + resultTimerS2;
                            toolbarTextView.setText("剩余 " + timeCounting);
                            if (seconds < 0) {
                                timer.cancel();
                                toolbarTextView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        };
        toolbarTextView.setText("");
        toolbarTextView.setVisibility(View.VISIBLE);
        // First tick after one second, then one every second.
        timer.schedule(timerTask, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its task no longer posts updates once the activity is destroyed.
        cancelTimer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.previous_btn:
                if (currentPage >= 1) {
                    currentPage--;
                    viewPager.setCurrentItem(currentPage, true);
                    pageCountText.setText("第" + (currentPage + 1) + "/" + pageCount + "页");
                    nextButton.setText("下一页");
                } else {
                    Toast.makeText(this, "已经是第一页了", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.next_btn:
                // Before the last page, next advances and relabels itself as submit when it lands
                // on the last page; on the last page it submits.
                if (currentPage < pageCount - 1) {
                    currentPage++;
                    viewPager.setCurrentItem(currentPage, true);
                    if (currentPage == pageCount - 1) {
                        nextButton.setText("完成交卷");
                    } else {
                        nextButton.setText("下一页");
                    }
                    pageCountText.setText("第" + (currentPage + 1) + "/" + pageCount + "页");
                } else {
                    // At 00:00 the automatic submit handles submission, so a manual one is
                    // refused.
                    if (minutes == 0 && seconds == 0) {
                        showToast("你已超时，不能再提交，请退出重新再来！");
                    } else {
                        // 所有问题是否都完成，有没有遗漏
                        collectResults(false);
                    }
                }
                break;
        }
    }

    /**
     * Builds one KExamResult per question in examItems order, each stamped with the current local
     * time, the logged-in user from UserPrefs and a new random UUID. For a manual submit
     * (autoCollect false), the first question with a null or empty answer stops the whole call
     * with a toast giving its 1-based number, so nothing is sent. An automatic submit includes
     * unanswered questions. Automatic submission then goes straight to submitResults, while manual
     * submission asks for confirmation first.
     */
    private void collectResults(boolean autoCollect) {
        examResults = new ArrayList<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < examItems.size(); i++) {
            ExamItemBean item = examItems.get(i);
            if (!autoCollect && (item.getChooseVal() == null || "".equals(item.getChooseVal()))) {
                Toast.makeText(StartExamActivity.this, "第" + (i + 1) + "题还没有做！", Toast.LENGTH_SHORT).show();
                return;
            }
            etGuid = item.getTopic().getEtcEtGuid();
            etTitle = item.getTopic().getEtcEtTitle();
            UUID uuid = UUID.randomUUID();
            KExamResult result = new KExamResult();
            result.setErAddTime(dateFormat.format(new Date()));
            result.setErEimGuid(item.getChooseGuid());
            result.setErEimTitle(item.getChooseVal());
            result.setErEmpGuid(UserPrefs.getUserString("userGuid"));
            result.setErEmpName(UserPrefs.getUserString("userCnName"));
            result.setErEtcGuid(item.getTopic().getEtcGuid());
            result.setErEtcTitle(item.getTopic().getEtcTitle());
            result.setErGuid(uuid.toString());
            result.setErVal(item.getChooseVal());
            examResults.add(result);
        }
        if (autoCollect) {
            cancelTimer();
            submitResults();
        } else {
            confirmSubmit();
        }
    }

    private void confirmSubmit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("你确定要交卷了吗？");
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The timer is stopped before posting, so it cannot set off an automatic submit
                // while this request runs.
                cancelTimer();
                submitResults();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.create().show();
    }

    private void submitResults() {
        // Non-cancelable progress dialog, dismissed from the callback's hideLoading.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("结果提交中，请稍等...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Map<String, Object> params = new HashMap<>();
        // Posts the answers built by collectResults together with the exam identifiers captured
        // there.
        params.put("results", examResults);
        params.put("etGuid", etGuid);
        params.put("etTitle", etTitle);
        String requestParams = JsonPostRequest.buildParams(params, true, StartExamActivity.this);
        ResultCallback<String> callback = new ResultCallback<String>(this) {

            @Override
            public void hideLoading() {
                super.hideLoading();
                progressDialog.dismiss();
            }

            @Override
            protected void onSuccess(String tag, String response) {
                super.onSuccess(tag, response);
                JsonParser<ExamResultDataList> parser = new JsonParser<>(ExamResultDataList.class);
                // The response is parsed into the score and the per-question results used by the
                // dialog.
                ExamResultDataList resultData = parser.fromJson2(response);
                showResultDialog(resultData);
            }
        };
        JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/examResultCommit.shtml", requestParams, callback);
        handleVolleyError(request);
    }

    /**
     * Offers the result page or ending the exam; the dialog cannot be cancelled, so one of the two
     * must be chosen.
     */
    private void showResultDialog(final ExamResultDataList resultData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("你本次考试得分为" + resultData.getMyScore());
        builder.setCancelable(false);
        builder.setPositiveButton("查看结果", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openResultPage(resultData.getResultBeans());
            }
        });
        builder.setNegativeButton("结束考试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelTimer();
                finish();
            }
        });
        builder.create().show();
    }

    private void openResultPage(List<ExamResultData> resultData) {
        Intent intent = new Intent(this, ExamResultActivity.class);
        Bundle bundle = new Bundle();
        // The cast is needed for putSerializable and holds only if the parsed list implementation
        // is serializable.
        bundle.putSerializable("resultBeans", (Serializable) resultData);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishes so that going back from the result page does not return to the completed exam.
        finish();
    }
}

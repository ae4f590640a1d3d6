/*
 * Lists exams as cards built from ExamTitle items; the RecyclerArrayAdapter base class creates an
 * ExamViewHolder for each row and passes each item to setData. A card shows the title, the
 * duration in minutes, the count and scores, an open or closed label, and a start button. The
 * start button hands the bound exam to the OnExamClickListener set through setOnExamClickListener.
 * That listener must be set before any start button is pressed, since the click handler calls it
 * directly.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.ExamTitle;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class ExamListAdapter extends RecyclerArrayAdapter {

    private OnExamClickListener listener;
    public ExamListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExamViewHolder(parent);
    }

    public void setOnExamClickListener(OnExamClickListener listener) {
        this.listener = listener;
    }

    public interface OnExamClickListener {
        void onExamClick(ExamTitle item);
    }

    public class ExamViewHolder extends BaseViewHolder<ExamTitle> {

        private TextView titleView;
        private TextView timeView;
        private TextView descView;
        private TextView countView;
        private TextView passScoreView;
        private TextView topicScoreView;
        private TextView openStatusView;
        private ColorStateList defaultOpenStatusColors;
        private Button startButton;

        public ExamViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exam_list);
            titleView = (TextView) $(R.id.tv_exam_title);
            timeView = (TextView) $(R.id.tv_exam_time);
            descView = (TextView) $(R.id.tv_desc);
            countView = (TextView) $(R.id.tv_exam_count);
            passScoreView = (TextView) $(R.id.tv_pass_score);
            topicScoreView = (TextView) $(R.id.tv_topic_score);
            openStatusView = (TextView) $(R.id.tv_is_open);
            // Saves the layout's original text colours, so a recycled row that showed the blue
            // open state can be reset when it binds a closed exam.
            defaultOpenStatusColors = openStatusView.getTextColors();
            startButton = (Button) $(R.id.start_exam_btn);
        }

        @Override
        public void setData(final ExamTitle exam) {
            titleView.setText(exam.getEtTitle());
            timeView.setText(exam.getEtExamTime() + "分钟");
            // A null count or score shows as empty text. The leading empty string turns the value
            // into a String, so the text overload of setText is used and not the resource-id one.
            countView.setText("" + (exam.getEtExamCount() == null ? "" : exam.getEtExamCount()));
            passScoreView.setText("" + (exam.getEtPassScore() == null ? "" : exam.getEtPassScore()));
            topicScoreView.setText("" + (exam.getEtTopicScore() == null ? "" : exam.getEtTopicScore()));

            // 是否开考：1：是
            String openTxt = "未开考";
            // Only the value 1 means open; any other value shows the closed label in the saved
            // default colours.
            if (exam.getEtIsOpen() == 1) {
                openTxt = "开考中";
                openStatusView.setTextColor(getContext().getResources().getColor(R.color.blue));
            } else {
                openStatusView.setTextColor(defaultOpenStatusColors);
            }
            openStatusView.setText(openTxt);
            descView.setText(exam.getEtRemark());
            // A new click listener on each bind keeps the button tied to the exam now shown in
            // this recycled row.
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onExamClick(exam);
                }
            });
        }
    }
}

package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.ExamResultData;

public class ExamResultAdapter extends com.jude.easyrecyclerview.a.e {

    public ExamResultAdapter(Context context) {
        super(context);
    }

    @Override
    public com.jude.easyrecyclerview.a.a a(ViewGroup parent, int viewType) {
        return new ExamResultHolder(parent);
    }

    public class ExamResultHolder extends com.jude.easyrecyclerview.a.a<ExamResultData> {

        private TextView titleView;
        private TextView  myAnswerView;
        private TextView rightAnswerView;

        public ExamResultHolder(ViewGroup parent) {
            super(parent, R.layout.item_exam_result);
            titleView = (TextView) a(R.id.exam_title_tv);
            myAnswerView = (TextView) a(R.id.my_answer_tv);
            rightAnswerView = (TextView) a(R.id.right_answer_tv);
        }

        @Override
        public void a(ExamResultData data) {
            // Rows are numbered from the adapter position plus one. Position 0 shows as "1、"
            // followed by the title.
            titleView.setText((getAdapterPosition() + 1) +"、"+ data.getExamTitle());
            // Shows the answer item text when present and falls back to the raw answer when that
            // text is empty.
            String myAnswer = data.getMyAnwserItem();
            if (TextUtils.isEmpty(myAnswer)) {
                myAnswer = data.getMyAnwser();
            }

            String rightAnswer = data.getRightAnwserItem();
            if (TextUtils.isEmpty(rightAnswer)) {
                rightAnswer = data.getRightAnwser();
            }
            myAnswerView.setText("选择的答案："+myAnswer);
            rightAnswerView.setText("正确的答案："+rightAnswer);

            // Color compares the raw answers, not the displayed texts. Equal means blue and
            // anything else red, and two null answers count as equal.
            if (TextUtils.equals(data.getRightAnwser(),data.getMyAnwser())) {
                myAnswerView.setTextColor(a().getResources()
                        .getColor(R.color.blue));
            } else {
                myAnswerView.setTextColor(a().getResources()
                        .getColor(R.color.red));
            }
        }
    }

}

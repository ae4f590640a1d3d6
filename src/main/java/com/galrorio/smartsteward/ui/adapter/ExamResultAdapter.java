/*
 * Lists the questions of a finished exam from ExamResultData items, each with the chosen answer
 * and the correct one. The chosen answer is coloured blue when it matches the correct one and red
 * otherwise.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.ExamResultData;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class ExamResultAdapter extends RecyclerArrayAdapter {

    public ExamResultAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExamResultHolder(parent);
    }

    public class ExamResultHolder extends BaseViewHolder<ExamResultData> {

        private TextView titleView;
        private TextView  myAnswerView;
        private TextView rightAnswerView;

        public ExamResultHolder(ViewGroup parent) {
            super(parent, R.layout.item_exam_result);
            titleView = (TextView) $(R.id.exam_title_tv);
            myAnswerView = (TextView) $(R.id.my_answer_tv);
            rightAnswerView = (TextView) $(R.id.right_answer_tv);
        }

        @Override
        public void setData(ExamResultData data) {
            // Numbers the questions from 1 using the row's adapter position; for example, position
            // 0 shows 1、 before the title.
            titleView.setText((getAdapterPosition() + 1) +"、"+ data.getExamTitle());
            // The item text field is preferred. When it is null or empty, the plain answer field
            // is shown instead, and the same rule applies to the right answer below.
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

            // Correctness compares the plain answer fields, not the item texts shown above. Under
            // TextUtils.equals two nulls count as equal and turn the answer blue.
            if (TextUtils.equals(data.getRightAnwser(),data.getMyAnwser())) {
                myAnswerView.setTextColor(getContext().getResources()
                        .getColor(R.color.blue));
            } else {
                myAnswerView.setTextColor(getContext().getResources()
                        .getColor(R.color.red));
            }
        }
    }

}

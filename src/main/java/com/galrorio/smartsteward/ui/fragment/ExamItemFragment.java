/*
 * Renders one page of exam questions from the list and page number stored in its arguments, and
 * reports each answer change to the host activity. newInstance packs the arguments, onAttach takes
 * the host as the OnAnswerListener, onCreateView finds the container, and onActivityCreated calls
 * showItems, which needs all of these in place. Each question becomes a title plus either a radio
 * group or a column of check boxes, prechecked from the choice already stored in its ExamItemBean.
 * Every click writes the new choice into that same bean through saveAnswer, which then passes the
 * bean and its index across pages to the listener.
 */
package com.galrorio.smartsteward.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.ExamItemBean;
import com.galrorio.smartsteward.data.KExamItem;
import com.galrorio.smartsteward.data.KExamTopic;
import com.galrorio.smartsteward.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * desc 考试题目fragment
 */
public class ExamItemFragment extends BaseFragment {

    /**
     * Holds one question layout per entry; set in onCreateView and filled in showItems.
     */
    private LinearLayout container;
    /**
     * Overwritten for each check-box option built, so after showItems it refers to the last one
     * created.
     */
    private CheckBox checkBox;
    /**
     * The host activity, cast in onAttach; saveAnswer calls it on every change, so a host that
     * does not implement OnAnswerListener fails with ClassCastException when attached.
     */
    private OnAnswerListener listener;

    public interface OnAnswerListener {
        /**
         * pos is the question's zero-based index across all pages; answer is the bean after its
         * choice fields have been updated.
         */
        void onAnswer(int pos, ExamItemBean answer);
    }

    /**
     * page is 1-based, and showItems numbers questions as if every earlier page held five. The
     * list goes into the Bundle as a Serializable, so its beans must be serializable.
     */
    public static ExamItemFragment newInstance(ArrayList<ExamItemBean> result, int page) {
        ExamItemFragment fragment = new ExamItemFragment();
        Bundle args = new Bundle();
        args.putSerializable("examPageList", result);
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    private void showItems() {
        ArrayList<ExamItemBean> examPageList = (ArrayList<ExamItemBean>) getArguments().getSerializable("examPageList");
        int page = getArguments().getInt("page");
        // A missing or empty list only shows a toast and leaves the container empty.
        if (examPageList == null || examPageList.size() == 0) {
            showToast("数据传递异常！");
            return;
        }
        for (int i = 0; i < examPageList.size(); i++) {
            // Inflated with attachToRoot false; only the inner exam_item_layout is added to the
            // container at the end of the loop.
            View v = getActivity().getLayoutInflater().inflate(R.layout.item_start_exam, container, false);
            LinearLayout searchLayout = (LinearLayout) v.findViewById(R.id.exam_item_layout);
            final ExamItemBean examItemBean = examPageList.get(i);
            final KExamTopic examTopic = examItemBean.getTopic();
            final List<KExamItem> examItems = examItemBean.getItems();
            // Zero-based index across pages: page 2 with i 3 gives (2-1)*5+3 = 8, and the title
            // below shows 9.
            final int examIndex = (page - 1) * 5 + i;
            final String etcType = examTopic.getEtcType();
            final TextView tvTopic = new TextView(getActivity());
            tvTopic.setText(((page - 1) * 5 + i + 1) + "、" + examTopic.getEtcTitle());
            tvTopic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tvTopic.setTextColor(getResources().getColor(R.color.gray));
            searchLayout.addView(tvTopic);
            // The type is matched with contains, so any type text holding radio gets single choice
            // and one holding checkbox gets multiple choice; any other type shows only the title.
            if (etcType.contains("radio")) {
                RadioGroup radioGroup = new RadioGroup(getActivity());
                radioGroup.setOrientation(RadioGroup.VERTICAL);
                for (int j = 0; j < examItems.size(); j++) {
                    final KExamItem examItem = examItems.get(j);
                    RadioButton radioButton = new RadioButton(getActivity());
                    radioButton.setText(examItem.getEimTitle());
                    radioButton.setTextColor(Color.BLACK);
                    radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    radioButton.setPadding(5, 5, 5, 5);
                    radioGroup.addView(radioButton);
                    final String eimRemark = examItem.getEimRemark();
                    final String guid = examItem.getEimGuid();
                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A single choice replaces the stored value and guid outright instead
                            // of appending to them.
                            saveAnswer(examIndex, examItemBean, eimRemark, guid);
                        }
                    });
                    // Restores the earlier answer by exact guid match when the page is rebuilt;
                    // setChecked does not fire onClick, so restoring saves nothing.
                    if (examItemBean.getChooseGuid() != null && examItemBean.getChooseGuid().equals(examItem.getEimGuid())) {
                        radioButton.setChecked(true);
                    }
                }
                searchLayout.addView(radioGroup);
            } else if (etcType.contains("checkbox")) {
                for (int j = 0; j < examItems.size(); j++) {
                    final KExamItem examItem = examItems.get(j);
                    checkBox = new CheckBox(getActivity());
                    checkBox.setText(examItem.getEimTitle());
                    checkBox.setTextColor(Color.BLACK);
                    checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    final String eimRemark = examItem.getEimRemark();
                    final String guid = examItem.getEimGuid();
                    // Stored multiple choices are a comma-terminated guid list, so a substring
                    // match marks this option as chosen. The box is checked before its listener is
                    // attached, so restoring does not append the guid a second time.
                    if (examItemBean.getChooseGuid() != null && examItemBean.getChooseGuid().contains(guid)) {
                        checkBox.setChecked(true);
                    }

                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Checking appends the remark and the guid, each followed by a comma:
                            // choosing a and then b gives "a,b,". Unchecking removes only this
                            // option's "guid," piece from each string and leaves the others in
                            // order.
                            if (isChecked) {
                                String tmpVal = examItemBean.getChooseVal() == null ? "" : examItemBean.getChooseVal();
                                tmpVal += eimRemark + ",";
                                String tmpGuid = examItemBean.getChooseGuid() == null ? "" : examItemBean.getChooseGuid();
                                tmpGuid += guid + ",";
                                saveAnswer(examIndex, examItemBean, tmpVal, tmpGuid);
                            } else {
                                String tmpVal = examItemBean.getChooseVal() == null ? "" : examItemBean.getChooseVal();
                                tmpVal = tmpVal.replace(eimRemark + ",", "");
                                String tmpGuid = examItemBean.getChooseGuid() == null ? "" : examItemBean.getChooseGuid();
                                tmpGuid = tmpGuid.replaceAll(guid + ",", "");
                                saveAnswer(examIndex, examItemBean, tmpVal, tmpGuid);
                            }
                        }
                    });
                    searchLayout.addView(checkBox);
                }
            }
            container.addView(searchLayout);
        }
    }

    /**
     * Updates the bean in place before notifying, so the listener receives it already changed;
     * listener must have been set by onAttach.
     */
    public void saveAnswer(int pos, ExamItemBean examItemBean, String val, String guid) {
        examItemBean.setChooseGuid(guid);
        examItemBean.setChooseVal(val);
        listener.onAnswer(pos, examItemBean);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so container is already set when showItems adds views to it.
        showItems();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (OnAnswerListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exam_item, container, false);
        this.container = (LinearLayout) rootView.findViewById(R.id.exam_layout);
        return rootView;
    }
}

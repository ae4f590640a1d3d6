package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.EmpData;

import java.util.List;

/**
 * Employee picker that highlights at most the row at selectedPosition. A value of -1 means no row
 * is highlighted.
 */
public class EmpSelectAdapter extends com.jude.easyrecyclerview.a.e {

    private int selectedPosition = -1;

    private boolean multiSelect;

    public EmpSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public com.jude.easyrecyclerview.a.a a(ViewGroup parent, int viewType) {
        return new EmpSelectHolder(parent);
    }

    @Override
    public void a() {
        super.a();
        this.selectedPosition = -1;
    }

    /**
     * The list is assigned to a_4 as given. selectedPosition is left unchanged.
     */
    public void setEmps(List<EmpData> emps) {
        this.a_4 = emps;
        notifyDataSetChanged();
    }

    /**
     * Takes effect only when rows are next bound; this method does not refresh the list.
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public class EmpSelectHolder extends com.jude.easyrecyclerview.a.a<EmpData> {

        private TextView textView;

        public EmpSelectHolder(ViewGroup parent) {
            super(parent, R.layout.item_text);
            textView = (TextView) a(R.id.text_view);
        }

        @Override
        public void a(EmpData data) {
            super.a(data);
            ViewGroup.LayoutParams params = textView.getLayoutParams();

            if (multiSelect) {
                textView.setBackgroundResource(R.drawable.top_tab_bg);
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                textView.setBackgroundResource(R.drawable.white_bg_selector);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Text color is only set in single-select mode. Multi-select rows get no color
                // from this code.
                textView.setTextColor(a().getResources().getColor(R.color.gray));
            }
            textView.setLayoutParams(params);
            textView.setText(data.getName());
            // Selection is matched by adapter position, so after a list change it follows the
            // index, not the employee.
            if (getAdapterPosition() == selectedPosition) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }
    }
}

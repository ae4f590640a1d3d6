/*
 * Binds a list of EneryQueryData records to rows of the itme_meter_reading layout.
 * OnCreateViewHolder creates one EnergyQueryHolder per row. The holder looks up its four text
 * views once when it is built, and setData fills them for whichever record the row is recycled to
 * show. The adapter has no click handling and no shared state.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.EneryQueryData;
import com.galrorio.smartsteward.util.DateUtil;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 *
 * @Description: 能源查询适配器
 * @ClassName EnergyQueryAdapter.java
 */
public class EnergyQueryAdapter extends RecyclerArrayAdapter {


    public EnergyQueryAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new EnergyQueryHolder(parent);
    }


    public class EnergyQueryHolder extends BaseViewHolder<EneryQueryData> {

        private TextView nameView;
        private TextView periodView;
        private TextView readingView;
        private TextView dateView;

        public EnergyQueryHolder(ViewGroup parent) {
            super(parent, R.layout.itme_meter_reading);

            nameView = (TextView) $(R.id.txt_name);
            periodView = (TextView) $(R.id.txt_dang_qi);
            readingView = (TextView) $(R.id.txt_du_shu);
            dateView = (TextView) $(R.id.txt_date);
        }

        @Override
        public void setData(final EneryQueryData data) {

            nameView.setText(data.getEnergyCode());
            // Year and month are joined around a hyphen exactly as the getters return them, with
            // no padding or formatting.
            periodView.setText(data.getYear() + "-" + data.getMonth());
            readingView.setText(data.getEnergyNumerical());
            // The system timestamp goes through DateUtil.normalizeAnyDate first, so the row shows
            // that helper's normalized form rather than the raw value.
            dateView.setText(DateUtil.normalizeAnyDate(data.getSystmDateTime()));
        }
    }
}

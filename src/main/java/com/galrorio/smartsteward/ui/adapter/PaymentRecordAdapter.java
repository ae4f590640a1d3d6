/*
 * Lists payment records, showing bill number, amount, date and payment method. The fee name
 * appears only when the host turns it on through setShowFeeName. That flag applies to the whole
 * adapter and is read during each bind.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.PaymentRecordData;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class PaymentRecordAdapter extends RecyclerArrayAdapter<PaymentRecordData> {
    /**
     * False by default, so the fee name stays hidden until it is enabled.
     */
    private boolean showFeeName;

    public PaymentRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new PaymentRecordHolder(parent);
    }

    public class PaymentRecordHolder extends BaseViewHolder<PaymentRecordData> {
        private TextView feeNameView = $(R.id.valid_count); // 收费项目
        private TextView mcNameView = $(R.id.tv_mc_name); // 账单号
        private TextView projectView = $(R.id.project); // 缴费金额
        private TextView areaView = $(R.id.area); // 缴费时间
        private TextView codeView = $(R.id.tv_code); // 支付方式

        public PaymentRecordHolder(ViewGroup parent) {
            super(parent, R.layout.item_group_member);
        }

        @Override
        public void setData(PaymentRecordData data) {
            super.setData(data);

            mcNameView.setText(data.getBillNo());
            projectView.setText(data.getAmount() + "元");
            areaView.setText(data.getPaymentDate());
            codeView.setText(data.getMethodType());

            // Visibility is set in both branches because a recycled row may still carry the
            // previous row's state.
            if (showFeeName) {
                feeNameView.setVisibility(View.VISIBLE);
                feeNameView.setText(data.getFeeName());
            } else {
                feeNameView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does not notify the list, so rows that are already bound keep their old visibility until
     * they are bound again. Call it before adding data, or notify afterwards.
     */
    public void setShowFeeName(boolean showFeeName) {
        this.showFeeName = showFeeName;
    }
}

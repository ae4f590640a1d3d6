/*
 * Lists payment items by reusing a layout whose view ids do not match their roles here. The
 * charged object, bill and amount go into three of those views, and two more are hidden on each
 * bind. The comments beside the fields give each view's role.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.PaymentItemData;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class PaymentItemAdapter extends RecyclerArrayAdapter<PaymentItemData> {

    public PaymentItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new PaymentItemHolder(parent);
    }

    public class PaymentItemHolder extends BaseViewHolder<PaymentItemData> {
        private TextView objectNameView = $(R.id.valid_count); // 收费对象
        private TextView accountView = $(R.id.ll1); // 所属账单
        private TextView areaView = $(R.id.area);
        private TextView depLayoutView = $(R.id.dep_layout);
        private TextView amountView = $(R.id.project); // 缴费金额

        public PaymentItemHolder(ViewGroup parent) {
            super(parent, R.layout.activity_mytraining_detail);
        }

        @Override
        public void setData(PaymentItemData data) {
            super.setData(data);

            objectNameView.setText(data.getObjectName()); // 设置收费对象
            accountView.setText("所属账单：" + data.getAccountName());
            // Hidden on every bind because this layout's area and department views have no content
            // for a payment item.
            areaView.setVisibility(View.GONE);
            depLayoutView.setVisibility(View.GONE);
            // Adds a prefix and the currency unit around the raw amount; for example, an amount of
            // 120.5 shows as 缴费金额：120.5元.
            amountView.setText("缴费金额：" + data.getAmount() + "元");
        }
    }
}

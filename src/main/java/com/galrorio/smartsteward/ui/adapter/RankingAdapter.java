/*
 * Fills a ranked employee list through the easyrecyclerview RecyclerArrayAdapter.
 * OnCreateViewHolder gives each row a RankingViewHolder inflated from item_ranking. The library
 * then calls setData with one RankingData per row to write the rank, rounded avatar, name and
 * count.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.RankingData;
import com.galrorio.smartsteward.util.ImageLoader;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class RankingAdapter extends RecyclerArrayAdapter {


    public RankingAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new RankingViewHolder(parent);
    }

    /**
     * Looks up its four views once when built, so each later setData call on a recycled row only
     * rewrites image and text.
     */
    public class RankingViewHolder extends BaseViewHolder<RankingData>{

        private TextView rankingView;
        private ImageView avatarView;
        private TextView usernameView;
        private TextView countView;

        public RankingViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_ranking);
            rankingView = $(R.id.tv_ranking);
            avatarView  = $(R.id.img_avatar);
            usernameView= $(R.id.tv_username);
            countView   = $(R.id.tv_count);
        }

        @Override
        public void setData(RankingData itemData) {
            super.setData(itemData);

            // The avatar goes through the shared ImageLoader as a rounded image, with the holder's
            // context.
            ImageLoader.loadRoundedImage(getContext(), itemData.getEmpFaceImage(), avatarView, 6);

            rankingView.setText(itemData.getEmpSortId());
            usernameView.setText(itemData.getEmpName());
            countView.setText(itemData.getEmpWorkCount());
        }
    }
}

/*
 * Shows cruise-record search results as cards with avatar, name, department, place, time, title,
 * an optional code, a source tag, follow and review buttons, and up to three thumbnails. The
 * screen sets followedGuids, followAll and hideFollow, and these flags are read every time a row
 * is bound. Clicks are not handled here: they are sent to the single OnRecordActionListener. Each
 * card's thumbnails get a fresh ImageGridAdapter2 inside a three-column grid.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.data.ImageData;
import com.galrorio.smartsteward.data.TaskSearchData;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.ImageLoader;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecordCruiseAdapter extends RecyclerArrayAdapter<TaskSearchData> {

    /**
     * Employee guids shown as already followed. This list is only consulted when followAll is
     * false and hideFollow is false.
     */
    private List<String> followedGuids;
    /**
     * When true, every visible follow button shows the followed state without looking at
     * followedGuids.
     */
    private boolean followAll;
    /**
     * When true, the follow button is hidden and the follow and review click wiring is skipped
     * during bind.
     */
    private boolean hideFollow;

    /**
     * The screen's callbacks. onFollowClick's cancel flag is true when the row was showing the
     * followed state at bind time.
     */
    public interface OnRecordActionListener {
        void onFollowClick(String tskEmpGuid, boolean cancel);
        void onImageClick(int position, int imagePos);
        void onReviewClick(int position);
    }

    private OnRecordActionListener listener;

    public RecordCruiseAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordCruiseViewHolder(parent);
    }

    public void setOnRecordActionListener(OnRecordActionListener listener){
        this.listener = listener;
    }

    public void setFollowedGuids(List<String> followedGuids){
        this.followedGuids = followedGuids;
    }

    public void setFollowAll(boolean followAll){
        this.followAll = followAll;
    }

    public void setHideFollow(boolean hideFollow){
        this.hideFollow = hideFollow;
    }


    /**
     * Builds the card views once. setData then rebinds text, visibility, listeners and a new
     * thumbnail adapter on every reuse.
     */
    public class RecordCruiseViewHolder extends BaseViewHolder<TaskSearchData>{

        private ImageView avatarView;
        private TextView nameView;
        private TextView typeView;
        private TextView deptView;
        private Button followButton;
        private TextView placeView;
        private TextView timeView;
        private TextView contentView;
        private TextView codeView;
        private RecyclerView imageGrid;
        private Button reviewButton;

        public RecordCruiseViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_recore_cruise);

            avatarView = $(R.id.img_avatar);
            nameView = $(R.id.tv_name);
            typeView = $(R.id.tv_type);
            deptView = $(R.id.tv_dep);
            followButton = $(R.id.btn_follow);
            placeView = $(R.id.tv_place);
            timeView = $(R.id.tv_time);
            contentView = $(R.id.tv_content);
            codeView = $(R.id.tv_code);
            imageGrid = $(R.id.img_grid_view);
            // The three-column grid layout is set once per holder. Only the adapter changes on
            // each bind.
            imageGrid.setLayoutManager(new GridLayoutManager(getContext(),3));
            reviewButton = $(R.id.btn_review);

            // Adds 8dp gaps between thumbnails. Edge and start padding are turned off, so the gaps
            // sit only between cells.
            SpaceDecoration divider = new SpaceDecoration(DensityUtil.dp2px(getContext(), 8.0F));
            divider.setPaddingEdgeSide(false);
            divider.setPaddingStart(false);

            imageGrid.addItemDecoration(divider);

        }

        @Override
        public void setData(final TaskSearchData data) {
            super.setData(data);

            ImageLoader.loadAvatar(getContext(), data.getEmpImageHead(), avatarView);

            nameView.setText(data.getTskEmpName());
            deptView.setText(data.getDepCnName());
            // The place text is project, building and floor joined with no separator.
            placeView.setText(data.getTskProjectName()+data.getTskBuildingName()+data.getTskFloorName());
            timeView.setText(data.getTskAddTime());
            contentView.setText(data.getTskdTitle());

            // The code row is removed from layout (GONE) when there is no code, so it takes no
            // space.
            if(TextUtils.isEmpty(data.getPeCode())){
                codeView.setVisibility(View.GONE);
            }else{
                codeView.setVisibility(View.VISIBLE);
                codeView.setText(data.getPeCode());
            }

            // Source type 1 and 2 each get a label. Any other value hides the tag.
            int type = data.getSourceType();
            if(type == 1){
                typeView.setVisibility(View.VISIBLE);
                typeView.setText("系统");
            }else if(type == 2){
                typeView.setVisibility(View.VISIBLE);
                typeView.setText("临时");
            }else{
                typeView.setVisibility(View.GONE);
            }

            // Records whether this row is shown as followed. The click handler captures it so the
            // listener learns which action to take.
            boolean followed = false;

            if(hideFollow){
                followButton.setVisibility(View.GONE);
            }else{
                followButton.setVisibility(View.VISIBLE);
                if(followAll){
                    followButton.setText("取消关注");
                    followButton.setBackgroundResource(R.drawable.btn_followed);
                    followed = true;
                }else{
                    // setFollowedGuids must have been called before a row is bound in this branch,
                    // because contains is called on the list directly.
                    if(followedGuids.contains(data.getTskEmpGuid())){
                        followButton.setText("取消关注");
                        followButton.setBackgroundResource(R.drawable.btn_followed);
                        followed = true;
                    }else{
                        followButton.setText("关注");
                        followButton.setBackgroundResource(R.drawable.btn_follow);
                        followed = false;
                    }
                }

                // Copied into a final local so the anonymous click listener can capture the state
                // as it was at bind time.
                final boolean finalFollowed = followed;
                followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onFollowClick(data.getTskEmpGuid(), finalFollowed);
                        }
                    }
                });

                reviewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener != null){
                            // getAdapterPosition is read at click time, so the position reported
                            // is current even if rows shifted after the bind.
                            listener.onReviewClick(getAdapterPosition());
                        }
                    }
                });

                // Review shows when isNumRole is 4 with a non-empty system role list, or when
                // tskIsQual is 1. For example, a role of 4 with an empty list and tskIsQual 0
                // hides it.
                if((data.getIsNumRole() == 4 && data.getSystemRoleBeanList() != null && !data.getSystemRoleBeanList().isEmpty())
                        || data.getTskIsQual() == 1){
                    reviewButton.setVisibility(View.VISIBLE);
                }else {
                    reviewButton.setVisibility(View.GONE);
                }
            }

            // A null or empty image list hides the grid, so a recycled card never keeps thumbnails
            // from another record.
            if(data.getImageList() != null && data.getImageList().size() > 0){
                imageGrid.setVisibility(View.VISIBLE);

                List<QTaskFile> taskFiles = new ArrayList<>();
                QTaskFile taskFile;

                for(int i=0; i<data.getImageList().size(); i++){
                    taskFile = new QTaskFile();
                    // Each entry is cast to ImageData and only its small path and type are kept,
                    // because the list is thumbnail-sized.
                    taskFile.setUrl(((ImageData) data.getImageList().get(i)).getImageSmallPath());
                    taskFile.setTfType(((ImageData) data.getImageList().get(i)).getTfType());

                    taskFiles.add(taskFile);
                }

                List<QTaskFile> display = taskFiles;

                // Caps the display at three thumbnails. For example, five images give subList(0,
                // 3), a view over the first three of the same list.
                if(taskFiles.size() > 3){
                    display = taskFiles.subList(0, 3);
                }

                // A new grid adapter is built on every bind. The add button is hidden and taps are
                // enabled, so the grid is read-only here.
                ImageGridAdapter2 imageAdapter = new ImageGridAdapter2(getContext(), display);
                imageAdapter.setAddButtonVisible(false);
                imageAdapter.setItemClickable(true);
                imageGrid.setAdapter(imageAdapter);
                imageAdapter.setOnItemClickListener(new ImageGridAdapter2.OnItemClickListener() {
                    @Override
                    public void onItemClick(int imagePos) {
                        if (listener != null) {
                            // imagePos indexes the displayed thumbnails, so it is always one of
                            // the first three images in the record.
                            listener.onImageClick(getAdapterPosition(), imagePos);
                        }
                    }

                    @Override
                    public void onAddClick() {

                    }
                });
            }else{
                imageGrid.setVisibility(View.GONE);
            }
        }

    }
}

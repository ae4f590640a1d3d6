/*
 * Shows a task's processing steps like TaskDetailAdapter, and adds each step's images in a
 * three-column grid. On bind the step's ImageData list is turned into QTaskFile entries using the
 * large image path. The grid gets a fresh ImageGridAdapter2 when there is at least one image and
 * is hidden otherwise. Image taps are sent to the OnImageClickListener with the step's position
 * and the image index.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.data.ImageData;
import com.galrorio.smartsteward.data.QtdData;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.DateUtil;
import com.galrorio.smartsteward.widget.MyGridLayoutManager;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;

import java.util.ArrayList;
import java.util.List;

public class TaskDetailWithImagesAdapter extends RecyclerView.Adapter {

    private List<QtdData> dataList;
    private Context context;
    private OnImageClickListener imageClickListener;

    public TaskDetailWithImagesAdapter(Context context, List<QtdData> items) {
        this.context = context;
        this.dataList = items;

    }

    /**
     * Always returns a list and never null: null or empty input gives an empty list. Each entry
     * keeps the big image path and the file type.
     */
    private List<QTaskFile> convertImages(List<ImageData> images) {

        List<QTaskFile> taskFiles = new ArrayList<>();

        if (images == null || images.isEmpty()) {
            return taskFiles;
        }

        QTaskFile taskFile;

        for (int i = 0; i < images.size(); i++) {
            ImageData imageData = images.get(i);

            taskFile = new QTaskFile();
            taskFile.setUrl(imageData.getImageBigPath());
            taskFile.setTfType(imageData.getTfType());

            taskFiles.add(taskFile);
        }

        return taskFiles;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.imageClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DetailWithImagesViewHolder vh = (DetailWithImagesViewHolder) holder;

        QtdData itemData = dataList.get(position);
        // Converted on every bind, so the grid always matches the step being shown.
        final List<QTaskFile> taskFiles = convertImages(itemData.getImageList());

        vh.empNameView.setText(itemData.getTskdEmpCnName());
        // The completion time is shown when it is present and cleared otherwise.
        if (!TextUtils.isEmpty(itemData.getTskdCompleteTime())) {
            vh.completeTimeView.setText(DateUtil.normalizeAnyDate(itemData.getTskdCompleteTime()));
        } else {
            vh.completeTimeView.setText("");
        }
        vh.stateView.setText(itemData.getTskdState());

        if (!TextUtils.isEmpty(itemData.getTskdRemark())) {
            vh.remarkView.setVisibility(View.VISIBLE);
            vh.remarkView.setText(itemData.getTskdRemark());
        } else {
            vh.remarkView.setVisibility(View.GONE);
        }

        // Every image is shown, with no cap. A step with no images hides the grid so a recycled
        // row does not keep old thumbnails.
        if (taskFiles != null && taskFiles.size() > 0) {
            vh.imageGrid.setVisibility(View.VISIBLE);

            // The add button is hidden, so the grid only displays and reports taps.
            ImageGridAdapter2 imageAdapter = new ImageGridAdapter2(context, taskFiles);
            imageAdapter.setAddButtonVisible(false);
            vh.imageGrid.setAdapter(imageAdapter);

            imageAdapter.setOnItemClickListener(new ImageGridAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(int imagePos) {
                    if (imageClickListener != null) {
                        // Reports the position given to this bind, not getAdapterPosition,
                        // together with the tapped image's index in the full list.
                        imageClickListener.onImageClick(position, imagePos);
                    }
                }

                @Override
                public void onAddClick() {

                }
            });

        } else {
            vh.imageGrid.setVisibility(View.GONE);
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same item_task_detail layout as TaskDetailAdapter. The holder also expects an
        // image_grid_list view in it.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_task_detail, parent, false);
        return new DetailWithImagesViewHolder(view);
    }

    public interface OnImageClickListener {
        void onImageClick(int position, int imagePos);
    }

    public class DetailWithImagesViewHolder extends RecyclerView.ViewHolder {

        private TextView empNameView;
        private TextView completeTimeView;
        private TextView stateView;
        private TextView remarkView;
        private RecyclerView imageGrid;

        /**
         * Sets up the image grid once per holder: three columns through MyGridLayoutManager, with
         * 8dp gaps only between cells.
         */
        public DetailWithImagesViewHolder(View itemView) {
            super(itemView);
            empNameView = (TextView) itemView.findViewById(R.id.task_detail_emp);
            completeTimeView = (TextView) itemView.findViewById(R.id.task_detail_date);
            stateView = (TextView) itemView.findViewById(R.id.task_detail_stat);
            remarkView = (TextView) itemView.findViewById(R.id.task_detail_remark);
            imageGrid = (RecyclerView) itemView.findViewById(R.id.image_grid_list);
            imageGrid.setLayoutManager(new MyGridLayoutManager(context, 3));

            SpaceDecoration divider = new SpaceDecoration(
                    DensityUtil.dp2px(BMapManager.getContext(), 8.0F));
            divider.setPaddingEdgeSide(false);
            divider.setPaddingStart(false);

            imageGrid.addItemDecoration(divider);
        }
    }
}

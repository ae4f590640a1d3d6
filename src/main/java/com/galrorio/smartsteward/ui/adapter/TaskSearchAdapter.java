/*
 * Lists task search results in an easy-recycler list. Each row shows a location path built by
 * TaskPathBuilder, optional name and code fields, the completion time, and a status with a good or
 * bad icon and colour. It also shows a source label and up to three thumbnails. A thumbnail tap
 * reports the row's adapter position and the thumbnail's grid index to the TaskSearchListener set
 * through setListener.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.data.ImageData;
import com.galrorio.smartsteward.data.TaskSearchData;
import com.galrorio.smartsteward.util.DateUtil;
import com.galrorio.smartsteward.util.TaskPathBuilder;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class TaskSearchAdapter extends RecyclerArrayAdapter<TaskSearchData> {

    public TaskSearchAdapter(Context context) {
        super(context);
    }


    public interface TaskSearchListener {
        void onImageClick(int pPosition, int position);
    }

    private TaskSearchListener listener;

    public void setListener(TaskSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaskSearchViewHolder(parent);
    }


    public class TaskSearchViewHolder extends BaseViewHolder<TaskSearchData> {

        private TextView timeText;
        private TextView placeText;
        private TextView peNameText;
        private TextView peCodeText;
        private TextView statusText;
        private TextView typeText;
        private RecyclerView imageGrid;


        public TaskSearchViewHolder(ViewGroup parent) {
            super(parent, R.layout.task_search_list_item);
            placeText = (TextView) $(R.id.task_place);
            peNameText = (TextView) $(R.id.task_pename);
            peCodeText = (TextView) $(R.id.task_pecode);
            statusText = (TextView) $(R.id.task_statu);
            timeText = (TextView) $(R.id.task_time);
            typeText = (TextView) $(R.id.tv_type);
            imageGrid = (RecyclerView) $(R.id.img_grid_view);
            // The three-column grid is set up once per holder. Each bind then only replaces its
            // adapter or hides it.
            imageGrid.setLayoutManager(
                    new GridLayoutManager(getContext(), 3));

        }

        @Override
        public void setData(final TaskSearchData data) {
            super.setData(data);
            String taskPath = TaskPathBuilder.buildTaskPath(data);
            placeText.setText(taskPath);
            // The name and code fields below share the same peName emptiness test, so they appear
            // and disappear together.
            if (TextUtils.isEmpty(data.getPeName())) {
                peNameText.setVisibility(View.GONE);
            } else {
                peNameText.setText(data.getTskdTitle());
                peNameText.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(data.getPeName())) {
                peCodeText.setVisibility(View.GONE);
            } else {
                peCodeText.setText(data.getPeCode());
                peCodeText.setVisibility(View.VISIBLE);
            }

            timeText.setText(DateUtil.normalizeAnyDate(data.getCompleteTime()));
            // A non-empty check state wins. Otherwise the detail state is shown.
            if (!TextUtils.isEmpty(data.getTskCheckState())) {
                statusText.setText(data.getTskCheckState());
            } else {
                statusText.setText(data.getTskdState());
            }

            Drawable drawable;

            // The status is compared after it is set, so whichever source was used decides the
            // icon. Only the exact text "正常" gives the good icon and green colour. Anything else,
            // including empty text, gets the bad icon and red.
            if (TextUtils.equals("正常", statusText.getText().toString())) {
                drawable = getContext().getResources().getDrawable(R.mipmap.ic_good);
                statusText.setTextColor(getContext().getResources().getColor(R.color.state_green));
            } else {
                drawable = getContext().getResources().getDrawable(R.mipmap.ic_bad);
                statusText.setTextColor(getContext().getResources().getColor(R.color.state_red));
            }
            // setCompoundDrawables draws a drawable only within the bounds already set on it, so
            // the drawable is sized here to its minimum width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            statusText.setCompoundDrawables(drawable, null, null, null);


            // Source type 1 shows "系统", 2 shows "临时", and any other value hides the label.
            int sourceType = data.getSourceType();

            if (sourceType == 1) {
                typeText.setVisibility(View.VISIBLE);
                typeText.setText("系统");
            } else if (sourceType == 2) {
                typeText.setVisibility(View.VISIBLE);
                typeText.setText("临时");
            } else {
                typeText.setVisibility(View.GONE);
            }

            if (data.getImageList() != null && data.getImageList().size() > 0) {
                imageGrid.setVisibility(View.VISIBLE);
                List<QTaskFile> files = new ArrayList<>();
                for (int i = 0; i < data.getImageList().size(); i++) {
                    QTaskFile qTaskFile = new QTaskFile();
                    // Each image list entry is cast to ImageData, and only its small path and file
                    // type are copied into a QTaskFile, keeping the order.
                    qTaskFile.setUrl(((ImageData) data.getImageList().get(i)).getImageSmallPath());
                    qTaskFile.setTfType(((ImageData) data.getImageList().get(i)).getTfType());
                    files.add(qTaskFile);

                }
                // Only the first three thumbnails are shown. For example, five images give indices
                // 0 to 2, so a tapped index is always below three. subList is a view over files,
                // and files is built anew on every bind.
                List<QTaskFile> taskFiles = files.size() > 3 ? files.subList(0, 3) : files;
                ImageGridAdapter2 adapter = new ImageGridAdapter2(getContext(), taskFiles);
                adapter.setAddButtonVisible(false);
                adapter.setItemClickable(true);
                imageGrid.setAdapter(adapter);
                adapter.setOnItemClickListener(new ImageGridAdapter2.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (listener != null)
                            listener.onImageClick(getAdapterPosition(), position);

                    }

                    @Override
                    public void onAddClick() {

                    }
                });
            } else {
                imageGrid.setVisibility(View.GONE);
            }


        }
    }
}

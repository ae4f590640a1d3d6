/*
 * Renders a service directory's question-and-answer entries, one row per item of the list passed
 * in. The item's question type picks how the row looks. Type 1 shows a text answer, type 2 shows
 * the item's file URLs as an image grid, and type 3 shows the answer text plus the URLs as an
 * attachment grid. Image taps go to the ImageClickListener with the tapped index and the built
 * QTaskFile list. Attachment taps go to the FileClickListener with the raw URL. The constructor
 * keeps a reference to the list, so the caller must notify the adapter after changing it.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.data.ServiceDirectoryInfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务目录信息列表
 */
public class ServiceDirectoryInfoAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The list is not copied, so any change to it shows only after the caller calls a notify
     * method.
     */
    private List<ServiceDirectoryInfoData> items;
    private ImageClickListener imageListener;
    private FileClickListener fileListener;

    public interface ImageClickListener {
        void onImageClick(int position, List<QTaskFile> list);
    }

    public interface FileClickListener {
        void onFileClick(String url);
    }

    public ServiceDirectoryInfoAdapter(Context context, List<ServiceDirectoryInfoData> items) {
        this.context = context;
        this.items = items;
    }

    public void setFileListener(FileClickListener fileListener) {
        this.fileListener = fileListener;
    }

    public void setImageListener(ImageClickListener imageListener) {
        this.imageListener = imageListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuestionViewHolder vh = (QuestionViewHolder) holder;
        final ServiceDirectoryInfoData data = items.get(position);
        int questionType = data.getQuestionType();
        // The question must not be null here. A question with no colon gets ":  " appended, so
        // "Name" becomes "Name:  ". A question already containing one is left as it is.
        String question = data.getQuestion();
        //添加":"符号
        if (!question.contains(":"))
            question += ":  ";
        // A question type other than 1, 2 or 3 matches no case. The recycled row then keeps the
        // texts and list visibility of the item it showed before.
        switch (questionType) {
            case 1://问题为文本
                vh.titleText.setText(question);
                vh.rateText.setText(data.getAnswer());
                // Text questions have no files, so both nested lists are hidden to clear anything
                // left from a recycled image or attachment row.
                vh.typeList.setVisibility(View.GONE);
                vh.dateList.setVisibility(View.GONE);
                break;
            case 2://问题为图片
                vh.titleText.setText(question);
                // The answer text is cleared because a recycled row may still hold text from a
                // type 1 or type 3 item.
                vh.rateText.setText("");
                vh.dateList.setVisibility(View.GONE);
                // A null or empty file list hides the grid instead of attaching an empty adapter.
                if (data.getFiles() == null || data.getFiles().isEmpty()) {
                    vh.typeList.setVisibility(View.GONE);
                } else {
                    vh.typeList.setVisibility(View.VISIBLE);
                    final List<String> files = data.getFiles();
                    // Each URL is wrapped in a QTaskFile with type 1, in the same order. For
                    // example, two URLs give two entries at indices 0 and 1, which the click
                    // callback later hands out unchanged.
                    final List<QTaskFile> taskFiles = new ArrayList<>();
                    for (int i = 0; i < files.size(); i++) {
                        QTaskFile file = new QTaskFile();
                        //图片
                        file.setTfType(1);
                        file.setUrl(files.get(i));
                        taskFiles.add(file);
                    }
                    // A new grid adapter is built on every bind, so the nested list always shows
                    // the current item's files, never a recycled row's.
                    ImageGridAdapter2 adapter = new ImageGridAdapter2(context, taskFiles);
                    adapter.setAddButtonVisible(false);
                    adapter.setOnItemClickListener(new ImageGridAdapter2.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // The position here is the index inside this row's grid, not the outer
                            // row index.
                            if (imageListener != null)
                                imageListener.onImageClick(position, taskFiles);
                        }

                        @Override
                        public void onAddClick() {

                        }
                    });
                    // A new two-column layout manager is set on each bind, replacing the one from
                    // the previous bind of this holder.
                    vh.typeList.setLayoutManager(
                            new MyToolGridLayoutManager(context, 2));
                    vh.typeList.setAdapter(adapter);
                }
                break;
            case 3:  //问题为附件
                vh.titleText.setText(question);
                vh.rateText.setText(data.getAnswer());
                vh.typeList.setVisibility(View.GONE);
                if (data.getFiles() == null || data.getFiles().isEmpty()) {
                    vh.dateList.setVisibility(View.GONE);
                } else {
                    vh.dateList.setVisibility(View.VISIBLE);
                    final List<String> files = data.getFiles();
                    final List<QTaskFile> taskFiles = new ArrayList<>();
                    for (int i = 0; i < files.size(); i++) {
                        QTaskFile file = new QTaskFile();
                        //附件
                        file.setTfType(-1);
                        file.setUrl(files.get(i));
                        taskFiles.add(file);
                    }
                    ImageGridAdapter2 adapter = new ImageGridAdapter2(context, taskFiles);
                    adapter.setAddButtonVisible(false);
                    adapter.setOnItemClickListener(new ImageGridAdapter2.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // The URL is looked up in the item's own file list by grid index. That
                            // index lines up with taskFiles because both lists keep the same
                            // order.
                            if (fileListener != null)
                                fileListener.onFileClick(data.getFiles().get(position));
                        }

                        @Override
                        public void onAddClick() {

                        }
                    });
                    // As in the image case, a fresh layout manager and adapter are attached to the
                    // attachment list on every bind.
                    vh.dateList.setLayoutManager(
                            new MyToolGridLayoutManager(context, 2));
                    vh.dateList.setAdapter(adapter);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_training_list, parent, false);
        return new QuestionViewHolder(view);
    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView rateText;
        private RecyclerView typeList;
        private RecyclerView dateList;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tvTitle);
            rateText = (TextView) itemView.findViewById(R.id.tv_task_rate);
            typeList = (RecyclerView) itemView.findViewById(R.id.tv_task_type);
            dateList = (RecyclerView) itemView.findViewById(R.id.tv_task_date);

        }
    }
}

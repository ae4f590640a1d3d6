/*
 * Shows a grid of task files (QTaskFile items from the caller's list), followed by an add tile
 * while showAddItem is true. Each bind picks a file tile or the add tile by comparing the position
 * with files.size(). Taps go to OnImageActionListener: file taps to onImageClick, the add tile to
 * onAddClick2, and delete buttons to onDeleteClick with the position. The list is held by
 * reference, so the caller edits it and then notifies the adapter.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.util.UserPrefs;

import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<QTaskFile> files;

    /**
     * Starts true and is not changed in this class, so one add tile follows the files.
     */
    private boolean showAddItem = true;
    private boolean deleteEnabled = false;
    private OnImageActionListener listener;
    private int imageLoadSetting;

    public ImageGridAdapter(Context context, List<QTaskFile> files) {
        this.context = context;
        this.files = files;

        imageLoadSetting = UserPrefs.getSettingInt("loadImageSetting");
    }

    public void setOnImageActionListener(OnImageActionListener listener) {
        this.listener = listener;
    }

    public void setDeleteEnabled(boolean deleteEnabled) {
        this.deleteEnabled = deleteEnabled;
    }

    @Override
    public int getItemCount() {
        // With the add tile, 3 files give 4 items: positions 0 to 2 are files and position 3 is
        // the add tile.
        return showAddItem ? files.size() + 1 : files.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageViewHolder viewHolder = (ImageViewHolder) holder;
        if (showAddItem) {
            // Delete buttons show only when deleting is enabled. setDeleteEnabled does not rebind
            // visible rows itself, so the caller has to notify the adapter after calling it.
            if (deleteEnabled) {
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onDeleteClick(position);
                        }
                    }
                });
            } else {
                viewHolder.deleteButton.setVisibility(View.GONE);
            }

            // Positions below files.size() are files, shown with a generic file icon and their
            // name. The last position is the add tile, which also hides the delete button made
            // visible above.
            if (position < files.size()) {
                viewHolder.imageView.setImageResource(R.mipmap.ic_file);
                viewHolder.fileNameView.setVisibility(View.VISIBLE);
                viewHolder.fileNameView.setText(files.get(position).getTfFileName());
            } else {
                viewHolder.deleteButton.setVisibility(View.GONE);
                viewHolder.fileNameView.setVisibility(View.GONE);
                viewHolder.imageView.setImageResource(R.mipmap.ic_add_file);
            }

            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        // The check is repeated at click time against the current list size, using
                        // the position captured when the row was bound.
                        if (position < files.size()) {
                            listener.onImageClick(position);
                        } else {
                            listener.onAddClick2();
                        }
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_grid_item_layout, parent, false);
        ImageViewHolder holder = new ImageViewHolder(view);
        return holder;
    }


    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ImageButton deleteButton;
        TextView fileNameView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
            deleteButton = (ImageButton) itemView.findViewById(R.id.btn_delete);
            fileNameView = (TextView) itemView.findViewById(R.id.file_name);
        }
    }

    public interface OnImageActionListener {
        void onImageClick(int position);
        void onDeleteClick(int position);
        void onAddClick2();
    }

}

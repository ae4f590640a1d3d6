/*
 * Shows task files as a RecyclerView grid in one of two modes picked by addButtonVisible. In add
 * mode each file is loaded from its local path, and one extra add tile follows the last file. In
 * view mode each file is shown from its URL, or as a file icon with a name. Taps go to the
 * OnItemClickListener. The image loading setting is read once in the constructor, so every later
 * bind uses the value from that moment.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.util.SystemUtils;
import com.galrorio.smartsteward.util.UserPrefs;

import java.util.List;

public class ImageGridAdapter2 extends RecyclerView.Adapter {

	/**
	 * 添加照片
	 */
	private boolean addButtonVisible = true;

	/**
	 * 是否能点击
	 */
	private boolean itemClickable = true;

	private Context context;
	/**
	 * The caller's list is kept by reference. Changes made to it are seen on the next count or
	 * bind.
	 */
	private List<QTaskFile> files;

	/** 图片加载模式 */
	private int imageLoadMode;

	/**
	 * May stay null. Taps are then ignored, because both click handlers check it first.
	 */
	private OnItemClickListener itemClickListener;

	public ImageGridAdapter2(Context context, List<QTaskFile> files) {
		this.context = context;
		this.files = files;
		// Read only here. A setting changed later does not reach an adapter that already exists.
		imageLoadMode = UserPrefs.getSettingInt("loadImageSetting");
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setAddButtonVisible(boolean visible) {
		this.addButtonVisible = visible;
	}

	public void setItemClickable(boolean clickable) {
		this.itemClickable = clickable;
	}

	@Override
	public int getItemCount() {
		// With the add tile shown, 3 files give 4 rows, and position 3 is the add tile.
		return addButtonVisible ? files.size() + 1 : files.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
		ImageViewHolder holder = (ImageViewHolder) viewHolder;

		// Positions below files.size() are files. The one position equal to files.size() is the
		// add tile.
		if(addButtonVisible) {
			if (position < files.size()) {// 位置不是最后一个，显示图片
				QTaskFile file = files.get(position);
				// Memory and disk caching are both skipped. A new image saved to the same local
				// path then shows on the next bind instead of a cached copy.
				Glide.with(context)
						.load(file.getTfPath())
						.skipMemoryCache(true)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.into(holder.imageView);
			} else {
				holder.imageView.setImageResource(R.mipmap.btn_add_picture);
			}
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (itemClickListener != null) {
						// The check against files.size() runs at tap time, so the same listener
						// serves both file rows and the add tile.
						if (position < files.size())
							itemClickListener.onItemClick(position);
						else
							itemClickListener.onAddClick();
					}
				}
			});
		} else {
			// There is no add tile in this mode, so every position maps directly to a file.
			QTaskFile file = files.get(position);
			// A type of -1 shows a generic file icon and the file name instead of the image.
			if (file.getTfType() == -1) {
				Glide.with(context).load(Integer.valueOf(R.mipmap.ic_file)).into(holder.imageView);
				holder.fileNameView.setVisibility(View.VISIBLE);

				// 任务文件名
				String tfFileName = file.getTfFileName();
				if(TextUtils.isEmpty(tfFileName)) {
					// When no name is set, the text after the last '/' is used:
					// ".../docs/report.pdf" gives "report.pdf". A URL with no '/' gives
					// lastIndexOf -1, so the start is 0 and the whole URL is used.
					tfFileName = file.getUrl().substring(file.getUrl().lastIndexOf("/") + 1, file.getUrl().length());
				}

				holder.fileNameView.setText(tfFileName);
			} else {
				// Hidden here because a recycled holder may still show the name from a file row.
				holder.fileNameView.setVisibility(View.GONE);
				// Mode 0 always loads the URL. Mode 1 loads it only on Wi-Fi. Any other case loads
				// a null model instead of the URL.
				if(imageLoadMode == 0) {
					Glide.with(context).load(file.getUrl()).into(holder.imageView);
				} else if(imageLoadMode == 1 && SystemUtils.isWifiConnected(context)) {
					Glide.with(context).load(file.getUrl()).into(holder.imageView);
				} else {
					Glide.with(context).load((String) null).into(holder.imageView);
				}
			}

			// When clickable is false, this branch attaches no listener at all.
			if (itemClickable) {
				holder.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (itemClickListener != null) {
							itemClickListener.onItemClick(position);
						}
					}
				});
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.image_grid_item_layout, parent, false);
		return new ImageViewHolder(view);
	}

	class ImageViewHolder extends RecyclerView.ViewHolder {
		ImageView imageView;
		TextView fileNameView;

		public ImageViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.image_view);
			// The name view is used only in view mode.
			fileNameView = (TextView) itemView.findViewById(R.id.file_name_1);
		}
	}

	/**
	 * onItemClick gets the position of a file. onAddClick is called only for the add tile.
	 */
	public interface OnItemClickListener {
		public void onItemClick(int position);

		public void onAddClick();
	}

}

/*
 * Pages through a list of task files in a ViewPager using zoomable GestureImageViews. For each
 * page it picks a source: the file's URL if it looks like an image, otherwise its local path. Only
 * http sources keep Glide's default caching. A progress bar is shown on each bind and hidden when
 * Glide reports success or failure.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;

import java.util.List;

public class TaskFilePagerAdapter extends RecyclePagerAdapter<TaskFilePagerAdapter.TaskFilePagerViewHolder> {

	/**
	 * Used for both inflating pages and starting Glide loads. Requests are therefore tied to this
	 * context.
	 */
	private Context context;
	private ViewPager viewPager;
	private List<QTaskFile> taskFiles;

	/**
	 * @param taskFiles 任务文件列表
	 * @param viewPager ViewPager容器
	 */
	public TaskFilePagerAdapter(List<QTaskFile> taskFiles, ViewPager viewPager, Context context) {
		this.taskFiles = taskFiles;
		this.viewPager = viewPager;
		this.context = context;
	}

	public TaskFilePagerViewHolder inflatePage(ViewGroup collection) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.view_pager_image, collection, false);
		return new TaskFilePagerViewHolder(layout);
	}

	public void bindPage(final TaskFilePagerViewHolder holder, int position) {
		holder.photoView.getController().enableScrollInViewPager(viewPager);

		QTaskFile taskFile = taskFiles.get(position);
		String imageUrl = taskFile.getUrl();

		// Url不是图片地址时改用本地路径
		if(TextUtils.isEmpty(imageUrl) || !imageUrl.endsWith(".jpg") && !imageUrl.endsWith(".png") && !imageUrl.endsWith(".jpeg") && !imageUrl.contains("?"))
			imageUrl = taskFile.getTfPath();

		holder.loadingBar.setVisibility(View.VISIBLE);
		// Glide 3 builders change in place and return themselves, so the cache calls below affect
		// this request without reassigning it.
		DrawableRequestBuilder<String> request = Glide.with(context).load(imageUrl);
		// A non-empty source that does not start with "http" is treated as local and loaded with
		// no memory or disk cache, so it is read fresh each time. An empty source keeps the
		// default caching.
		if(!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http")) {
			request.skipMemoryCache(true)
							.diskCacheStrategy(DiskCacheStrategy.NONE);// 不缓存磁盘
		}
		// Returning false from both callbacks leaves the image or error display to Glide. The
		// listener only hides the bar.
		request.listener(new RequestListener<String, GlideDrawable>() {
					@Override
					public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
						holder.loadingBar.setVisibility(View.GONE);
						return false;
					}

					@Override
					public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
						holder.loadingBar.setVisibility(View.GONE);
						return false;
					}
				})
				.into(holder.photoView);
	}

	@Override
	public int getCount() {
		return taskFiles.size();
	}

	@Override
	public void onBindViewHolder(TaskFilePagerViewHolder holder, int position) {
		bindPage(holder, position);
	}

	@Override
	public TaskFilePagerViewHolder onCreateViewHolder(ViewGroup collection) {
		return inflatePage(collection);
	}

	/**
	 * Public with public fields, unlike the other pager's holder, so code outside the adapter can
	 * reach the views.
	 */
	public class TaskFilePagerViewHolder extends RecyclePagerAdapter.ViewHolder {

		public GestureImageView photoView;
		public ProgressBar loadingBar;

		TaskFilePagerViewHolder(View itemView) {
			super(itemView);
			photoView = (GestureImageView) itemView.findViewById(R.id.image_view);
			loadingBar = (ProgressBar) itemView.findViewById(R.id.load_progressbar);

		}

	}

}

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
import com.c.a.b_2;
import com.c.a.d.d.b.b;
import com.c.a.e_2;
import com.c.a.h.b.j;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;

import java.util.List;

/**
 * Pager of zoomable task file images. It prefers the file URL and falls back to the local path.
 */
public class TaskFilePagerAdapter extends RecyclePagerAdapter<TaskFilePagerAdapter.TaskFilePagerViewHolder> {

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
		// Inflates with the constructor context, not the collection's.
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.view_pager_image, collection, false);
		return new TaskFilePagerViewHolder(layout);
	}

	public void bindPage(final TaskFilePagerViewHolder holder, int position) {
		holder.photoView.getController().enableScrollInViewPager(viewPager);

		QTaskFile taskFile = taskFiles.get(position);
		// The URL is kept only if it ends in .jpg, .png or .jpeg or contains "?". For example,
		// "x/a.pdf", an empty URL or "x/a.JPG" (the check is case-sensitive) switches to
		// getTfPath().
		String imageUrl = taskFile.getUrl();

		// Url不是图片地址时改用本地路径
		if(TextUtils.isEmpty(imageUrl) || !imageUrl.endsWith(".jpg") && !imageUrl.endsWith(".png") && !imageUrl.endsWith(".jpeg") && !imageUrl.contains("?"))
			imageUrl = taskFile.getTfPath();

		holder.loadingBar.setVisibility(View.VISIBLE);
		b_2<String> request = e_2.b(context).a(imageUrl);
		// Sources not starting with "http" get the extra settings below. The isEmpty check also
		// covers a null path.
		if(!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http")) {
			request.a(true)
							.a(com.c.a.d.b.b_2.NONE);// 不缓存磁盘
		}
		// Both callbacks hide the bar whether the load succeeds or fails.
		request.a(new com.c.a.h.d<String, b>() {
					@Override
					public boolean a(b resource, String model, j<b> target, boolean isFromMemoryCache, boolean isFirstResource) {
						holder.loadingBar.setVisibility(View.GONE);
						return false;
					}

					@Override
					public boolean a(Exception e, String model, j<b> target, boolean isFirstResource) {
						holder.loadingBar.setVisibility(View.GONE);
						return false;
					}
				})
				.a(holder.photoView);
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

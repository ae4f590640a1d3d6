/*
 * Pages through a list of image URL strings in a ViewPager using zoomable GestureImageViews.
 * RecyclePagerAdapter asks onCreateViewHolder and onBindViewHolder for pages, and these pass the
 * work to inflatePage and bindPage. Each bind shows a progress bar, starts a Glide load, and hides
 * the bar when Glide reports either success or failure.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galrorio.smartsteward.App;
import com.galrorio.smartsteward.R;

import java.util.List;

public class StringImagePagerAdapter extends RecyclePagerAdapter<StringImagePagerAdapter.StringPagerViewHolder> {

	private ViewPager viewPager;
	/**
	 * Its size is the page count, and page i shows the URL at index i.
	 */
	private List<String> imageUrls;

	/**
	 * @param imageUrls 图片Url列表
	 * @param viewPager ViewPager容器
	 */
	public StringImagePagerAdapter(List<String> imageUrls, ViewPager viewPager) {
		this.imageUrls = imageUrls;
		this.viewPager = viewPager;
	}

	public StringPagerViewHolder inflatePage(ViewGroup collection) {
		LayoutInflater inflater = LayoutInflater.from(collection.getContext());
		View layout = inflater.inflate(R.layout.view_pager_image, collection, false);
		return new StringPagerViewHolder(layout);
	}

	public void bindPage(final StringPagerViewHolder holder, int position) {
		// Links the zoomable view to the pager so both can handle horizontal swipes. It runs on
		// every bind because holders are reused across pages.
		holder.photoView.getController().enableScrollInViewPager(viewPager);

		final String imageUrl = imageUrls.get(position);

		// Shown again on each bind, because a recycled holder may have hidden it during an earlier
		// load.
		holder.loadingBar.setVisibility(View.VISIBLE);
		// Loads through the application context, so the request is not tied to the lifecycle of
		// the activity hosting the pager.
		Glide.with(App.getInstance()
				.getApplicationContext())
				.load(imageUrl)
				.listener(new RequestListener<String, GlideDrawable>() {
					@Override
					public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
						holder.loadingBar.setVisibility(View.GONE);
						// Returning false lets Glide still put the image into the view itself. The
						// listener only hides the bar.
						return false;
					}

					@Override
					public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
						holder.loadingBar.setVisibility(View.GONE);
						// The bar is hidden on failure too, so a broken URL does not leave a
						// spinner running.
						return false;
					}
				})
				.into(holder.photoView);
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public void onBindViewHolder(StringPagerViewHolder holder, int position) {
		bindPage(holder, position);
	}

	@Override
	public StringPagerViewHolder onCreateViewHolder(ViewGroup collection) {
		return inflatePage(collection);
	}

	class StringPagerViewHolder extends RecyclePagerAdapter.ViewHolder {

		final GestureImageView photoView;
		final ProgressBar loadingBar;

		StringPagerViewHolder(View itemView) {
			super(itemView);
			photoView = (GestureImageView) itemView.findViewById(R.id.image_view);
			loadingBar = (ProgressBar) itemView.findViewById(R.id.load_progressbar);
		}

	}

}

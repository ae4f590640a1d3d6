/*
 * Thin wrappers around Glide that load a path into an ImageView, showing a fixed local image while
 * loading and when loading fails.
 */
package com.galrorio.smartsteward.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.widget.CircleTransformation;
import com.galrorio.smartsteward.widget.RoundedCornersTransformation;

/**
 * 加载图片
 */

public class ImageLoader {


    /**
     * Crops the image to fill the view and then applies the circular transformation. The avatar
     * resource serves as both the placeholder and the error image.
     */
    public static void loadAvatar(Context context, String path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .placeholder(R.mipmap.avatar)
                .error(R.mipmap.avatar)
                .centerCrop()
                .bitmapTransform(new CircleTransformation(context))
                .into(imageView);
    }

    /**
     * The dp value is handed to RoundedCornersTransformation unchanged.
     */
    public static void loadRoundedImage(Context context, String path, ImageView imageView, int dp) {
        Glide.with(context)
                .load(path)
                .placeholder(R.mipmap.defaul_avatar)
                .error(R.mipmap.defaul_avatar)
                .centerCrop()
                .transform(new RoundedCornersTransformation(context, dp))
                .into(imageView);
    }
}

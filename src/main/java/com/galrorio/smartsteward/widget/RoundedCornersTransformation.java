/*
 * Redraws the bitmap at its own size as a rounded rectangle filled through a clamped shader, with
 * a corner radius fixed in pixels at construction. outWidth and outHeight are not used.
 */
package com.galrorio.smartsteward.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 变换：圆角图片，圆角半径以 dp 给出
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    private final int radius;

    public RoundedCornersTransformation(Context context, int dp) {
        super(context);
        // Converts dp to px, rounding to nearest: 5 dp at density 2.75 gives 13.75 + 0.5 = 14.25,
        // cast to 14.
        this.radius = (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // If the pool has no matching bitmap and returns null, a new one of the source's size is
        // created.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // Both corner radii are equal, so the corners are circular arcs.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius is part of the id, so transformations with different radii are cached
        // separately.
        return getClass().getName() + radius;
    }
}

/*
 * Prepares photos for upload. compressImage takes the shooting time from EXIF, or else from the
 * file's modified time. It decodes the file downsampled by decodeSampledBitmap, optionally stamps
 * the time on it with addTimestampWatermark, and writes a quality-40 JPEG into the app's
 * ImageCache folder. WATERMARK_ENABLED and REJECT_INVALID_IMAGES steer those two choices.
 * rotateBitmap and saveBitmap are standalone helpers. addTimestampWatermark and saveBitmap recycle
 * the bitmap passed in, so callers must not reuse it.
 */
package com.galrorio.smartsteward.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrorio.smartsteward.App;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * bitmap相关方法
 */
public class BitmapUtils {

    // 是否允许给图片加上时间戳
    private static Boolean WATERMARK_ENABLED = true;

    // 是否拒绝无EXIF信息的照片
    private static Boolean REJECT_INVALID_IMAGES = false;

    // 相片尺寸（照片最长边超过这个值时需要等比例压缩）
    private static final int MAX_IMAGE_SIZE = 2000;

    /**
     * 按照比例压缩图片
     *
     * @param loadPath
     * @return
     */
    public static Bitmap decodeSampledBitmap(String loadPath) {
        // The first decode only fills outWidth and outHeight and allocates no pixels. The flag is
        // set back to false before the second decode, which would otherwise return no bitmap.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(loadPath, options);
        int bitmapHeight = options.outHeight;
        int bitmapWidth = options.outWidth;

        if (bitmapHeight > MAX_IMAGE_SIZE || bitmapWidth > MAX_IMAGE_SIZE) {
            int scale = 1;
            int max = bitmapHeight > bitmapWidth ? bitmapHeight : bitmapWidth;
            // Example: a 4032x3024 photo gives 4032/2000 = 2.016, rounded up to a sample size of
            // 3. If both sides are at most 2000, the file decodes at full size.
            scale = (int) Math.ceil(max / (float) MAX_IMAGE_SIZE);
            options.inSampleSize = scale;
        } else {
            options.inSampleSize = 1;
        }

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(loadPath, options);
    }

    /**
     * 给图片加上时间戳
     * @param watermarkTxt  水印内容
     * @param pic   照片bitmap
     * @return
     */
    public static Bitmap addTimestampWatermark(String watermarkTxt, Bitmap pic) {
        // Draws the photo onto a new ARGB_8888 bitmap of the same size and then draws the text on
        // top, so the returned bitmap is the only one left usable.
        int w = pic.getWidth();
        int h = pic.getHeight();
        Bitmap icon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        canvas.drawColor(0);
        Paint photoPaint = new Paint();
        Typeface typeface = Typeface.create("宋体", Typeface.NORMAL);

        photoPaint.setColor(Color.WHITE);
        photoPaint.setShadowLayer(3f, -1.0f, -1.0f, Color.GRAY);
        photoPaint.setTypeface(typeface);

        // Text size steps with the width: a width of 1800 falls in 1500 to 1999 and gets 100, and
        // every width below 500 gets 30.
        if (h != 0 && w != 0) {
            if (w >= 4000) {
                photoPaint.setTextSize(180);
            } else if (w >= 3500 && w < 4000) {
                photoPaint.setTextSize(165);
            } else if (w >= 3000 && w < 3500) {
                photoPaint.setTextSize(150);
            } else if (w >= 2500 && w < 3000) {
                photoPaint.setTextSize(130);
            } else if (w >= 2000 && w < 2500) {
                photoPaint.setTextSize(120);
            } else if (w >= 1500 && w < 2000) {
                photoPaint.setTextSize(100);
            } else if (w >= 1000 && w < 1500) {
                photoPaint.setTextSize(70);
            } else if (w >= 500 && w < 1000) {
                photoPaint.setTextSize(40);
            } else if (w >= 200 && w < 500) {
                photoPaint.setTextSize(30);
            } else {
                photoPaint.setTextSize(30);
            }
        }

        // The x position assumes each character is about half a font size wide. For 19 characters
        // at size 120 on a 2000-wide image, x = 2000 - 19*120/2 = 860, and the baseline sits 60
        // above the bottom edge.
        int fontSize = (int) photoPaint.getTextSize();
        int length = watermarkTxt.length();
        // 绘制原始图片
        canvas.drawBitmap(pic, 0, 0, photoPaint);
        // 绘制水印文字
        canvas.drawText(watermarkTxt, w - length * fontSize / 2, h - fontSize / 2, photoPaint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        pic.recycle();
        return icon;
    }

    /**
     * 压缩照片以适应上传尺寸
     *
     * @param photoPath 待压缩图片的路径
     * @return
     */
    public static String compressImage(final Activity activity, String photoPath) {
        // 图片拍摄时间
        String photoTime = "";
        final String path = photoPath;

        // 读取exif中带的拍摄时间信息
        try {
            // Read errors are only logged, and a missing DateTime tag gives null. Both leave
            // photoTime empty for the branch below.
            ExifInterface exifInterface = new ExifInterface(path);
            photoTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 无exif信息的照片
        if (TextUtils.isEmpty(photoTime)) {
            // Rejection returns an empty string, unlike the null returned when writing fails. The
            // toast goes through runOnUiThread, so it also works from a worker thread.
            if (REJECT_INVALID_IMAGES) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "选取的图片不符合标准,请重新选择", Toast.LENGTH_LONG).show();
                    }
                });
                return "";
            } else {
                // 使用文件的修改时间
                File file = new File(path);
                long fileTime = file.lastModified();
                // Uses the colon-separated layout of the EXIF DateTime tag, so the stamp looks the
                // same either way.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                photoTime = sdf.format(new Date(fileTime));
            }
        }
        // 保存图片目录
        File dir = new File(App.getInstance().getFilesDir() + "/ImageCache");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // 生成文件
        File imageFile = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            Bitmap bitmap;
            // 上传图片加上时间戳
            if (WATERMARK_ENABLED) {
                // If decoding returns null, the next call throws into the generic catch, which
                // closes and deletes the partial file and returns null.
                bitmap = addTimestampWatermark(photoTime, decodeSampledBitmap(path));
            } else {
                bitmap = decodeSampledBitmap(path);
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
            bos.flush();
            fos.flush();
            fos.close();
            bitmap.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
            imageFile.delete();
            return null;
        }

        return imageFile.getPath();
    }

    /**
     * 旋转bitmap
     *
     * @param path
     */
    public static Bitmap rotateBitmap(String path) {
        // 读取原图片
        Bitmap bmp = BitmapFactory.decodeFile(path);
        // Always turns the image 90 degrees clockwise, which swaps width and height. The file is
        // decoded at full size, and that source bitmap is recycled once the rotated copy exists.
        int rotation = 90;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotateBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        bmp.recycle();
        return rotateBitmap;
    }

    /**
     * 保存bitmap
     *
     * @param path
     * @param bitmap
     */
    public static void saveBitmap(String path, Bitmap bitmap) {
        // Nothing happens for an empty path or a null bitmap. An existing file is replaced, the
        // bitmap is recycled afterwards, and write errors are only logged, with no result to
        // signal them.
        if (TextUtils.isEmpty(path) || bitmap == null)
            return;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            fos.flush();
            bos.flush();
            fos.close();
            bos.close();
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

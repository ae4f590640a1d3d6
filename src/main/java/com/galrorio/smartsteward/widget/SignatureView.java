/*
 * A finger-drawing pad. Each touch-down starts a Path paired with a new Paint holding the current
 * colour and width, and later moves extend that path with smoothed quadratic segments. onDraw
 * fills the canvas colour and then replays every stroke in order. clear empties the strokes, and
 * saveToFile renders the whole view into a bitmap and writes it as PNG.
 */
package com.galrorio.smartsteward.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 手写签名板：记录手指划过的笔画并画出，可清除，可把签名（画布底色加笔画）存为 PNG 文件。
 */
public class SignatureView extends View {

    /** 已完成的笔画，各自带下笔时的画笔 */
    private final List<Path> strokes = new ArrayList<>();
    /**
     * Parallel to strokes, so index i here holds the Paint for stroke i. The two lists are only
     * appended together in onTouchEvent and cleared together in clear.
     */
    private final List<Paint> strokePaints = new ArrayList<>();
    /**
     * The stroke in progress; it is null between strokes and after clear, so a move or lift with
     * no preceding down is ignored.
     */
    private Path currentPath;
    /**
     * The previous touch point, used as the control point of the next curve segment.
     */
    private float lastX;
    private float lastY;

    private int paintColor = Color.BLACK;
    private float paintWidth = 10;
    private int canvasColor = Color.WHITE;
    /** 是否已有签名 */
    private boolean sigstatus;

    public SignatureView(Context context) {
        super(context);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Affects only strokes begun afterwards, because each stroke keeps the Paint created at its
     * touch-down.
     */
    public void setPaintColor(int color) {
        this.paintColor = color;
    }

    public void setPaintWidth(int width) {
        this.paintWidth = width;
    }

    /**
     * Redraws immediately, because onDraw reads canvasColor on every pass.
     */
    public void setCanvasColor(int color) {
        this.canvasColor = color;
        invalidate();
    }

    /** 清除所有笔画 */
    public void clear() {
        strokes.clear();
        strokePaints.clear();
        currentPath = null;
        // Clearing sigstatus lets callers tell an empty pad from a signed one again.
        sigstatus = false;
        invalidate();
    }

    /**
     * Becomes true on the first move or lift of any stroke, so even a plain tap counts; only clear
     * resets it.
     */
    public boolean getSigstatus() {
        return sigstatus;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPath.moveTo(x, y);
                strokes.add(currentPath);
                strokePaints.add(newPaint());
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (currentPath == null) {
                    return false;
                }
                // Curves with the previous point as control and ends at the midpoint between the
                // previous and new points: from (10,10) to (20,30), the segment ends at (15,20).
                currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                sigstatus = true;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The curves stop at midpoints, so on lift the path is finished with a
                    // straight line to the final point.
                    currentPath.lineTo(x, y);
                    currentPath = null;
                }
                break;
            default:
                // Other actions, such as cancel, are not consumed and leave currentPath unchanged.
                return false;
        }
        invalidate();
        return true;
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(paintColor);
        paint.setStrokeWidth(paintWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is painted first on every pass, so the strokes sit on top of it, and the
        // saved PNG includes it too.
        canvas.drawColor(canvasColor);
        for (int i = 0; i < strokes.size(); i++) {
            canvas.drawPath(strokes.get(i), strokePaints.get(i));
        }
    }

    /**
     * 把签名存为 PNG；视图尚无尺寸时返回 false
     */
    public boolean saveToFile(String path) throws IOException {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // draw runs onDraw into the bitmap, so the file holds the background plus the strokes at
        // the view's pixel size.
        draw(new Canvas(bitmap));
        File file = new File(path);
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists()) {
            // If the directory still cannot be created, opening the stream below throws an
            // IOException to the caller.
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // compress reports whether the write succeeded; the finally block closes the stream
            // and recycles the bitmap in either case.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
    }
}

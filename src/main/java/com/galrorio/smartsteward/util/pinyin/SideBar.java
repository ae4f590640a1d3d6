/*
 * Draws the letter index A–Z plus # in equal vertical slots and maps touches to those slots. While
 * a finger is down, each move into a new slot highlights it, reports its letter to the listener
 * and shows the letter in the optional TextView. Lifting or cancelling clears the highlight and
 * hides that TextView. The field choose holds the highlighted index and is shared by drawing and
 * touch handling.
 */
package com.galrorio.smartsteward.util.pinyin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 联系人列表右侧的字母索引条：按下或滑动到某个字母时通知监听器，
 * 并在 setTextView 给的 TextView 中显示该字母，抬起时隐藏。
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener listener;
    /**
     * Index into LETTERS of the highlighted slot, or -1 for none. It is compared with each new
     * index so that the listener fires only when the slot changes.
     */
    private int choose = -1;
    private final Paint paint = new Paint();
    private TextView textDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        if (height == 0) {
            return;
        }
        // Uses integer division: with a height of 550 and 27 letters, each slot is 20 px and the
        // 10 px remainder stays blank at the bottom.
        int singleHeight = height / LETTERS.length;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < LETTERS.length; i++) {
            // reset() clears the previous letter's settings before each letter is styled.
            paint.reset();
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(12 * density);
            // Each letter is centred horizontally, and y is its baseline at the bottom of its
            // slot; with 20 px slots, A is drawn at y 20 and B at y 40.
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            float y = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int oldChoose = choose;
        int height = getHeight();
        // Maps the touch to a slot by its proportion of the full height: y 275 of 550 gives (int)
        // 13.5 = 13, which is N. Touches below the view give indexes of 27 or more and are
        // ignored. A touch just above the top truncates to 0 and selects A.
        int index = height == 0 ? -1 : (int) (y / height * LETTERS.length);
        // Up and cancel always reset the highlight, even when no letter was chosen.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            invalidate();
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
        } else if (oldChoose != index && index >= 0 && index < LETTERS.length) {
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (textDialog != null) {
                textDialog.setText(LETTERS[index]);
                textDialog.setVisibility(View.VISIBLE);
            }
            choose = index;
            invalidate();
        }
        // Every event is consumed here without calling super, so onTouchEvent and the parent never
        // see these gestures.
        return true;
    }
}

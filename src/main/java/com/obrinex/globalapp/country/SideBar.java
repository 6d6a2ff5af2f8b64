/*
 * Custom View that draws a vertical column of labels from the letters array, each in an
 * equal-height slot, and turns a finger's vertical position into a slot index. As the finger
 * moves, each change of slot sends the label to the registered listener, shows it in an optional
 * overlay TextView and redraws with that slot highlighted. Lifting or cancelling clears the
 * highlight and hides the overlay. The listener, the overlay and the label array are all supplied
 * through setters after construction.
 */
package com.obrinex.globalapp.country;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SideBar extends View {

    public String[] letters = {
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "#"};
    private OnTouchingLetterChangedListener listener;
    private Paint paint = new Paint();
    private TextView overlay;
    /**
     * Slot under the finger, or -1 when none is highlighted; onDraw compares each slot against it.
     */
    private int selectedIndex = -1;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // Maps y to a slot. With a height of 540 and 27 labels, y = 100 gives 100 / 540 * 27 =
        // 5.0, so slot 5. The int cast truncates toward zero, so y = -10 gives -0.5 and still slot
        // 0, while y at or past the height gives at least the label count and is dropped by the
        // range check below.
        final int index = (int) (y / getHeight() * letters.length);
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                selectedIndex = -1;
                invalidate();
                if (overlay != null) {
                    overlay.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Only a change of slot fires the listener and updates the overlay, so sliding
                // within one slot reports it once.
                if (oldIndex != index) {
                    if (index >= 0 && index < letters.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(letters[index]);
                        }
                        if (overlay != null) {
                            overlay.setText(letters[index]);
                            overlay.setVisibility(View.VISIBLE);
                        }
                        selectedIndex = index;
                        invalidate();
                    }
                }
                break;
        }
        // Returning true consumes every touch event, including those that land outside any slot.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int height = getHeight();
        final int width = getWidth();
        // 高度按字母数等分
        final float singleHeight = (float) height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.rgb(0, 94, 184));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(32);
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor(""));
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom of slot i, (i + 1) * singleHeight, so with 20 px
            // slots the text of slot 0 is drawn at y = 20.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // Reset after each label so the highlight color and fake bold set for the selected
            // slot do not carry into the next label.
            paint.reset();
        }

    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }

    public void setTextView(TextView textView) {
        this.overlay = textView;
    }

    public void setaZ(String[] s) {
        // Swaps the label array without calling invalidate, so the new labels appear on the next
        // redraw, while touch mapping uses the new length at once.
        this.letters = s;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

}

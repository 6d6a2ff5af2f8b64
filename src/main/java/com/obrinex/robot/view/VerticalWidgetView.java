/*
 * A TextView shown turned by 90 degrees. Measuring and setFrame swap width and height, so the
 * parent places the turned size while the text lays out upright. draw() turns the canvas:
 * clockwise by default, or counterclockwise when the gravity is bottom.
 */
package com.obrinex.robot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 旋转90度绘制的控件
 */

public class VerticalWidgetView extends AppCompatTextView {
    final boolean rotateClockwise;

    public VerticalWidgetView(Context context) {
        this(context, null);
    }

    public VerticalWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int gravity = getGravity();
        // Bottom gravity picks counterclockwise turning and becomes TOP, keeping the horizontal
        // bits.
        if (Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            rotateClockwise = false;
        } else {
            rotateClockwise = true;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (rotateClockwise) {
            canvas.translate(getHeight(), 0);
            canvas.rotate(90);
        } else {
            canvas.translate(0, getWidth());
            canvas.rotate(-90);
        }
        try {
            // Newer Android targets throw for region ops other than INTERSECT and DIFFERENCE, so
            // the catch falls back to INTERSECT.
            canvas.clipRect(0, 0, getWidth(), getHeight(), Region.Op.REPLACE);
        } catch (Exception e) {
            canvas.clipRect(0, 0, getWidth(), getHeight(), Region.Op.INTERSECT);
        }
        super.draw(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Swapped back, so a text measured 100x40 upright reports 40x100 to the parent.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        // Example: the frame (0, 0, 40, 100) becomes (0, 0, 100, 40), so the text lays out 100
        // wide and is then turned into the 40x100 slot.
        return super.setFrame(left, top, left + bottom - top, top + right - left);
    }
}

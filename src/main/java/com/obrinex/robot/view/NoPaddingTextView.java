/*
 * Draws a TextView's text tight to its glyph box, so the top-left of the visible ink sits at the
 * view's origin instead of below the font ascent. measureText refreshes the shared textBounds from
 * the current text and size. onMeasure calls it after the normal measure, and onDraw calls it
 * again before placing the text.
 */
package com.obrinex.robot.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

@SuppressLint("AppCompatCustomView")
public class NoPaddingTextView extends TextView {

    private final Paint paint = new Paint();
    private final Rect textBounds = new Rect();

    public NoPaddingTextView(Context context) {
        super(context);
    }

    public NoPaddingTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoPaddingTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public NoPaddingTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only the view's text size is copied onto this private Paint, so the bounds use the default
     * typeface rather than the TextView's own paint settings.
     */
    private String measureText() {
        String text = getText().toString();
        int length = text.length();
        paint.setTextSize(getTextSize());
        paint.getTextBounds(text, 0, length, textBounds);
        if (length == 0) {
            textBounds.right = textBounds.left; //空文本时宽度置为0
        }

        return text;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        String text = measureText();

        int left = textBounds.left; //取得矩形内的左边到X轴坐标的距离，有的情况下会有左padding

        int bottom = textBounds.bottom; //取得矩形内的底边到X轴坐标的距离

        // Example: bounds (2,-30,80,8) give left 2 and bottom 8; after the offset the bottom is
        // 38, so the baseline is drawn at y=30 and x=-2, which puts the ink's top-left at (0,0).
        textBounds.offset(-textBounds.left, -textBounds.top);

        paint.setAntiAlias(true);
        paint.setColor(getCurrentTextColor());
        canvas.drawText(text, -left, textBounds.bottom - bottom, paint); //重中之重的绘制
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureText();
    }
}

/*
 * A LinearLayout that draws its content inside a rounded rectangle on a white fill. onLayout sizes
 * rect to the measured size and adds the rounded shape to path. onDraw then masks with a DST_IN
 * paint and clips to path before the fill and the children draw. setRoundLayoutRadius changes the
 * corner size and adds the new shape the same way.
 */
package com.obrinex.robot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class RoundLayout extends LinearLayout {
    private Paint paint;
    private Path path;
    private RectF rect;
    private float radius = 35.0F;

    public RoundLayout(Context context) {
        this(context, null);
    }

    public RoundLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        setWillNotDraw(false);
    }

    private void initPaint() {
        path = new Path();
        rect = new RectF();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    private void updatePath() {
        // The corner radii are 5 less than radius; for example, the default 35 draws 30-unit
        // corners.
        path.addRoundRect(rect, radius - 5, radius - 5, Path.Direction.CW);
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of 0 or less skips the mask and the clip, leaving square corners.
        if (radius > 0) {
            int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.drawPath(path, paint);
            canvas.restoreToCount(layerId);
            paint.setXfermode(null);
            canvas.clipPath(path);
        }

        // The fill comes after the clip, so white appears only inside the rounded shape and
        // beneath the content.
        canvas.drawColor(Color.WHITE);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        updatePath();
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRoundLayoutRadius(float radius){
        this.radius = radius;
        updatePath();
        postInvalidate();
    }
}

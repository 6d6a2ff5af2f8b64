/*
 * Draws a text view over a rounded background with a soft outer glow. onDraw first paints a
 * blurred rounded rectangle in a fixed blue, then fills the same rectangle with the background
 * paint, and lastly lets TextView draw the text and compound drawables on top. The rectangle in
 * bgRect is recomputed by drawShadow on every draw, and drawCutout reuses it, so drawShadow must
 * run first. setBgColor only changes the fill paint and requests a redraw.
 */
package com.obrinex.robot.view.warningtitleview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class MavelRoundBgView extends TextView {

    private int paddingLeft = 0;
    private int paddingRight = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;
    /**
     * Corner radii in pixels for both the glow and the fill, so the two shapes line up exactly.
     */
    private float radiusX = 55;
    private float radiusY = 55;
    private Paint shadowPaint;
    private RectF bgRect;
    private Paint bgPaint;


    public MavelRoundBgView(Context context) {
        this(context,null);
    }

    public MavelRoundBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MavelRoundBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Draws in a software layer, since BlurMaskFilter is not applied under hardware
        // acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE,null);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.parseColor("#005eb8"));

        // An alpha of 50 out of 255 makes the glow about 20% opaque.
        shadowPaint.setAlpha(50);
        // OUTER blur paints only outside the shape's edge, 20 px wide, so the fill drawn later
        // covers none of it.
        shadowPaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.OUTER));

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.WHITE);

        bgRect = new RectF();
    }

    private void drawShadow(Canvas canvas) {
        // Insets the rectangle 15 px on every side so part of the outer blur lands inside the view
        // bounds; for a 200x80 view the rectangle is (15,15,185,65).
        bgRect.left = (float) 15;
        bgRect.top = (float) 15;
        bgRect.right = getWidth() - 15;
        bgRect.bottom = getHeight() - 15;
        canvas.drawRoundRect(bgRect, radiusX, radiusY, shadowPaint);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The glow is painted first, the fill second and the text last, so the text stays on top.
        drawShadow(canvas);

        drawCutout(canvas);

        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {


        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
    }

    private void drawCutout(Canvas canvas) {
        PorterDuffXfermode mDstOutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

        shadowPaint.setXfermode(mDstOutMode);
        // Fills bgRect with bgPaint over the glow, using the rectangle drawShadow just set.
        canvas.drawRoundRect(bgRect, radiusX, radiusY, bgPaint);
        shadowPaint.setXfermode(null);
    }

    public void setBgColor(int bgColor){
        bgPaint.setColor(bgColor);
        // postInvalidate lets the color change be requested from a thread other than the UI
        // thread.
        postInvalidate();
    }
}

/*
 * A RelativeLayout that paints a card behind its children. It draws a faint blue blur outside a
 * rounded rectangle, then fills the same rectangle white. The inset, corner radius, blur radius
 * and colours are fixed in code, and the view renders in a software layer. Children are drawn
 * after onDraw, so they sit on top of the card.
 */
package com.obrinex.robot.view;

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
import android.widget.RelativeLayout;

@SuppressLint("AppCompatCustomView")
public class ShadowLayout2 extends RelativeLayout {

    /**
     * Pale blue fill with an OUTER blur, so only the blur outside the rect's edge is painted.
     */
    private Paint shadowPaint;
    /**
     * Fills the card interior over the shadow rect.
     */
    private Paint fillPaint;
    /**
     * Allocated once in initPaints, and its edges are rewritten on each draw from the current
     * size.
     */
    private RectF shadowRect;
    
    private int paddingLeft = 0;
    private int paddingRight = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;

    // 圆角参数
    private float cornerRadiusX = 35.0F;
    private float cornerRadiusY = 35.0F;

    public ShadowLayout2(Context context) {
        this(context, null);
    }

    public ShadowLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs);
        // ViewGroups skip onDraw by default, so without this the shadow and fill would never be
        // painted.
        setWillNotDraw(false);
    }

    private void initPaints(Context context, AttributeSet attrs) {
        // 关闭硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // 阴影画笔
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.parseColor("#005eb8")); // 阴影颜色
        // Alpha 30 of 255 (about 12%), set after setColor so it replaces the alpha of the parsed
        // colour.
        shadowPaint.setAlpha(30); //阴影透明度
        shadowPaint.setMaskFilter(new BlurMaskFilter(20.0F, BlurMaskFilter.Blur.OUTER));

        // 填充画笔
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);

        shadowRect = new RectF();
    }

    /**
     * 绘制阴影
     */
    private void drawShadow(Canvas canvas) {
        // Inset 15 px on each side. Example: a 300x200 view gives a rect of (15, 15, 285, 185),
        // around which the 20 px blur spreads.
        shadowRect.left = 15.0F;//阴影宽度
        shadowRect.top = 15.0F;
        shadowRect.right = getWidth() - 15;
        shadowRect.bottom = getHeight() - 15;

        canvas.drawRoundRect(shadowRect, cornerRadiusX, cornerRadiusY, shadowPaint);
    }

    /**
     * 绘制填充区域
     */
    private void drawCutout(Canvas canvas) {
        // 设置Xfermode
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        shadowPaint.setXfermode(xfermode);

        // Uses the same rect and corners as the shadow, so the white covers everything inside the
        // blurred edge.
        canvas.drawRoundRect(shadowRect, cornerRadiusX, cornerRadiusY, fillPaint);

        // 恢复Xfermode
        shadowPaint.setXfermode(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 1. 绘制阴影
        drawShadow(canvas);

        // 2. 绘制填充区域
        drawCutout(canvas);

        // Runs after the card is painted, so the children drawn later in dispatchDraw appear above
        // it.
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
}

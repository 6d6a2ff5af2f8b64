/*
 * Paints a soft rounded-rectangle shadow behind its children by rendering it into a bitmap and
 * setting that bitmap as the layout's background. Padding equal to the shadow radius plus the
 * offset is set at construction, so children sit inside the shadow margin. The bitmap is rebuilt
 * in onSizeChanged, and in onLayout only after markShadowDirty or refreshShadow has flagged a
 * redraw. Setters such as setShadowColor only store a value, which takes effect at the next
 * rebuild.
 */
package com.obrinex.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obrinex.base.R;
import com.obrinex.utils.log.Logger;

/**
 * 单一阴影View 直接放在需要添加阴影的View外层即可
 */
public class ShadowLayout extends FrameLayout {

    private static final String TAG = ShadowLayout.class.getSimpleName();

    private float cornerRadius;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;
    /**
     * When true, every size change rebuilds the background; when false, a resize rebuilds only if
     * there is no background yet or a redraw is pending.
     */
    private boolean invalidateOnSizeChanged = true;

    /**
     * Set by markShadowDirty and refreshShadow, and cleared by whichever of onLayout or
     * onSizeChanged rebuilds first.
     */
    private boolean needsRedraw = false;

    public ShadowLayout(Context context) {
        super(context);
        initShadow(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShadow(context, attrs);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShadow(context, attrs);
    }

    /**
     * Empty hook for subclasses.
     */
    public void onShadowUpdated() {
    }

    /**
     * Returning 0 stops the shadow bitmap background from imposing its size as a minimum; the
     * height override does the same.
     */
    @Override
    protected int getSuggestedMinimumWidth() {
        return 0;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return 0;
    }

    private void initShadow(Context context, AttributeSet attrs) {

        //LOAD ATTRIBUTES
        loadAttributes(context, attrs);

        // Example: a shadow radius of 8 and dx -3 give 11 px of left and right padding. Padding is
        // set only here, so later changes to these values do not update it.
        int xPadding = (int) (shadowRadius + Math.abs(shadowDx));
        int yPadding = (int) (shadowRadius + Math.abs(shadowDy));
        setPadding(xPadding, yPadding, xPadding, yPadding);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // Missing attributes fall back to resource defaults; dx and dy default to 0.
        TypedArray typedArray = obtainTypedArray(context, attrs, R.styleable.ShadowLayout);
        if (typedArray == null) {
            return;
        }

        try {
            //CORNER RADIUS
            cornerRadius = typedArray.getDimension(R.styleable.ShadowLayout_sl_cornerRadius, getResources().getDimension(R.dimen.default_corner_radius));

            //SHADOW RADIUS
            shadowRadius = typedArray.getDimension(R.styleable.ShadowLayout_sl_shadowRadius, getResources().getDimension(R.dimen.default_shadow_radius));

            //EMBOSS OFFSET
            shadowDx = typedArray.getDimension(R.styleable.ShadowLayout_sl_dx, 0);
            shadowDy = typedArray.getDimension(R.styleable.ShadowLayout_sl_dy, 0);

            //SHADOW COLOR
            shadowColor = typedArray.getColor(R.styleable.ShadowLayout_sl_shadowColor, getResources().getColor(R.color.disable_shadow_color));
        } finally {
            typedArray.recycle();
        }
    }

    private TypedArray obtainTypedArray(Context context, AttributeSet attrs, int[] res) {
        return context.obtainStyledAttributes(attrs, res, 0, 0);
    }

    /**
     * Only sets the flag; nothing happens until the next layout or size change.
     */
    public void markShadowDirty() {
        needsRedraw = true;
    }

    public void refreshShadow(){
        needsRedraw = true;
        // requestLayout leads to onLayout, where the flag triggers a rebuild at the current size.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Logger.log(TAG, "onLayout 1, changed: " + changed + "left: " + left + "top: " + top + "right: " + right + "bottom: " + bottom);
        super.onLayout(changed, left, top, right, bottom);
        if (needsRedraw) {
            Logger.log(TAG, "onLayout 2");
            needsRedraw = false;
            updateBackground(right - left, bottom - top);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Logger.log(TAG, "onSizeChanged 1, w: " + w + "h: " + h + "oldw: " + oldw + "oldh: " + oldh);
        super.onSizeChanged(w, h, oldw, oldh);
        // Skip if current view size is not valid
        if (w <= 0 || h <= 0) {
            return;
        }

        if (getBackground() == null || invalidateOnSizeChanged || needsRedraw) {
            Logger.log(TAG, "onSizeChanged 2");
            needsRedraw = false;
            updateBackground(w, h);
        }
    }

    private void updateBackground(int w, int h) {
        Bitmap bitmap = createShadowBitmap(w, h,
                cornerRadius, shadowRadius,
                shadowDx, shadowDy, shadowColor,
                0);

        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        // Older platforms use the deprecated background setter.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(drawable);
        } else {
            setBackground(drawable);
        }
    }

    public void setInvalidateShadowOnSizeChanged(boolean invalidateOnSizeChanged) {
        this.invalidateOnSizeChanged = invalidateOnSizeChanged;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    /**
     * The rectangle is inset on every side by the shadow radius, then by |dx| on left and right
     * and |dy| on top and bottom, matching the padding. Example: height 100, radius 8 and dy 4
     * give top 12 and bottom 88.
     */
    private Bitmap createShadowBitmap(int width, int height, float cornerRadius, float shadowRadius, float dx, float dy, int shadowColor, int fillColor) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        RectF shadowRect = new RectF(
                shadowRadius,
                shadowRadius,
                width - shadowRadius,
                height - shadowRadius);

        if (dy > 0) {
            shadowRect.top += dy;
            shadowRect.bottom -= dy;
        } else if (dy < 0) {
            shadowRect.top += Math.abs(dy);
            shadowRect.bottom -= Math.abs(dy);
        }

        if (dx > 0) {
            shadowRect.left += dx;
            shadowRect.right -= dx;
        } else if (dx < 0) {
            shadowRect.left += Math.abs(dx);
            shadowRect.right -= Math.abs(dx);
        }

        Paint shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        // fillColor is 0 from updateBackground, which leaves the rectangle itself transparent.
        shadowPaint.setColor(fillColor);
        shadowPaint.setStyle(Paint.Style.FILL);

        // In the layout editor the shadow layer is skipped, leaving only the transparent
        // rectangle.
        if (!isInEditMode()) {
            shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        }

        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);

        return output;
    }

}

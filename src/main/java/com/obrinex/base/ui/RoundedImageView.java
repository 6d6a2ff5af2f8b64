/*
 * Draws the image drawable as a circle centered in the view, optionally ringed by an inner and an
 * outer border stroke. onDraw copies the drawable's bitmap, picks the image radius based on which
 * border colors are set, strokes the rings with drawBorder and passes the copy to
 * createCircleBitmap, which crops, scales and masks it. A border color equal to opaque white reads
 * as no border. Nine-patch drawables are skipped, and other non-bitmap drawables fail the cast, so
 * nothing is drawn for them.
 */
package com.obrinex.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import com.obrinex.base.R;

public class RoundedImageView extends androidx.appcompat.widget.AppCompatImageView {
    private Context context;
    public int borderOutsideColor = 0;

    /**
     * Together with viewWidth, this is cached on the first draw and never refreshed, so later size
     * changes keep the first size for centering and radii.
     */
    private int viewHeight = 0;

    private int border_w = 0;
    /**
     * Marker for a border color that was not given: opaque white.
     */
    private int unsetColor = 0xFFFFFFFF;
    private int viewWidth = 0;
    private int borderInsideColor = 0;
    private int borderOutsidePadding;

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setCustomAttributes(attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setCustomAttributes(attrs);
    }

    /**
     * Attributes are not read here, so both border colors stay 0. That value differs from the
     * unset marker, so drawing takes the two-border branch with zero thickness.
     */
    public RoundedImageView(Context context) {
        super(context);
        this.context = context;
    }

    private void setCustomAttributes(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
        border_w = a.getDimensionPixelSize(
                R.styleable.roundedimageview_border_thickness, 0);
        borderOutsideColor = a.getColor(
                R.styleable.roundedimageview_border_outside_color, unsetColor);
        borderInsideColor = a.getColor(
                R.styleable.roundedimageview_border_inside_color, unsetColor);
        borderOutsidePadding = a.getDimensionPixelSize(
                R.styleable.roundedimageview_border_outside_padding, 0);
        a.recycle();
    }

    /**
     * Crops the centered square of the source, scales it to 2r on a side, then masks it to a
     * circle. The circle is drawn first, and SRC_IN keeps image pixels only where the circle is
     * opaque.
     */
    public Bitmap createCircleBitmap(Bitmap bitmap, int r) {

        int diameter = r * 2;

        Bitmap square = bitmap;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Example: a 300x200 source is cropped from x 50 to a 200x200 square, and with r 80 it is
        // scaled to 160x160.
        if (height > width) {
            square = Bitmap.createBitmap(bitmap, 0, (height - width) / 2, width, width);
        } else if (height < width) {
            square = Bitmap.createBitmap(bitmap, (width - height) / 2, 0, height, height);
        }

        Bitmap scaled = square;
        if (square.getWidth() != diameter || square.getHeight() != diameter) {
            scaled = Bitmap.createScaledBitmap(square, diameter, diameter, true);
        }

        Bitmap roundedCornerBitmap = Bitmap.createBitmap(scaled.getWidth(),
                scaled.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedCornerBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, scaled.getWidth(), scaled.getHeight());
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(scaled.getWidth() / 2, scaled.getHeight() / 2,
                scaled.getWidth() / 2, paint); // Draw circle
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(scaled, rect, rect, paint); // Draw the image

        // The source and the intermediate bitmaps are all recycled, so callers must pass a bitmap
        // they no longer need; onDraw passes its own copy.
        bitmap.recycle();
        square.recycle();
        scaled.recycle();

        return roundedCornerBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Drawable drawable = getDrawable();

        if (drawable == null) {
            return;
        }

        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        this.measure(0, 0);
        // Nine-patch drawables are left undrawn.
        if (drawable.getClass() == NinePatchDrawable.class)
            return;

        try {
            Bitmap b = ((BitmapDrawable) drawable).getBitmap();
            // A mutable copy is used so that createCircleBitmap recycles the copy and not the
            // drawable's own bitmap.
            Bitmap bitmap = b.copy(Bitmap.Config.ARGB_8888, true);
            if (viewWidth == 0)
                viewWidth = getWidth();
            if (viewHeight == 0)
                viewHeight = getHeight();
            int w = viewWidth;
            int h = viewHeight;
            int r;

            // 显示边框
            if (borderInsideColor != unsetColor
                    && borderOutsideColor != unsetColor) {
                // Example: a 200x200 view with 10 px borders gives an inside radius of 100-20=80
                // and an outside radius of 90. Rings are stroked at 85 and 95, covering 80..90 and
                // 90..100, and the image radius is 80.
                int inside_radius = (w < h ? w : h) / 2 - border_w * 2;
                int outside_radius = inside_radius + border_w;

                // 内层边框
                drawBorder(canvas, inside_radius + border_w / 2, borderInsideColor);
                // 外层边框
                drawBorder(canvas, outside_radius + border_w / 2, borderOutsideColor);
                r = inside_radius;

            } else if (borderInsideColor != unsetColor
                    && borderOutsideColor == unsetColor) { // 只有内层边框
                int inside_radius = (w < h ? w : h) / 2 - border_w;
                drawBorder(canvas, inside_radius + border_w / 2, borderInsideColor);
                r = inside_radius;

            } else if (borderInsideColor == unsetColor
                    && borderOutsideColor != unsetColor) { // 只有外层边框
                int inside_radius = (w < h ? w : h) / 2 - border_w;
                drawBorder(canvas, inside_radius + border_w / 2, borderOutsideColor);
                // With only an outer border, the image is also pulled in by the outside padding,
                // leaving a gap between the image and the ring.
                r = inside_radius - borderOutsidePadding;
            } else {
                // With no border, the image fills the shorter side.
                r = (w < h ? w : h) / 2;
            }

            Bitmap roundBitmap = createCircleBitmap(bitmap, r);

            // Offsets the 2r square so it is centered in the view.
            canvas.drawBitmap(roundBitmap, w / 2 - r, h / 2 - r, null);

            roundBitmap.recycle();

            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The stroke is centered on the given radius, so a radius of inside+w/2 covers the band from
     * inside to inside+w.
     */
    private void drawBorder(Canvas canvas, int radius, int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border_w);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, paint);

    }

    /*
     * 是否显示边框
     */
    public void setBorderEnabled(boolean enable) {
        // Setting both colors to the unset marker makes onDraw take the no-border branch; passing
        // true changes nothing.
        if (!enable) { // 不显示边框
            borderInsideColor = 0xFFFFFFFF;
            borderOutsideColor = 0xFFFFFFFF;
        }
    }
}

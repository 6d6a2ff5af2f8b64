package com.obrinex.robot.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

/**
 * 阴影Drawable
 * 使用示例：
 * <pre>
 * //创建ShadowDrawable
 * ShadowDrawable shadowDrawable = new ShadowDrawable.Builder()
 *                 .setColor(0xffffffff)//设置颜色
 *                 .setShadowRadius(5)//设置阴影半径
 *                 .setShadowColor(0xffcccccc)//设置阴影颜色
 *                 .setShadowDx(1)//设置x轴的偏移
 *                 .setShadowDy(3)//设置y轴的偏移
 *                 .setCornerRadius(16)//设置圆角的大小
 *                 .setShape(ShadowDrawable.SHAPE_OVAL)//设置形状
 *                 .build();//创建出ShadowDrawable对象
 * myView.setBackground(shadowDrawable);//View设置ShadowDrawable
 * </pre>
 */
public class ShadowDrawable extends Drawable {
    /**
     * 矩形
     */
    public static final int SHAPE_RECTANGLE = 1;
    /**
     * 椭圆
     */
    public static final int SHAPE_OVAL = 2;
    private Paint shadowPaint;//用于画阴影的Paint
    private int[] colors;//颜色（只有一个颜色时，当做背景色，即渐变色只有一个颜色）
    private int shape;//背景形状（矩形或椭圆）
    private int cornerRadius;//外部矩形的圆角半径
    private RectF shadowRect;//阴影范围
    private int shadowRadius, shadowDx, shadowDy;//阴影宽度（半径）、x偏移、y偏移

    /**
     * @param shape        背景形状
     * @param colors       渐变色，当只有一个颜色的时候，将会作为背景色
     * @param cornerRadius 圆角半径
     * @param shadowColor  阴影颜色
     * @param shadowRadius 阴影半径（阴影宽度）
     * @param shadowDx     阴影x方向偏移
     * @param shadowDy     阴影y方向偏移
     */
    private ShadowDrawable(int shape, int[] colors, int cornerRadius, int shadowColor, int shadowRadius, int shadowDx, int shadowDy) {
        this.shape = shape;
        this.colors = colors;
        this.cornerRadius = cornerRadius;
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        shadowPaint = new Paint();
        // Fully transparent color, so only the shadow layer from setShadowLayer shows from this
        // paint.
        shadowPaint.setColor(0x00000000);//父容器的颜色，实际上看不到，背景是colors或者渐变色
        shadowPaint.setAntiAlias(true);
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);//阴影属性设置
        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
    }
    /**
     * 为控件设置阴影背景
     *
     * @param v            控件
     * @param cornerRadius 圆角半径
     * @param shadowColor  阴影颜色
     * @param shadowRadius 阴影半径
     * @param dx           阴影x方向偏移
     * @param dy           阴影y方向偏移
     */
    public static void applyShadow(View v, int cornerRadius, int shadowColor, int shadowRadius, int dx, int dy) {
        // No color is set, so the fill stays the Builder default 0x0, fully transparent.
        ShadowDrawable build = new ShadowDrawable.Builder()
                .setCornerRadius(cornerRadius)//圆角半径
                .setShadowColor(shadowColor)//阴影颜色
                .setShadowRadius(shadowRadius)//阴影半径
                .setShadowDx(dx)//阴影偏移
                .setShadowDy(dy)//阴影偏移
                .build();
        // setShadowLayer on shapes renders only in software on older platforms, so every apply
        // method switches the view to a software layer.
        v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//关闭硬件加速
        ViewCompat.setBackground(v, build);
    }
    /**
     * @param v            控件
     * @param colors       渐变色，当只有一个颜色的时候，将会作为背景色
     * @param cornerRadius 圆角半径
     * @param shadowColor  阴影颜色
     * @param shadowRadius 阴影半径（阴影宽度）
     * @param dx           阴影x方向偏移
     * @param dy           阴影y方向偏移
     */
    public static void applyShadow(View v, int[] colors, int cornerRadius, int shadowColor, int shadowRadius, int dx, int dy) {
        // A gradient needs at least two colors; a one-element array is drawn as a solid fill.
        ShadowDrawable build = new ShadowDrawable.Builder()
                .setColors(colors)//背景渐变色，数量大于1
                .setCornerRadius(cornerRadius)//圆角半径
                .setShadowColor(shadowColor)//阴影颜色
                .setShadowRadius(shadowRadius)//阴影半径
                .setShadowDx(dx)//阴影偏移
                .setShadowDy(dy)//阴影偏移
                .build();
        v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//关闭硬件加速
        ViewCompat.setBackground(v, build);
    }
    /**
     * @param v            控件
     * @param color        背景颜色
     * @param cornerRadius 圆角半径
     * @param shadowColor  阴影颜色
     * @param shadowRadius 阴影半径
     * @param dx           阴影x方向偏移
     * @param dy           阴影y方向偏移
     */
    public static void applyShadow(View v, int color, int cornerRadius, int shadowColor, int shadowRadius, int dx, int dy) {
        ShadowDrawable build = new ShadowDrawable.Builder()
                .setColor(color)//矩形背景颜色
                .setCornerRadius(cornerRadius)//圆角半径
                .setShadowColor(shadowColor)//阴影颜色
                .setShadowRadius(shadowRadius)//阴影半径
                .setShadowDx(dx)//阴影偏移
                .setShadowDy(dy)//阴影偏移
                .build();

        v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//关闭硬件加速
        ViewCompat.setBackground(v, build);
    }
    /**
     * 为控件设置阴影背景
     *
     * @param v            控件
     * @param shape        形状，矩形或者椭圆
     * @param color        背景颜色
     * @param cornerRadius 圆角半径
     * @param shadowColor  阴影颜色
     * @param shadowRadius 阴影半径
     * @param dx           阴影x方向偏移
     * @param dy           阴影y方向偏移
     */
    public static void applyShadow(View v, int shape, int color, int cornerRadius, int shadowColor, int shadowRadius, int dx, int dy) {
        ShadowDrawable build = new ShadowDrawable.Builder()
                .setShape(shape)//形状
                .setColor(color)//矩形背景颜色
                .setCornerRadius(cornerRadius)//圆角半径
                .setShadowColor(shadowColor)//阴影颜色
                .setShadowRadius(shadowRadius)//阴影半径
                .setShadowDx(dx)//阴影偏移
                .setShadowDy(dy)//阴影偏移
                .build();
        v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//关闭硬件加速
        ViewCompat.setBackground(v, build);
    }
    public static void applyBackground(View v, Drawable build) {
        v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//关闭硬件加速
        ViewCompat.setBackground(v, build);
    }

    /**
     * Draws the shadow pass first, then the fill on the same shape, so the fill covers the shadow
     * inside it. shadowRect is created only in setBounds, so bounds must be set before drawing.
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        Paint p = new Paint();//内部的圆角矩形的画笔
        if (colors != null) {
            // One color gives a solid fill; two or more give a gradient. Null colors leave p at
            // the Paint default color.
            if (colors.length == 1) {//就一个颜色，就设置颜色
                p.setColor(colors[0]);
            } else {//添加渐变，渐变大于一个颜色
                // Start and end share one y, so the gradient runs left to right. CLAMP holds the
                // end colors past the edges.
                p.setShader(new LinearGradient(shadowRect.left, shadowRect.height() / 2, shadowRect.right, shadowRect.height() / 2, colors, null, Shader.TileMode.CLAMP));
            }
        }
        p.setAntiAlias(true);
        // Any shape value other than SHAPE_RECTANGLE is drawn as a circle.
        if (shape == SHAPE_RECTANGLE) {
            canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
            canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, p);
        } else {
            // The radius is half the shorter side, so a non-square rect gets a centered circle,
            // not an oval.
            canvas.drawCircle(shadowRect.centerX(), shadowRect.centerY(), Math.min(shadowRect.width(), shadowRect.height()) / 2, shadowPaint);
            canvas.drawCircle(shadowRect.centerX(), shadowRect.centerY(), Math.min(shadowRect.width(), shadowRect.height()) / 2, p);
        }
    }

    /**
     * Alpha and the color filter reach only the shadow paint, never the fill.
     */
    @Override
    public void setAlpha(int alpha) {
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the shadow and any transparent fill let content through.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Shrinks the bounds by shadowRadius to make room for the blur, and shifts them against the
     * offset so the shifted shadow stays inside. Bounds 0,0,100,60 with radius 18, dx 0 and dy 3
     * give 18,15 to 82,39.
     */
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        shadowRect = new RectF(left + shadowRadius - shadowDx,
                top + shadowRadius - shadowDy,
                right - shadowRadius - shadowDx,
                bottom - shadowRadius - shadowDy);
    }

    /**
     * 构造类
     * setColor——背景颜色，有该颜色时，不用设置背景的渐变色
     * setColors——背景颜色的渐变色
     * setShape——形状，矩形和椭圆形
     * setShadowRadius——阴影范围
     * setShadowColor——阴影颜色
     * setCornerRadius——圆角半径
     * setShadowDx——阴影x方向偏移
     * setShadowDy——阴影y方向偏移
     * *
     * 没有写上面的方法时，默认如下
     * shape = SHAPE_RECTANGLE;
     * setShadowRadius = 18;
     * setShadowDx = 0;
     * setShadowDy = 0;
     * setCornerRadius = 12;
     * setShadowColor = #4d000000;
     * setColor = 透明;
     */
    public static class Builder {
        private int shape = SHAPE_RECTANGLE;
        private int cornerRadius = 12;
        private int[] colors;
        private int shadowDx = 0;
        private int shadowRadius = 18;
        private int shadowColor = Color.parseColor("#4d000000");//颜色
        private int shadowDy = 0;

        public Builder() {
            // Starts with one transparent color, so building without setColor or setColors gives a
            // transparent fill.
            colors = new int[1];
            colors[0] = 0x0;
        }

        /**
         * 单个颜色时，直接作为背景色
         *
         * @param color
         * @return
         */
        public Builder setColor(int color) {
            // Writes element 0 of the current array. After setColors, this changes the first color
            // of the passed array instead of replacing the gradient.
            this.colors[0] = color;
            return this;
        }

        /**
         * 阴影级宽移偏移量
         *
         * @param shadowDx
         * @return
         */
        public Builder setShadowDx(int shadowDx) {
            this.shadowDx = shadowDx;
            return this;
        }

        /**
         * 阴影级高偏移量
         *
         * @param shadowDy
         * @return
         */
        public Builder setShadowDy(int shadowDy) {
            this.shadowDy = shadowDy;
            return this;
        }

        /**
         * 阴影颜色设置
         *
         * @param shadowColor
         * @return
         */
        public Builder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        /**
         * 圆角大小
         *
         * @param cornerRadius
         * @return
         */
        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        /**
         * 形状设置
         *
         * @param shape
         * @return
         */
        public Builder setShape(int shape) {
            this.shape = shape;
            return this;
        }

        /**
         * 阴影扩散半径
         *
         * @param corner
         * @return
         */
        public Builder setShadowRadius(int corner) {
            // Also serves as the blur radius passed to setShadowLayer and as the inset applied in
            // setBounds.
            this.shadowRadius = corner;
            return this;
        }

        /**
         * 渐变色
         *
         * @param colors
         * @return
         */
        public Builder setColors(int[] colors) {
            // The array is kept, not copied, so later changes to it show in the drawable.
            this.colors = colors;
            return this;
        }

        /**
         * 根据设置，创建ShadowDrawable
         *
         * @return
         */
        public ShadowDrawable build() {
            return new ShadowDrawable(shape, colors, cornerRadius, shadowColor, shadowRadius, shadowDx, shadowDy);
        }
    }
}

/*
 * Draws one circle centred in the view, either as an outline or filled, with a colour and stroke
 * width that can be set. The setters return this so they can be chained. Neither they nor
 * toggleStroke invalidate the view, so a change only appears on the next draw.
 */
package com.obrinex.robot.robot.module.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class CircleView extends View {
    boolean stroke;
    /**
     * The default colour, used until a setColor call replaces it.
     */
    int color = Color.parseColor("#005eb8");
    int strokeWidth = 5;


    public boolean isStroke() {
        return stroke;
    }

    public CircleView setStroke(boolean stroke) {
        this.stroke = stroke;
        return this;
    }

    public CircleView setColor(int color) {
        this.color = color;
        return this;
    }

    public CircleView setColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and in
        // that case the colour stays unchanged.
        this.color = Color.parseColor(color);
        return this;
    }

    public CircleView setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public CircleView(Context context) {
        super(context);

    }

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        if (stroke) {
            paint.setStyle(Paint.Style.STROKE);
        } else {
            // FILL_AND_STROKE fills the disc and also paints the stroke around its edge.
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
        }

        int width = getWidth();
        int height = getHeight();
        // The radius is half the width minus the stroke width, so height has no effect on size.
        // For example, a view 100 wide with stroke 5 draws at centre (50, height/2) with radius
        // 45.
        canvas.drawCircle(width >> 1, height >> 1, (width >> 1) - strokeWidth, paint);
    }

    public void toggleStroke() {
        // Only flips the flag; the caller must invalidate for the change to show.
        stroke = !stroke;
    }

}

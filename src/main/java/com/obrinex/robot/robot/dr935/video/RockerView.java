package com.obrinex.robot.robot.dr935.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Joystick for driving the robot from the live-video screen. While held it reports the direction
 * of the knob in degrees, measured clockwise from the right with the screen's y axis pointing
 * down, so straight up is 270.
 */
public class RockerView extends View {
    protected final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected RockerAngleListener angleListener;
    protected float knobX = -1;
    protected float knobY = -1;

    public RockerView(Context context) {
        this(context, null);
    }

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePaint.setColor(Color.parseColor("#66FFFFFF"));
        knobPaint.setColor(Color.parseColor("#FF2196F3"));
    }

    public void setOnAngleChangeListener(RockerAngleListener listener) {
        this.angleListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, radius, basePaint);
        float x = knobX < 0 ? cx : knobX;
        float y = knobY < 0 ? cy : knobY;
        canvas.drawCircle(x, y, radius / 3f, knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (angleListener != null) {
                    angleListener.onStart();
                }
                moveKnob(event.getX(), event.getY(), cx, cy);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveKnob(event.getX(), event.getY(), cx, cy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                knobX = -1;
                knobY = -1;
                invalidate();
                if (angleListener != null) {
                    angleListener.onFinish();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    protected void moveKnob(float x, float y, float cx, float cy) {
        float dx = x - cx;
        float dy = y - cy;
        float max = Math.min(cx, cy) * 2f / 3f;
        double dist = Math.hypot(dx, dy);
        if (dist > max && dist > 0) {
            dx = (float) (dx * max / dist);
            dy = (float) (dy * max / dist);
        }
        knobX = cx + dx;
        knobY = cy + dy;
        invalidate();
        if (angleListener != null && dist > 0) {
            double angle = Math.toDegrees(Math.atan2(dy, dx));
            angleListener.onAngleChanged(angle < 0 ? angle + 360 : angle);
        }
    }

    public interface RockerAngleListener {
        void onAngleChanged(double angle);

        void onStart();

        void onFinish();
    }
}

/*
 * Paints a translucent fill over the whole view except the rectangles of its holes, so the views
 * under those holes show through. Callers add and clear the holes, and the fill color is kept as a
 * string that is parsed on each draw.
 */
package com.obrinex.robot.robot.module.overlay.scene.mask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrinex.robot.robot.module.guide.scene.view.HasBounds;

import java.util.ArrayList;
import java.util.List;

public class MaskView extends FrameLayout {
    protected static final String TAG = MaskView.class.getSimpleName();

    protected List<HasBounds> holes = new ArrayList<HasBounds>();
    protected String maskColor = "#99000000";

    public MaskView(@NonNull Context context) {
        super(context);
        init();
    }

    public MaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void addHole(HasBounds hole) {
        holes.add(hole);
    }

    protected void init() {
        setBackgroundColor(Color.TRANSPARENT);
        // A FrameLayout skips onDraw by default, so without this the mask would never be painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.parseColor(maskColor));

        canvas.save();

        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        canvas.clipRect(rect);
        for (int i = 0; i < holes.size(); i++) {
            // Example: in a 1080 by 1920 view with one hole bounded by (100, 200, 300, 400), the
            // fill covers everything except that 200 by 200 square.
            canvas.clipRect(holes.get(i).bounds(), Region.Op.DIFFERENCE);
        }
        canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), p);

        // Restoring removes the hole clip before the children are drawn, so they are not cut by
        // it.
        canvas.restore();
    }

    /**
     * 设置遮罩背景色
     *
     * @param backgroundColor
     */
    public void setBackgroundColor(String backgroundColor) {
        // Only stores the string and asks for no redraw, and Color.parseColor reads it in the next
        // onDraw.
        this.maskColor = backgroundColor;
    }

    /**
     * clear hole list
     */
    public void clearHoles() {
        holes.clear();
    }
}

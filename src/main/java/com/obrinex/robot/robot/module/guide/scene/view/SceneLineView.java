/*
 * Scene item that draws a white line with a round dot at one end, in one of four directions.
 * createHorizontal or createVertical checks the direction, converts the length from dp and fixes
 * the thickness at 6dp. It then calls setup, which creates the drawing view and a region at 0,0.
 * Endpoints come from the region size in clearItems, or from the laid-out view size at draw time
 * when a side is MATCH_PARENT. The inner LineDrawView reads the outer item's fields every time it
 * draws.
 */
package com.obrinex.robot.robot.module.guide.scene.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obrinex.robot.robot.module.overlay.scene.Scene;

public class SceneLineView extends PositionedView<SceneLineView.LineDrawView> {
    public static final int STYLE_ONE = 1;
    public static final int STYLE_THREE = 3;
    protected Direction direction;
    /**
     * Pixel coordinates inside the drawing view. radius is the dot's radius, and the line starts
     * at the dot's centre.
     */
    protected int startX, startY, endX, endY, radius;
    protected LineDrawView lineView;
    protected int strokeWidth;

    /**
     * Width is in dp, and MATCH_PARENT is kept as is. The line height is always 6dp.
     */
    public void createHorizontal(Activity activity, Direction direction, int width) {
        // Any direction other than the two horizontal ones is rejected with
        // IllegalArgumentException.
        if (!Direction.HORIZONTAL_LEFT.equals(direction) && !Direction.HORIZONTAL_RIGHT.equals(direction)) {
            throw new IllegalArgumentException("=== createHorizontalDirection just support HORIZONTAL_LEFT and HORIZONTAL_RIGHT ===");
        }
        initDisplay(activity);
        // The fixed thickness is 6dp, for example 12 px at density 2.0.
        int wpx = toPixels(6);
        width = width == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.MATCH_PARENT : toPixels(width);
        setup(activity, direction, width, wpx);
    }

    /**
     * Height is in dp, and MATCH_PARENT is kept as is. The line width is always 6dp.
     */
    public void createVertical(Activity activity, Direction direction, int height) {
        if (!Direction.VERTICAL_TOP.equals(direction) && !Direction.VERTICAL_BOTTOM.equals(direction)) {
            throw new IllegalArgumentException("=== createVerticalDirection just support VERTICAL_TOP and VERTICAL_BOTTOM ===");
        }
        initDisplay(activity);
        int wpx = toPixels(6);
        height = height == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.MATCH_PARENT : toPixels(height);
        setup(activity, direction, wpx, height);
    }

    /**
     * computeEndpoints is private and is called only here and in onDraw. For a fixed size this
     * must run after a create call has set the region and before the first draw; until then all
     * endpoints stay 0.
     */
    @Override
    public void clearItems() {
        super.clearItems();
        computeEndpoints(region.width, region.height);
    }

    private void computeEndpoints(int w, int h) {
        // Example at density 2.0 with VERTICAL_TOP: w = 12, radius = 6, h = 200 gives startX =
        // endX = 6, startY = 6, endY = 200. The dot sits at the top and the line runs to the
        // bottom edge. VERTICAL_BOTTOM mirrors this with startY 194 and endY 0.
        if (Direction.VERTICAL_TOP.equals(direction)) {
            startX = endX = w / 2;
            startY = radius;
            endY = h;
        }
        else if (Direction.VERTICAL_BOTTOM.equals(direction)) {
            startX = endX = w / 2;
            startY = h - radius;
            endY = 0;
        }
        else if (Direction.HORIZONTAL_LEFT.equals(direction)) {
            startX = radius;
            endX = w;
            startY = endY = h / 2;
        }
        else if (Direction.HORIZONTAL_RIGHT.equals(direction)) {
            startX = w - radius;
            endX = 0;
            startY = endY = h / 2;
        }
    }

    @Override
    public SceneItem copy(Scene scene, boolean clickable) {
        // The clickable argument is not used, so the copy is never clickable. It shares lineView,
        // region and params, but its own direction, radius and endpoints stay at their defaults.
        // The shared LineDrawView still belongs to the original, so it keeps drawing with the
        // original's values.
        SceneLineView copy = new SceneLineView(scene);
        copy.lineView = lineView;
        copy.region = region;
        copy.params = params;
        return copy;
    }

    public SceneLineView(Scene scene) {
        super(scene, false);
    }

    protected void setup(Activity activity, Direction direction, int width, int height) {
        this.direction = direction;
        // At density 2.0 this gives a radius of 6 px and a stroke of 2 px.
        radius = toPixels(3);
        strokeWidth = toPixels(1);

        this.lineView = new LineDrawView(activity);
        region = new Region2(0, 0, width, height);
    }

    /**
     * Width of the line in dp; the dot keeps its radius.
     */
    public void setLineWidth(int width) {
        // Takes effect on the next draw; nothing here triggers a redraw.
        strokeWidth = toPixels(width);
    }

    @Override
    public LineDrawView getView() {
        return lineView;
    }

    public enum Direction {
        VERTICAL_TOP, VERTICAL_BOTTOM, HORIZONTAL_LEFT, HORIZONTAL_RIGHT
    }

    public class LineDrawView extends View {
        public LineDrawView(Context context) {
            super(context);
        }

        public LineDrawView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A MATCH_PARENT side is stored as -1 in the region, so the real size is taken from
            // the laid-out view.
            if (region.width == ViewGroup.LayoutParams.MATCH_PARENT || region.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                computeEndpoints(getWidth(), getHeight());
            }
            // A new Paint has the default fill style, so the dot is a filled circle. The stroke
            // width is set only after the circle, so it affects just the line.
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(startX, startY, radius, paint);

            paint.setStrokeWidth(strokeWidth);
            canvas.drawLine(startX, startY, endX, endY, paint);
        }

        public LineDrawView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }
    }
}

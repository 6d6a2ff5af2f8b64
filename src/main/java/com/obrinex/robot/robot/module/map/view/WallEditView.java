/*
 * Edits one rectangular region drawn as a dashed outline over the map. On an empty outline, a
 * press starts creation and later moves span a rectangle from the press point; on an existing
 * rectangle, a press picks the delete icon, a corner or the interior. onTouchDown records the
 * press in map coordinates and snapshots the corners into extraPoints. onTouchMove applies the
 * total offset from the press to that snapshot according to state, and onTouchUp clears state and
 * the dragged corner. MapAreaModel holds the corners, the marked corners and the enabled flag; the
 * GestureListener hears when creation starts and when the region is deleted.
 */
package com.obrinex.robot.robot.module.map.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.map.MapGeometry;
import com.obrinex.robot.robot.module.map.bean.FloatPoint;
import com.obrinex.robot.robot.module.map.presenter.BaseMapPresenter;
import com.obrinex.robot.robot.module.map.viewmodel.MapAreaModel;
import com.obrinex.robot.robot.module.map.viewmodel.MapRenderHelper;
import com.obrinex.robot.util.DisplayUtils;
import com.obrinex.robot.util.LogUtils;

public class WallEditView extends View implements TouchHandler {
    public static final int STATE_NONE = 0;
    public static final int STATE_DRAG_WALL = 1;
    public static final int STATE_DRAG_NODE = 2;
    public static final int STATE_CREATE = 3;
    /**
     * One of the STATE_ values; handleNodeDown sets it, onTouchMove reads it, and release returns
     * it to STATE_NONE.
     */
    public int state;
    public Bitmap nodeIcon;
    public Bitmap deleteIcon;
    /**
     * Press point in map coordinates; every move is measured from here, not from the previous
     * move.
     */
    float anchorX;
    float anchorY;
    private MapAreaModel wallModel;
    private MapRenderHelper mapViewModel;
    private Paint paint;
    private int wallColor;
    private BaseMapPresenter.GestureListener gestureListener;

    public WallEditView(Context context, MapAreaModel wallModel, MapRenderHelper mapViewModel) {
        super(context);
        this.wallModel = wallModel;
        this.mapViewModel = mapViewModel;
        this.initResources();
    }

    private void initResources() {
        this.wallColor = this.getContext().getResources().getColor(R.color.color_60bf00);
        this.nodeIcon = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.select_work_node);
        this.deleteIcon = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.custom_area_delete);
        this.paint = new Paint();
    }

    /**
     * Rebuilds the outline as the rectangle spanned by the press point and the current point, in
     * the corner order anchor, (anchorX, y), (x, y), (x, anchorY). Neighbouring indices share an
     * edge and indices two apart are diagonal, which oppositeIndex and moveNodes rely on.
     */
    private boolean createWall(MotionEvent event) {
        float x = event.getX() / this.mapViewModel.zoomFactor + (this.mapViewModel.drawRect.left);
        float y = event.getY() / this.mapViewModel.zoomFactor + (this.mapViewModel.drawRect.top);
        // Minimum side is 10 sp converted to pixels; if either side is shorter, the previous
        // outline stays and the move still reports true.
        int mtl = DisplayUtils.spToPx(this.getContext(), 10);
        if ((Math.abs(x - this.anchorX) < mtl) || (Math.abs(y - this.anchorY) < mtl))
            return true;

        // Notified on every move that rebuilds the rectangle, not only the first.
        if (this.gestureListener != null) {
            this.gestureListener.onGestureStart();
        }

        this.wallModel.outline.clear();
        this.wallModel.outline.add(new FloatPoint(this.anchorX, this.anchorY));
        this.wallModel.outline.add(new FloatPoint(this.anchorX, y));
        this.wallModel.outline.add(new FloatPoint(x, y));
        this.wallModel.outline.add(new FloatPoint(x, this.anchorY));

        // Picks the corner with the larger x and smaller y as startMarker. Example: anchor (100,
        // 100) dragged to (200, 300) takes index 3, (200, 100); dragged to (50, 40) it takes index
        // 1, (100, 40). While the minimum side is positive, x and y differ from the anchor, so
        // exactly one branch matches.
        if (x > anchorX && y > anchorY) {
            this.wallModel.startMarker = this.wallModel.outline.get(3);
        } else if (x > anchorX && y < anchorY) {
            this.wallModel.startMarker = this.wallModel.outline.get(2);
        } else if (x < anchorX && y < anchorY) {
            this.wallModel.startMarker = this.wallModel.outline.get(1);
        } else if (x < anchorX && y > anchorY) {
            this.wallModel.startMarker = this.wallModel.outline.get(0);
        }
        this.postInvalidate();
        return true;
    }

    /**
     * 节点被按下时，是开始移动创建还是拖动
     */
    private void handleNodeDown(MotionEvent event) {
        // With no drawRect, the anchor keeps its previous value.
        if (this.mapViewModel.drawRect != null) {
            this.anchorX = event.getX() / this.mapViewModel.zoomFactor + (this.mapViewModel.drawRect.left);
            this.anchorY = event.getY() / this.mapViewModel.zoomFactor + (this.mapViewModel.drawRect.top);
        }

        // An empty outline means the following moves create the rectangle.
        if (this.wallModel.outline == null || this.wallModel.outline.size() <= 0) {
            this.state = STATE_CREATE;
            return;
        }

        // Fresh copies, so moves can rebuild positions from this snapshot while the outline points
        // themselves change in place.
        this.wallModel.extraPoints.clear();
        for (FloatPoint item : this.wallModel.outline) {
            this.wallModel.extraPoints.add(new FloatPoint(item.getX(), item.getY()));
        }

        // Integer halves of the bitmap widths, used directly as map-coordinate extents for the hit
        // boxes.
        float tap = this.nodeIcon.getWidth() / 2;
        float tapOffset = this.deleteIcon.getWidth() / 2;
        for (FloatPoint point : this.wallModel.outline) {
            float cx = point.getX();
            float cy = point.getY();
            RectF bounds = new RectF(cx - tap, cy - tap, cx + tap, cy + tap);
            // The delete box around startMarker is tested before each corner box, so a press on it
            // wins over the corner underneath.
            if (this.wallModel.startMarker != null) {
                float sx = wallModel.startMarker.getX();
                float sy = wallModel.startMarker.getY();
                RectF deleteBounds = new RectF(sx - tapOffset, sy - tapOffset, sx + tapOffset, sy + tapOffset);
                // 点中删除图标时清除整个区域
                if (deleteBounds.contains(this.anchorX, this.anchorY)) {
                    // Deleting disables the model, so later presses and moves are ignored until
                    // the model is enabled again.
                    this.wallModel.setEnabled(false);
                    this.wallModel.outline.clear();
                    this.wallModel.startMarker = null;
                    this.wallModel.setEnabled(false);
                    if (this.gestureListener != null) {
                        this.gestureListener.onGestureEnd();
                    }
                    this.postInvalidate();
                    return;
                }
            }

            // The first corner in outline order whose box holds the press becomes endMarker, which
            // settles overlapping boxes.
            if (bounds.contains(this.anchorX, this.anchorY)) {
                this.wallModel.endMarker = point;
                this.state = STATE_DRAG_NODE;
                return;
            }
        }

        Path path = MapGeometry.buildPath(this.wallModel.outline);
        // A press inside the polygon with no corner hit drags the whole rectangle with endMarker
        // null; a press outside leaves state unchanged.
        if (MapGeometry.containsPoint(path, (int) this.anchorX, (int) this.anchorY)) {
            this.state = STATE_DRAG_WALL;
        }
    }

    /**
     * Only calls super; the model, helper, paint and icons stay unassigned.
     */
    public WallEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.mapViewModel == null) {
            return;
        }
        this.mapViewModel.applyTransform(canvas);
        this.drawWall(canvas);
    }

    public void setGestureListener(BaseMapPresenter.GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void drawWall(Canvas canvas) {
        if (this.wallModel.outline == null || this.wallModel.outline.size() == 0) {
            return;
        }

        this.paint.reset();
        this.paint.setColor(this.wallColor);
        this.paint.setStyle(Paint.Style.STROKE);
        // Divided by zoomFactor in the same way as the icon sizes, so the width in map units
        // shrinks as zoom grows.
        this.paint.setStrokeWidth((float) DisplayUtils.spToPx(this.getContext(), 3) / mapViewModel.zoomFactor);
        LogUtils.logDebug("wallscale", "setStrokeWidth=" + (float) DisplayUtils.spToPx(this.getContext(), 3) / mapViewModel.zoomFactor);
        // Dash and gap lengths are in map units once the canvas transform applies.
        DashPathEffect effect = new DashPathEffect(new float[]{8, 3, 8, 3}, 1);
        this.paint.setPathEffect(effect);
        Path path = MapGeometry.buildPath(this.wallModel.outline);
        path.close();
        canvas.save();
        // Clipping to the closed outline keeps only the half of the stroke that lies inside the
        // rectangle; save and restore limit the clip to this one draw.
        canvas.clipPath(path);
        canvas.drawPath(path, this.paint);
        canvas.restore();

        if (this.wallModel.isEnabled()) {
            int i = 0;
            while (i < this.wallModel.outline.size()) {
                float px = wallModel.outline.get(i).getX();
                float py = wallModel.outline.get(i).getY();
                // Reference comparison: startMarker is one of the outline objects, and moves
                // change those objects in place, so the match survives dragging.
                if (this.wallModel.startMarker == this.wallModel.outline.get(i)) {
                    float halfW = this.deleteIcon.getWidth() / 2 / mapViewModel.zoomFactor;
                    float halfH = this.deleteIcon.getHeight() / 2.0F / mapViewModel.zoomFactor;
                    Rect src = new Rect(0, 0, this.deleteIcon.getWidth(), this.deleteIcon.getHeight());
                    RectF dst = new RectF(px - halfW, py - halfH, px + halfW, py + halfH);
                    canvas.drawBitmap(this.deleteIcon, src, dst, this.paint);
                } else {
                    this.paint.reset();
                    float radius = (float) this.nodeIcon.getHeight() / 2 / mapViewModel.zoomFactor;
                    this.paint.setAntiAlias(true);
                    this.paint.setStyle(Paint.Style.FILL);
                    this.paint.setColor(this.wallColor);
                    // Alpha 153 of 255 draws the corner dots partly transparent.
                    this.paint.setAlpha(153);
                    canvas.drawCircle(px, py, radius, this.paint);
                }

                ++i;
            }
        }

    }

    @Override
    public boolean onTouchMove(MotionEvent event) {
        // While the model is disabled, moves are ignored whatever the state.
        if (!this.wallModel.isEnabled()) {
            return false;
        } else if (this.state == STATE_CREATE) {
            return this.createWall(event);
        } else if (this.state != STATE_DRAG_NODE && this.state != STATE_DRAG_WALL) {
            return false;
        } else {
            float left = event.getX() / this.mapViewModel.zoomFactor + (this.mapViewModel.drawRect.left);
            float top = event.getY() / this.mapViewModel.zoomFactor + (this.mapViewModel.drawRect.top);
            // Passes the total offset since the press, not the step since the last move.
            return this.moveNodes(left - this.anchorX, top - this.anchorY);
        }
    }

    /**
     * 未选中节点时整体平移；选中节点时移动该节点并同步调整相邻节点，保持矩形
     */
    private boolean moveNodes(float deltaX, float deltaY) {
        // With no endMarker, every corner becomes its snapshot plus the offset, keeping the
        // fractions.
        if (this.wallModel.endMarker == null) {
            for (int i = 0; i < this.wallModel.outline.size(); ++i) {
                float startX = this.wallModel.extraPoints.get(i).getX();
                float startY = this.wallModel.extraPoints.get(i).getY();
                this.wallModel.outline.get(i).setX(startX + deltaX);
                this.wallModel.outline.get(i).setY(startY + deltaY);
            }
            postInvalidate();
        } else {
            // Corner positions follow createWall's order. Example for corner 0, opposite 2: |2 -
            // 3| = 1, so corner 1 takes the new x, and 2 is even, so corner 3 takes the new y,
            // while corner 2 stays put. Both neighbour indices run the same two writes from the
            // snapshot, so the result is the same. Values are cast to int, so a snapshot x of 10.7
            // plus 2.5 becomes 13.
            int currentIndex = this.wallModel.outline.indexOf(this.wallModel.endMarker);
            int nextIndex = oppositeIndex(currentIndex);

            for (int i = 0; i < this.wallModel.outline.size(); ++i) {
                if (i == currentIndex) {
                    this.wallModel.outline.get(i).setX((int) (this.wallModel.extraPoints.get(i).getX() + deltaX));
                    this.wallModel.outline.get(i).setY((int) (this.wallModel.extraPoints.get(i).getY() + deltaY));
                } else if (i != nextIndex) {
                    this.wallModel.outline.get(Math.abs(nextIndex - 3)).setX((int) (this.wallModel.extraPoints.get(Math.abs(nextIndex - 3)).getX() + deltaX));
                    if (nextIndex % 2 == 0) {
                        this.wallModel.outline.get(nextIndex + 1).setY((int) (this.wallModel.extraPoints.get(nextIndex + 1).getY() + deltaY));
                    } else if (nextIndex % 2 == 1) {
                        this.wallModel.outline.get(nextIndex - 1).setY((int) (this.wallModel.extraPoints.get(nextIndex - 1).getY() + deltaY));
                    }
                }
            }
            postInvalidate();
        }
        return true;
    }

    @Override
    public void onTouchUp(MotionEvent event) {
        // A later whole-rectangle drag needs endMarker to be null, and clearing it here provides
        // that.
        this.wallModel.endMarker = null;
        this.state = STATE_NONE;
    }

    // 矩形中对角节点的下标
    private int oppositeIndex(int i) {
        // Any value other than 0 to 3 gives 0.
        if (i == 0) {
            return 2;
        } else if (i == 1) {
            return 3;
        } else if (i == 2) {
            return 0;
        } else if (i == 3) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onTouchDown(MotionEvent event) {
        // Presses are ignored while the model is disabled, and nothing in this view sets it back
        // to enabled.
        if (this.wallModel.isEnabled()) {
            this.handleNodeDown(event);
        }
    }
}

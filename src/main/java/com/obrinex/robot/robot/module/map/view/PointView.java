/*
 * Shows a single pin icon at the position held in PositionHolder and moves it to wherever a touch
 * is released. onDraw applies the helper's canvas transform and then draws the pin. onTouchUp
 * converts the release point to map coordinates, stores it with setMapPos, notifies the
 * ChargeListener and queues a redraw.
 */
package com.obrinex.robot.robot.module.map.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.map.bean.FloatPoint;
import com.obrinex.robot.robot.module.map.presenter.BaseMapPresenter;
import com.obrinex.robot.robot.module.map.viewmodel.MapRenderHelper;
import com.obrinex.robot.robot.module.map.viewmodel.PositionHolder;

public class PointView extends View implements TouchHandler {
    PositionHolder pointModel;
    /**
     * Last converted release point. It keeps its old value when drawRect is null at release, and
     * that value is 0,0 before any conversion.
     */
    float touchX;
    float touchY;
    Bitmap pointIcon;
    MapRenderHelper mapViewModel;
    private BaseMapPresenter.ChargeListener gestureListener;
    private Paint paint;

    public PointView(Context context, PositionHolder pointModel, MapRenderHelper mapViewModel) {
        super(context);
        this.pointModel = pointModel;
        this.mapViewModel = mapViewModel;
        this.pointIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.spot_point);
        this.paint = new Paint();
    }

    private void drawPoint(Canvas canvas) {
        // No position yet means nothing is drawn.
        if (this.pointModel.getMapPos() != null) {
            float left = this.pointModel.getMapPos().getX();
            float top = this.pointModel.getMapPos().getY();
            float halfW = this.pointIcon.getWidth() / 2 / mapViewModel.zoomFactor;
            float halfH = (float) this.pointIcon.getHeight() / 2 / mapViewModel.zoomFactor;
            Rect src = new Rect(0, 0, this.pointIcon.getWidth(), this.pointIcon.getHeight());
            // The box ends at the point's y, so the pin's bottom centre marks the spot. Example: a
            // 40 by 60 icon at zoomFactor 2 gives halfW 10 and halfH 15, a box from (x - 10, y -
            // 30) to (x + 10, y).
            RectF dst = new RectF(left - halfW, top - halfH * 2, left + halfW, top);
            canvas.drawBitmap(this.pointIcon, src, dst, this.paint);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.mapViewModel == null) {
            return;
        }
        this.mapViewModel.applyTransform(canvas);
        this.drawPoint(canvas);
    }

    public void setGestureListener(BaseMapPresenter.ChargeListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    @Override
    public void onTouchDown(MotionEvent event) {
    }

    @Override
    public boolean onTouchMove(MotionEvent event) {
        return false;
    }

    @Override
    public void onTouchUp(MotionEvent event) {
        if (this.mapViewModel.drawRect != null) {
            // Same screen-to-map conversion as the other map views: divide by zoomFactor, then add
            // the drawRect origin.
            this.touchX = event.getX() / this.mapViewModel.zoomFactor + (this.mapViewModel.drawRect.left);
            this.touchY = event.getY() / this.mapViewModel.zoomFactor + (this.mapViewModel.drawRect.top);
        }

        this.pointModel.setMapPos(new FloatPoint(this.touchX, this.touchY));
        if (this.gestureListener != null) {
            this.gestureListener.onChargeChanged();
        }

        this.postInvalidate();
    }
}

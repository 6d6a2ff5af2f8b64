/*
 * Draws an icon for each AI-detected object on the map, using the shared MapRenderHelper to
 * transform the canvas and convert map coordinates. AiMapInfoHolder supplies the object list;
 * types 3, 5 and 6 have icons and any other type is skipped.
 */
package com.obrinex.robot.robot.module.map.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.map.viewmodel.AiMapInfoHolder;
import com.obrinex.robot.robot.module.map.viewmodel.MapRenderHelper;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapAIObject;

public class MapAiView extends View {

    AiMapInfoHolder aiViewModel;
    MapRenderHelper mapViewModel;

    Paint paint;

    Bitmap clothBitmap;
    Bitmap linesBitmap;
    Bitmap shoesBitmap;

    public MapAiView(Context context, AiMapInfoHolder model, MapRenderHelper mapViewModel) {
        super(context);
        this.aiViewModel = model;
        this.mapViewModel = mapViewModel;

        paint = new Paint();

        clothBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ai_cloth);
        linesBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ai_lines);
        shoesBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ai_shoes);

    }

    /**
     * Leaves both models and the bitmaps null, so onDraw draws nothing.
     */
    public MapAiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mapViewModel == null || aiViewModel == null) return;

        // The transform is applied before any icon is drawn, and the icons are then placed with
        // toScreenX and toScreenY.
        mapViewModel.applyTransform(canvas);
        drawAiObjects(canvas);
    }

    private void drawAiObjects(Canvas canvas) {
        // A missing or empty list draws nothing.
        if (aiViewModel.getMapInfo() == null || aiViewModel.getMapInfo().points.size() == 0) return;


        for (MapAIObject object : aiViewModel.getMapInfo().points) {

            Bitmap bitmap;
            int type = object.getType();

            bitmap = getBitmapForType(type);
            if (bitmap == null) continue;

            float left = mapViewModel.toScreenX(object.getX());
            float top = mapViewModel.toScreenY(object.getY());
            float bottom = top;

            // The half sizes are divided by zoomFactor, so a 60 px icon at zoomFactor 2 spans 30
            // units. The width is halved in integers first, so 61 px also gives 30.
            float scaledHalfWidth = bitmap.getWidth()/2 / mapViewModel.zoomFactor;
            float scaledHalfHeight = bitmap.getHeight()/2 / mapViewModel.zoomFactor;

            // The icon is centered horizontally and stands on the object's position.
            left -= scaledHalfWidth;
            top -= (2 * scaledHalfHeight);

            float right =  left + (2 * scaledHalfWidth);

            RectF dst = new RectF(left, top, right, bottom);
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            canvas.save();

            canvas.drawBitmap(bitmap, src, dst, paint);

            canvas.restore();
        }
    }

    private Bitmap getBitmapForType(int type) {
        Bitmap bitmap;
        switch (type) {
            case 3:
                bitmap = clothBitmap;
                break;
            case 5:
                bitmap = shoesBitmap;
                break;
            case 6:
                bitmap = linesBitmap;
                break;
            default:
                bitmap = null;
                break;
        }
        return bitmap;
    }
}

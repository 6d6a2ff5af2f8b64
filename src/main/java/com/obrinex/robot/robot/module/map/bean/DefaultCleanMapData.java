/*
 * Fills the bitmap fields inherited from CleanMapData with drawables decoded from the app
 * resources, so a map screen has images for the robot, the charging dock and the editing controls
 * once the object exists. The constructor runs the superclass setup first and then decodes each
 * image once.
 */
package com.obrinex.robot.robot.module.map.bean;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.obrinex.robot.R;

public class DefaultCleanMapData extends CleanMapData {
    public DefaultCleanMapData(Context context) {
        super(context);
        initBitmaps(context);
    }

    private void initBitmaps(Context context) {
        //机器
        robotIdleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.dn58_deebot_machine);
        // Idle and working states decode the same drawable, so the robot looks the same whether it
        // is working or not.
        robotWorkingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.dn58_deebot_machine);

        //充电座
        chargeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.dn58_charge_location);

        //控制按钮
        workNodeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.select_work_node);
        selectPointBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.select_point);
        customAreaDeleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.custom_area_delete);
        deleteWallNodeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.delete_wall_node);
        virtualWallOkBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.vtrual_wall_ok_default);
    }
}

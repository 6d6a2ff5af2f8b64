/*
 * Tunes the render helper that the base constructor creates through attachLayout, so these calls
 * must follow super: charger hidden, zoom 0.8, draw scale 3, rooms hidden, areas shown, plus fill
 * and outline colours.
 */
package com.obrinex.robot.robot.module.map.presenter;

import android.graphics.Color;

import com.obrinex.robot.robot.module.map.view.MapBaseLayout;

/**
 * 默认地图展示 更换颜色为蓝色
 */
public class DefaultMapPresenter extends BaseMapPresenter {
    public DefaultMapPresenter(MapBaseLayout layout) {
        super(layout);
        mapDrawModel.setChargeVisible(false);
        mapDrawModel.setZoom(0.8f);
        mapDrawModel.setDrawScale(3);
        mapDrawModel.setRoomVisible(false);
        mapDrawModel.setAreaVisible(true);

        mapDrawModel.setInLineColor(Color.parseColor("#e4f1fd"));
        mapDrawModel.setOutLineColor(Color.parseColor("#5095e1"));
    }
}

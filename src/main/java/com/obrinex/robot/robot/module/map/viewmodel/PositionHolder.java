/*
 * Pairs a device position with its screen position; updateMapPos recomputes the screen point from
 * the device point using MapRenderHelper's current transform.
 */
package com.obrinex.robot.robot.module.map.viewmodel;

import com.obrinex.robot.robot.module.map.bean.FloatPoint;
import com.obrinex.robot.robotdata.ecoprotocol.data.SinglePos;

public class PositionHolder {
    //屏幕位置
    private FloatPoint mapPos;
    //打中位置
    private SinglePos devicePos;

    public void setMapPos(FloatPoint mapPos) {
        this.mapPos = mapPos;
    }

    public FloatPoint getMapPos() {
        return mapPos;
    }

    public SinglePos getDevicePos() {
        return devicePos;
    }

    public void setDevicePos(SinglePos pos) {
        this.devicePos = pos;
    }

    //更新屏幕位置
    public void updateMapPos(MapRenderHelper renderHelper) {
        // With no helper or no device position, mapPos keeps its previous value.
        if (renderHelper != null && devicePos != null) {
            mapPos = new FloatPoint(renderHelper.toScreenX(devicePos.getX()), renderHelper.toScreenY(devicePos.getY()));
        }
    }
}

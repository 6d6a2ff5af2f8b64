/*
 * Holds a user-selected map area: device positions in map units, plus a screen-space outline,
 * helper points and start/end markers. buildOutline turns the positions into the screen outline
 * through MapRenderHelper, so it has to be rerun after the view transform changes. clear empties
 * every list, including the positions list the caller supplied.
 */
package com.obrinex.robot.robot.module.map.viewmodel;

import com.obrinex.robot.robot.module.map.bean.FloatPoint;
import com.obrinex.robot.robotdata.ecoprotocol.data.SinglePos;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapAreaModel {

    private boolean enabled = true;
    public List<FloatPoint> outline = new ArrayList<>();//构造区域矩形轮廓
    public List<FloatPoint> extraPoints = new ArrayList<>(); //辅助点
    /**
     * Null until setPositions is called; buildOutline and clear both check for that.
     */
    public CopyOnWriteArrayList<SinglePos> positions;
    public FloatPoint startMarker = null; //起始点
    public FloatPoint endMarker = null;  //终点

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    public CopyOnWriteArrayList<SinglePos> getPositions() {
        return positions;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPositions(CopyOnWriteArrayList<SinglePos> positions) {
        this.positions = positions;
    }



    public void buildOutline(MapRenderHelper renderHelper) {
        if (positions == null || positions.size() == 0) {
            return;
        }
        // Only the two-corner form is handled; any other count leaves outline as it was. Corners
        // are added as a, (a.x,b.y), b, (b.x,a.y), so consecutive points walk the rectangle edge
        // by edge.
        if (positions.size() == 2) {
            // 只有左上角和右下角两个点，需要计算剩余的点，构成一个矩形
            SinglePos a = positions.get(0);
            SinglePos b = positions.get(1);
            outline.clear();
            outline.add(new FloatPoint((int)(renderHelper.toScreenX(a.getX())),(int)(renderHelper.toScreenY(a.getY()))));
            outline.add(new FloatPoint((int)(renderHelper.toScreenX(a.getX())), (int)(renderHelper.toScreenY(b.getY()))));
            outline.add(new FloatPoint((int)(renderHelper.toScreenX(b.getX())), (int)(renderHelper.toScreenY(b.getY()))));
            outline.add(new FloatPoint((int)(renderHelper.toScreenX(b.getX())), (int)(renderHelper.toScreenY(a.getY()))));
        }
    }
    /**
     * 清楚地图选取区域数据
     */
    public void clear() {
        outline.clear();//外线
        extraPoints.clear();//内线数据
        endMarker = null;//终点
        startMarker = null;//起点
        if (positions != null) {
            // Clears the list object that was passed to setPositions, so any other holder of that
            // list sees it emptied.
            positions.clear();
        }
    }
}

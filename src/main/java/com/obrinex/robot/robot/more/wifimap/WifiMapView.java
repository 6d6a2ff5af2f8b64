/*
 * Screen callbacks for the map presenters: show a loaded map, toggle a loading state, or report a
 * failed refresh.
 */
package com.obrinex.robot.robot.more.wifimap;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapInfo;

public interface WifiMapView extends CompletionCallback {

    /**
     * 显示地图
     *
     * @param map 地图
     */
    public void showMap(MapInfo map);

    public void setLoading(boolean isLoading);

    /**
     * 刷新地图失败
     */
    void onLoadFailed();
}

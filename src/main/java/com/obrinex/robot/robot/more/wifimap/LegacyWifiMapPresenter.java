/*
 * Looks up a robot by id, keeps its map manager, and shows the result of a map refresh on an
 * attached view. onEvent must attach the view before the refresh answers, because both callbacks
 * drop the result while the view is null. onStatusChanged clears the manager's stored map info.
 */
package com.obrinex.robot.robot.more.wifimap;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.map.ali.AliMapManager;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapInfo;
import com.obrinex.robot.robotmanager.DeviceFactory;

public class LegacyWifiMapPresenter implements WifiMapViewModel {

	private AliMapManager mapModule;

	private IotDevice robot;

	private WifiMapView view;

	private String tag = "WifiMapVMProt";

	public LegacyWifiMapPresenter(String robotId) {
		// The id must resolve to an IotDevice; any other robot type fails this cast.
		robot = (IotDevice) DeviceFactory.getInstance().getRobot(robotId);
		mapModule = robot.getMapManager();
	}

	@Override
	public void onDataReceived(int code, String key, Object oldValue, Object newValue) {
	}

	@Override
	public void onEvent(CompletionCallback view) {
		this.view = (WifiMapView) view;
	}

	@Override
	public void onStatusChanged() {
		mapModule.setPreviousMapInfo((MapInfo) null);
	}

	@Override
	public void start() {
		mapModule.refreshWifiMap(new ApiCallback() {
			@Override
			public void onSuccess(RespHeader header, BaseRespBody body) {
				if (view != null) {
					// The map shown is read back from the manager's stored info, not taken from
					// the response body.
					view.showMap(mapModule.getPreviousMapInfo());
				}
			}

			@Override
			public void onFail(int code, String message) {
				if (view != null) {
					view.showMap(null);
				}
			}
		});
	}

}

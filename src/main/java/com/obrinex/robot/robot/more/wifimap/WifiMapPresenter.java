/*
 * Loads a robot's main map through its map manager and hands it to an attached view, reporting
 * failures through onLoadFailed instead of an empty map. The view arrives through onEvent and must
 * be set before loading completes, because both callbacks do nothing while it is null. As a data
 * listener it declares no keys and ignores data changes. onStatusChanged clears the manager's
 * stored map info.
 */
package com.obrinex.robot.robot.more.wifimap;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapInfo;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapManager;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.RobotDataListener;

public class WifiMapPresenter implements WifiMapViewModel, RobotDataListener {

	private final MapManager mapModule;

	private AbstractEcoRobot robot;

	private WifiMapView view;

	private String tag = "WifiMapVMProt";

	public WifiMapPresenter(String robotId) {
		robot = (AbstractEcoRobot) DeviceFactory.getInstance().getRobot(robotId);
		mapModule = robot.getMapManager();
	}

	@Override
	public void onDataChanged(int code, String key, Object oldValue, Object newValue) {

	}

	@Override
	public void onDataReceived(int code, String key, Object oldValue, Object newValue) {
		String msg = "updateVM: " + key;
	}

	@Override
	public void onEvent(CompletionCallback view) {
		this.view = (WifiMapView) view;
	}

	@Override
	public String[] getKeys() {
		// An empty key list, so this listener names no data keys.
		return new String[0];
	}

	@Override
	public void onStatusChanged() {
		mapModule.setPreviousMapInfo((MapInfo) null);
	}

	@Override
	public void start() {
		mapModule.loadMajorMap(new ApiCallback() {
			@Override
			public void onSuccess(RespHeader header, BaseRespBody body) {
				if (view != null) {
					// Shows the map info the manager holds after loading, not the response body.
					view.showMap(mapModule.getPreviousMapInfo());
				}
			}

			@Override
			public void onFail(int code, String message) {
				if (view != null) {
					view.onLoadFailed();
				}
			}
		});
	}
}

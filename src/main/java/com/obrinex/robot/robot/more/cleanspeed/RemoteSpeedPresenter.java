/*
 * Speed presenter for devices driven through an IotDevice: set and get go out as API calls with
 * success and failure callbacks, while the loaded speed arrives as CALCED_speed data. Loaded
 * values are matched to rows by their integer speed rather than by equals.
 */
package com.obrinex.robot.robot.more.cleanspeed;

import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.Speed;
import com.obrinex.robot.robotmanager.DeviceFactory;

public class RemoteSpeedPresenter extends AbstractSpeedPresenter {

	protected RobotSpeedOptions options;
	protected IotDevice speedApi;

	public RemoteSpeedPresenter(String deviceId) {
		super(deviceId);
		speedApi = (IotDevice) DeviceFactory.getInstance().getRobot(deviceId);
		Object speeds = speedApi.getAttributes().get("clean_speed");
		if (speeds == null || !(speeds instanceof RobotSpeedOptions)){
			options = new RobotSpeedOptions();
		} else {
			options = (RobotSpeedOptions)speeds;
		}
	}

	@Override
	public SpeedOptions getOptions() {
		return options;
	}

	@Override
	protected int indexOfValue(Object value) {
		if (options.getSpeeds() == null) return -1;
		if (value == null) return -1;

		int speedValue = ((Speed) value).getSpeed();
		for (int i = 0; i < options.getSpeeds().length; i++){
			if (speedValue == options.getSpeeds()[i].getSpeed()){
				return i;
			}
		}

		return -1;
	}
	
	@Override
	public void onDataReceived(int code, String key, Object oldValue, Object newValue) {
		// key must be non-null; every other key is ignored.
		if (key.equals("CALCED_speed")){
			notifySpeedLoaded(newValue);
		}
	}

	@Override
	public void setSpeedIndex(int speedIndex) {
		if (options.levelValues == null
				|| speedIndex < 0
				|| speedIndex >= options.levelValues.length) return;

		notifyViewSelected();
		// Success ends in onSetSpeedSuccess and failure in onRequestFail with the set tag, each
		// only when a view is registered at that moment.
		speedApi.setSpeed(options.levelValues[speedIndex], new ApiCallback(){
			@Override
			public void onSuccess(RespHeader header, BaseRespBody body) {
				if (view != null){
					view.onSetSpeedSuccess();
				}
			}

			@Override
			public void onFail(int err, String msg) {
				if (view != null){
					view.onRequestFail("tag_set_speed");
				}
			}
		});
	}

	@Override
	public void requestSpeed() {
		notifyViewSelected();
		speedApi.getProperties(new ApiCallback(){
			// A successful properties call does nothing here; in this class the speed is reported
			// only through CALCED_speed data.
			@Override
			public void onSuccess(RespHeader header, BaseRespBody body) {}

			@Override
			public void onFail(int err, String msg) {
				if (view != null){
					view.onRequestFail("tag_get_speed");
				}
			}
		});
	}
}

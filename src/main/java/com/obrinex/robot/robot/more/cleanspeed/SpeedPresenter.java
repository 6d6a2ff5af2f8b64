/*
 * Presenter contract for the speed screen: options, a current-speed request and saving a level by
 * index.
 */
package com.obrinex.robot.robot.more.cleanspeed;

import com.obrinex.robot.base.DataCallback;

public interface SpeedPresenter extends DataCallback {

	SpeedOptions getOptions();

	void setSpeedIndex(int speedIndex);

	void requestSpeed();

}

/*
 * Extends the D700 controller screen with a GyroMapView for DS3. It registers itself as the
 * presenter's DevicePositionListener and pushes incoming maps and positions into MapInfoModel and
 * RobotPositionModel; those models, with the shared state and status models, feed a MapPresenter
 * bound to the map view. The map is cleared on every charge-state change and on destroy.
 */
package com.obrinex.robot.robot.ds3;

import com.obrinex.robot.R;
import com.obrinex.robot.ui.robot.presenter.RobotControlView;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.robot.deebot700.D700ControllerActivity;
import com.obrinex.robot.robot.module.map.view.GyroMapView;
import com.obrinex.robot.robot.module.ui.presenter.MapPresenter;
import com.obrinex.robot.robot.module.viewmodel.impl.MapInfoModel;
import com.obrinex.robot.robot.module.viewmodel.impl.RobotPositionModel;
import com.elnolor.lib_iot_client.robot.DevicePosition;
import com.elnolor.lib_iot_client.robot.MapInfo;

public class DS3ControllerActivity extends D700ControllerActivity implements DevicePositionListener {

    protected static final String TAG = DS3ControllerActivity.class.getSimpleName();
    protected MapPresenter mapPresenter = new MapPresenter();
    protected MapInfoModel mapInfoModel = new MapInfoModel();
    protected RobotPositionModel robotPositionModel = new RobotPositionModel();
    protected GyroMapView mapView;
    /**
     * Same object as the created presenter, held as a MapRefresher for the MapPresenter; it is set
     * only in createPresenter.
     */
    protected MapRefresher presenter10;


    @Override
    public int initRobot() {
        return  R.layout.ds3_controller_activity;
    }



    @Override
    protected void initControllerUi() {
        super.initControllerUi();
        centerView.setWorkCleanRawIds(new int[]{R.raw.edgewise,0,R.raw.fixed_screw});
    }

    @Override
    protected RobotControlView createPresenter() {
        // The activity is passed three times: as robot listener, clean record callback and
        // position listener.
        DS3ControlPresenter tmpPresenter = new DS3ControlPresenter(this, appLogicId, robotModel, this, this, this);
        this.presenter10 = tmpPresenter;
        return tmpPresenter;
    }

    @Override
    protected void setupWaterBoxGuide() {
        super.setupWaterBoxGuide();
    }


    @Override
    protected void setupModels() {
        super.setupModels();
        // mapView from initViews and presenter10 from createPresenter must both be set before this
        // runs.
        mapPresenter.attachView(mapView);

        mapPresenter.setRobotControl(presenter10).setAutoFit(true).setShowCount(240);

        viewModelHolder.getStateModel().addListener(mapPresenter);

        mapInfoModel.addListener(mapPresenter);
        robotPositionModel.addListener(mapPresenter);
        viewModelHolder.getStatusModel().addListener(mapPresenter);
    }






    @Override
    public void onPositionChanged(DevicePosition position) {
        Logger.info(TAG, "=== on robot position");
        // The model hands the position on to its listeners, including mapPresenter registered in
        // setupModels.
        robotPositionModel.changeData(position);
    }

    @Override
    public void onChargeStateChanged(boolean isCharging) {
        super.onChargeStateChanged(isCharging);
        // Clears the map on any change, whether charging started or stopped.
        mapPresenter.clearMap();
    }



    @Override
    protected void initViews() {

        super.initViews();
        mapView = (GyroMapView) findViewById(R.id.gmv_map);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapPresenter.clearMap();
    }

    @Override
    public void onMapChange(MapInfo info) {
        Logger.info(TAG, "=== on map change");
        mapInfoModel.changeData(info);
    }
}

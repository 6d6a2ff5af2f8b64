/*
 * Draws the robot's map for the mop-forbid screen by passing map manager data to a
 * BaseMapPresenter over a MapBaseLayout. The constructor registers it as a robot listener and
 * fetches the map manager. initLayout must follow before any map event, because it creates the
 * base presenter, stores the layout and registers with the map manager. Map events then push map
 * info, trace, charge position and device position, and onStart also sets layout visibility and
 * top margin from the view model's states.
 */
package com.obrinex.robot.robot.more.mopforbid;

import android.content.Context;
import android.view.View;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.map.presenter.BaseMapPresenter;
import com.obrinex.robot.robot.module.map.view.MapBaseLayout;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.data.SinglePos;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapEventListener;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapManager;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.robotmanager.RobotDataListener;

public class MopForbidMapPresenter implements RobotDataListener, MapEventListener {
    protected MapManager mapManager;
    private MopForbidViewModel viewModel;
    private Robot robot;
    protected BaseMapPresenter basePresenter;
    protected MapBaseLayout mapLayout;
    protected  int topMargin;
    public MopForbidMapPresenter(Robot robot, MopForbidViewModel mopForbidViewModel) {
        this.viewModel=mopForbidViewModel;
        this.robot=robot;
        robot.addListener(this);
        mapManager= ((AbstractEcoRobot) robot).getMapManager();
    }

    public void initLayout(Context context, MapBaseLayout mapLayout) {
        this.mapLayout=mapLayout;
        basePresenter = new BaseMapPresenter(mapLayout);
        mapManager.addMapListener(this);

        // Top margin used by updateVisibility when the robot is idle and a map exists.
        topMargin = context.getResources().getDimensionPixelOffset(R.dimen.y360);
    }

    @Override
    public void onStart() {
        // 显示地图或提示
        updateVisibility();

        // When map info is present it is drawn and the layout shown, even if updateVisibility just
        // hid it for a "none" state.
        if (mapManager.getMapInfo() != null) {
            basePresenter.handleMapData(mapManager.getMapInfo());
            mapLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop2() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void notifyStatus(String status) {
    }

    @Override
    public void notifyMessage(String message) {
    }

    @Override
    public void onPause() {
        basePresenter.handleTraceData(mapManager.getTraceInfo(), true);
    }

    @Override
    public void onComplete() {
        SinglePos chargePos;
        // Only the first charge position is drawn; a null or empty list skips the update.
        if (mapManager.getRobotPos() != null && mapManager.getRobotPos().getChargePos() != null
                && !mapManager.getRobotPos().getChargePos().isEmpty()) {
            chargePos = new SinglePos();
            chargePos.setA(mapManager.getRobotPos().getChargePos().get(0).getA());
            // Raw coordinates are divided by 10 and shifted by 2000, e.g. x 5000 gives 5000/10 +
            // 2000 = 2500; onPrepare converts the device position the same way.
            chargePos.setX(mapManager.getRobotPos().getChargePos().get(0).getX()/10 + 2000);
            chargePos.setY(mapManager.getRobotPos().getChargePos().get(0).getY()/10 + 2000);
            basePresenter.chargePosition(chargePos);
        }

    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onPrepare() {
        SinglePos devicePos;
        if (mapManager.getRobotPos() != null && mapManager.getRobotPos().getDeebotPos() != null) {
            devicePos = new SinglePos();
            devicePos.setA(mapManager.getRobotPos().getDeebotPos().getA());
            devicePos.setX(mapManager.getRobotPos().getDeebotPos().getX()/10 + 2000);
            devicePos.setY(mapManager.getRobotPos().getDeebotPos().getY()/10 + 2000);
            basePresenter.setDevicePos(devicePos);
        }
    }

    @Override
    public void onFinish() {
    }



    private void updateVisibility() {
        // "building" and "built" show the layout and "none" clears the drawn map and hides it; a
        // null or other state leaves visibility as it was.
        if ("building".equals(viewModel.getMapStateValue()) || "built"
                .equals(viewModel.getMapStateValue())) {
            mapLayout.setVisibility(View.VISIBLE);
        } else if ("none".equals(viewModel.getMapStateValue())) {
            //隐藏地图
            basePresenter.clearMapData();
            mapLayout.setVisibility(View.INVISIBLE);
        }

        // The top margin is applied only when the clean state is "idle" and the map state is not
        // "none", so a null map state with an idle robot still gets it.
        if ("idle".equals(viewModel.getCleanStateValue()) && !"none".equals
                (viewModel.getMapStateValue())) {
            basePresenter.setMapMargins(0, topMargin, 0, 0);
        } else {
            basePresenter.setMapMargins(0, 0, 0, 0);
        }
    }


    @Override
    public String[] getKeys() {
        return new String[0];
    }

    @Override
    public void onDataChanged(int feature, final String key, Object oldValue, Object newValue) {
        if ("CALCED_cleaninfo".equals(key)) {

        } else if ("CALCED_mapstate".equals(key)) {
        }
    }

}

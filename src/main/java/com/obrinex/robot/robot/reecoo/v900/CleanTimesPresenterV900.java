/*
 * Map presenter for this robot that adds a virtual-wall sub-presenter working on the same map
 * view. It shows the clean-times picker only when the robot is idle, the map is built and the
 * screen is in its normal step. The screen mode then picks the value the picker shows. Mode 2
 * preselects from getCode() and also shows the custom-area image, mode 0 preselects from
 * getCleanTimes(), and any other mode hides both.
 */
package com.obrinex.robot.robot.reecoo.v900;

import android.view.View;

import com.obrinex.robot.R;
import com.obrinex.robot.clean.bottom.CleanPanelHost;
import com.obrinex.robot.clean.bottom.CleanStep;
import com.obrinex.robot.clean.bottom.MapViewPresenter;
import com.obrinex.robot.clean.bottom.RobotStatePresenter;
import com.obrinex.robot.clean.bottom.VirtualWallController;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.view.CleanTimesPicker;

public class CleanTimesPresenterV900 extends MapViewPresenter {

    public CleanTimesPresenterV900(Robot dataManager, RobotStatePresenter controller, CleanPanelHost panelView) {
        super(dataManager, controller, panelView);
        mapView.setSpeedLevel(300);
    }

    @Override
    protected void initSubPresenter() {
        // The sub-presenter receives mapView, so wall edits act on the map this presenter draws.
        subPresenter = new VirtualWallController(robotManager, controller, view);
        subPresenter.setMapEditor(mapView);
    }

    @Override
    protected void updateCustomAreaVisibility() {

        if ("idle".equals(controller.getCleanState2()) && "built".equals(controller.getMapState())
                && CleanStep.NORMAL == view.getRobotState()) {
            if (view.getMode() == 2) {
                customAreaImage.setVisibility(View.VISIBLE);
                timesPicker.setVisibility(View.VISIBLE);
                // The picker index is zero-based, so a code of 1 selects index 0. The listener
                // sets one background for index 0 or below and another for index 1, and leaves the
                // background unchanged for higher indexes.
                timesPicker.chooseAndNotify(getCode() - 1, new CleanTimesPicker.OnSelectedListener() {

                    @Override
                    public void onSelected(int which) {
                        if (which <= 0) {
                            timesPicker.setTimesBgImg(R.drawable.com_number_normal);
                        } else if (which == 1) {
                            timesPicker.setTimesBgImg(R.drawable.com_number_normal2);
                        }
                    }
                });
            } else if (view.getMode() == 0) {
                customAreaImage.setVisibility(View.GONE);
                timesPicker.setVisibility(View.VISIBLE);
                // The same zero-based selection comes from the stored clean times: 2 times selects
                // index 1 and the second background.
                timesPicker.chooseAndNotify(getCleanTimes() - 1, new CleanTimesPicker.OnSelectedListener() {

                    @Override
                    public void onSelected(int which) {
                        if (which <= 0) {
                            timesPicker.setTimesBgImg(R.drawable.com_number_normal);
                        } else if (which == 1) {
                            timesPicker.setTimesBgImg(R.drawable.com_number_normal2);
                        }
                    }
                });
            } else {
                customAreaImage.setVisibility(View.GONE);
                timesPicker.setVisibility(View.GONE);
            }
        } else {
            customAreaImage.setVisibility(View.GONE);
            timesPicker.setVisibility(View.GONE);
        }

    }
}

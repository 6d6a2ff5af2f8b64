/*
 * Map presenter that attaches a virtual-wall sub-presenter and shows a clean-times picker, plus a
 * custom-area image in one mode. These show only while the robot is idle on a built map and the
 * panel is at the IDLE step. The picker's background follows the selected index.
 */
package com.obrinex.robot.robot.bottom;

import android.view.View;

import com.obrinex.robot.R;
import com.obrinex.robot.clean.bottom.CleanPanelHost;
import com.obrinex.robot.clean.bottom.CleanStep;
import com.obrinex.robot.clean.bottom.MapViewPresenter;
import com.obrinex.robot.clean.bottom.RobotStatePresenter;
import com.obrinex.robot.clean.bottom.VirtualWallController;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.view.CleanTimesPicker;

public class CleanTimesController extends MapViewPresenter {

    public CleanTimesController(Robot robot, RobotStatePresenter robotState, CleanPanelHost v) {
        super(robot, robotState, v);
        mapView.setSpeedLevel(300);
    }

    @Override
    protected void initSubPresenter() {
        subPresenter = new VirtualWallController(robotManager, controller, view);
        subPresenter.setMapEditor(mapView);
    }

    @Override
    protected void updateCustomAreaVisibility() {
        // All three conditions must hold; any other clean state, map state or step hides both the
        // image and the picker.
        if ("idle".equals(controller.getCleanState2())
                && "built".equals(controller.getMapState())
                && CleanStep.IDLE == view.getRobotState()) {
            if (view.getMode() == 2) {
                customAreaImage.setVisibility(View.VISIBLE);
                timesPicker.setVisibility(View.VISIBLE);
                // The picker index is zero-based, so a stored value of 1 selects index 0. In the
                // listener, index 0 or below gets com_number_normal and index 1 gets
                // com_number_normal2. Any higher index leaves the current background as it is.
                timesPicker.chooseAndNotify(getCode() - 1, new CleanTimesPicker.OnSelectedListener() {
                    @Override
                    public void onSelected(int selected) {
                        if (selected <= 0) {
                            timesPicker.setTimesBgImg(R.drawable.com_number_normal);
                        } else if (selected == 1) {
                            timesPicker.setTimesBgImg(R.drawable.com_number_normal2);
                        }
                    }
                });
            } else if (view.getMode() == 0) {
                customAreaImage.setVisibility(View.GONE);
                timesPicker.setVisibility(View.VISIBLE);
                // Mode 0 preselects from getCleanTimes rather than getCode and keeps the
                // custom-area image hidden. For example, getCleanTimes() of 2 selects index 1 and
                // so the com_number_normal2 background.
                timesPicker.chooseAndNotify(getCleanTimes() - 1, new CleanTimesPicker.OnSelectedListener() {
                    @Override
                    public void onSelected(int selected) {
                        if (selected <= 0) {
                            timesPicker.setTimesBgImg(R.drawable.com_number_normal);
                        } else if (selected == 1) {
                            timesPicker.setTimesBgImg(R.drawable.com_number_normal2);
                        }
                    }
                });
            } else {
                // Modes other than 0 and 2 hide both views even when every idle condition holds.
                customAreaImage.setVisibility(View.GONE);
                timesPicker.setVisibility(View.GONE);
            }
        } else {
            customAreaImage.setVisibility(View.GONE);
            timesPicker.setVisibility(View.GONE);
        }
    }

}

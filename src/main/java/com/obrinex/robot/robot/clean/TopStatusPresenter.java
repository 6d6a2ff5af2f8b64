/*
 * Refreshes the top status bar from values cached in the robot's data store. Battery level and its
 * low flag come from the battery entry, and the charging flag comes from the charge-state entry.
 * The status text follows the controller's clean state: idle and unknown states collapse the bar.
 * Cleaning shows paused, mopping or cleaning, depending on the motion state and whether water is
 * enabled. Going to charge shows its own text. A water switch from off to on shows a rag-mode
 * toast, except the first time on each device.
 */
package com.obrinex.robot.robot.clean;

import android.view.View;

import com.obrinex.robot.clean.bottom.panel.BaseTopStatusPresenter;
import com.obrinex.robot.clean.bottom.CleanPanelHost;
import com.obrinex.robot.clean.bottom.CleanStep;
import com.obrinex.robot.clean.bottom.RobotStatePresenter;
import com.obrinex.robot.prefs.GuidePrefs;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.data.Battery;
import com.obrinex.robot.robotdata.ecoprotocol.data.ChargeState;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.WaterInfo;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.util.Logger;

public class TopStatusPresenter extends BaseTopStatusPresenter {

    private static final String TAG = TopStatusPresenter.class.getSimpleName();

    public TopStatusPresenter(Robot robotManager, RobotStatePresenter robotStatePresenter, CleanPanelHost view) {
        super(robotManager, robotStatePresenter, view);
    }

    @Override
    protected void checkWaterModeChange(int resource, String key, Object old, Object val) {
        // Reacts only to upstream data carrying WaterInfo, and only when enable goes from 0 to 1.
        // A first value with no old entry, or a null enable, is ignored.
        if (val instanceof WaterInfo && resource == RobotMsgBean.UPSTREAM_DATA_ID) {
            final WaterInfo waterInfo = (WaterInfo) val;
            final WaterInfo oldWaterInfo = (WaterInfo) old;
            if (oldWaterInfo != null && waterInfo.getEnable() != null && oldWaterInfo.getEnable() != null
                    && waterInfo.getEnable().intValue() == 1 && oldWaterInfo.getEnable().intValue() == 0) {
                // Example: the first 0→1 switch on a device sets "key_sp_water_toast" and returns
                // silently; each later switch shows the toast. If the robot state is null, the
                // flag cannot be read and the toast shows anyway.
                if (robotManager.getState() != null
                        && !GuidePrefs.getFlag(view.getContext(), robotManager.getState().deviceId, "key_sp_water_toast")) {
                    GuidePrefs.setFlag(view.getContext(), robotManager.getState().deviceId, "key_sp_water_toast", true);
                    return;
                }
                view.showToast(MultiLangBuilder.getLoader().getString("hint_changed_into_rag_mode"));
            }
        }
    }

    @Override
    protected void updateBattery() {
        Object object = robotManager.getDataStore().get("CALCED_battery");
        if (TypeUtil.isClassNamed(object, Battery.class.getName())) {
            Battery battery = (Battery) object;
            // An isLow of 1 marks the battery as low; any other value means not low.
            topStatusView.setBatteryPercent(Integer.valueOf(battery.getValue())
                    , 1 ==battery.getIsLow().intValue());

            Object storedChargeState = robotManager.getDataStore().get("CALCED_chargestate");
            // The charging indicator is updated only when a charge state is cached; otherwise only
            // the percentage and low flag change.
            if (TypeUtil.isClassNamed(storedChargeState, ChargeState.class.getName())) {
                ChargeState chargeState = (ChargeState) storedChargeState;
                Logger.info(TAG, "=== onCharge: " + battery.getValue() + ", " + battery.getIsLow() + ", " + chargeState.getIsCharging());
                topStatusView.setBatteryState(Integer.valueOf(battery.getValue()).intValue()
                        , 1 ==battery.getIsLow().intValue()
                        , chargeState.getIsCharging().intValue() == 1);
            }
        }
    }



    @Override
    protected void updateStatus() {
        // In default mode 1, the whole update is skipped while the view is relocating, so the bar
        // keeps its earlier content.
        if (controller.getDefaultMode() == 1
                && view.getRobotState() == CleanStep.RELOCATING) {
            // 重定位过程中不需要 update
            return;
        }

        if ("idle".equals(controller.getCleanState2())) {
            Logger.info(TAG, "=== top idle state ===");
            topStatusView.resetStatusContentHeight(false);
            topStatusView.setMockStatusBarVisible(View.GONE);
        } else if ("clean".equals(controller.getCleanState2())) {
            Logger.info(TAG, "=== top clean state ===");
            // The bar is shown with an animation length of 300 on every clean-state update.
            topStatusView.showStatusBarWithAnim(300);
            Object storedWaterInfo = robotManager.getDataStore().get("CALCED_waterinfo");
            boolean mopping = false;
            if (TypeUtil.isClassNamed(storedWaterInfo, WaterInfo.class.getName())) {
                WaterInfo waterInfo = (WaterInfo) storedWaterInfo;
                if (waterInfo.getEnable() != null && waterInfo.getEnable().intValue() == 1) {
                    // 拖地
                    mopping = true;
                }
            }
            Object object = robotManager.getDataStore().get("CALCED_cleaninfo");
            if (TypeUtil.isClassNamed(object, CleanInfo.class.getName())) {
                CleanInfo cleanInfo = (CleanInfo) object;

                // A paused motion state wins over mopping; otherwise water enabled equal to 1
                // picks the mopping text.
                if (cleanInfo.getCleanState() != null && "pause".equals(cleanInfo.getCleanState().getMotionState())) {
                    topStatusView.setStatus(MultiLangBuilder.getLoader().getString("current_state_pause"));
                } else {
                    topStatusView.setStatus(mopping?
                            MultiLangBuilder.getLoader().getString("current_state_mopping"):
                            MultiLangBuilder.getLoader().getString("current_state_cleaning"));
                    Object storedBattery = robotManager.getDataStore().get("CALCED_battery");
                    if (TypeUtil.isClassNamed(storedBattery, Battery.class.getName())) {
                        Battery battery = (Battery) storedBattery;
                        // While actively cleaning, the charging flag is forced to false regardless
                        // of any cached charge state.
                        topStatusView.setBatteryState(Integer.valueOf(battery.getValue()).intValue()
                                , 1 ==battery.getIsLow().intValue()
                                ,false);
                    }
                }
            }
        } else if ("goCharging".equals(controller.getCleanState2())) {
            Logger.info(TAG, "=== top go charge state ===");
            topStatusView.setStatus(MultiLangBuilder.getLoader().getString("current_state_go_charging"));
            topStatusView.showStatusBarWithAnim(300);
        } else {
            // Any state other than idle, clean or goCharging is treated like idle: the content
            // height is reset and the mock status bar is hidden.
            Logger.info(TAG, "=== top idle move ===");
            topStatusView.resetStatusContentHeight(false);
            topStatusView.setMockStatusBarVisible(View.GONE);
        }
    }
}

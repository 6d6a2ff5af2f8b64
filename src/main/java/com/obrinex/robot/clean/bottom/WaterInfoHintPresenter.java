/*
 * Specializes event hints for a robot with water info. It overrides three event codes with its own
 * texts or dialog types and passes every other code to the base chain, and it always shows the
 * plain "can not find charge" dialog for charge hints. It registers itself with the robot on
 * construction and, when water info reports enable 0, closes a dialog showing one of the two texts
 * the base class uses for codes 1052 and 1053.
 */
package com.obrinex.robot.clean.bottom;

import android.view.Gravity;

import com.obrinex.robot.base.DialogCreator;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.data.WaterInfo;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.robotmanager.RobotDataListener;
import com.obrinex.robot.util.Logger;

public class WaterInfoHintPresenter extends BaseHintPresenter implements RobotDataListener {

    private static final String TAG = "j0";

    public WaterInfoHintPresenter(Robot robot, ActivityView view, DialogCreator deviceInfo) {
        super(robot, view, deviceInfo);
        robotManager.addListener(this);
    }

    @Override
    public void showEventHint(int code) {
        // Code 1029 becomes a dialog here instead of the base toast; 1033 and 1036 keep the base
        // form but use other translation keys.
        if (code == 1029) {
            //电池过低
            String context = MultiLangBuilder.getInstance().getTranslation("dialog_battey_empty_shutting_down");
            String cancel = MultiLangBuilder.getInstance().getTranslation("common_known");
            showDialog(context, cancel, null);
        } else if (code == 1033) {
            String title = "";

            String context = MultiLangBuilder.getInstance().getTranslation("robotlanid_10357");

            String cancel = MultiLangBuilder.getInstance().getTranslation("common_known");
            showLinkDialog(title, cancel, context, null, null, Gravity.CENTER, null, true);
        } else if (code == 1036) {
            String context = MultiLangBuilder.getInstance().getTranslation("robotlanid_10358");
            view.showToast(context);
        } else {
            // Unhandled codes go through the base chain, where code 1026 still reaches this
            // class's showChargeHint override.
            super.showEventHint(code);
        }
    }

    @Override
    public String[] getKeys() {
        return new String[0];
    }

    /**
     * Ignores the map state, the data-store flag and the advanced mode that the base version
     * checks.
     */
    @Override
    public void showChargeHint() {
        String context = MultiLangBuilder.getInstance().getTranslation("dialog_can_not_finde_charge");

        String cancel = MultiLangBuilder.getInstance().getTranslation("common_known");
        showDialog(context, cancel, null);
    }

    @Override
    public void onDataChanged(int type, String channel, Object result, Object extra) {
        if ("CALCED_waterinfo".equals(channel)) {
            if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_waterinfo"), WaterInfo.class.getName())) {
                WaterInfo waterInfo = (WaterInfo) robotManager.getDataStore().get("CALCED_waterinfo");
                Logger.debug(TAG, "=== waterInfo: " + waterInfo.getEnable());
                // Compares the showing dialog's content text with the translations of keys 10138
                // and 10139; the dialog is closed only when water info reports enable 0.
                if (dialog != null && (MultiLangBuilder.getInstance().getTranslation("robotlanid_10138").equals(dialog.getContentTextView().getText()) || MultiLangBuilder.getInstance().getTranslation("robotlanid_10139").equals(dialog.getContentTextView().getText()))
                        && waterInfo.getEnable() == 0) {
                    dismissDialog();
                }
            }
        }
    }

}

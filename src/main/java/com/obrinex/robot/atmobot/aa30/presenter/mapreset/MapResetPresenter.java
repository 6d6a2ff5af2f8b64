/*
 * Drives the robot map settings screen by forwarding queries and commands (map status, purify
 * points, charger and robot position, build-map actions, moves, bind ids) to one
 * RobotSettingPresenter, and by turning the push kinds and timeouts reported to it as a
 * PresenterCallback into calls on the SettingsView. The controller is built in the constructor and
 * given this presenter through setBaseModelPresenter, and onResume repeats that registration
 * before reloading all map state. Every dialog goes through one GuideHelper made on first use,
 * which the reset confirmation and the blocking warnings share and which onPause, onStop and
 * onDestroy close.
 */
package com.obrinex.robot.atmobot.aa30.presenter.mapreset;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obrinex.robot.R;
import com.obrinex.robot.atmobot.aa30.helper.DataType;
import com.obrinex.robot.atmobot.aa30.helper.GuideHelper;
import com.obrinex.robot.atmobot.aa30.helper.TimeOutType;
import com.obrinex.robot.atmobot.aa30.presenter.RobotPushKind;
import com.obrinex.robot.atmobot.aa30.presenter.base.BasePresenter;
import com.obrinex.robot.atmobot.aa30.presenter.base.PresenterCallback;
import com.obrinex.robot.atmobot.arc.view.SettingsView;
import com.obrinex.robot.atmobot.iot.AirCleanPointInfo;
import com.obrinex.robot.atmobot.iot.BuildMapAction;
import com.obrinex.robot.atmobot.iot.MoveAction;
import com.obrinex.robot.atmobot.iot.ResultCallback;
import com.obrinex.robot.atmobot.iot.Trigger;
import com.obrinex.robot.control.DeviceSession;
import com.obrinex.robot.airdetector.main.IotStatusReporter;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.airdetector.main.RobotSettingPresenter;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.IOTDeviceType;

import java.util.ArrayList;

public class MapResetPresenter extends BasePresenter implements MapResetContract, PresenterCallback {
    private SettingsView settingsView;
    /**
     * Created once per presenter with the activity; every request method below is a one-line
     * delegation to it.
     */
    private RobotSettingPresenter robotController;
    /**
     * Null until getDialog is first called; afterwards the same instance serves every dialog.
     */
    private GuideHelper dialog;
    private FragmentActivity activity;

    public MapResetPresenter(SettingsView view, FragmentActivity activity) {
        settingsView = view;
        // The controller gets this presenter right away, so it is registered before any onResume
        // call.
        robotController = new RobotSettingPresenter(activity);
        robotController.setBaseModelPresenter(this);
        this.activity = activity;
    }

    /**
     * Lazily creates the helper with the activity passed on the first call; later calls return
     * that instance and ignore their argument.
     */
    private GuideHelper getDialog(FragmentActivity activity) {
        if (dialog == null) {
            dialog = new GuideHelper(activity);
        }
        return dialog;
    }

    /**
     * Registers again and fetches the map state, the purify points, the charger and the robot.
     */
    public void onResume() {
        // Registration comes first so the controller holds this presenter before the four queries
        // below go out.
        rebind();
        reloadMap();
    }

    public void reloadMap() {
        // Four independent queries sent in a fixed order; nothing here waits for or combines their
        // answers.
        requestMapStatus();
        requestAirCleanPoints();
        requestChargePosition();
        requestPosition();
    }

    /**
     * Closes the wait dialog this presenter may have open; the device listeners stay.
     */
    public void onPause() {
        if (dialog != null) {
            dialog.dismissWaitDialog();
        }
    }

    public void onStop() {
        // Only the wait dialog closes; the controller keeps this presenter as its callback.
        onPause();
    }

    public void onDestroy() {
        // Same as onPause: the dialog is dismissed and nothing is unregistered, so the controller
        // still refers to this presenter.
        onPause();
    }

    public void requestAirCleanPoints() {
        robotController.getAirCleanPoints();
    }

    public void requestChargePosition() {
        robotController.getChargePosition();
    }

    public void requestPosition() {
        // Asks the controller for the robot's current position.
        robotController.getPoison();
    }

    public void requestMapStatus() {
        robotController.getMapStatus();
    }

    /**
     * Hands this presenter to the controller again, for when another presenter may have taken its
     * place as the controller's target.
     */
    public void rebind() {
        robotController.setBaseModelPresenter(this);
    }

    public void showResetMapDialog(final FragmentActivity activity) {
        String productId = DeviceSession.getInstance().getProductId();
        // True for the AA30 product class or for either of two other product ids, compared
        // case-insensitively.
        boolean isNewA66 = IOTDeviceType.ECO_DEVICE_AA30.getCls().equalsIgnoreCase(productId) || "m7lqzi".equalsIgnoreCase(productId) || "2q15j8".equalsIgnoreCase(productId);
        // Those products take the hint from the multi-language table by key; all others use the
        // Android string resource.
        String format = isNewA66 ? MultiLangBuilder.getInstance().getString("atomlanid_10187") : activity.getString(R.string.a680_reset_map_hint);
        // Empty title, the hint as body, then confirm and cancel labels looked up by key, with one
        // listener per button.
        getDialog(activity).showTipsDialog("", format,
                MultiLangBuilder.getInstance().getString("atomlanid_10188"),
                MultiLangBuilder.getInstance().getString("atomlanid_10086"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The shared helper is passed so the controller can show its progress in
                        // the same dialog instance; the confirm event is reported after the reset
                        // is requested.
                        robotController.recoverMap(getDialog(activity));
                        IotStatusReporter.getInstance(activity).reportEvent("ROBOT_MAP_RESET_CONFIRM");
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel sends no command, only the analytics event.
                        IotStatusReporter.getInstance(activity).reportEvent("ROBOT_MAP_RESET_CANCEL");
                    }
                });
    }

    /**
     * Shows a warning and returns true while the robot is building a map or is remote controlled.
     */
    public boolean showBlockingWarning(final FragmentActivity activity) {
        String productId = DeviceSession.getInstance().getProductId();
        // For the A680, A660 and A670 product classes map building blocks only when its trigger is
        // IR; for every other product any map building blocks.
        if (IOTDeviceType.ECO_DEVICE_A680.getCls().equalsIgnoreCase(productId)
                || IOTDeviceType.ECO_DEVICE_A660.getCls().equalsIgnoreCase(productId)
                || IOTDeviceType.ECO_DEVICE_A670.getCls().equalsIgnoreCase(productId)) {
            if (PublicModel.getInstance().isLiugouMapBuilding()
                    && Trigger.IR == PublicModel.getInstance().getBuildMapState().trigger) {
                getDialog(activity).showTipsDialog("", activity.getString(R.string.aa680_warning_liugou),
                        MultiLangBuilder.getInstance().getString("atomlanid_10007"), null, null, null);
                return true;
            }
        } else if (PublicModel.getInstance().isLiugouMapBuilding()) {
            getDialog(activity).showTipsDialog("", activity.getString(R.string.aa680_warning_liugou),
                    MultiLangBuilder.getInstance().getString("atomlanid_10007"), null, null, null);
            return true;
        }

        // Checked after the map-building cases, so when both apply only the map-building warning
        // shows and the method returns there.
        if (PublicModel.getInstance().isIrCleaning()) {
            getDialog(activity).showTipsDialog("", activity.getString(R.string.aa30_warning_yaokong),
                    MultiLangBuilder.getInstance().getString("atomlanid_10007"), null, null, null);
            return true;
        }

        // False means no dialog was shown and the caller may go on.
        return false;
    }

    @Override
    public void onTimeOut(TimeOutType timeOutType, DataType dataType) {
        // Passes the timeout kind and data type straight to the view, which decides how to present
        // it.
        settingsView.showTimeout(timeOutType, dataType);
    }

    @Override
    public void onRobotPush(RobotPushKind point) {
        Logger.log("---------3", "point:" + point);
        // Each push kind calls exactly one view method; kinds not listed are ignored, and MAPST
        // and MAP_BUILD_STATE share the refresh.
        switch (point) {
            case MAPST:
            case MAP_BUILD_STATE:
                settingsView.refreshSettings();
                break;
            case POSION_CHANGE:
                settingsView.hideRing();
                break;
            case AIR_CLEAN_POINT:
                settingsView.showConnecting();
                break;
            case AIR_CLEAN_STATE:
                settingsView.showRetry();
                break;
            case MAP_INFO:
                settingsView.onSyncDone();
                break;
            case RECOVER_MAP:
                settingsView.hideRetry();
                break;
            case CHARGE_STATE:
                settingsView.showRetry();
                break;
            case CLEAN_REPORT:
                settingsView.showRetry();
                break;
            case CHARGE_POSION_CHANGE:
                settingsView.onSyncFailed();
                break;
            case PM_IN:
            case PM_OUT:
                settingsView.showWifiTip();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the whole list in one call, unlike sendMapPoint, which sends a single point.
     */
    public void updatePoints(ArrayList<AirCleanPointInfo> list) {
        robotController.sendAirCleanPoints(list);
    }

    public void sendBuildMapAction(BuildMapAction action, ResultCallback<Object> sendResult) {
        robotController.sendBuildMapAction(action, sendResult);
    }

    public void sendCommands(String[] commands) {
        robotController.sendBindIds(commands);
    }

    public void sendMapPoint(AirCleanPointInfo point) {
        robotController.sendAirCleanPoint(point);
    }

    /**
     * 1 spins left, 3 spins right, 4 moves backward, anything else moves forward.
     */
    public void moveRobot(int type) {
        MoveAction action = MoveAction.FORWARD;
        // An unknown type leaves the FORWARD default set above, so any int produces a move
        // command.
        switch (type) {
            case 1:
                action = MoveAction.SPIN_LEFT;
                break;
            case 2:
                action = MoveAction.FORWARD;
                break;
            case 3:
                action = MoveAction.SPIN_RIGHT;
                break;
            case 4:
                action = MoveAction.BACKWARD;
                break;
        }
        robotController.sendMoveAction(action);
    }
}

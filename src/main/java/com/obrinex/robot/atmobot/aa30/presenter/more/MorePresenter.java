/*
 * Backs a control panel settings screen. Button actions start another activity, report an event
 * through IotStatusReporter, or ask a SwitchPresenter helper to load or set a device switch.
 * Results come back through onRobotPush and onTimeOut, where each push kind or data type updates
 * one view switch; the first argument tells whether data arrived. The constructor builds the
 * helpers, and attachView and onResume register this presenter with the switch helper. Opening the
 * air detector first runs a chain of checks on PublicModel state.
 */
package com.obrinex.robot.atmobot.aa30.presenter.more;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.obrinex.robot.atmobot.aa30.helper.DataType;
import com.obrinex.robot.atmobot.aa30.helper.GuideHelper;
import com.obrinex.robot.atmobot.aa30.helper.TimeOutType;
import com.obrinex.robot.atmobot.aa30.pojo.AdBind;
import com.obrinex.robot.atmobot.aa30.presenter.RobotPushKind;
import com.obrinex.robot.atmobot.aa30.presenter.base.BasePresenter;
import com.obrinex.robot.atmobot.aa30.presenter.base.PresenterCallback;
import com.obrinex.robot.atmobot.aa30.ui.AA30MainActivity;
import com.obrinex.robot.atmobot.aa30.ui.AppointmentActivity;
import com.obrinex.robot.atmobot.aa30.ui.MoreActivity;
import com.obrinex.robot.atmobot.aa30.ui.MsgActivity;
import com.obrinex.robot.atmobot.aa30.ui.RenameActivity;
import com.obrinex.robot.atmobot.aa30.ui.WorkLogActivity;
import com.obrinex.robot.atmobot.aa30.ui.ad.AdBindActivity;
import com.obrinex.robot.atmobot.aa30.ui.ad.AdCleanActivity;
import com.obrinex.robot.atmobot.aa30.ui.voice.VoiceActivity;
import com.obrinex.robot.atmobot.arc.view.ControlPanelView;
import com.obrinex.robot.atmobot.arc.view.GuideOverlayView;
import com.obrinex.robot.atmobot.iot.AirCleanPointInfo;
import com.obrinex.robot.atmobot.iot.BuildMapAction;
import com.obrinex.robot.atmobot.iot.MapBuildState2;
import com.obrinex.robot.atmobot.iot.MapBuildStatus;
import com.obrinex.robot.control.DeviceSession;
import com.obrinex.robot.airdetector.main.IotStatusReporter;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.airdetector.main.SwitchPresenter;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.netconfig.SelectDeviceActivity;
import com.obrinex.robot.robot.more.usermenu.UserMenuActivity2;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class MorePresenter<V extends ControlPanelView> extends BasePresenter<V> implements MoreContract<V>, PresenterCallback {


    private Activity activity;
    private SwitchPresenter settingsHelper;
    private GuideHelper dialogHelper;
    /**
     * Never changed in this class. It selects the preference key that records that the guide was
     * dismissed.
     */
    private int guideType = 0;


    /**
     * Registers this presenter with the helper again on each resume, then tries the guide, which
     * guideShown limits to the first resume.
     */
    public void onResume() {

        settingsHelper.setBaseModelPresenter(this);
        showGuideOnce();
    }

    /**
     * Set on the first showGuideOnce call before the preference check, so the check runs at most
     * once per presenter even when no guide appears.
     */
    private boolean guideShown;


    /**
     * True when the active bind list or the full bind list from PublicModel has any entry. The two
     * lists are merged into a new list only to test for emptiness.
     */
    private boolean hasAdBind() {


        List<AdBind> datas = new ArrayList<>();
        List<AdBind> activeAdBinds = PublicModel.getInstance().getActiveAdBinds();
        List<AdBind> adBinds = PublicModel.getInstance().getAdBinds();
        datas.addAll(activeAdBinds);
        datas.addAll(adBinds);
        return !datas.isEmpty();

    }

    /**
     * Takes a FragmentActivity for the helpers but keeps it only as an Activity.
     */
    public MorePresenter(FragmentActivity activity) {
        this.activity = activity;
        settingsHelper = new SwitchPresenter(activity);
        dialogHelper = new GuideHelper(activity);
    }

    /**
     * Shows the overlay only when the preference under the guide key is empty. The overlay is
     * added to the window's decor view and pointed at the view's panel, so a view must be
     * attached. Tapping it stores a non-empty marker under that same key, removes the overlay and
     * finishes the activity.
     */
    private void showGuideOnce() {
        if (guideShown) return;
        guideShown = true;
        String saveInfo = PreferenceUtils.get(activity, GuideHelper.getSpKey(guideType));
        if (TextUtils.isEmpty(saveInfo)) {
            final GuideOverlayView guideView = new GuideOverlayView(activity);
            guideView.setGuideView(view.getPanelView());
            final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.addView(guideView);
            guideView.setOnMoreGuideClickListener(() -> {
                PreferenceUtils.put(activity, GuideHelper.getSpKey(guideType), "AA30_SP_GUIDE_");
                decorView.removeView(guideView);
                activity.finish();
            });

        }
    }

    @Override
    public void openVoice() {
        Intent intent = new Intent(activity, VoiceActivity.class);
        activity.startActivity(intent);

    }

    /**
     * Only asks the helper to load the child lock state; no local setting is reset here.
     */
    @Override
    public void resetSettings() {
        settingsHelper.loadChildLock();

    }

    /**
     * Reports the smart mode click event before the cleaning settings activity starts.
     */
    @Override
    public void openAdClean() {
        IotStatusReporter.getInstance(activity).reportEvent("ROBOT_SMART_MODE_CLICK");

        activity.startActivity(new Intent(activity, AdCleanActivity.class));

    }

    @Override
    public void openRename() {
        activity.startActivity(new Intent(activity, RenameActivity.class));
    }

    /**
     * Passes the session's product id and device name as the extras robotClass and robotModel.
     */
    @Override
    public void openUserMenu() {
        IotStatusReporter.getInstance(activity).reportEvent("ROBOT_USINGHELP");

        Intent intent = new Intent(activity, UserMenuActivity2.class);
        intent.putExtra("robotClass", DeviceSession.getInstance().getProductId());
        intent.putExtra("robotModel", DeviceSession.getInstance().getDeviceInfo().deviceName);

        activity.startActivity(intent);
    }


    public void startListening() {
        settingsHelper.openFeedback();
    }

    public void stopListening() {
        settingsHelper.setDeepSleep();

    }

    /**
     * Checks run in a fixed order, and each failing check shows its own dialog and returns: no
     * bound detector, then a built map with no points, then no map, then a map still being built.
     * For example, with a bind present, status BUILT and an empty point list, the add point dialog
     * appears. Only when every check passes does the binding screen open.
     */
    @Override
    public void openAirDetector() {
        IotStatusReporter.getInstance(activity).reportEvent("ROBOT_AIR_DETECTOR_BINDING_ENTER");

        boolean hasAdBind = hasAdBind();

        // On this path the positive button leads to device selection, and no payload report is
        // sent.
        if (!hasAdBind) {

            MessageDialog dialog = new MessageDialog(activity);
            dialog.setContentText(MultiLangBuilder.getLoader().getText("atomlanid_10428"));
            dialog.setCancelText(MultiLangBuilder.getLoader().getText("atomlanid_10200"));
            dialog.setPositiveButton(MultiLangBuilder.getLoader().getText("atomlanid_10429"), () -> {
                Intent intent = new Intent(activity, SelectDeviceActivity.class);
                activity.startActivity(intent);
            });
            dialog.show();
            return;

        }

        // A null point list skips the add point dialog and falls through to the checks that
        // follow.
        MapBuildState2 mapBuildState2 = PublicModel.getInstance().getMapBuildInfo();
        ArrayList<AirCleanPointInfo> cleanPoints = PublicModel.getInstance().getCleanPoints();

        // Only a non-null, empty list counts as a built map without points.
        if (mapBuildState2.status == MapBuildStatus.BUILT && cleanPoints != null && cleanPoints.isEmpty()) {
            //== 建立有地图，为添加净化点，弹窗提示
            MessageDialog dialog = new MessageDialog(activity);
            dialog.setContentText(MultiLangBuilder.getLoader().getText("atomlanid_10350"));
            dialog.setCancelButton(MultiLangBuilder.getLoader().getText("atomlanid_10086"), null);
            dialog.setPositiveButton(MultiLangBuilder.getLoader().getText("atomlanid_10173"), () -> {
                //点击前往添加，进入清洁界面
                Intent intent = new Intent(activity, AA30MainActivity.class);
                // The action extra selects the flow in the main activity: addPoint here, buidMap
                // in the no-map branch.
                intent.putExtra("action", "addPoint");
                activity.startActivity(intent);

            });
            dialog.show();
            IotStatusReporter.getInstance(activity).reportEvent("ROBOT_PURI_POINT_BINDING_CLICK", "\u4e0d\u652f\u6301");
            return;
        }
        // Reached when the map is not in the built-but-empty case; a missing map offers the build
        // map flow.
        if (PublicModel.getInstance().isMapBuildNone()) {
            MessageDialog dialog = new MessageDialog(activity);
            dialog.setContentText(MultiLangBuilder.getLoader().getText("atomlanid_10351"));
            dialog.setCancelButton(MultiLangBuilder.getLoader().getText("atomlanid_10086"), null);
            dialog.setPositiveButton(MultiLangBuilder.getLoader().getText("atomlanid_10352"), () -> {
                Intent intent = new Intent(activity, AA30MainActivity.class);
                intent.putExtra("action", "buidMap");
                activity.startActivity(intent);
            });
            dialog.show();
            IotStatusReporter.getInstance(activity).reportEvent("ROBOT_PURI_POINT_BINDING_CLICK", "\u4e0d\u652f\u6301");
            return;// 地图不存在
        }
        // 正在建图
        BuildMapAction action = PublicModel.getInstance().getBuildMapState().action;
        // A map that is still being built blocks binding whether it is paused or not; the two
        // cases differ only in dialog text.
        if (mapBuildState2.status == MapBuildStatus.BUILDING) {
            // 暂停
            if (action == BuildMapAction.PAUSE) {
                MessageDialog dialog = new MessageDialog(activity);
                dialog.setContentText(MultiLangBuilder.getLoader().getText("atomlanid_10354"));
                dialog.setPositiveButton(MultiLangBuilder.getLoader().getText("atomlanid_10007"), null);
                dialog.show();
            } else {
                // 提示正在建地图中，无法使用该功能
                MessageDialog dialog = new MessageDialog(activity);
                dialog.setContentText(MultiLangBuilder.getLoader().getText("atomlanid_10353"));
                dialog.setPositiveButton(MultiLangBuilder.getLoader().getText("atomlanid_10007"), null);
                dialog.show();
            }
            IotStatusReporter.getInstance(activity).reportEvent("ROBOT_PURI_POINT_BINDING_CLICK", "\u4e0d\u652f\u6301");


            return;
        }
        // Every check passed. This report sends a payload different from the one the three refusal
        // branches send.
        IotStatusReporter.getInstance(activity).reportEvent("ROBOT_PURI_POINT_BINDING_CLICK", "\u652f\u6301");


        // success支持空气净化点 跳转至activity绑定净化点
        Intent intent = new Intent(activity, AdBindActivity.class);
        activity.startActivity(intent);

    }

    @Override
    public void openAppointment() {

        Intent intent = new Intent(activity, AppointmentActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void refreshSettings() {

        settingsHelper.loadLight();

    }

    @Override
    public void openMsg() {
        // Starts the message screen for a result with request code 0 through a cast to
        // MoreActivity, so this call needs that activity.
        IotStatusReporter.getInstance(activity).reportEvent("ROBOT_INFOR_CHECK");
        Intent intent = new Intent(activity, MsgActivity.class);
        ((MoreActivity) activity).startActivityForResult(intent, 0);
    }

    @Override
    public void checkFirmware() {
        settingsHelper.loadIonSterilize();
    }

    /**
     * Sends the inverse of the helper's cached light state. The view switch is updated only from a
     * LIGHT_SWITCH push, not here.
     */
    @Override
    public void toggleLight() {
        settingsHelper.setLight(!settingsHelper.isLightOn());
    }

    @Override
    public void syncSettings() {
        settingsHelper.loadVoiceSwitch();
    }

    /**
     * Reports the quit event before super clears the view.
     */
    @Override
    public void onDetach() {
        IotStatusReporter.getInstance(activity).reportEvent("ROBOT_MORE_SETTING_QUIT");
        super.onDetach();
    }

    @Override
    public void toggleChildLock() {
        // Sends the inverse of the cached child lock state. The auto switch updates only on a
        // CHILD_LOCK push.
        settingsHelper.setChildLock(!settingsHelper.isChildLockOn());
    }

    @Override
    public void openWorkLog() {
        activity.startActivity(new Intent(activity, WorkLogActivity.class));
    }

    @Override
    public void refreshStatus() {
        settingsHelper.isAdEnabled();
    }

    /**
     * Reports the enter event, then registers this presenter with the helper as onResume also
     * does.
     */
    @Override
    public void attachView(V v) {
        super.attachView(v);
        IotStatusReporter.getInstance(activity).reportEvent("ROBOT_MORE_SETTING_ENTER");
        settingsHelper.setBaseModelPresenter(this);
    }

    @Override
    public void toggleAutoClean() {
        // Sends the inverse of PublicModel's isAutoUpdate flag to setIonSterilize. The same flag
        // drives the lock switch on a LIZI_SWITCH push.
        settingsHelper.setIonSterilize(!PublicModel.getInstance().isAutoUpdate());
    }

    /**
     * Only GET_TIME_OUT is handled. A toast always shows, even with no view. Then, when a view and
     * data type are present, the matching switch is set with both arguments false. LIZI maps to
     * the lock switch, VOICE to the safe switch, CHILD_LOCK to the auto switch, LIGHT to the night
     * switch, the clean setting to the timer switch, and the firmware version to the enabled
     * state.
     */
    @Override
    public void onTimeOut(TimeOutType type, DataType dataType) {
        if (type == TimeOutType.GET_TIME_OUT) {
            Toast.makeText(activity, MultiLangBuilder.getLoader().getText("atomlanid_10241"), Toast.LENGTH_SHORT).show();
            if (view == null || dataType == null) {
                return;
            }

            switch (dataType) {


                case LIZI:
                    view.setLockSwitch(false, false);
                    break;
                case VOICE:
                    view.setSafeSwitch(false, false);
                    break;
                case CHILD_LOCK:
                    view.setAutoSwitch(false, false);
                    break;
                case LIGHT:
                    view.setNightSwitch(false, false);
                    break;
                case FIRMWARE_VERSION:
                    view.setEnabledState(false);
                    break;
                case Ad_CLEAN_SETTING:

                    view.setTimerSwitch(false, false);

                    break;

            }
        }

    }

    /**
     * Mirrors onTimeOut, using true as the first argument and the current value as the second.
     * Each push kind updates the same view switch that its timeout data type clears; for example,
     * a CHILD_LOCK push sets the auto switch from the helper's child lock state. Every kind is
     * logged first, other kinds are ignored, and nothing happens after detach.
     */
    @Override
    public void onRobotPush(RobotPushKind kind) {
        Logger.i("---------2", "more:" + kind);
        if (view == null) return;
        switch (kind) {


            case VERSION:
                view.setEnabledState(true);
                break;

            case CHILD_LOCK://童锁
                view.setAutoSwitch(true, settingsHelper.isChildLockOn());
                break;

            case LIZI_SWITCH: //负离子
                view.setLockSwitch(true, PublicModel.getInstance().isAutoUpdate());
                break;
            case VOICE_SWITCH://语音播放
                view.setSafeSwitch(true, settingsHelper.isVoiceOn());
                break;
            case LIGHT_SWITCH:
                view.setNightSwitch(true, settingsHelper.isLightOn());
                break;
            case AD_BIND_LIST:
                view.setTimerSwitch(true, settingsHelper.isAdEnabled());
                break;
        }
    }

}

/*
 * Runs the map page's AI map toggle, its one-time guide hint, the point-to-clean button and the
 * dialogs tied to them, on top of MapViewPresenter. Data-store changes, initTimesPicker and
 * destroy all go through adjustCenterHintMargin, which posts or cancels message 1; the handler
 * then runs refreshAiButtons to set view visibility from the robot's model, mode, clean state and
 * map state. Checking the toggle asks mapData for a fresh report and shows the AI map only if it
 * holds points. A broadcast receiver registered in initViews and removed in destroy opens or
 * closes the PointToCleanDialog. initViews must run before onDataChanged or initTimesPicker,
 * because both read aiMapCheckBox without a null check.
 */
package com.obrinex.robot.robot.dr935;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.clean.bottom.CleanStep;
import com.obrinex.robot.clean.bottom.MapViewPresenter;
import com.obrinex.robot.clean.bottom.RobotStatePresenter;
import com.obrinex.robot.prefs.Dr935Prefs;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.dr935.video.PointToCleanDialog;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.Clean;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.Recognization;
import com.obrinex.robot.robotdata.ecoprotocol.map.AIMapInfo;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.view.dialog.MessageDialog;

/**
 * Map page for the DR_935 model that adds AI map controls to the base map presenter.
 */
public class AiMapPage extends MapViewPresenter {

    private CheckBox aiMapCheckBox;
    /**
     * Its context is also used to register the receiver and to build both dialogs, so it must be
     * set before either.
     */
    private View guideView;
    private View pointToView;
    /**
     * Kept so showVideo can skip opening a second dialog and can dismiss the one showing.
     */
    private PointToCleanDialog videoDialog;
    /**
     * Null while no receiver is registered, which lets toggleReceiver(false) run twice safely.
     */
    private BroadcastReceiver receiver;
    private MessageDialog confirmDialog;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    refreshAiButtons();
                    break;
            }
        }
    };

    public AiMapPage(Robot robotManager, RobotStatePresenter controller, DR935ControllerView view) {
        super(robotManager, controller, view);
        mapView.setSpeedLevel(1500);
    }

    /**
     * Shows loading and asks mapData for a fresh report; both the success and failure paths hide
     * the loading again.
     */
    private void checkBuildMap() {
        view.setLoadingShown(true, true);
        mapData.onReport(new ApiCallback() {
            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
                view.setLoadingShown(false, true);
                // The callback can arrive after another map state has taken over; the result is
                // then dropped.
                if (!(mapData.getCurrentMapState() instanceof AiMapPage)) {
                    return;
                }
                ((AiMapPage) mapData.getCurrentMapState()).setAiMapInfo(mapData.getAiMapInfo());
                if (updateButtonsVisibility()) {
                    mapView.showAiMap(true);
                } else {
                    // With no points, the user gets a toast and the toggle is unchecked, which
                    // through its listener hides the AI map again.
                    view.showToast(MultiLangBuilder.getLoader().getString("robotlanid_10247"));
                    aiMapCheckBox.setChecked(false);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // Unchecking fires the checkbox listener, so the AI map is hidden and an OFF event
                // is reported.
                aiMapCheckBox.setChecked(false);
                view.setLoadingShown(false, true);
            }
        });
    }

    // Whether the loaded AI map contains any points
    private boolean updateButtonsVisibility() {
        AIMapInfo aiMapInfo = mapData.getAiMapInfo();
        // A missing map info or an empty point list both give false.
        return (aiMapInfo != null && aiMapInfo.points.size() > 0);
    }

    // Whether the AI map toggle may be shown
    private boolean disableSleep() {
        boolean showBtn = false;
        int mode = view.getMode();
        // The toggle shows only in mode 1, on a DR_935 whose recognization entry is a
        // Recognization with state 1, with the map state not "none", clean state idle or move, and
        // robot state NORMAL or EXTENDED.
        if (1 == mode) {
            //判断机器状态
            if ("DR_935".equals(robotManager.getState().logicId) && TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_recognization"), Recognization.class.getName())) {
                Recognization recognition = (Recognization) robotManager.getDataStore().get("CALCED_recognization");
                if (1 == recognition.getState() && !"none".equals(controller.getMapState()) && ("idle".equals(controller.getCleanState2())||"move".equals(controller.getCleanState2())) &&
                        (CleanStep.NORMAL == view.getRobotState() || CleanStep.EXTENDED == view.getRobotState())){
                    showBtn = true;
                }
                Logger.debug("isAiBtnReady", "1==" + recognition.getState() + ";none!=" + controller.getMapState() + ";idle==" + controller.getCleanState2());
            }
        }
        return showBtn;
    }

    private void refreshAiButtons() {
        // Returns early until initViews has set the views, since posted refreshes can come before
        // that.
        if (aiMapCheckBox == null || guideView == null || guideView.getContext() == null) {
            return;
        }
        boolean disableSleep = disableSleep();
        aiMapCheckBox.setVisibility(disableSleep ? View.VISIBLE : View.INVISIBLE);
        // The preference is marked done before the guide is shown, so the guide appears once per
        // device serial number.
        if (disableSleep && !Dr935Prefs.isMapAiBtnFirstGuide(guideView.getContext(), robotManager.getState().deviceInfo.sn)) {
            Dr935Prefs.setMapAiBtnFirstGuideDone(guideView.getContext(), robotManager.getState().deviceInfo.sn);
            guideView.setVisibility(View.VISIBLE);
        }
        boolean show = false;
        // The point-to button uses stricter rules than the toggle: NORMAL only and a map state of
        // "built", not just anything other than "none".
        if ("DR_935".equals(robotManager.getState().logicId) && CleanStep.NORMAL == view.getRobotState() && ("idle".equals(controller.getCleanState2())||"move".equals(controller.getCleanState2())) && "built".equals(controller.getMapState()) && view.getMode() == 1) {
            show = true;
        }
        pointToView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // 停止当前工作
    private void stopCleaning() {
        // Sends a stop command; on success the cached CleanInfo in the data store is set to idle
        // in place, and a failure is ignored.
        Clean postBody = new Clean();
        postBody.setAct("stop");
        ((AbstractEcoRobot) robotManager).clean(postBody, new ApiCallback() {
            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
                if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
                    CleanInfo cleaninfo = (CleanInfo) robotManager.getDataStore().get("CALCED_cleaninfo");
                    cleaninfo.setState("idle");
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * Forwards a map-state check to the point-to-clean dialog only while it is showing.
     */
    public void updateMapState() {
        if (videoDialog != null && videoDialog.isShowing()) {
            videoDialog.checkMapState();
        }
    }

    /**
     * Posts an immediate refresh (delay 0) and shows the AI map only when in mode 1 with the
     * toggle checked.
     */
    public void initTimesPicker() {
        adjustCenterHintMargin(0);

        mapView.showAiMap(1 == view.getMode() && aiMapCheckBox.isChecked());
    }

    @Override
    public void destroy() {
        // Unregisters the receiver and cancels any pending refresh before the base class tears
        // down.
        toggleReceiver(false);
        adjustCenterHintMargin(-1);
        super.destroy();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own buttons first; only the guide close icon and the point-to
        // button are added here.
        super.onClick(v);
        if (v.getId() == R.id.iv1) {
            guideView.setVisibility(View.GONE);
        }else if (v.getId() == R.id.point_to_btn){
            showVideo(true);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        guideView = view.getContentView().findViewById(R.id.dg70_ai_btn_guide);
        guideView.findViewById(R.id.iv1).setOnClickListener(this);
        ((TextView)guideView.findViewById(R.id.tv)).setText(MultiLangBuilder.getLoader().getString("robotlanid_10248"));
        pointToView = view.getContentView().findViewById(R.id.point_to_btn);
        pointToView.setOnClickListener(this);
        aiMapCheckBox = view.getContentView().findViewById(R.id.map_ai_cbox);
        // The listener also fires on programmatic setChecked calls, so every uncheck elsewhere in
        // this class hides the map and reports an OFF event.
        aiMapCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
            String eventName = b ? "ROBOT_AIMAP_OPEN" : "ROBOT_AIMAP_OFF";
            RobotEventReporter.sendDefaultEvents().sendEventNamed(eventName);
            if (b) {
                checkBuildMap();
            } else {
                mapView.showAiMap(false);
            }
        });

        // Registered last, after guideView is assigned, because toggleReceiver takes its context.
        toggleReceiver(true);
    }

    @Override
    protected void initSubPresenter() {
        // The sub-presenter gets the same map view so its virtual wall editing draws on this
        // page's map.
        subPresenter = new CleanPresenter(robotManager, controller, view);
        subPresenter.setMapEditor(mapView);
    }

    @Override
    protected void updateCustomAreaVisibility() {
        // The custom area image and times picker show only in mode 2, idle, with a built map and
        // robot state NORMAL.
        if ("idle".equals(controller.getCleanState2()) && "built".equals(controller.getMapState()) && CleanStep.NORMAL == view.getRobotState() &&  view.getMode() == 2) {
            customAreaImage.setVisibility(View.VISIBLE);
            timesPicker.setVisibility(View.VISIBLE);
        } else {
            customAreaImage.setVisibility(View.GONE);
            timesPicker.setVisibility(View.GONE);
        }
    }

    private void toggleReceiver(boolean flag){
        if (flag) {
            // A new receiver is created each time registration is requested.
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("robotlanid_10167".equals(intent.getAction())) {
                        String result = intent.getStringExtra("robotlanid_10167");
                        // A result other than the two matched values leaves the point-to-clean
                        // dialog untouched, but the confirm dialog is dismissed in every case.
                        if ("robotlanid_10168".equals(result)) {
                            showVideo(true);
                        } else if ("robotlanid_10169".equals(result)) {
                            showVideo(false);
                        }
                        showCleanAreaDialog(false);
                    }
                }
            };
            guideView.getContext().registerReceiver(receiver, new IntentFilter("robotlanid_10167"));
        }else {
            if (receiver != null) {
                guideView.getContext().unregisterReceiver(receiver);
                receiver = null;
            }
        }
    }

    private void showVideo(boolean flag){

        // Opening builds a fresh dialog that cannot be cancelled by back or outside touch, unless
        // one is already showing; closing only dismisses a showing one.
        if (flag) {
            if (videoDialog != null && videoDialog.isShowing())
                return;
            videoDialog = new PointToCleanDialog(guideView.getContext(), R.style.dialog);
            videoDialog.attach(robotManager, (DR935ControllerView) view);
            videoDialog.setCanceledOnTouchOutside(false);
            videoDialog.setCancelable(false);
            videoDialog.show();
        } else {
            if (videoDialog != null && videoDialog.isShowing()) {
                videoDialog.dismiss();
            }
        }
    }

    public void showCleanAreaDialog(boolean show){
        // Nothing new is shown while the confirm dialog or the point-to-clean dialog is already
        // up.
        if (show){
            if (confirmDialog != null && confirmDialog.isShowing())
                return;
            if (videoDialog != null && videoDialog.isShowing())
                return;
            if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
                CleanInfo cleaninfo = (CleanInfo) robotManager.getDataStore().get("CALCED_cleaninfo");
                if ("clean".equals(cleaninfo.getState())) {
                    // The prompt appears only during a customArea clean whose donotClean value is
                    // 1.
                    if (cleaninfo.getCleanState() != null && "customArea".equals(cleaninfo.getCleanState().getType()) && 1 == cleaninfo.getCleanState().getDonotClean()) {
                        confirmDialog = new MessageDialog(guideView.getContext());
                        confirmDialog.setTitleText(null);
                        confirmDialog.setMessage(MultiLangBuilder.getLoader().getString("robotlanid_10354"), Gravity.CENTER);
                        confirmDialog.setCancelable(false);
                        confirmDialog.setCanceledOnTouchOutside(false);
                        confirmDialog.setLeftButton(MultiLangBuilder.getLoader().getString("robotlanid_10228"), new MessageDialog.OnDialogButtonListener() {
                            @Override
                            public void onClick() {
                                // The left button stops the current clean; the right one opens the
                                // point-to-clean dialog.
                                stopCleaning();
                            }
                        });
                        confirmDialog.setRightButton(MultiLangBuilder.getLoader().getString("common_check"), new MessageDialog.OnDialogButtonListener() {
                            @Override
                            public void onClick() {
                                showVideo(true);
                            }
                        });
                        confirmDialog.show();
                        // Returning here keeps the dismissal below from closing the dialog just
                        // shown.
                        return;
                    }
                }
                // Any other clean state closes an earlier prompt; if no CleanInfo is stored,
                // nothing changes.
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                    confirmDialog = null;
                }
            }
        }else {
            if (confirmDialog != null){
                confirmDialog.dismiss();
                confirmDialog = null;
            }
        }
    }

    @Override
    public void onDataChanged(int action, String key, Object oldValue, Object newValue) {
        super.onDataChanged(action, key, oldValue, newValue);
        if ("CALCED_recognization".equals(key) || "CALCED_mapstate".equals(key) || "CALCED_cleaninfo".equals(key)) {
            if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
                CleanInfo cleaninfo = (CleanInfo) robotManager.getDataStore().get("CALCED_cleaninfo");
                // Leaving idle unchecks the toggle, which hides the AI map through the listener.
                if (aiMapCheckBox.isChecked() && !"idle".equals(cleaninfo.getState())) {
                    aiMapCheckBox.setChecked(false);
                }
                if ("CALCED_cleaninfo".equals(key)){
                    // A clean that starts without donotClean set to 1 closes the point-to-clean
                    // dialog.
                    if ("clean".equals(cleaninfo.getState()) && (cleaninfo.getCleanState() == null || cleaninfo.getCleanState().getDonotClean() == null ||1 != cleaninfo.getCleanState().getDonotClean())) {
                        showVideo(false);
                    }
                }
            }

            // Refreshes are debounced: changes at 0, 200 and 400 ms each cancel the pending
            // message, so a single refresh runs at 750 ms.
            adjustCenterHintMargin(350);
        }
    }

    // Schedules a refresh of the AI buttons; a negative delay only cancels a pending one
    private void adjustCenterHintMargin(int delayTime) {
        handler.removeMessages(1);
        if (delayTime >= 0) {
            handler.sendEmptyMessageDelayed(1, delayTime);
        }
    }

    public void setAiMapInfo(AIMapInfo aiMapInfo) {
        // Hands the AI map points to the map view for drawing.
        mapView.handleAIMapInfo(aiMapInfo);
    }

}

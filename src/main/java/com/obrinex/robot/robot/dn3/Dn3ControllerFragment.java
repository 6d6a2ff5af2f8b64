/*
 * Drives the robot controller screen. It shows the cleaning map and lets the user start area (mode
 * 0), auto (mode 1) or custom-area (mode 2) cleaning, edit virtual walls, pause, stop or send the
 * robot to its dock. Robot replies arrive through onDataChanged under string keys and are kept in
 * fields such as cleanState, chargeState and batteryLevel and in the shared CleanMapData.
 * handleCleanReport and handleChargeState then derive mapData.workStatus, and updateWorkStateUi
 * turns that into panel visibility plus a StatusCmd passed to enqueueCmd. User actions come in
 * through onClick, onViewClicked and the grid map's MapChangeListener2 callbacks and go out as
 * robotManager commands. Their message ids (cleanMsgId, goChargeMsgId, virtualWallMsgId,
 * vwallPauseMsgId) are kept so later replies can be matched, and uiHandler runs the delayed
 * follow-up requests keyed by message code.
 */
package com.obrinex.robot.robot.dn3;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.BigDataTracker;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.base.IotClientManager;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.errormanager.ErrorManager;
import com.obrinex.robot.robot.module.errormanager.ErrorManagerApi;
import com.obrinex.robot.robot.module.guide.interactive.InteractiveActivity;
import com.obrinex.robot.robot.module.overlay.controller.GuideController;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;
import com.obrinex.robot.robot.module.map.EcoCleanGridMap;
import com.obrinex.robot.robot.module.map.bean.CleanMapData;
import com.obrinex.robot.robot.module.map.bean.IOTAreaPoint;
import com.obrinex.robot.robot.module.map.bean.MapAreaInfo;
import com.obrinex.robot.robot.module.update.UpdateDialogManager;
import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;
import com.obrinex.robot.robot.module.warnlist.WarningListActivity;
import com.obrinex.robot.robot.more.worklog.WorkLogV2Activity;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.robotmanager.TaskQueue;
import com.obrinex.robot.ui.base.BaseRobotFragment;
import com.obrinex.robot.util.AppUtils;
import com.obrinex.robot.util.ApConfigStore;
import com.obrinex.robot.util.AreaUtil;
import com.obrinex.robot.util.DisplayUtils;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.util.ViewUtils;
import com.obrinex.robot.view.CleanTimesPicker;
import com.obrinex.robot.view.MapBuildTipDialog;
import com.obrinex.robot.view.dialog.BottomOptionDialog;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.robot.view.warningtitleview.WarningTitleView;
import com.obrinex.utils.PreferenceUtils;
import com.obrinex.robot.atmobot.iot.ChargeGoingReason;
import com.elnolor.lib_iot_client.robot.ChargeSt;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.CleanAction;
import com.elnolor.lib_iot_client.robot.CleanCommond;
import com.elnolor.lib_iot_client.robot.CleanLog;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.obrinex.robot.atmobot.iot.CleanStartReason;
import com.elnolor.lib_iot_client.robot.CleanState;
import com.elnolor.lib_iot_client.robot.CleanStatistics;
import com.obrinex.robot.atmobot.iot.CleanStatus;
import com.obrinex.robot.atmobot.iot.CleanStopReason;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.obrinex.robot.atmobot.iot.ComponentType;
import com.obrinex.robot.atmobot.iot.DeviceErr;
import com.elnolor.lib_iot_client.robot.DevicePosition;
import com.obrinex.robot.atmobot.iot.EventType;
import com.obrinex.robot.atmobot.iot.MapBuildInfo;
import com.elnolor.lib_iot_client.robot.MapBuildState;
import com.obrinex.robot.atmobot.iot.MapBuildStatus;
import com.elnolor.lib_iot_client.robot.MapDetails;
import com.elnolor.lib_iot_client.robot.MapInfo;
import com.elnolor.lib_iot_client.robot.MapSet;
import com.obrinex.robot.atmobot.iot.NewVersionInfo;
import com.elnolor.lib_iot_client.robot.Position;
import com.obrinex.robot.atmobot.iot.PowerOffReason;
import com.obrinex.robot.atmobot.iot.Schedule;
import com.obrinex.robot.atmobot.iot.SwitchType;
import com.obrinex.robot.atmobot.iot.TraceInfo;
import com.obrinex.robot.atmobot.iot.UpdateStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as its own error-hint callback (registered with the ErrorManager in onResume), StatusCmd
 * listener (registered in initViews), click listener for its views, and change listener of the
 * grid map set in initViews, so every callback below runs against the same fields and mapData.
 */
public class Dn3ControllerFragment extends BaseRobotFragment implements
        ErrorManagerApi.ErrorHintCallback,
        StatusCmdListener,
        View.OnClickListener,
        EcoCleanGridMap.MapChangeListener2 {
    /**
     * Also used as the key under which this fragment registers with the ErrorManager in onResume.
     */
    public static final String TAG = "DN3ControllerFragment";
    /**
     * onActivityResult handles this request code by syncing the map's charging flag with the
     * current mode and, when the result carries CLEAR_MAP=true, resetting both the view and the
     * state of the grid map.
     */
    public static final int REQUEST_CLEAR_MAP = 201;
    /**
     * Request code for the interactive guide that onActivityCreated starts when the guide flag for
     * this robot model is not yet set; its result either finishes the screen or reveals the map
     * and controller.
     */
    public static final int REQUEST_INTERACTIVE = 203;
    private static final String SHOW_UPDATE_TIPS_KEY = "SHOW_UPDATE_TIPS";
    /**
     * Shared map model drawn by gridMapView; initViews reuses the instance stored in the robot
     * manager's data store under "CALCED_cleanmap_data" when present, so map state persists across
     * screens, otherwise it builds a new one.
     */
    protected CleanMapData mapData;
    /** The last-clean-record card. */
    protected View rootLayout;
    protected EcoCleanGridMap gridMapView;
    protected TextView cleanTypeView;
    protected TextView cleanTimeView;
    protected TextView cleanAreaView;
    protected TextView cleanStartTimeView;
    protected TextView modeNameView;
    protected TextView modeIntroView;
    protected CleanTimesPicker timesPicker;
    /**
     * Area-mode pass count, 1 or 2, chosen with the times picker and sent as CleanCommond.deep;
     * setMode selects picker index areaCleanTimes - 1, and the picker resets it to 1 when cleaning
     * starts or finishes.
     */
    protected int areaCleanTimes = 1;
    /**
     * Custom-area pass count kept apart from the area count so that switching between modes 0 and
     * 2 keeps each choice; it follows the same 1-or-2 rule and is reset together with
     * areaCleanTimes.
     */
    protected int customCleanTimes = 1;
    protected ImageView customAreaImage;
    /**
     * Becomes true in onBackFromRobot on the first "MapInfo" reply and gates the map refresh in
     * uiHandler; setAnimating clears it while mapData is not ready, so the next MapInfo triggers
     * that refresh again.
     */
    private boolean isBackFromRobot;
    protected TextView buildTipsView;
    protected TextView warnTipsView;
    protected TextView guideTipsView;
    protected TextView knowButton;
    protected TextView customAreaGuideView;
    protected TextView vwallTitleView;
    protected TextView vwallEditGuideView;
    protected TextView vwallAddGuideView;
    private TextView mapTipsView;

    private TextView noAreaDetailView, noAreaTipView;
    protected LinearLayout noAreaLayout;
    private View mapLayout;
    /**
     * Last newWall handed to onWallSwapped; when an "updtateVirtualWall" reply arrives, a non-null
     * value keeps the wall highlighted in edit mode on the map.
     */
    MapAreaInfo pendingVirtualWall;
    private RelativeLayout vwallRectButton;
    private RelativeLayout vwallDelButton;
    private View vwallLayout;
    private View vwallGuideLayout;
    /**
     * Wall whose add or update request is in flight; when the request succeeds it receives its
     * robot id (add only), a fresh update time and a cleared edited flag.
     */
    private MapAreaInfo editingVirtualWall;
    /**
     * Holder for the id and positions of the wall the user last tapped in onWallSelected;
     * onWallSwapped compares its id with the changed wall to choose between an update of an
     * existing wall and an add of a new one.
     */
    private MapAreaInfo newVirtualWall;
    /**
     * Id of the outstanding add or update wall request; replies are acted on only while it is
     * above zero, and it returns to 0 once a success is handled.
     */
    private int virtualWallMsgId;
    /**
     * The single view currently marked selected through setViewSelected, so that selecting another
     * view first clears this one.
     */
    private View selectedView;
    /**
     * Latest CleanState received from either the "cleanReport" or the "cleanState" key; it is null
     * until the first reply, and every reader checks for that.
     */
    private CleanState cleanState;
    /**
     * Set when the battery reading is 15 or less, or when the device error list contains
     * BATTERY_LOW; it changes the stop-going-charge flow and the battery icon.
     */
    private boolean isLowBattery;
    private boolean isWaterBoxOn;
    /**
     * Set once the user confirms returning to the dock while a map is still being built, so the
     * later StopGoCharge action skips its own mapping warning.
     */
    private boolean isChargeConfirmed;
    private int batteryLevel;
    private ChargeState chargeState;
    private MessageDialog vwallWarningDialog;
    private WarningTitleView warningTitleView;
    private TextView breakChargingView;
    private MessageDialog timeoutDialog;
    private View noMapLayout;
    private MessageDialog mapUpdatedDialog;
    private AlertDialog alertDialog;
    private String currentVersion;
    private UpdateDialogManager firmwareUpdateManager;
    private int deviceStatus = 0;
    /**
     * Message id returned by cleanByCommand; while it is above zero, the refresh handler, the idle
     * branch of updateWorkStateUi and the record card all hold back until a state change or a
     * failed reply clears it.
     */
    private int cleanMsgId = 0;
    /**
     * Paired with cleanMsgId so that the loading dialog opened for a start command is dismissed
     * once, either when cleaning is reported or when an error hint arrives.
     */
    private boolean cleanCommandSent;
    /**
     * Id of the last request that stopped the robot going to its dock; a successful GoCharge reply
     * carrying this id sets chargeState to IDLE without waiting for a charge report.
     */
    private int goChargeMsgId = 0;
    /**
     * Value returned by robotManager.getCleanState in setAnimating; onResume asks for the map
     * state only while it is still 0.
     */
    private int deviceStatusCode = 0;
    private int reservedCount = 0;
    /**
     * Message code for the map refresh in uiHandler, kept apart from the small codes 1 to 6 used
     * for the other delayed tasks.
     */
    private int refreshMsgWhat = 100;
    private BaseRobotActivity controllerActivity;
    /**
     * Queue registered as a listener on robotManager during initViews.
     */
    protected TaskQueue robotMsgListener;
    /**
     * Read when the newest firmware version arrives; when set, the version check can mark the
     * update as forced.
     */
    protected boolean showOldUpdateUi = false;
    /**
     * Set by the old-app dialog's callback so that dialog is offered at most once while this
     * fragment lives.
     */
    private boolean isUpdatePrompted = false;
    /**
     * Runs delayed work keyed by msg.what: refreshMsgWhat reloads map and position, 1 asks for
     * clean statistics, 2 retries the cannot-find-charge dialog, 3 asks for part lifespans, 5
     * stores the map view size and 6 reloads map and position after a charging status.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == refreshMsgWhat) {
                Logger.error(TAG,
                        "needShowMap=" + (mapData == null ? false : true) + " backFromDeebot=" + isBackFromRobot +
                                " mFirmwareUpdateStatusCode=" + firmwareUpdateManager.getUpdateState());
                // The refresh needs both a map model and the first MapInfo from the robot; until
                // onBackFromRobot has run, posting this message does nothing.
                if (mapData != null && isBackFromRobot) {
                    // Update states in which the map may be shown
                    if (firmwareUpdateManager.getUpdateState() == 101
                            || firmwareUpdateManager.getUpdateState() == 103
                            || firmwareUpdateManager.getUpdateState() == 102) {

                        // The fragment may already be detached when the message runs, so the views
                        // are only touched while both the activity and the view exist.
                        if (getActivity() != null && getView() != null) {
                            if (controller.getVisibility() != View.VISIBLE) {
                                controller.setVisibility(View.VISIBLE);
                            }
                            if (mapLayout.getVisibility() != View.VISIBLE) {
                                mapLayout.setVisibility(View.VISIBLE);
                            }

                            // While a start command still waits for its reply, the refresh stops
                            // here and the loading dialog stays up; the dialogs below are then not
                            // dismissed either.
                            if (cleanMsgId > 0)
                                return;
                            dismissLoadingDialog();
                            robotManager.refreshMap();
                            robotManager.getDevicePosition();
                        }

                        // For 102 and 103 every waiting indicator and the timeout dialog are also
                        // closed, while 101 leaves them as they are.
                        if (firmwareUpdateManager.getUpdateState() == 103
                                || firmwareUpdateManager.getUpdateState() == 102) {
                            dismissLoadingDialog();
                            dismissLoadingMessage();
                            dismissTimeoutDialog();
                        }
                    }
                }
            } else if (msg.what == 1) {
                // Sent 3 s after each "cleanState" reply; the answer comes back under
                // "cleanStatistics" and fills the record card through updateCleanInfo.
                robotManager.getCleanStatistics();
            } else if (msg.what == 2) {
                // While the virtual-wall panel is open the dialog is deferred by re-posting every
                // 300 ms; once the panel closes the queued copies are removed and the dialog is
                // shown once.
                if (isSimpleModeOn()) {
                    uiHandler.sendEmptyMessageDelayed(2, 300);
                } else {
                    uiHandler.removeMessages(2);
                    showCannotFindChargeDialog();
                }
            } else if (msg.what == 3) {
                if (getActivity() != null) {
                    // Posted 2 s after requestDeviceData and sent only while the fragment still
                    // has an activity; the replies carry the lifespans of the main brush, side
                    // brush and dust case.
                    robotManager.getLifeSpan(ComponentType.BRUSH);
                    robotManager.getLifeSpan(ComponentType.SIDEBRUSH);
                    robotManager.getLifeSpan(ComponentType.DUSTCASEHEAP);
                }
            } else if (msg.what == 4) {
                if (handlerCount == 20) {
                    uiHandler.removeMessages(4);
                }
            } else if (msg.what == 5) {
                // Posted 500 ms after setup so the map view has been measured; the size is copied
                // into mapData, whose drawing code reads screenWidth and screenHeight.
                mapData.screenWidth = gridMapView.getMeasuredWidth();
                mapData.screenHeight = (float) gridMapView.getMeasuredHeight();
                Logger.info(TAG, "getMeasuredWidth = " + mapData.screenWidth + "getMeasuredHeight = " + mapData.screenHeight);
            } else if (msg.what == 6) {
                // Posted 800 ms after a charging status so the dock position and the map are
                // reloaded.
                if (robotManager != null) {
                    robotManager.refreshMap();
                    robotManager.getDevicePosition();
                }
            }
        }
    };

    /**
     * Incremented only inside the map-reply log messages, to count how many map replies arrived.
     */
    int refreshCount = 0;
    int handlerCount = 0;
    /**
     * Id of the pause command sent when virtual-wall editing started during cleaning; a nonzero
     * value makes closing the panel resume cleaning and then resets it to 0.
     */
    private int vwallPauseMsgId = 0;

    private void pulseView(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.25f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.25f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(400);
        animatorSet.start();
    }

    /**
     * Wires the two picker options to the pass count of the current mode and the matching
     * background image; in mode 1 only the image changes, since auto cleaning sends no count.
     */
    protected void initTimesPicker() {
        timesPicker.setFirstOptionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 0) {
                    areaCleanTimes = 1;
                } else if (mode == 2) {
                    customCleanTimes = 1;
                }
                timesPicker.setTimesBgImg(R.drawable.com_number_normal);
            }
        });
        timesPicker.setSecondOptionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 0) {
                    areaCleanTimes = 2;
                } else if (mode == 2) {
                    customCleanTimes = 2;
                }
                timesPicker.setTimesBgImg(R.drawable.com_number_normal2);
            }
        });
        // Starts with the first option chosen, which matches the default count of 1.
        timesPicker.setDefaultChoosed(0);
    }

    /**
     * Reports skipAnimation, which setCleanPanelVisible sets to true while the virtual-wall panel
     * is open and to false when it closes; uiHandler's message 2 uses it to wait until the panel
     * is gone.
     */
    public boolean isSimpleModeOn() {
        return skipAnimation;
    }

    /**
     * The host activity must be a BaseRobotActivity, since the robot model and appLogicId extras
     * are read from it.
     */
    protected void openWarningList() {
        Intent intent = new Intent(getActivity(), WarningListActivity.class);
        intent.putExtra("robotModel", ((BaseRobotActivity) getActivity()).robotModel);
        intent.putExtra("appLogicId", ((BaseRobotActivity) getActivity()).appLogicId);
        startActivity(intent);
    }

    /**
     * Lays out the controller bar in one of two ways chosen by statusBarHidden; in the first, the
     * map-manager button is shown and enabled only once the map is BUILT, and the mode scroller is
     * hidden during NONE and BUILDING.
     */
    protected void refreshControlView() {
        if (statusBarHidden) {
            if (mode != 0 && mode != 2) {
                timesPicker.setVisibility(View.GONE);
            } else {
                MapSet set = mapData.getAreaMapSet();
                // A null area set or null map list leaves the picker as it is; only an area set
                // whose list is empty hides it.
                if (set != null && set.maps != null && set.maps.size() <= 0) {
                    timesPicker.setVisibility(View.GONE);
                }
                // In area and custom modes the last-clean record card is hidden so the map has
                // room for selection.
                setPanelVisibility(View.INVISIBLE);
            }
            // 根据建图状态处理控制栏
            if (mapData.getBuildStatus() == MapBuildStatus.NONE) {
                controller.hideModeScroller();
                controller.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.GONE);
                controller.setViewEnabled(UIControllerEnum.ViewType.MapMgr, false);
            } else if (mapData.getBuildStatus() == MapBuildStatus.BUILDING) {
                controller.hideModeScroller();
                controller.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.GONE);
                controller.setViewEnabled(UIControllerEnum.ViewType.MapMgr, false);
            } else if (mapData.getBuildStatus() == MapBuildStatus.BUILT) {
                controller.showModeScroller();
                controller.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.VISIBLE);
                controller.setViewEnabled(UIControllerEnum.ViewType.MapMgr, true);
            }
            // The left button takes the virtual-wall selector image, and onViewClicked opens the
            // wall panel for it just as for MapMgr.
            controller.setViewImageResource(UIControllerEnum.ViewType.LeftClean,
                    R.drawable.vwall_selector);
            controller.setViewVisibility(UIControllerEnum.ViewType.LeftClean, View.VISIBLE);

        } else {
            // In the second layout the controller is sent mode index 1, which toCleanMode maps to
            // AUTO, and every mode-specific control is hidden.
            controller.setModeToParent(1);
            timesPicker.setVisibility(View.GONE);
            controller.setViewVisibility(UIControllerEnum.ViewType.LeftClean, View.GONE);
            controller.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.GONE);
            controller.hideModeScroller();
            if (buildTipsView.getVisibility() != View.GONE) {
                buildTipsView.setVisibility(View.GONE);
            }
        }
        if (controller.getVisibility() != View.VISIBLE) {
            controller.setVisibility(View.VISIBLE);
        }
        Logger.debug(TAG, "refreshControlView->initWorkStateUI  DN3 doCmd == ");
    }

    /**
     * Runs after the guide finishes; setAnimating(true) requests the full device data while
     * leaving the progress indicator as it is.
     */
    public void onGuideFinished() {
        showBuildTipsDialog();
        setAnimating(true);
    }

    /**
     * Clears cleanMsgId so the refresh handler and the idle layout are no longer held back, and
     * closes the progress and loading dialogs before the timeout message appears.
     */
    protected void showTimeoutDialog() {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        cleanMsgId = 0;
        dismissProgressDialog();
        dismissLoadingDialog();
        // Only one timeout dialog is shown at a time; repeated timeouts while it is open return
        // here.
        if (timeoutDialog != null && timeoutDialog.isShowing()) {
            return;
        }

        timeoutDialog = new MessageDialog(getActivity());
        timeoutDialog.setMessage(MultiLangBuilder.getLoader().getText("hint_timeout_request"), 3);
        timeoutDialog.setLeftButton(MultiLangBuilder.getLoader().getText("common_known"), new MessageDialog.OnDialogButtonListener() {
            // Pressing the button goes back through the host activity, so the host must be a
            // DN3ControllerActivity.
            @Override
            public void onClick() {
                ((DN3ControllerActivity) getActivity()).onBackPressed();
            }
        });
        timeoutDialog.setCanceledOnTouchOutside(false);
        timeoutDialog.show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug(TAG, "onActivityCreated DN3ControllerFragment");
        controllerActivity = (BaseRobotActivity) getActivity();
        initViews();
        firmwareUpdateManager = new UpdateDialogManager((BaseRobotActivity) getActivity());

        // On first use for this robot model the interactive guide is launched and device data is
        // still requested; otherwise setAnimating(false) also hides the progress indicator before
        // requesting the data.
        if (!GuideController.getControlFlag(getActivity(), this.robotModel)) {
            Intent intent = new Intent(getActivity(), InteractiveActivity.class);
            intent.putExtra("robotModel", ((BaseRobotActivity) getActivity()).robotModel);
            intent.putExtra("appLogicId", ((BaseRobotActivity) getActivity()).appLogicId);
            startActivityForResult(intent, REQUEST_INTERACTIVE);
            setAnimating(true);
        } else {
            setAnimating(false);
        }
        uiHandler.sendEmptyMessageDelayed(5, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request code 200 only triggers setAnimating(false), which hides progress and requests
        // device data again.
        if (requestCode == 200) {
            setAnimating(false);
        } else if (requestCode == REQUEST_CLEAR_MAP) {
            // Mirrors setMode, which sets the charging flag for mode 0 and clears it for the other
            // modes.
            if (mode == 0) {
                mapData.setCharging(true);
            } else {
                mapData.setCharging(false);
            }

            if (data != null && data.getBooleanExtra("CLEAR_MAP", false)) {
                Logger.info(TAG, "=== onActivityResult CLEAR_MAP true");
                gridMapView.resetView();
                gridMapView.resetState();
            }
        } else if (requestCode == REQUEST_INTERACTIVE) {
            // A back press inside the guide closes this screen too; finishing the guide instead
            // reveals the map and controller, hides the record card and starts the guide
            // presenter.
            if (data != null && data.getBooleanExtra("BACK_KEY_PRESS", false)) {
                if (getActivity() != null && isAdded()) {
                    getActivity().finish();
                }
            } else {
                if (mapLayout != null) {
                    mapLayout.setVisibility(View.VISIBLE);
                }
                if (controller != null) {
                    controller.setVisibility(View.VISIBLE);
                }
                setPanelVisibility(View.GONE);
                showControllerEnter();
                initPresenterDelayed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.build_tips) {
            showBuildTipsDialog();
        } else if (id == R.id.custom_area_image) {
            // Toggles custom-area drawing; both drawing and editing flags in mapData follow the
            // button's selected state, and the guide text appears only while drawing is on.
            if (!v.isSelected()) {
                setViewSelected(customAreaImage, true);
                mapData.setCustomAreaDrawing(true);
                mapData.setCustomAreaEditable(true);
                customAreaGuideView.setVisibility(View.VISIBLE);
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_CUSTOM_COMFIRM");
            } else {
                setViewSelected(customAreaImage, false);
                mapData.setCustomAreaDrawing(false);
                mapData.setCustomAreaEditable(false);
                customAreaGuideView.setVisibility(View.GONE);
            }
        } else if (id == R.id.wtv_warn) {
            openWarningList();
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_ERROR_CENTER");
        } else if (id == R.id.top_status_back) {
            if (getActivity() != null) {
                ((DN3ControllerActivity) getActivity()).onBackPressed();
            }
        } else if (id == R.id.top_status_more) {
            openMoreList();
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_MORE");

        } else if (id == R.id.rd_lay) {
            // The record card opens the work log only when it is visible, so taps on the hidden
            // card are ignored.
            if (rootLayout.getVisibility() == View.VISIBLE) {
                Intent it = new Intent(getActivity(), WorkLogV2Activity.class);
                it.putExtra("appLogicId",
                        ((BaseRobotActivity) getActivity()).appLogicId);
                it.putExtra("robotModel",
                        ((BaseRobotActivity) getActivity()).robotModel);
                startActivity(it);
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_LOG_CONTROL");
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_LOG_CONTROL_MORE");
            }
        } else if (id == R.id.share_btn) {
            // The share button has no action on this screen
        } else if (id == R.id.i_know || id == R.id.ok_lay) {
            vwallGuideLayout.setVisibility(View.GONE);
        } else if (id == R.id.quiz) {
            vwallGuideLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.down_arrow) {
            // Closing the wall panel with unsaved walls shows the discard dialog instead; that
            // dialog's confirm button then resets the state and resumes cleaning itself.
            if (hasUnsavedVwallEdits()) {
                return;
            }
            resetVwallState();
            // If opening a wall tool paused cleaning, closing the panel resumes it with the same
            // fixed AUTO command used for every resume.
            if (vwallPauseMsgId != 0) {
                robotManager.clean(CleanType.AUTO, CleanSpeed.STANDARD, CleanAction.RESUME);
                vwallPauseMsgId = 0;
            }
            setCleanPanelVisible(false);
        } else if (id == R.id.vwall_rect_btn) {
            // At most 50 walls can exist; at 50 the rectangle tool refuses to open, and
            // onWallSwapped removes the last wall if a drawing pushes the count past 50.
            if (mapData.virtualWalls.size() >= 50) {
                ToastUtil.showToast(getActivity(), MultiLangBuilder.getLoader().getText("wvall_count_limit"));
                return;
            }
            // Opening the rectangle tool pauses cleaning if the robot is cleaning, switches the
            // map to rectangle drawing and turns off selection of existing walls.
            if (!v.isSelected()) {
                pauseForVwallEdit();
                setViewSelected((View) vwallRectButton, true);
                gridMapView.setObstacleLineEnable(false);
                gridMapView.setObstacleEnable(true);
                gridMapView.setEditVWall(false);
                vwallAddGuideView.setVisibility(View.VISIBLE);
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_VIRTUAL_WALL_RECTANGLE");
            } else {
                setViewSelected((View) vwallRectButton, false);
                gridMapView.setObstacleEnable(false);
                gridMapView.setObstacleLineEnable(false);
                vwallAddGuideView.setVisibility(View.GONE);
            }
            // The two wall guides show only one at a time, so the edit guide is hidden whenever
            // the rectangle tool is toggled.
            vwallEditGuideView.setVisibility(View.GONE);
        } else if (id == R.id.vwall_del_btn) {
            // Opening the delete tool makes existing walls selectable on the map and turns
            // rectangle drawing off; it pauses cleaning just like the rectangle tool.
            if (!v.isSelected()) {
                pauseForVwallEdit();
                setViewSelected((View) vwallDelButton, true);
                gridMapView.setEditVWall(true);
                gridMapView.setObstacleEnable(false);
                vwallEditGuideView.setVisibility(View.VISIBLE);
            } else {
                setViewSelected((View) vwallDelButton, false);
                gridMapView.setEditVWall(false);
                vwallEditGuideView.setVisibility(View.GONE);
            }
            vwallAddGuideView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the map view from mapData by its thread name, since mapData can outlive this
        // fragment in the data store.
        if (mapData != null && gridMapView != null) {
            mapData.removeObserver(gridMapView.getThreadName());
        }
        dismissLoadingDialog();
        dismissProgressDialog();
        dismissMessageDialog();
        dismissLoadingMessage();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        handlerCount = 0;
        uiHandler.sendEmptyMessage(4);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (deviceStatusCode == 0) {
            robotManager.getMapState();
        }
        mapData.editPaused = false;
        robotManager.startMapChangeMonitor();
        ((ErrorManager) robotManager.getErrorManager()).register(TAG, this);
    }

    private void setVwallButtonsSelected(boolean enabled) {
        // Enables or disables both wall buttons together with all of their child views through
        // setViewGroupEnabled.
        setViewGroupEnabled(vwallDelButton, enabled);
        setViewGroupEnabled(vwallRectButton, enabled);
    }

    /**
     * Slides the controller bar and the wall panel past each other over 300 ms; opening moves the
     * controller from 0 to the screen height while the wall panel moves from the screen height to
     * 0, and closing reverses both.
     */
    private void setCleanPanelVisible(boolean visible) {
        // skipAnimation is read again by the animation listener when it fires, so that listener
        // uses the value current at that moment.
        skipAnimation = visible;
        final int screenHeight = DisplayUtils.getScreenHeight(getActivity());
        int to;
        int from;
        if (skipAnimation) {
            // Only while idle or charging are the area, spot and custom-area overlays cleared and
            // the map made editable for walls; during cleaning the cleaning display is kept as it
            // is.
            if (mapData.workStatus == CleanMapData.WorkStatus.NONE || mapData.workStatus == CleanMapData.WorkStatus.CHARGING) {
                mapData.setCharging(false);
                mapData.setUpdating(false);
                mapData.setSpotClean(false);
                mapData.setCustomAreaDrawing(false);
                mapData.setCustomAreaVisible(false);
                customAreaImage.setVisibility((View.GONE));
                timesPicker.setVisibility(View.GONE);
                customAreaGuideView.setVisibility(View.GONE);
                mapData.setEditable(true);
                gridMapView.postInvalidate();
            }
            to = screenHeight;
            from = 0;
        } else {
            if (mapData.workStatus == CleanMapData.WorkStatus.NONE || mapData.workStatus == CleanMapData.WorkStatus.CHARGING) {
                // Closing while idle or charging replays setMode so the current mode's controls
                // and map flags return.
                setMode(mode);
            }
            from = screenHeight;
            to = 0;
        }
        // A single animator moves the controller, and its start callback launches the second
        // animator for the wall panel so both motions begin together.
        ObjectAnimator animator = ObjectAnimator.ofFloat(controller, "translationY", new float[]{from, to});
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                int start;
                int end;
                if (skipAnimation) {
                    start = screenHeight;
                    setPanelVisibility(View.INVISIBLE);
                    vwallLayout.setVisibility(View.VISIBLE);
                    end = 0;
                } else {
                    end = screenHeight;
                    setPanelVisibility(View.VISIBLE);
                    controller.setVisibility(View.VISIBLE);
                    start = 0;
                }
                ObjectAnimator vwallAnimator = ObjectAnimator.ofFloat(vwallLayout, "translationY", new float[]{start, end});
                vwallAnimator.setDuration(300);
                vwallAnimator.start();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After opening, the controller is hidden and the first-time wall guide may
                // appear; after closing, the wall panel is removed and the map leaves wall-editing
                // mode.
                if (skipAnimation) {
                    controller.setVisibility(View.INVISIBLE);
                    showVwallGuide();
                } else {
                    //退出虚拟墙编辑模式，恢复控件状态
                    vwallLayout.setVisibility(View.GONE);
                    mapData.setVirtualWallEditing(false);
                    vwallEditGuideView.setVisibility(View.GONE);
                    vwallAddGuideView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Re-enables the wall tools after a change; the delete tool stays enabled only while walls
     * exist, and with true the rectangle tool stays active so the user can draw again at once.
     */
    private void resetVwallButtons(boolean numberChanged) {
        if (mapData.virtualWalls.size() != 0) {
            setViewGroupEnabled(vwallDelButton, true);
        } else {
            setViewGroupEnabled(vwallDelButton, false);
            gridMapView.setEditVWall(false);
        }
        setViewGroupEnabled(vwallRectButton, true);
        if (!numberChanged) {
            setViewSelected((View) vwallRectButton, false);
            gridMapView.setObstacleEnable(false);
            gridMapView.setObstacleLineEnable(false);
        }
        // Delete-confirmation mode on the map is always cleared, whatever the argument.
        gridMapView.setDelVWall(false);
    }

    /**
     * Re-enables and deselects the custom-area button and hides its guide, undoing the disable
     * done by onWallCreated for a custom area.
     */
    private void disableCustomArea() {
        customAreaImage.setEnabled(true);
        setViewSelected(customAreaImage, false);
        customAreaGuideView.setVisibility(View.GONE);
    }

    /**
     * Restores every wall tool to enabled and unselected, turns off all map edit modes and leaves
     * wall-editing mode, without touching the wall list.
     */
    private void resetVwallState() {
        setViewGroupEnabled(vwallRectButton, true);
        setViewGroupEnabled(vwallDelButton, true);
        setViewSelected((View) vwallDelButton, false);
        setViewSelected((View) vwallRectButton, false);
        gridMapView.setObstacleEnable(false);
        gridMapView.setObstacleLineEnable(false);
        gridMapView.setDelVWall(false);
        gridMapView.setEditVWall(false);
        mapData.setVirtualWallEditing(false);
        vwallEditGuideView.setVisibility(View.GONE);
        vwallAddGuideView.setVisibility(View.GONE);
    }

    /**
     * Returns true and shows a discard dialog when any wall is new (negative id, never saved) or
     * edited; the caller must then stop, since the dialog's confirm button does the reset and
     * resume.
     */
    public boolean hasUnsavedVwallEdits() {
        int cnt = mapData.virtualWalls.size();
        if (cnt != 0) {
            boolean needConfirm = false;
            for (int i = 0; i < cnt; i++) {
                MapAreaInfo d = mapData.virtualWalls.get(i);
                if (d.getId() < 0 || d.isEdited()) {
                    // 是编辑过的墙体
                    needConfirm = true;
                    break;
                }
            }
            if (needConfirm) {
                final MessageDialog messageDialog = new MessageDialog(getActivity());
                messageDialog.setContent(MultiLangBuilder.getLoader().getText("discard_this_edit"));
                // Confirming acts on the first unsaved wall only: a new wall is removed from the
                // list, an edited wall is reloaded from the robot and marked unedited, and then
                // the panel closes.
                messageDialog.setRightButton(MultiLangBuilder.getLoader().getText("common_confirm"), new MessageDialog.OnDialogButtonListener() {
                    @Override
                    public void onClick() {
                        // 重置编辑状态
                        if (messageDialog != null) {
                            messageDialog.dismiss();
                        }
                        setVwallButtonsSelected(true);
                        // 退出编辑模式之前，要删除或者重置掉编辑过的墙体
                        int n = mapData.virtualWalls.size();
                        if (n > 0) {
                            for (int i = 0; i < n; i++) {
                                MapAreaInfo d = mapData.virtualWalls.get(i);
                                if (d.getId() < 0 || d.isEdited()) {
                                    if (d.getId() < 0) {
                                        // Removing from the copy-on-write list during the index
                                        // loop does not disturb the loop, because the loop breaks
                                        // right after.
                                        mapData.virtualWalls.remove(d);
                                    } else {
                                        robotManager.refreshVirtualWall();
                                        d.setEdited(false);
                                    }
                                    gridMapView.postInvalidate();
                                    setCleanPanelVisible(false);
                                    break;
                                }
                            }
                        }
                        // The wall tools are reset and any edit pause is resumed even when no
                        // unsaved wall was found on this second pass.
                        resetVwallState();
                        if (vwallPauseMsgId != 0) {
                            robotManager.clean(CleanType.AUTO, CleanSpeed.STANDARD, CleanAction.RESUME);
                            vwallPauseMsgId = 0;
                        }
                    }
                });
                messageDialog.setLeftButton(MultiLangBuilder.getLoader().getText("common_cancel"), new MessageDialog.OnDialogButtonListener() {
                    @Override
                    public void onClick() {
                        if (messageDialog != null) {
                            messageDialog.dismiss();
                        }
                    }
                });
                messageDialog.show();
            }
            return needConfirm;
        }
        return false;
    }

    /**
     * Warns that areas were rearranged when the robot's area set id (msid) changes for the same
     * map; the map id comes from the key written by the "RefreshMap" reply, and the msid is stored
     * per model.
     */
    protected void handleMapSet(MapSet set) {
        if (set == null) {
            return;
        }
        int mapId = PreferenceUtils.getInt(getActivity(), robotModel + "", -1);
        String msid = PreferenceUtils.getString(getActivity(), robotModel + "msid", "-1");
        // Example: stored msid "-1" (first run) shows nothing and stores the new id; a stored "a"
        // and an incoming "b" for a ready map with the same map id shows the dialog.
        if (mapData.isReady()
                && mapData.getMapInfo() != null
                && mapData.getMapInfo().mapId == mapId
                && !"-1".equals(msid)
                && !msid.equals(set.msid)) {
            // 检测到地图更新，非首次，并且当前地图与上次相同
            showMapUpdatedDialog();
        }
        PreferenceUtils.putString(getActivity(), robotModel + "msid", set.msid);
    }

    /**
     * One-shot: only the first MapInfo after a reset posts the refresh message; setAnimating
     * clears the flag to allow another.
     */
    private void onBackFromRobot() {
        if (!isBackFromRobot) {
            isBackFromRobot = true;
            uiHandler.sendEmptyMessage(refreshMsgWhat);
        }
    }

    /**
     * Sends the phone time to the robot as whole seconds plus a UTC offset in whole hours that
     * includes daylight saving time.
     */
    private void syncTimeToRobot() {
        Calendar c = Calendar.getInstance();
        long time = c.getTimeInMillis() / 1000;
        Logger.debug("settime", "set time=" + new Date(c.getTimeInMillis()).toString());
        // Example: a raw offset of 3,600,000 ms plus a DST offset of 3,600,000 ms gives 2;
        // fractional hours are dropped by the integer division.
        int gmtOffset = (c.getTimeZone().getRawOffset() + c
                .get(Calendar.DST_OFFSET)) / (60 * 60 * 1000);
        robotManager.setTime(time, gmtOffset);
    }

    private void requestDeviceData() {
        // Cleared so that an old stop-going-charge reply no longer matches after a full data
        // reload.
        goChargeMsgId = 0;
        if (robotManager == null) {
            return;
        }
        Logger.info(TAG, "getDeviceData");
        // Each request is answered through onDataChanged under its own key; nothing here waits for
        // a reply.
        robotManager.getChargeState();
        robotManager.getCleanState();
        robotManager.getBattery();
        deviceStatus = robotManager.getVersion("FW");
        robotManager.getMapState();
        robotManager.getError();

        requestRobotStatus();

        // Lifespan queries are sent 2 s later through handler message 3.
        uiHandler.sendEmptyMessageDelayed(3, 2000l);
    }

    /**
     * Asks for the schedule, area and wall sets, map, water box, sleep state, trace and charge
     * settings, then syncs the robot clock last.
     */
    private void requestRobotStatus() {
        robotManager.getSchedule();
        robotManager.refreshSpotArea();
        robotManager.setMapChangeCallback();
        robotManager.refreshMap();
        robotManager.getWaterBoxInfo();
        robotManager.getSleepStatus();
        robotManager.getTrace();
        robotManager.refreshVirtualWall();
        robotManager.getChargeSt();
        syncTimeToRobot();
    }

    private void initViews() {
        // Looks up every view in rootView and wires the listeners; it also creates mapData, so
        // nothing may read mapData or these views before it has run.
        rootLayout = rootView.findViewById(R.id.rd_lay);
        cleanStartTimeView = rootView.findViewById(R.id.rd_clean_startime);
        cleanTypeView = rootView.findViewById(R.id.rd_clean_type);
        cleanAreaView = rootView.findViewById(R.id.rd_clean_area);
        cleanTimeView = rootView.findViewById(R.id.rd_clean_time);

        modeNameView = rootView.findViewById(R.id.tv_mode_name);
        modeIntroView = rootView.findViewById(R.id.tv_mode_intro);

        mapLayout = rootView.findViewById(R.id.map_layout);
        buildTipsView = rootView.findViewById(R.id.build_tips);
        timesPicker = rootView.findViewById(R.id.times_pick);
        customAreaImage = rootView.findViewById(R.id.custom_area_image);

        warningTitleView = rootView.findViewById(R.id.wtv_warn);
        warningTitleView.setVisibility(View.GONE);
        mapTipsView = rootView.findViewById(R.id.map_tips);

        noAreaDetailView = rootView.findViewById(R.id.no_area_tip_detail);
        noAreaTipView = rootView.findViewById(R.id.no_area_tip);
        noAreaLayout = rootView.findViewById(R.id.no_area_lay);
        warnTipsView = rootView.findViewById(R.id.warn_tips);
        guideTipsView = rootView.findViewById(R.id.guide_tips);
        knowButton = rootView.findViewById(R.id.i_know);

        vwallLayout = rootView.findViewById(R.id.vwall_ui);
        vwallGuideLayout = rootView.findViewById(R.id.vwall_ui_guide);

        vwallTitleView = rootView.findViewById(R.id.vwall_set_title);
        vwallTitleView.setText(MultiLangBuilder.getLoader().getText("virtual_wall"));
        warnTipsView.setText(MultiLangBuilder.getLoader().getText("vwall_not_suggested"));
        String guideStr = MultiLangBuilder.getLoader().getText("draw_virtual_wall") +
                "\n" +
                MultiLangBuilder.getLoader().getText("drag_corner_adjust_scope") +
                "\n" +
                MultiLangBuilder.getLoader().getText("press_move_virtual_wall");
        guideTipsView.setText(guideStr);
        knowButton.setText(MultiLangBuilder.getLoader().getText("common_known"));

        String modeName = MultiLangBuilder.getLoader().getText("clean_mode_hint_click_to_start");
        modeNameView.setText(modeName);
        String modeIntrType = MultiLangBuilder.getLoader().getText("clean_mode_hint_auto_desc");
        modeIntroView.setText(modeIntrType);

        noAreaTipView.setText(MultiLangBuilder.getLoader().getText("no_areas_tip"));
        noAreaDetailView.setText(MultiLangBuilder.getLoader().getText("no_areas_tip_details"));

        vwallEditGuideView = rootView.findViewById(R.id.vwall_edit_guide_tips);
        vwallEditGuideView.setText(MultiLangBuilder.getLoader().getText("click_vwall_to_edit"));
        customAreaGuideView = rootView.findViewById(R.id.custom_area_guide_tips);
        customAreaGuideView.setText(MultiLangBuilder.getLoader().getText("guide_custom_please_choose"));
        vwallAddGuideView = rootView.findViewById(R.id.vwall_add_guide_tips);
        vwallAddGuideView.setText(MultiLangBuilder.getLoader().getText("vwall_area_limitation_hint"));

        breakChargingView = rootView.findViewById(R.id.wtv_break_charging);
        breakChargingView.setText(MultiLangBuilder.getLoader().getText("break_charging_hint"));

        // Reusing the stored CleanMapData keeps map, walls and selections when the screen is
        // opened again for the same robot.
        Object object = robotManager.getDataStore().get("CALCED_cleanmap_data");
        if (object instanceof CleanMapData) {
            mapData = (CleanMapData) object;
        } else {
            mapData = new CleanMapData(getActivity());
        }

        gridMapView = rootView.findViewById(R.id.deebot_map);
        gridMapView.setLandscape(false);
        // The map view gets mapData before its change listener is set, so its first draw already
        // has data.
        gridMapView.setMapData(mapData);
        gridMapView.setOnMapChangeListener(this);

        noMapLayout = rootView.findViewById(R.id.no_map_ui);

        initTimesPicker();
        // Adds the underline flag to the existing paint flags with a bitwise OR, so the build-tips
        // link keeps its other text flags.
        buildTipsView.getPaint().setFlags(buildTipsView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        buildTipsView.setText(MultiLangBuilder.getLoader().getText("mapping_notice"));
        buildTipsView.setOnClickListener(this);
        buildTipsView.setVisibility(View.GONE);
        warningTitleView.setOnClickListener(this);
        statusView.setShareBtnVisibal(View.GONE);
        statusView.setOnClickListener(this);
        customAreaImage.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        knowButton.setOnClickListener(this);
        rootView.findViewById(R.id.ok_lay).setOnClickListener(this);
        rootView.findViewById(R.id.quiz).setOnClickListener(this);
        rootView.findViewById(R.id.down_arrow).setOnClickListener(this);

        vwallRectButton = (RelativeLayout) rootView.findViewById(R.id.vwall_rect_btn);
        vwallDelButton = (RelativeLayout) rootView.findViewById(R.id.vwall_del_btn);
        vwallRectButton.setOnClickListener(this);
        vwallDelButton.setOnClickListener(this);

        controller.setViewImageResource(UIControllerEnum.ViewType.MapMgr, R.drawable.vwall_selector);
        // Starts from the idle look before any robot state has arrived.
        showIdle();

        // Makes this fragment the receiver of the StatusCmd changes handled in onStatusChanged.
        setStatusCmdListener(this);

        robotMsgListener = new TaskQueue();
        robotManager.addListener(robotMsgListener);

        // Place the hints above the virtual wall bar and the controller once they are laid out
        vwallLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout so the measured heights are known; the add-wall guide sits 60
                // px above the wall panel and the break-charging hint 60 px above the controller.
                RelativeLayout.LayoutParams addParams = (RelativeLayout.LayoutParams) vwallAddGuideView.getLayoutParams();
                addParams.bottomMargin = ViewUtils.getViewHeight(vwallLayout) + 60;
                vwallAddGuideView.setLayoutParams(addParams);
                RelativeLayout.LayoutParams chargingParams = (RelativeLayout.LayoutParams) breakChargingView.getLayoutParams();
                chargingParams.bottomMargin = ViewUtils.getViewHeight(controller) + 60;
                breakChargingView.setLayoutParams(chargingParams);
                // The custom-area guide gets the very same params object as the break-charging
                // hint, so both sit at the controller height plus 60.
                customAreaGuideView.setLayoutParams(chargingParams);
            }
        });

    }

    /**
     * Maps mapData.workStatus to a StatusCmd and to the visibility of panels, picker, tips and map
     * editability; synchronized because it is reached from many reply handlers, and it does
     * nothing once detached.
     */
    private synchronized void updateWorkStateUi() {
        if (getActivity() != null && isAdded() && mapData != null) {
            if (chargeState != null && cleanState != null && mapData != null) {
                Logger.info(TAG, "" + "initWorkStateUI " + "ChargingData" + " success" + " " + "DN3 doCmd == " + chargeState.getValue() + " " + chargeState.getAltValue());
                Logger.info(TAG, "" + "initWorkStateUI " + "CleanState" + " success" + " " + "DN3 doCmd ==" + cleanState.type + " cleanState.status=" + cleanState.status);
                Logger.info(TAG, "" + "initWorkStateUI " + "appWorkMode" + " " + "DN3 doCmd ==" + mapData.workStatus);
            }
            if (mapData.workStatus == CleanMapData.WorkStatus.CHARGING) {
                // Charging with a paused clean shows the pause layout, since cleaning can resume
                // from the dock.
                if (cleanState != null && cleanState.status == CleanStatus.PAUSED) {
                    if (cleanState != null)
                        Logger.info(TAG, "" + "initWorkStateUI " + "PAUSE" + " =" + cleanState.type + " cleanState.status=" + cleanState.status);
                    enqueueCmd(StatusCmd.CLEAN_PAUSE);
                    setPanelVisibility(View.INVISIBLE);
                    timesPicker.setVisibility(View.GONE);
                    mapData.setEditable(false);
                    buildTipsView.setVisibility(View.GONE);
                } else {
                    enqueueCmd(StatusCmd.CHARING);
                    controller.setModeToParent(1);
                    setPanelVisibility(View.VISIBLE);
                    // In area mode the no-area layout replaces the picker when the area set is
                    // missing or empty.
                    if (mode == 0) {
                        MapSet set = mapData.getAreaMapSet();
                        if (set != null && set.maps != null && set.maps.size() > 0) {
                            noAreaLayout.setVisibility(View.GONE);
                        } else {
                            timesPicker.setVisibility(View.GONE);
                            noAreaLayout.setVisibility(View.VISIBLE);
                        }
                    } else if (mode == 1) {
                        timesPicker.setVisibility(View.GONE);
                        customAreaImage.setVisibility(View.GONE);
                        // In auto mode the no-map layout appears with no map at all; with
                        // statusBarHidden the build-tips link is also shown while no map exists or
                        // one is still being built.
                        if (statusBarHidden) {
                            mapData.setEditable(false);
                            if (mapData.getBuildStatus() == MapBuildStatus.NONE) {
                                noMapLayout.setVisibility(View.VISIBLE);
                                buildTipsView.setVisibility(View.VISIBLE);
                            } else if (mapData.getBuildStatus() == MapBuildStatus.BUILDING) {
                                noMapLayout.setVisibility(View.GONE);
                                buildTipsView.setVisibility(View.VISIBLE);
                            } else {
                                noMapLayout.setVisibility(View.GONE);
                                buildTipsView.setVisibility(View.GONE);
                            }
                        } else {
                            mapData.setEditable(false);
                            if (mapData.getBuildStatus() == MapBuildStatus.NONE) {
                                noMapLayout.setVisibility(View.VISIBLE);
                            } else {
                                noMapLayout.setVisibility(View.GONE);
                            }

                        }
                    }
                }
            } else if (mapData.workStatus == CleanMapData.WorkStatus.AUTO_CLEAN
                    || mapData.workStatus == CleanMapData.WorkStatus.EREA_CLEAN
                    || mapData.workStatus == CleanMapData.WorkStatus.CUSTOM_EREA) {
                // Reaching a cleaning state completes a pending start: the message id is cleared
                // and the loading dialog closed once through cleanCommandSent.
                if (cleanMsgId > 0) {
                    cleanMsgId = 0;
                    if (cleanCommandSent) {
                        dismissLoadingDialog();
                        // Flips the flag back to false so a later state report does not dismiss an
                        // unrelated loading dialog.
                        cleanCommandSent = !cleanCommandSent;
                    }
                }
                enqueueCmd(StatusCmd.AUTO_CLEAN);
                setPanelVisibility(View.INVISIBLE);
                timesPicker.setVisibility(View.GONE);
                mapData.setEditable(false);
                buildTipsView.setVisibility(View.GONE);

                customAreaImage.setVisibility(View.GONE);
                disableCustomArea();
                // Cleaning resets both pass counts to 1 and the picker to its first option, so the
                // next start begins from one pass.
                timesPicker.select(0, new CleanTimesPicker.OnSelectedListener() {

                    @Override
                    public void onSelected(int position) {
                        areaCleanTimes = 1;
                        customCleanTimes = 1;
                        timesPicker.setTimesBgImg(R.drawable.com_number_normal);
                    }
                });

                // Continue-clean is turned off once cleaning runs; updateContinueClean applies the
                // same rule when the setting arrives.
                if (mapData.isContinueClean()) {
                    mapData.setContinueClean(false);
                }
            } else if (mapData.workStatus == CleanMapData.WorkStatus.GO_CHARGE) {
                enqueueCmd(StatusCmd.GO_CHARING);
                timesPicker.setVisibility(View.GONE);
                setPanelVisibility(View.INVISIBLE);
                mapData.setEditable(false);
                buildTipsView.setVisibility(View.GONE);
                customAreaImage.setVisibility(View.GONE);
                disableCustomArea();
                timesPicker.select(0, new CleanTimesPicker.OnSelectedListener() {

                    @Override
                    public void onSelected(int position) {
                        areaCleanTimes = 1;
                        customCleanTimes = 1;
                        timesPicker.setTimesBgImg(R.drawable.com_number_normal);
                    }
                });
            } else if (mapData.workStatus == CleanMapData.WorkStatus.CLEAN_PAUSE) {
                // Paused cleaning hides the record card, picker and build tips and freezes the map
                // for editing.
                if (cleanState != null)
                    Logger.info(TAG, "" + "initWorkStateUI " + "PAUSE" + " =" + cleanState.type + " cleanState.status=" + cleanState.status);
                enqueueCmd(StatusCmd.CLEAN_PAUSE);
                setPanelVisibility(View.INVISIBLE);
                timesPicker.setVisibility(View.GONE);
                mapData.setEditable(false);
                buildTipsView.setVisibility(View.GONE);
                customAreaImage.setVisibility(View.GONE);
            } else if (mapData.workStatus == CleanMapData.WorkStatus.NONE) {
                // While a start command still waits for its reply, the idle layout is not rebuilt,
                // so the controls the user pressed stay as they are.
                if (cleanMsgId > 0) {
                    return;
                }
                enqueueCmd(StatusCmd.IDEL);
                controller.setModeToParent(1);
                setPanelVisibility(View.VISIBLE);
                if (mode == 0) {
                    MapSet set = mapData.getAreaMapSet();
                    if (set != null && set.maps != null && set.maps.size() > 0) {
                        noAreaLayout.setVisibility(View.GONE);
                    } else {
                        timesPicker.setVisibility(View.GONE);
                        noAreaLayout.setVisibility(View.VISIBLE);
                    }
                } else if (mode == 1) {
                    // In auto mode the custom-area button is re-enabled but hidden and the picker
                    // is reset to one pass.
                    timesPicker.setVisibility(View.GONE);
                    customAreaImage.setVisibility(View.GONE);
                    disableCustomArea();
                    timesPicker.select(0, new CleanTimesPicker.OnSelectedListener() {

                        @Override
                        public void onSelected(int position) {
                            areaCleanTimes = 1;
                            customCleanTimes = 1;
                            timesPicker.setTimesBgImg(R.drawable.com_number_normal);
                        }
                    });
                    if (statusBarHidden) {
                        mapData.setEditable(false);
                        if (mapData.getBuildStatus() == MapBuildStatus.NONE) {
                            noMapLayout.setVisibility(View.VISIBLE);
                            buildTipsView.setVisibility(View.VISIBLE);
                        } else if (mapData.getBuildStatus() == MapBuildStatus.BUILDING) {
                            noMapLayout.setVisibility(View.GONE);
                            buildTipsView.setVisibility(View.VISIBLE);
                        } else {
                            noMapLayout.setVisibility(View.GONE);
                            buildTipsView.setVisibility(View.GONE);
                        }
                    } else {
                        mapData.setEditable(false);
                        if (mapData.getBuildStatus() == MapBuildStatus.NONE) {
                            noMapLayout.setVisibility(View.VISIBLE);
                        } else {
                            noMapLayout.setVisibility(View.GONE);
                        }

                    }
                }

            }
            // The battery icon is set only after a charge state has arrived; the charging mark
            // shows only for SLOT_CHARGING.
            if (chargeState != null)
                statusView.setBatteryState(batteryLevel, isLowBattery, chargeState == ChargeState.SLOT_CHARGING);
            // Idle, or charging without a paused clean, drops any selected area ids and the area
            // selection so a finished or stopped job leaves no highlight; SPOT_CLEAN has no branch
            // above, so only this part and the one below run for it.
            if ((((mapData.workStatus == CleanMapData.WorkStatus.CHARGING) && cleanState != null && cleanState.status != CleanStatus.PAUSED))
                    || mapData.workStatus == CleanMapData.WorkStatus.NONE) {
                mapData.setAreaIds((int[]) null);
                mapData.clearSelection();
            }

            // Custom-area corners are kept only while the clean type is SPOT_AREA with a point
            // list, which is how a custom-area clean is reported.
            if (cleanState != null && (cleanState.type != CleanType.SPOT_AREA || (cleanState.type == CleanType.SPOT_AREA && cleanState.point == null))) {
                mapData.setCornerPositions((List<Position>) null);
            }
        }
    }

    /**
     * Copies cleanState into mapData and sets workStatus from it; paused and halted states end
     * here by asking for the charge state, and handleChargeState then finishes the UI.
     */
    private void handleCleanReport() {
        if (cleanState == null)
            return;
        Logger.error(TAG, "" + "return " + "CleanState" + " " + "DN3 doCmd == " + cleanState.type + " cleanState.status=" + cleanState.status);
        mapData.setCleanState(cleanState);
        // A SPOT_AREA clean with points is drawn as a custom rectangle and clears the area ids;
        // without points it is an area clean and shows the reported area ids.
        if (CleanType.SPOT_AREA == cleanState.type) {
            if (cleanState.point != null) {//自定义区域
                mapData.setAreaIds((int[]) null);
                mapData.setCustomAreaVisible(false);
                mapData.setCustomAreaEditable(false);
                mapData.setCornerPositions(Arrays.asList(cleanState.point));
            } else {//分区
                mapData.setUpdating(false);
                // Area ids are replaced only when the report lists at least one, so an empty list
                // keeps the current selection.
                if (cleanState.mids != null && cleanState.mids.length != 0) {
                    mapData.setAreaIds(cleanState.mids);
                }
            }
        }


        // Cleaning maps type to workStatus: SPOT_AREA gives CUSTOM_EREA with points or EREA_CLEAN
        // without, SPOT gives SPOT_CLEAN and AUTO gives AUTO_CLEAN while also moving the
        // controller to mode 1.
        if (cleanState.status == CleanStatus.CLEANNING) {
            if (CleanType.SPOT_AREA == cleanState.type) {
                if (cleanState.point != null) {
                    mapData.workStatus = CleanMapData.WorkStatus.CUSTOM_EREA;
                } else {
                    mapData.workStatus = CleanMapData.WorkStatus.EREA_CLEAN;
                }
            } else if (CleanType.SPOT == cleanState.type) {
                mapData.workStatus = CleanMapData.WorkStatus.SPOT_CLEAN;
            } else if (CleanType.AUTO == cleanState.type) {
                controller.setModeToParent(1);
                mapData.workStatus = CleanMapData.WorkStatus.AUTO_CLEAN;
            }
            mapData.setCustomAreaDrawing(false);
            mapData.setCustomAreaEditable(false);
        } else if (cleanState.status == CleanStatus.PAUSED) {
            // The pause layout depends on whether the robot is on the dock, so the charge state is
            // requested and the UI update is left to handleChargeState.
            mapData.workStatus = CleanMapData.WorkStatus.CLEAN_PAUSE;
            robotManager.getChargeState();
            return;
        } else if (cleanState.status == CleanStatus.HALTED) {
            // A halted clean keeps its workStatus here; the charge reply then sets NONE when the
            // robot is idle.
            robotManager.getChargeState();
            return;
        } else if (cleanState.status == CleanStatus.UNKNOW) {
            mapData.workStatus = CleanMapData.WorkStatus.NONE;
        }
        Logger.debug(TAG, "onCleanReport->initWorkStateUI  DN3 doCmd == ");
        updateWorkStateUi();
    }

    @Override
    protected void setMode(int mode) {
        this.mode = mode;
        if (mode == 0) {
            customAreaImage.setVisibility(View.GONE);
            timesPicker.setVisibility(View.GONE);
            // Picker index is the pass count minus one: 1 pass selects index 0 and 2 passes select
            // index 1, each with its own background image.
            timesPicker.select(areaCleanTimes - 1, new CleanTimesPicker.OnSelectedListener() {

                @Override
                public void onSelected(int position) {
                    if (position <= 0) {
                        timesPicker.setTimesBgImg(R.drawable.com_number_normal);
                    } else if (position == 1) {
                        timesPicker.setTimesBgImg(R.drawable.com_number_normal2);
                    }
                }
            });

            // Area mode makes the map editable with the charging and updating flags set and every
            // custom-area overlay hidden.
            mapData.setCharging(true);
            mapData.setUpdating(true);
            mapData.setSpotClean(false);
            mapData.setCustomAreaDrawing(false);
            mapData.setCustomAreaVisible(false);
            mapData.setEditable(true);
            setPanelVisibility(View.INVISIBLE);
            MapSet set = mapData.getAreaMapSet();
            // The picker and map reappear only when the area set has at least one area; an empty
            // list leaves the picker hidden and the no-area layout unchanged.
            if (set != null && set.maps != null) {
                if (set.maps.size() > 0) {//是否有区域
                    noAreaLayout.setVisibility(View.GONE);
                    gridMapView.setVisibility(View.VISIBLE);
                    timesPicker.setVisibility(View.VISIBLE);
                }
                // Each entry into area mode checks whether the robot's area set changed since last
                // time.
                handleMapSet(set);
            } else {
                // Without an area set the map is hidden and the no-area layout explains why.
                gridMapView.setVisibility(View.GONE);
                timesPicker.setVisibility(View.GONE);
                noAreaLayout.setVisibility(View.VISIBLE);
            }
            customAreaGuideView.setVisibility(View.GONE);
            gridMapView.postInvalidate();
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_AREA_SELECT");

        } else if (mode == 1) {
            // Auto mode resets the map view, clears every area and custom overlay and makes the
            // map read-only.
            gridMapView.resetView();
            noAreaLayout.setVisibility(View.GONE);
            gridMapView.setVisibility(View.VISIBLE);
            customAreaImage.setVisibility(View.GONE);
            timesPicker.setVisibility(View.GONE);
            mapData.setCharging(false);
            mapData.setUpdating(false);
            mapData.setSpotClean(false);
            mapData.setCustomAreaDrawing(false);
            mapData.setCustomAreaVisible(false);
            customAreaGuideView.setVisibility(View.GONE);

            mapData.setEditable(false);
            setPanelVisibility(View.VISIBLE);

            gridMapView.postInvalidate();
        } else if (mode == 2) {

            // Custom mode shows the custom-area button and picker, restores the saved pass count
            // and makes the map editable with the custom overlay visible.
            noAreaLayout.setVisibility(View.GONE);
            gridMapView.setVisibility(View.VISIBLE);
            customAreaImage.setVisibility(View.VISIBLE);
            timesPicker.setVisibility(View.VISIBLE);
            timesPicker.select(customCleanTimes - 1, new CleanTimesPicker.OnSelectedListener() {

                @Override
                public void onSelected(int position) {
                    if (position <= 0) {
                        timesPicker.setTimesBgImg(R.drawable.com_number_normal);
                    } else if (position == 1) {
                        timesPicker.setTimesBgImg(R.drawable.com_number_normal2);
                    }
                }
            });
            mapData.setCharging(false);
            mapData.setSpotClean(false);
            mapData.setUpdating(false);
            mapData.setEditable(true);
            mapData.setCustomAreaDrawing(false);
            mapData.setCustomAreaVisible(true);
            // A button that is still enabled and selected means drawing was in progress, so
            // drawing resumes with its guide text.
            if (customAreaImage.isEnabled() && customAreaImage.isSelected()) {
                setViewSelected(customAreaImage, true);
                mapData.setCustomAreaDrawing(true);
                mapData.setCustomAreaEditable(true);
                customAreaGuideView.setVisibility(View.VISIBLE);
            } else {
                // An existing rectangle is shown selected, and onWallCreated(1) disables the
                // button so a second rectangle cannot be started.
                if (mapData != null && mapData.hasCustomArea() && mapData.cornerPositions != null
                        && mapData.cornerPositions.size() > 0) {
                    setViewSelected(customAreaImage, true);
                    onWallCreated(1);
                    mapData.setCustomAreaDrawing(true);
                    mapData.setCustomAreaEditable(true);
                    customAreaGuideView.setVisibility(View.GONE);
                } else {
                    setViewSelected(customAreaImage, false);
                    mapData.setCustomAreaDrawing(false);
                    mapData.setCustomAreaEditable(false);
                    customAreaGuideView.setVisibility(View.GONE);
                }
            }
            setPanelVisibility(View.INVISIBLE);
            gridMapView.postInvalidate();
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_CUSTOM_SELECT");
        }
    }


    /**
     * With VISIBLE, the record card shows only when a map exists, the guide is done, the mode is
     * auto, the robot is idle or charging and no start command is pending; other work states leave
     * it unchanged.
     */
    protected void setPanelVisibility(int visibility) {
        if (rootLayout == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            if (mapData.getBuildStatus() == MapBuildStatus.NONE) {
                rootLayout.setVisibility(View.GONE);
            } else {
                if (GuideController.getControlFlag(getActivity(),
                        this.robotModel)
                        && this.mode == 1) {
                    if (mapData.workStatus == CleanMapData.WorkStatus.NONE || mapData.workStatus == CleanMapData.WorkStatus.CHARGING) {
                        if (cleanMsgId > 0) {
                            rootLayout.setVisibility(View.GONE);
                        } else {
                            rootLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else {
            rootLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dn3_activity_controller;
    }

    @Override
    protected String[] getControllerNames() {
        // A robot attribute "support_clean_tpyes" can replace the mode names; the default order
        // (area, auto, custom) matches mode indexes 0, 1 and 2.
        if (robotManager.getAttributes().containsKey("support_clean_tpyes")) {
            return (String[]) robotManager.getAttributes().get("support_clean_tpyes");
        }
        return new String[]{MultiLangBuilder.getLoader().getText("clean_mode_area"),
                MultiLangBuilder.getLoader().getText("clean_mode_auto"),
                MultiLangBuilder.getLoader().getText("clean_mode_custom")};
    }

    @Override
    protected void onTopStatusReady() {
    }

    @Override
    protected void onStateStartAnim() {

    }

    @Override
    protected void onStateEndAnim() {
        // Resets the pause/continue controls only for a paused clean while the robot is not
        // heading to its dock.
        if (cleanState != null && cleanState.status == CleanStatus.PAUSED && chargeState != ChargeState.GOING) {
            controller.resetPauseContinue();
        }
    }

    @Override
    public void onStateEnd() {
        super.onStateEnd();
    }

    @Override
    public void onStateStart() {
        super.onStateStart();
    }

    @Override
    public void onViewClicked(UIControllerEnum.ViewType type) {
        switch (type) {
            case Clean: {
                if (buildTipsView.getVisibility() != View.GONE) {
                    buildTipsView.setVisibility(View.GONE);
                }
                CleanCommond cleanCommond = new CleanCommond();
                // Example: with areas 3 and 5 selected, the command gets mids {3, 5} and deep
                // equal to the area pass count; with none selected a toast asks for an area and
                // nothing is sent.
                if (mode == 0) {
                    List<Integer> selectedIds = new ArrayList<>();
                    for (IOTAreaPoint item : mapData.areaPoints) {
                        if (item.isSelected()) {
                            selectedIds.add(item.getMapId());
                        }
                    }

                    if (selectedIds.size() == 0) {
                        ToastUtil.showToast(getActivity(), (MultiLangBuilder.getLoader().getText("select_clean_area")));
                        return;
                    }

                    Integer[] arrays = new Integer[selectedIds.size()];
                    int[] ints = new int[selectedIds.size()];
                    selectedIds.toArray(arrays);
                    for (int i = 0; i < arrays.length; i++) {
                        ints[i] = arrays[i].intValue();
                    }
                    mapData.setAreaIds(ints);
                    cleanCommond.deep = areaCleanTimes;
                    cleanCommond.cleanType = CleanType.SPOT_AREA;
                    cleanCommond.cleanSpeed = CleanSpeed.STANDARD;
                    cleanCommond.cleanAction = CleanAction.START;
                    cleanCommond.mids = mapData.getAreaIds();
                } else if (mode == 1) {
                    cleanCommond.cleanType = CleanType.AUTO;
                    cleanCommond.cleanSpeed = CleanSpeed.STANDARD;
                    cleanCommond.cleanAction = CleanAction.START;
                } else if (mode == 2) {
                    // Custom cleaning needs a drawn rectangle; when mapData holds four corner
                    // positions, entries 0 and 2 are sent as the command's two points.
                    if (mapData.cornerPositions == null) {
                        ToastUtil.showToast(getActivity(), MultiLangBuilder.getLoader().getText("guide_custom_please_choose"));
                        return;
                    }
                    cleanCommond.cleanType = CleanType.SPOT_AREA;
                    cleanCommond.cleanAction = CleanAction.START;
                    cleanCommond.cleanSpeed = CleanSpeed.STANDARD;
                    Position[] points = new Position[2];
                    Position[] poins = mapData.getCornerPositions();
                    if (poins.length == 4) {
                        points[0] = poins[0];
                        points[1] = poins[2];
                    }
                    cleanCommond.p = points;
                    cleanCommond.deep = customCleanTimes;
                }
                // The returned message id and the sent flag let updateWorkStateUi close the
                // loading dialog once the robot reports cleaning.
                showLoadingDialog();
                cleanMsgId = robotManager.cleanByCommand(cleanCommond);
                cleanCommandSent = true;
                BigDataTracker.reportCleanAction(toCleanMode(mode), CleanAction.START);
                break;
            }
            case StopRightClean:
                showStopCleanDialog();
                break;
            case PauseClean:
                // Pausing always sends the fixed AUTO command with the PAUSE action; the analytics
                // event records the current mode.
                robotManager.clean(CleanType.AUTO, CleanSpeed.STANDARD, CleanAction.PAUSE);
                boolean appLogicAbsent = "".equals(robotManager.getState().device.appLogicId)
                        || "".equals(robotManager.getState().device.appLogicId)
                        || "".equals(robotManager.getState().device.appLogicId)
                        || "".equals(robotManager.getState().device.appLogicId)
                        || "".equals(robotManager.getState().device.appLogicId);
                boolean first = PreferenceUtils.getBoolean(getActivity(), robotModel + "isFirstPause", false);
                if (!first && !appLogicAbsent) {
                    PreferenceUtils.putBoolean(getActivity(), robotModel + "isFirstPause", true);
                    if (isAdded() && (getActivity() == null || !isAdded())) {
                        return;
                    }
                }
                BigDataTracker.reportCleanAction(toCleanMode(mode), CleanAction.PAUSE);
                break;
            case ContinueClean:
                // Resuming likewise uses the fixed AUTO command with the RESUME action whatever
                // mode is shown.
                robotManager.clean(CleanType.AUTO, CleanSpeed.STANDARD, CleanAction.RESUME);
                BigDataTracker.reportCleanAction(toCleanMode(mode), CleanAction.RESUME);
                break;
            case GoCharge:
                robotManager.goCharge(true);
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CHARGE");

                break;
            case StopGoCharge:
                // Stopping the trip to the dock on low battery first asks for confirmation; only
                // confirming sends the stop and stores its message id.
                if (mapData.workStatus == CleanMapData.WorkStatus.GO_CHARGE && isLowBattery) {
                    if (getActivity() != null && isAdded()) {
                        showMessageDialog(getActivity(), null, MultiLangBuilder.getLoader().getText("dialog_battery_low_stop_going_charge"),
                                Gravity.CENTER, MultiLangBuilder.getLoader().getText("common_confirm"), new MessageDialog.OnDialogButtonListener() {
                                    @Override
                                    public void onClick() {
                                        goChargeMsgId = robotManager.goCharge(false);
                                    }
                                }, MultiLangBuilder.getLoader().getText("common_cancel"), null);
                    }
                    return;
                }
                // While a map is being built the user is warned before stopping, unless the return
                // to dock was already confirmed in the stop-clean dialog.
                if (statusBarHidden && !isChargeConfirmed && mapData != null && mapData.getBuildStatus() == MapBuildStatus.BUILDING) {
                    String msgText = MultiLangBuilder.getLoader().getText("mapping_stop_going_no_map");
                    String action = MultiLangBuilder.getLoader().getText("stop_going_charging_dock");
                    String cancelText = MultiLangBuilder.getLoader().getText("common_cancel");
                    showMessageDialog(getActivity(), null, msgText, Gravity.CENTER, action, new MessageDialog.OnDialogButtonListener() {
                        @Override
                        public void onClick() {
                            goChargeMsgId = robotManager.goCharge(false);
                        }
                    }, cancelText, null);
                } else {
                    goChargeMsgId = robotManager.goCharge(false);
                }
                break;
            // MapMgr and LeftClean both open the virtual-wall panel and send the same analytics
            // event.
            case MapMgr:
                setCleanPanelVisible(true);
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_VIRTUAL_WALL");
                break;
            case LeftClean:
                setCleanPanelVisible(true);
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_VIRTUAL_WALL");
                break;
            default:
                break;
        }

    }

    private void showStopCleanDialog() {
        // Offers return-to-dock and end-task; both warn first while a map is still being built,
        // since the unfinished map is at stake.
        BottomOptionDialog dialog = BottomOptionDialog.newInstance("return_to_charging_dock", "end_task", "common_cancel");
        dialog.setFirstClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusBarHidden && mapData != null && mapData.getBuildStatus() == MapBuildStatus.BUILDING) {
                    String msgText = MultiLangBuilder.getLoader().getText("mapping_going_no_map");
                    String action = MultiLangBuilder.getLoader().getText("current_state_go_charging");
                    String cancelText = MultiLangBuilder.getLoader().getText("common_cancel");
                    showMessageDialog(getActivity(), null, msgText, Gravity.CENTER, action, new MessageDialog.OnDialogButtonListener() {
                        @Override
                        public void onClick() {
                            robotManager.goCharge(true);
                            // Recording the confirmation keeps the later StopGoCharge action from
                            // asking about the map again.
                            isChargeConfirmed = true;
                            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CHARGE");
                        }
                    }, cancelText, null);
                } else {
                    robotManager.goCharge(true);
                    RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CHARGE");
                }
            }
        });

        dialog.setSecondClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusBarHidden && mapData != null && mapData.getBuildStatus() == MapBuildStatus.BUILDING) {
                    String msgText = MultiLangBuilder.getLoader().getText("mapping_stop_clean_no_map");
                    String action = MultiLangBuilder.getLoader().getText("stop_clean");
                    String cancelText = MultiLangBuilder.getLoader().getText("common_cancel");
                    showMessageDialog(getActivity(), null, msgText, Gravity.CENTER, action, new MessageDialog.OnDialogButtonListener() {
                        @Override
                        public void onClick() {
                            // Stopping sends the fixed AUTO command with the STOP action and
                            // reports it for the current mode.
                            robotManager.clean(CleanType.AUTO, CleanSpeed.STANDARD, CleanAction.STOP);
                            BigDataTracker.reportCleanAction(toCleanMode(mode), CleanAction.STOP);
                        }
                    }, cancelText, null);
                } else {
                    robotManager.clean(CleanType.AUTO, CleanSpeed.STANDARD, CleanAction.STOP);
                    BigDataTracker.reportCleanAction(toCleanMode(mode), CleanAction.STOP);
                }
            }
        });
        dialog.showDialog(getActivity(), "bottom");
    }

    protected void dismissTimeoutDialog() {
        if (timeoutDialog != null && timeoutDialog.isShowing()) {
            timeoutDialog.dismiss();
        }
    }

    @Override
    public void onPositionHint(int warning) {
        if (getActivity() == null) {
            return;
        }
        if (vwallWarningDialog != null && vwallWarningDialog.isShowing()) {
            return;
        }
        String msg = warning == 1 ? MultiLangBuilder.getLoader().getText("robot_out_of_vwall")
                : MultiLangBuilder.getLoader().getText("vwall_nearby_charging_dock_notice");
        vwallWarningDialog = new MessageDialog(
                getActivity());
        vwallWarningDialog.setContent(msg);
        vwallWarningDialog.setRightButton(MultiLangBuilder.getLoader().getText("common_known"), new MessageDialog.OnDialogButtonListener() {
            @Override
            public void onClick() {
                if (vwallWarningDialog != null) {
                    vwallWarningDialog.dismiss();
                }
            }
        });
        vwallWarningDialog.show();
    }

    @Override
    public void onWallCreated(int type) {
        if (type == 0) {
            setVwallButtonsSelected(false);
            vwallAddGuideView.setVisibility(View.GONE);
        } else {
            customAreaImage.setEnabled(false);
            customAreaGuideView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onWallDeleted(MapAreaInfo deletedWall) {
        RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_VIRTUAL_WALL_DELETE");
        // 新建但未保存的
        if (deletedWall.getId() < 0) {
            resetVwallState();
            resetVwallButtons(true);
            return;
        }
        showLoadingDialog();
        String msid = mapData == null || mapData.virtualWallMapSet == null || mapData.virtualWallMapSet.msid == null ? "" : mapData.virtualWallMapSet.msid;
        robotManager.deleteVirtualWall(msid, String.valueOf(deletedWall.getId()));

    }

    /**
     * Fills the record card from clean statistics; startCleanTimestamp is in seconds and is
     * multiplied by 1000 for Calendar.
     */
    private void showCleanRecord(int cleanedArea, String cleanTime, long startCleanTimestamp
            , CleanType cleanType, Position[] points) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startCleanTimestamp * 1000l);
        String start_clean_time = dateFormat.format(calendar.getTime());
        String[] dateAndTime = start_clean_time.split(" ");

        Calendar c = Calendar.getInstance();
        String start_clean_time2 = sdf.format(c.getTime());

        // When the start date equals today's date the date part is replaced by the localized
        // "today" text, keeping the time.
        if (dateAndTime != null && dateAndTime.length == 2) {
            if (start_clean_time2.equals(dateAndTime[0])) {
                dateAndTime[0] = MultiLangBuilder.getLoader().getText("today");
                String start_clean = dateAndTime[0] + " " + dateAndTime[1];
                cleanStartTimeView.setText(start_clean);
            } else {
                // A zero timestamp, or a start time that formats into the epoch year, is shown as
                // "--".
                if (startCleanTimestamp == 0 || (start_clean_time != null && start_clean_time.contains("1970")))
                    start_clean_time = null;
                cleanStartTimeView.setText(TextUtils.isEmpty(start_clean_time) ? "--" : start_clean_time);
            }
        }

        cleanAreaView.setText(AreaUtil.formatArea(cleanedArea));
        cleanTimeView.setText(TextUtils.isEmpty(cleanTime) ? "--" : cleanTime);
        if (CleanType.AUTO == cleanType) {
            cleanTypeView.setText(MultiLangBuilder.getLoader().getText("clean_mode_hint_auto"));
        } else if (CleanType.SPOT_AREA == cleanType) {
            // A SPOT_AREA record counts as custom cleaning when it carries points and as area
            // cleaning when it does not; other types besides AUTO show "--".
            if (points == null) {
                cleanTypeView.setText(MultiLangBuilder.getLoader().getText("clean_mode_hint_area"));
            } else {
                cleanTypeView.setText(MultiLangBuilder.getLoader().getText("clean_mode_hint_custom"));
            }
        } else {
            cleanTypeView.setText("--");
        }
    }

    @Override
    public void onWallSelected(MapAreaInfo wall) {
        // The holder is created even for a null wall, so onWallSwapped can always compare ids
        // against it.
        if (newVirtualWall == null) {
            newVirtualWall = new MapAreaInfo();
        }
        if (wall == null)
            return;
        newVirtualWall.setId(wall.getId());
        newVirtualWall.setPositions(wall.getPositions());
        vwallEditGuideView.setVisibility(View.GONE);
        // Selecting a wall disables both wall tools until the edit is saved, just as for a newly
        // drawn wall.
        onWallCreated(0);
    }

    @Override
    public void onAreaClicked(IOTAreaPoint iotAreaPoint) {
        if (null == iotAreaPoint) return;
        if (iotAreaPoint.isSelected()) {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_AREA_COMFIRM");
        }
    }

    @Override
    public void onWallSwapped(MapAreaInfo oldWall, MapAreaInfo newWall) {
        // 超过50条墙体，删掉最后一条
        if (mapData.virtualWalls.size() > 50) {
            int last = mapData.virtualWalls.size() - 1;
            mapData.virtualWalls.remove(last);
            ToastUtil.showToast(getActivity(), MultiLangBuilder.getLoader().getText("wvall_count_limit"));
            resetVwallButtons(false);
            return;
        }

        if (oldWall == null) {
            Logger.info(TAG, "*******************************iotVirtualWall is null");
        }
        pendingVirtualWall = newWall;
        // A swapped wall whose id matches the one last tapped is an edit of a saved wall and is
        // updated on the robot; any other wall is added as new.
        if (newVirtualWall != null && newVirtualWall.getId() == oldWall.getId()) {
            updateVirtualWall(oldWall);
            reportVirtualWallEdit((int) newVirtualWall.getId());
        } else {
            updateCleanArea(oldWall);
        }
    }

    @Override
    public void onDrawStart() {
    }

    @Override
    public void onDrawEnd() {
        mapData.setCustomAreaDrawing(false);
        mapData.setCustomAreaEditable(false);
        disableCustomArea();
    }

    /**
     * Sends the wall's positions as a new virtual wall on the robot, falling back to an empty msid
     * when no virtual-wall map set is loaded; the new id arrives under the "addVirtualWall" data
     * key.
     */
    private void updateCleanArea(MapAreaInfo wall) {
        editingVirtualWall = wall;
        showLoadingDialog();
        String msid = mapData == null || mapData.virtualWallMapSet == null || mapData.virtualWallMapSet.msid == null ? "" : mapData.virtualWallMapSet.msid;
        virtualWallMsgId = robotManager.addVirtualWall(msid, "", wall.getPositions());
    }

    @Override
    public void onAreaRenamed(IOTAreaPoint iotAreaPoint, String text) {

    }

    @Override
    public void onMapRefreshed() {

    }

    /**
     * Sends the wall as a one-element MapDetails list with its id and points; the reply arrives as
     * the "updtateVirtualWall" message.
     */
    private void updateVirtualWall(MapAreaInfo wall) {
        editingVirtualWall = wall;
        showLoadingDialog();
        List<MapDetails> list = new ArrayList<>();
        MapDetails mapDetails = new MapDetails();
        mapDetails.mid = (int) wall.getId();
        mapDetails.pointSet = wall.getPositions();
        list.add(mapDetails);
        String msid = mapData == null || mapData.virtualWallMapSet == null || mapData.virtualWallMapSet.msid == null ? "" : mapData.virtualWallMapSet.msid;
        virtualWallMsgId = robotManager.updateVirtualWall(msid, list);
    }

    /**
     * Any mode other than 0, 1 or 2 is reported as AUTO.
     */
    private CleanMode toCleanMode(int mode) {
        if (mode == 0) {
            return CleanMode.SPOT_AREA;
        }
        if (mode == 1) {
            return CleanMode.AUTO;
        }
        if (mode == 2) {
            return CleanMode.CUSTOM_AREA;
        }
        return CleanMode.AUTO;
    }

    private void reportVirtualWallEdit(int mid) {
        // Analytics errors are only printed, so a failing report never interrupts wall editing.
        try {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("virtual_wall_id", String.valueOf(mid));
            RobotEventReporter.sendDefaultEvents().sendRobotEvent("ROBOT_VIRTUAL_WALL_EDIT", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads all device data; a map that is not ready re-arms the one-shot map refresh, false
     * also hides the progress indicator, and the three switch queries come back as "SwitchOnOff"
     * messages.
     */
    public void setAnimating(boolean animating) {
        if (!mapData.isReady()) {
            isBackFromRobot = false;
        }
        if (!animating) {
            showProgress(getActivity(), false);
        }
        deviceStatusCode = robotManager.getCleanState();
        requestDeviceData();
        robotManager.getOnOff(SwitchType.SIMPLE_MODE);
        robotManager.getOnOff(SwitchType.BLOCK);
        robotManager.getOnOff(SwitchType.BREAKPOINT_CONTINUE);

    }

    private void updateCleanInfo(Object msg) {
        // A CleanState gives live area and minutes; CleanStatistics also fills the record card;
        // any other object clears the time text while setting the area to 0.
        if (isAdded() && msg != null) {
            String cleanTime;
            int cleanArea = 0;
            if (msg instanceof CleanState) {
                CleanState cleanState = (CleanState) msg;
                cleanArea = cleanState.areaSize;
                // Minutes come from whole-second time by integer division, so 754 s shows 12
                // minutes.
                int minute = (int) (cleanState.time / 60);
                cleanTime = String.format(getString(R.string.top_clean_time), minute);
            } else if (msg instanceof CleanStatistics) {
                CleanStatistics cleanState = (CleanStatistics) msg;
                CleanType cleanType = cleanState.cleanType;
                long startCleanTime = cleanState.startCleanTimestamp;
                cleanArea = cleanState.cleanedArea;
                int minute = (int) (cleanState.lastTime / 60);
                cleanTime = String.format(getString(R.string.top_clean_time), minute);
                Logger.info("CleanStatistics==", "CleanStatistics" + "=cleanState.lastTime" + cleanState.lastTime
                        + " cleanState.cleanedArea=" + cleanState.cleanedArea
                        + " cleanState.cleanType=" + cleanState.cleanType);
                // A failure while filling the record card is caught, so the top status area below
                // is still updated.
                try {
                    showCleanRecord(cleanArea, cleanTime, startCleanTime, cleanType, cleanState.points);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                cleanTime = "";
            }
            statusView.setCleanArea(cleanArea);
            statusView.setCleanTime(cleanTime);
        }
    }

    @Override
    protected void bindPresenter(ScriptGuide guide, GuideController guideController) {
        String more = MultiLangBuilder.getLoader().getText("robotlanid_10108");
        if (robotManager != null && robotManager.getState() != null
                && robotManager.getState().functions != null &&
                ("".equals(robotManager.getState().functions) ||
                        "".equals(robotManager.getState().functions) ||
                        "".equals(robotManager.getState().functions) ||
                        "".equals(robotManager.getState().functions))) {
            more = MultiLangBuilder.getLoader().getText("guide_more_info");
        }
        // Anchors the guide hints on the mode scroller, the clean button and the more button.
        guideController.showHint(controller.getModeScroller(), controller.getViewForType(UIControllerEnum.ViewType.Clean), statusView.getMoreView(), more);
    }

    @Override
    public void onFinish() {
        setMode(1);
        GuideController.setControlFlag(getActivity(), ((DN3ControllerActivity) getActivity()).robotModel, true);
        GuideController.setControllerFlag(getActivity(), ((DN3ControllerActivity) getActivity()).robotModel, true);
        onGuideFinished();
    }

    /**
     * Keeps at most one selected view: example, selecting the delete tool while the rectangle tool
     * is selected deselects the rectangle tool first; passing false deselects the view and forgets
     * it.
     */
    protected void setViewSelected(View view, boolean selected) {
        if (view == null) {
            return;
        }
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        selectedView = view;
        view.setSelected(selected);
        if (!selected) {
            selectedView = null;
        }
    }

    /**
     * Enabling a button group must reach every nested child, so the method recurses into child
     * groups and sets each leaf view.
     */
    private void setViewGroupEnabled(ViewGroup group, boolean enabled) {
        if (group == null) {
            return;
        }
        group.setEnabled(enabled);
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child != null) {
                if (child instanceof ViewGroup) {
                    setViewGroupEnabled((ViewGroup) child, enabled);
                } else {
                    child.setEnabled(enabled);
                }
            }
        }
    }

    private void setBreakChargingVisible(boolean visible) {
        breakChargingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStatusChanged(StatusCmd status) {
        if (status == StatusCmd.AUTO_CLEAN) {
            gridMapView.setNeedMoveDownY(false);
            if (!isWaterBoxOn) {
                statusView.setStatus(MultiLangBuilder.getLoader().getText("current_state_cleaning"));
            } else {
                statusView.setStatus(MultiLangBuilder.getLoader().getText("current_state_mopping"));
            }
        } else if (status == StatusCmd.CLEAN_PAUSE) {
            statusView.setStatus(MultiLangBuilder.getLoader().getText("current_state_pause"));
            gridMapView.setNeedMoveDownY(false);
        } else if (status == StatusCmd.CHARING) {
            // Charging with a paused clean still reads as paused; otherwise idle text shows, and
            // the map and dock position are reloaded 800 ms later.
            if (cleanState != null && cleanState.status == CleanStatus.PAUSED) {
                statusView.setStatus(MultiLangBuilder.getLoader().getText("current_state_pause"));
                gridMapView.setNeedMoveDownY(false);
            } else {
                gridMapView.setNeedMoveDownY(true);
                statusView.setStatus(MultiLangBuilder.getLoader().getText("controller_status_idle"));
            }
            uiHandler.sendEmptyMessageDelayed(6, 800);
        } else if (status == StatusCmd.GO_CHARING) {
            statusView.setStatus(MultiLangBuilder.getLoader().getText("current_state_go_charging"));
            gridMapView.setNeedMoveDownY(false);
            if (noMapLayout.getVisibility() != View.GONE) {
                noMapLayout.setVisibility(View.GONE);
            }
            if (buildTipsView.getVisibility() != View.GONE) {
                buildTipsView.setVisibility(View.GONE);
            }
            if (noAreaLayout.getVisibility() != View.GONE) {
                noAreaLayout.setVisibility(View.GONE);
            }

            CopyOnWriteArrayList<MapAreaInfo> ds = mapData.virtualWalls;
            if (ds != null) {
                int cnt = ds.size();
                for (int k = 0; k < cnt; k++) {
                    final MapAreaInfo d = mapData.virtualWalls.get(k);
                    if (d.getId() < 0) {
                        mapData.virtualWalls.remove(d);
                        gridMapView.postInvalidate();
                        break;
                    }
                }
            }
            setCleanPanelVisible(false);
        } else if (status == StatusCmd.IDEL) {
            gridMapView.setNeedMoveDownY(true);
            statusView.setStatus(MultiLangBuilder.getLoader().getText("controller_status_idle"));
        }
    }

    @Override
    public void onErrorHint(final String content, final boolean dialogShowing) {
        Logger.debug(TAG, "=== onErrorList: errorsMsg " + content + " ===" + dialogShowing);
        if (!TextUtils.isEmpty(content)) {
            if (!dialogShowing) {
                warningTitleView.setVisibility(View.VISIBLE);
                warningTitleView.setWaringText(content);
            } else {
                warningTitleView.setVisibility(View.GONE);
            }

            if (cleanCommandSent) {
                dismissLoadingDialog();
                dismissLoadingMessage();
            }
        } else {
            warningTitleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataChanged(int from, String key, Object oldVal,
                              Object newVal) {
        super.onDataChanged(from, key, oldVal, newVal);
        switch (key) {
            case "cleanReport":
                if (newVal != null && newVal instanceof CleanState) {
                    cleanState = ((CleanState) newVal);
                    handleCleanReport();
                    // Scheduled starts, from the app or the device, show a toast; the stop reason
                    // is handled after the state so the UI is current.
                    if ((cleanState.startReason == CleanStartReason.APP_SCHED
                            || cleanState.startReason == CleanStartReason.DEVICE_SCHED)
                            && getActivity() != null && isAdded()) {
                        ToastUtil.showToast(getActivity(), MultiLangBuilder.getLoader().getText("hint_schedule_started"));
                    }
                    handleCleanStopReason();
                }
                break;
            case "chargeGoReason":
                if (newVal != null && newVal instanceof ChargeGoingReason) {
                    ChargeGoingReason reason = (ChargeGoingReason) newVal;
                    // Low battery and finished or scheduled returns to the dock each show their
                    // own toast; other reasons are ignored.
                    if (reason == ChargeGoingReason.LOW_BATTERY) {
                        if (isAdded()) {
                            ToastUtil.showToast(getActivity(), MultiLangBuilder.getLoader().getText("hint_battery_low_go_charging"));
                        }
                    } else if (reason == ChargeGoingReason.AUTO_FINISH || reason == ChargeGoingReason.SCHED_OVER) {
                        if (isAdded()) {
                            Logger.info(TAG, "clean_finish" + " " + "ChargeGoingReason.AUTO_FINISH");
                            ToastUtil.showToast(getActivity(), MultiLangBuilder.getLoader().getText("claan_finished_go_charging"));
                        }
                    }
                }
                break;
            case "GetLastAutoCleanLogServer":
                if (newVal != null && newVal instanceof CleanLog) {
                    CleanLog cleanLog = (CleanLog) newVal;
                    Logger.error(TAG, "" + "cleanLog.imageUrl===" + cleanLog.imageUrl);
                }
                break;
            case "cleanStatistics":
                if (newVal != null && newVal instanceof CleanStatistics) {
                    updateCleanInfo(newVal);
                }
                break;
            // A live clean state updates the top status, derives the UI, and asks for statistics 3
            // s later.
            case "cleanState":
                if (newVal != null && newVal instanceof CleanState) {
                    cleanState = (CleanState) newVal;
                    updateCleanInfo(newVal);
                    handleCleanReport();
                    uiHandler.sendEmptyMessageDelayed(1, 3000l);
                }

                break;
            // Pushed reports and queried charge states take the same path.
            case "chargeReport":
            case "chargeState":
                if (newVal != null && newVal instanceof ChargeState) {
                    handleChargeState((ChargeState) newVal);
                }
                break;
            case "chargeSt":
                if (newVal != null && newVal instanceof ChargeSt) {
                    // The boolean setting is turned into the "1"/"0" text that updateContinueClean
                    // also receives from the sleep status.
                    updateContinueClean(((ChargeSt) newVal).isContinueClean ? "1" : "0");
                }
                break;
            case "chargeStReport":
                if (newVal != null && newVal instanceof ChargeSt) {
                    updateContinueClean(((ChargeSt) newVal).isContinueClean ? "1" : "0");
                }
                break;
            case "mapSet":
                if (newVal != null && newVal instanceof MapSet) {
                    mapData.setAreaMapSet((MapSet) newVal);
                }
                break;
            case "battery":
                Logger.warn(TAG, oldVal + "<old-new>" + newVal);
                // A value that does not parse counts as 0 and therefore as low battery; example:
                // 15 is low, 16 is not.
                try {
                    batteryLevel = Integer.valueOf("" + newVal);
                } catch (Exception e) {
                    batteryLevel = 0;
                }
                if (batteryLevel <= 15) {
                    isLowBattery = true;
                } else
                    isLowBattery = false;

                statusView.setBattery(batteryLevel, isLowBattery);
                break;
            case "key_msg":
                // Request results: flag false means the request failed, and the error code picks
                // the message shown.
                if (newVal != null && newVal instanceof RobotMsgBean) {
                    RobotMsgBean robotMsgBean = (RobotMsgBean) newVal;
                    if (robotMsgBean != null) {
                        Logger.warn(TAG, "RobotDataKey.KEY_MSG return " + "key=" + robotMsgBean.key + " flag=" + robotMsgBean.flag + " errorCode=" + robotMsgBean.errorCode + " msg=" + robotMsgBean.errorMsg);
                        if ("RefreshMap".equals(robotMsgBean.key)) {

                            if (!robotMsgBean.flag) {
                                if (robotMsgBean.errorCode == 10004) {
                                    showTimeoutDialog();
                                } else {
                                    getActivity();
                                }
                            }
                        } else if ("SwitchOnOff".equals(robotMsgBean.key)) {
                            HashMap<String, Object> hm = (HashMap<String, Object>) robotManager.getDataStore().get("SwitchOnOff");
                            if (hm != null) {
                                Iterator<String> iterator = hm.keySet().iterator();
                                while (iterator.hasNext()) {
                                    String switchKey = iterator.next();
                                    if (SwitchType.BLOCK.getValue().equals(switchKey)) {
                                        Boolean bvalue = (Boolean) hm.get(switchKey);
                                        if (bvalue != null) {
                                            statusView.setDisturbIconVisible(bvalue ? View.VISIBLE : View.GONE);
                                        }
                                    } else if (SwitchType.BREAKPOINT_CONTINUE.getValue().equals(switchKey)) {
                                        Boolean bvalue = (Boolean) hm.get(switchKey);
                                        if (bvalue != null) {
                                            statusView.setBreakPointIconVisible(bvalue ? View.VISIBLE : View.GONE);
                                        }
                                    } else if (SwitchType.SIMPLE_MODE.getValue().equals(switchKey)) {
                                        setSimpleMode(((Boolean) hm.get(switchKey)).booleanValue());
                                        refreshControlView();
                                        updateWorkStateUi();
                                    }
                                }
                            }
                        } else if ("GetNewestFwVersion".equals(robotMsgBean.key)) {
                            if (!robotMsgBean.flag) {
                                // When the firmware check fails, the update state is set to 101,
                                // which the refresh handler accepts, so the map still shows.
                                firmwareUpdateManager.setUpdateState(101);
                                uiHandler.sendEmptyMessage(refreshMsgWhat);
                                if (AppUtils.compareVersion("", currentVersion) < 0
                                        && "".equals(controllerActivity.appLogicId)
                                        && !isUpdatePrompted) {
                                    UpdateDialogManager.showOldAppDialog(controllerActivity, () -> isUpdatePrompted = true);
                                }
                                Logger.warn(TAG, "KEY_GET_NEWESTFWVERSION return error" + robotMsgBean.errorCode + " " + robotMsgBean.errorMsg);
                            }
                        } else if ("GetVersion".equals(robotMsgBean.key)) {

                            Logger.warn(TAG, "KEY_GET_VERSION return error" + robotMsgBean.errorCode + " " + robotMsgBean.errorMsg);
                            if (!robotMsgBean.flag) {
                                if (robotMsgBean.errorCode == 10004) {
                                    showTimeoutDialog();
                                } else {
                                    getActivity();
                                }
                            }

                        } else if ("GetUpdateStatus".equals(robotMsgBean.key)) {
                            if (!robotMsgBean.flag) {
                                if (robotMsgBean.errorCode == 10004) {
                                    showTimeoutDialog();
                                } else {
                                    getActivity();
                                }
                                // Even a failed status query goes on to request the newest
                                // firmware version.
                                robotManager.getNewestFwVersion(IotClientManager.getInstance().getLanguage());
                            } else {
                                Logger.warn(TAG, "KEY_GET_UPDATESTATUS return error" + robotMsgBean.errorCode + " " + robotMsgBean.errorMsg + " " + robotMsgBean.flag);

                            }
                        } else if ("GoCharge".equals(robotMsgBean.key)) {
                            Logger.warn(TAG, "KEY_GO_CHARGE return " + "msg=" + robotMsgBean.flag + " " + robotMsgBean.errorCode + " " + robotMsgBean.errorMsg);
                            if (!robotMsgBean.flag) {
                                // Error code 8 tells the user the robot is already charging; a
                                // successful reply matching the stored stop id sets chargeState to
                                // IDLE right away.
                                if (robotMsgBean.errorCode == 8) {
                                    if (isAdded()) {
                                        ToastUtil.showToast(getActivity(), MultiLangBuilder.getLoader().getText("hint_already_charging"));
                                    }
                                } else if (robotMsgBean.errorCode == 10004) {
                                    showTimeoutDialog();
                                } else {
                                    getActivity();
                                }
                            } else {
                                if (robotMsgBean.msgId == goChargeMsgId) {
                                    chargeState = ChargeState.IDLE;
                                }
                            }
                        } else if ("cleanState".equals(robotMsgBean.key)
                                || "mapBuildState".equals(robotMsgBean.key)
                                || "chargeState".equals(robotMsgBean.key)
                                || "GetMapSt".equals(robotMsgBean.key)) {
                            Logger.warn(TAG, "KEY_CLEAN_STATE return msg" + robotMsgBean.errorCode + " " + robotMsgBean.errorMsg);
                            if (!robotMsgBean.flag) {
                                if (robotMsgBean.errorCode == 10004) {
                                    showTimeoutDialog();
                                } else {
                                    getActivity();
                                }
                            }
                        } else if ("cleanReport".equals(robotMsgBean.key)) {
                            // A failed start clears the pending id and loading dialog; code 7
                            // shows a charging toast while charging or a low-battery dialog while
                            // idle or paused, and code 1 shows the charging toast for a paused
                            // clean on low battery.
                            if (!robotMsgBean.flag) {
                                cleanMsgId = 0;
                                dismissLoadingDialog();
                                if (robotMsgBean.errorCode == 10004) {
                                    showTimeoutDialog();
                                } else if (robotMsgBean.errorCode == 7) {
                                    if (mapData.workStatus == CleanMapData.WorkStatus.CHARGING) {
                                        ToastUtil.showToast(getActivity(), MultiLangBuilder.getLoader().getText("controller_charging_tip"));
                                        return;
                                    }
                                    if (mapData.workStatus == CleanMapData.WorkStatus.NONE || mapData.workStatus == CleanMapData.WorkStatus.CLEAN_PAUSE) {
                                        if (getActivity() != null && isAdded()) {
                                            String msg = MultiLangBuilder.getLoader().getText("dialog_battery_low_please_charge");
                                            String ok = MultiLangBuilder.getLoader().getText("common_known");
                                            showMessageDialog(getActivity(), null, msg, Gravity.CENTER, ok, null, null, null);
                                        }
                                        return;
                                    }

                                } else if (robotMsgBean.errorCode == 1) {
                                    if (isLowBattery && mapData.workStatus == CleanMapData.WorkStatus.CLEAN_PAUSE) {
                                        ToastUtil.showToast(getActivity(), MultiLangBuilder.getLoader().getText("controller_charging_tip"));
                                        return;
                                    }

                                }
                            }

                        } else if ("ClearMap".equals(robotMsgBean.key)) {
                            // Clearing the map always empties mapData; only success also moves the
                            // controller to mode 1.
                            if (robotMsgBean.flag) {
                                controller.setModeToParent(1);
                            }
                            mapData.clear();
                        } else if ("deleteVirtualWall".equals(robotMsgBean.key)) {
                            // A successful delete re-enables the tools and keeps the delete tool
                            // selected while the map is still in wall-edit mode, so several walls
                            // can be removed in a row.
                            dismissLoadingDialog();
                            if (robotMsgBean.flag) {
                                setVwallButtonsSelected(true);
                                updateVwallDeleteButton();
                                gridMapView.setEditVWallSelected(false);
                                if (gridMapView.getEditVWall()
                                        && vwallDelButton.isEnabled()) {
                                    setViewSelected((View) vwallDelButton, true);
                                }
                                Logger.debug(TAG, "Delete Wall successfully");
                            } else {
                                if (robotMsgBean.errorCode == 10004) {
                                    ToastUtil.showToast(getActivity(), MultiLangBuilder.getLoader().getText("hint_timeout_upload"));
                                } else {
                                    getActivity();
                                }
                                Logger.debug(TAG, "Delete Wall failed " + robotMsgBean.errorMsg);
                            }
                        } else if ("addVirtualWall".equals(robotMsgBean.key)) {
                            // Only failures are handled here; a successful add is finished in the
                            // "addVirtualWall" data key below once the new id arrives.
                            if (!robotMsgBean.flag) {
                                dismissLoadingDialog();
                                if (robotMsgBean.errorCode == 10004) {
                                    ToastUtil.showToast(getActivity(), MultiLangBuilder.getLoader().getText("hint_timeout_upload"));
                                } else {
                                    getActivity();
                                }
                            }

                        } else if ("updtateVirtualWall".equals(robotMsgBean.key)) {
                            // The wall stays highlighted when a swapped wall is pending; success
                            // resets the tools, keeps the delete tool selected and marks the wall
                            // saved only while the request id is still set.
                            dismissLoadingDialog();
                            if (pendingVirtualWall != null) {
                                gridMapView.setEditVWallSelected(true);
                            } else {
                                gridMapView.setEditVWallSelected(false);
                            }
                            if (robotMsgBean.flag) {

                                if (virtualWallMsgId > 0) {
                                    dismissLoadingDialog();
                                    resetVwallButtons(false);
                                    if (vwallDelButton.isEnabled()) {
                                        setViewSelected((View) vwallDelButton, true);
                                    }

                                    if (editingVirtualWall != null) {
                                        editingVirtualWall.setUpdateTime(System.currentTimeMillis());
                                        editingVirtualWall.setEdited(false);
                                    }
                                    Logger.debug(TAG, "UpdateVWalllist success=");
                                    virtualWallMsgId = 0;
                                }

                            } else if (robotMsgBean.errorCode == 10004) {
                                ToastUtil.showToast(getActivity(), MultiLangBuilder.getLoader().getText("hint_timeout_upload"));
                            }
                            gridMapView.postInvalidate();
                        }
                    }
                }
                break;
            case "robotPosition":
                // Position updates go straight to mapData and trigger a redraw; a value of another
                // type is ignored.
                if (newVal instanceof DevicePosition) {
                    mapData.updateDevicePosition((DevicePosition) newVal);
                    gridMapView.postInvalidate();
                }
                break;
            case "robotCHARGEPosition":
                if (newVal instanceof Position) {
                    mapData.setTargetPosition((Position) newVal);
                    gridMapView.postInvalidate();
                }
                break;
            case "RefreshMap":
                if (newVal != null && newVal instanceof MapInfo) {
                    Logger.warn(TAG, "KEY_REFRESH_MAP return " + (refreshCount++));
                    MapInfo mapInfo = (MapInfo) newVal;
                    mapData.setMapInfo(mapInfo);
                    if (getActivity() != null) {
                        // The map id is stored per model under the model name, which handleMapSet
                        // reads to tell a map change from an area rearrangement.
                        PreferenceUtils.putInt(getActivity(), robotModel + "", mapInfo.mapId);
                    }
                }
                break;
            case "TraceInfo":
                if (newVal instanceof TraceInfo) {
                    TraceInfo traceInfo = (TraceInfo) newVal;
                    // A trace without points ends the whole dispatch here.
                    if (traceInfo.points == null) {
                        return;
                    }
                    Logger.debug("traceinfo", "traceinfo size=" + traceInfo.points.size());
                    mapData.setTraceInfo(traceInfo);
                }

                break;
            case "MapInfo":
                if (newVal instanceof MapInfo) {
                    MapInfo mapInfo = (MapInfo) newVal;
                    if (mapInfo != null)
                        Logger.warn(TAG, "KEY_REFRESH_MAP return SetMapChangeCb" + " mapInfo.mapId=" + mapInfo.mapId + " cnt=" + (refreshCount++));
                    mapData.setMapInfo(mapInfo);
                    // The first map pushed by the robot triggers the one-shot refresh in
                    // onBackFromRobot.
                    onBackFromRobot();
                }
                break;
            case "virtualWall":

                if (newVal instanceof MapSet) {
                    // New wall set: the walls are redrawn and the delete tool is enabled only if
                    // any wall exists.
                    mapData.setVirtualWallMapSet((MapSet) newVal);
                    gridMapView.postInvalidate();
                    updateVwallDeleteButton();
                }
                break;
            case "sleepStatus":
                Logger.debug(TAG, "KEY_SLEEP_STATUS=" + newVal);
                if (newVal instanceof String) {
                    updateContinueClean((String) newVal);
                }
                break;
            case "WaterBoxInfo":
                if (newVal instanceof String) {
                    String value = (String) newVal;
                    // Only values from UPSTREAM_DATA_ID show the mop-mode toast, while queried
                    // values update the icon silently; the UI is rebuilt only when the water box
                    // is on.
                    if (from == RobotMsgBean.UPSTREAM_DATA_ID) {
                        if ("1".equals(value)) {
                            isWaterBoxOn = true;
                            statusView.setCleanTypeModeVisible(View.VISIBLE);
                            if (isAdded()) {
                                ToastUtil.showWarningToast(getActivity(), MultiLangBuilder.getLoader().getText("hint_changed_into_rag_mode"));
                            }
                        } else if ("0".equals(value)) {
                            isWaterBoxOn = false;
                            statusView.setCleanTypeModeVisible(View.INVISIBLE);
                        }
                    } else {
                        if ("1".equals(value)) {
                            isWaterBoxOn = true;
                            statusView.setCleanTypeModeVisible(View.VISIBLE);
                        } else if ("0".equals(value)) {
                            isWaterBoxOn = false;
                            statusView.setCleanTypeModeVisible(View.INVISIBLE);
                        }
                    }
                    if (isWaterBoxOn) {
                        Logger.debug(TAG, "KEY_WATER_BOX" + "->initWorkStateUI  DN3 doCmd == ");
                        updateWorkStateUi();
                    }
                }
                break;
            case "GetSched":
                // The schedule icon shows when at least one schedule is on; an empty list hides
                // it.
                if (newVal != null && newVal instanceof ArrayList) {
                    ArrayList<Schedule> newData = (ArrayList<Schedule>) newVal;
                    if (newData != null && newData.size() > 0) {
                        boolean schedOn = false;
                        for (int i = 0; i < newData.size(); i++) {
                            Schedule schedule = newData.get(i);
                            if (schedule != null && schedule.on) {
                                schedOn = true;
                                break;
                            }
                        }
                        if (schedOn) {
                            statusView.setSchduleIconVisible(View.VISIBLE);
                        } else {
                            statusView.setSchduleIconVisible(View.GONE);
                        }
                    } else {
                        statusView.setSchduleIconVisible(View.GONE);
                    }
                }
                break;
            case "mapBuildState":
                if (newVal != null && newVal instanceof MapBuildState) {
                    handleMapBuildState((MapBuildState) newVal);
                }
                break;
            // A true value starts handler message 2, which shows the cannot-find-charge dialog
            // once the wall panel is closed.
            case "chargeGoingFail":
                if (newVal != null && newVal instanceof Boolean) {
                    Boolean isOk = (Boolean) newVal;
                    if (isOk) {
                        if (getActivity() != null && isAdded()) {
                            uiHandler.sendEmptyMessage(2);
                        }
                    }
                }
                break;
            case "GetMapSt":
                if (newVal instanceof MapBuildState) {
                    handleMapBuildState((MapBuildState) newVal);
                }
                break;
            case "GetVersion":
                if (newVal instanceof String) {
                    // The firmware version is stored for the update check and immediately followed
                    // by a request for the newest version.
                    currentVersion = (String) newVal;
                    robotManager.getNewestFwVersion(IotClientManager.getInstance().getLanguage());
                    Logger.debug(TAG, "KEY_GET_VERSION return" + currentVersion);

                }
                break;
            case "GetUpdateStatus":
                if (newVal != null && newVal instanceof UpdateStatus) {
                    UpdateStatus updateStatus = (UpdateStatus) newVal;
                    Logger.debug(TAG, "KEY_GET_UPDATESTATUS return=" + newVal);
                    // A running upgrade opens the firmware screen; otherwise, and for any missing
                    // status, the newest version is requested.
                    if (UpdateDialogManager.isUpgrading(updateStatus)) {
                        firmwareUpdateManager.startFirmwareActivity(updateStatus);
                    } else {
                        robotManager.getNewestFwVersion(IotClientManager.getInstance().getLanguage());
                    }
                } else {
                    robotManager.getNewestFwVersion(IotClientManager.getInstance().getLanguage());
                }
                break;
            case "GetNewestFwVersion":
                if (!paused && getActivity() != null && newVal instanceof NewVersionInfo) {
                    NewVersionInfo newVersionInfo = (NewVersionInfo) newVal;
                    if (!showOldUpdateUi && (AppUtils.compareVersion("", currentVersion) < 0)) {
                        robotManager.getDataStore().put("show_old_update_ui", Boolean.TRUE);
                    } else if (showOldUpdateUi && (AppUtils.compareVersion("", currentVersion) < 0)) {
                        robotManager.getDataStore().put("show_old_update_ui", Boolean.TRUE);
                    }
                    if (showOldUpdateUi && (AppUtils.compareVersion("", currentVersion) < 0)) {
                        newVersionInfo.force = true;
                    }

                    if (currentVersion.equals(newVersionInfo.version)
                            && (AppUtils.compareVersion("", currentVersion) < 0)
                            && "".equals(((BaseRobotActivity) getActivity()).appLogicId)
                            && !isUpdatePrompted) {
                        UpdateDialogManager.showOldAppDialog(controllerActivity, () -> isUpdatePrompted = true);
                    } else {
                        // The update check is given the current battery level and treats slot or
                        // wire charging as handled.
                        firmwareUpdateManager.checkNewVersionNoListener(newVersionInfo, currentVersion, new UpdateDialogManager.BatteryGate() {
                            @Override
                            public int getBatteryLevel() {
                                return batteryLevel;
                            }

                            @Override
                            public boolean isHandled() {
                                return chargeState == ChargeState.SLOT_CHARGING
                                        || chargeState == ChargeState.WIRE_CHARGING;
                            }
                        });
                    }
                    // Posting the refresh lets the map show once the update check has put the
                    // manager in an accepting state.
                    uiHandler.sendEmptyMessage(refreshMsgWhat);
                }
                break;
            case "RefreshSpotArea":
                if (newVal instanceof MapSet) {
                    mapData.setAreaMapSet((MapSet) newVal);
                }
                break;
            case "WaterPermeability":
                break;
            case "NickName":
                if (newVal != null && newVal instanceof String) {
                    statusView.setDeebotName((String) newVal);
                }
                break;
            case "onEvent":
                if (newVal != null && newVal instanceof EventType) {
                    EventType eventType = (EventType) newVal;
                    if (getActivity() != null) {
                        if (eventType == EventType.SCHED_START_IN_CLEANING) {
                            ToastUtil.showWarningToast(getActivity(), MultiLangBuilder.getLoader().getText("hint_schedule_started"));
                        } else if (eventType == EventType.SCHED_START_LOW_BATTERY) {
                            ToastUtil.showWarningToast(getActivity(), MultiLangBuilder.getLoader().getText("hint_schedule_canceled_battery_low"));
                        } else if (eventType == EventType.SCHED_START_IN_IR) {
                            ToastUtil.showWarningToast(getActivity(), MultiLangBuilder.getLoader().getText("controller_sched_start_in_ir"));
                        } else if (eventType == EventType.SCHED_START_IN_ERROR) {
                            ToastUtil.showWarningToast(getActivity(), MultiLangBuilder.getLoader().getText("hint_schedule_canceled_error"));
                        }
                    }
                }
                break;
            case "onPowerOff":
                if (newVal != null && newVal instanceof PowerOffReason) {
                    PowerOffReason powerOffReason = (PowerOffReason) newVal;
                    if (powerOffReason == PowerOffReason.NO_POWER && isAdded()) {
                        ToastUtil.showWarningToast(getActivity(), MultiLangBuilder.getLoader().getText("dialog_battey_empty_shutting_down"));
                    }
                }
                break;
            case "key_error":
                // Device error lists go to handleDeviceErrors, which may set the low-battery flag.
                if (newVal != null && newVal instanceof ArrayList) {
                    handleDeviceErrors((ArrayList<DeviceErr>) newVal);
                }
                break;
            case "addVirtualWall":
                // Only applied while an add request is outstanding: the new wall receives its
                // robot id, an update time and a cleared edited flag, and the tools are reset.
                if (newVal != null && newVal instanceof String && virtualWallMsgId > 0) {
                    dismissLoadingDialog();
                    String wallId = String.valueOf(newVal);
                    if (editingVirtualWall != null && !TextUtils.isEmpty(wallId)) {
                        editingVirtualWall.setId(Integer.valueOf(wallId).intValue());
                        editingVirtualWall.setUpdateTime(System.currentTimeMillis());
                        editingVirtualWall.setEdited(false);
                    }
                    resetVwallButtons(false);
                    gridMapView.setEditVWallSelected(false);
                    Logger.debug(TAG, "AddVWalllist success=" + wallId);
                    virtualWallMsgId = 0;
                }
                break;
            default:
                break;
        }
    }


    /**
     * Stores the build status in mapData and reacts per state: NONE, BUILDING and BUILT rebuild
     * the controller and work-state UI, the recovery and relocation states show or close progress
     * messages and toasts.
     */
    private void handleMapBuildState(MapBuildState mapBuildState) {
        if (mapBuildState != null && mapBuildState.mapStatus != null)
            Logger.info(TAG, "" + "mapBuildState.mapStatus == " + mapBuildState.mapStatus.getValue());
        mapData.setBuildStatus(mapBuildState.mapStatus);
        // Without a map the map data is cleared, the no-map layout shows and animation is turned
        // off.
        if (mapBuildState.mapStatus == MapBuildStatus.NONE) {
            refreshControlView();
            updateWorkStateUi();
            if (noMapLayout.getVisibility() != View.VISIBLE) {
                noMapLayout.setVisibility(View.VISIBLE);
            }
            mapData.clear();
            animationEnabled = false;
        } else if (mapBuildState.mapStatus == MapBuildStatus.BUILDING) {
            refreshControlView();
            updateWorkStateUi();
            // While building, walls are reloaded and the no-map layout hidden.
            robotManager.refreshVirtualWall();
            if (noMapLayout.getVisibility() != View.GONE) {
                noMapLayout.setVisibility(View.GONE);
            }
            animationEnabled = true;
        } else if (mapBuildState.mapStatus == MapBuildStatus.BUILT) {
            // A built map marks mapData ready and reloads areas before rebuilding the controls.
            mapData.isMapReady = true;
            robotManager.refreshSpotArea();
            refreshControlView();
            updateWorkStateUi();
            if (noMapLayout.getVisibility() != View.GONE) {
                noMapLayout.setVisibility(View.GONE);
            }
            animationEnabled = true;

        } else if (mapBuildState.mapStatus == MapBuildStatus.RECOVERING) {
            mapData.clear();
            if (getActivity() != null && isAdded()) {
                dismissLoadingDialog();
                dismissLoadingMessage();
                showLoadingMessage(getActivity(), MultiLangBuilder.getLoader().getText("map_recovering"));
            }
        } else if (mapBuildState.mapStatus == MapBuildStatus.RECOVEROK) {
            dismissLoadingDialog();
            dismissProgressDialog();
            dismissMessageDialog();
            dismissLoadingMessage();
            mapTipsView.setVisibility(View.GONE);
            if (getActivity() != null && isAdded()) {
                ToastUtil.showToast(getActivity(), MultiLangBuilder.getLoader().getText("recovering_map_suc"));
            }
            // After recovery the map, trace and walls are reloaded, since the stored data was
            // cleared when recovery began.
            robotManager.refreshMap();
            robotManager.getTrace();
            robotManager.refreshVirtualWall();
        } else if (mapBuildState.mapStatus == MapBuildStatus.RECOVERFAIL) {
            mapData.clear();
            dismissLoadingDialog();
            dismissProgressDialog();
            dismissMessageDialog();
            dismissLoadingMessage();
            if (getActivity() != null && isAdded()) {
                ToastUtil.showToast(getActivity(), MultiLangBuilder.getLoader().getText("circumstance_changed_map_updated"));
            }
        } else if (mapBuildState.mapStatus == MapBuildStatus.RELOCLIFTSTART
                || mapBuildState.mapStatus == MapBuildStatus.RELOCONCHGSTART
                || mapBuildState.mapStatus == MapBuildStatus.RELOCGOCHGSTART) {
            if (getActivity() != null && isAdded()) {
                dismissLoadingDialog();
                dismissLoadingMessage();
                showLoadingMessage(getActivity(), MultiLangBuilder.getLoader().getText("locating_pls_wait"));
            }
        } else if (mapBuildState.mapStatus == MapBuildStatus.RELOCLIFTOK) {
            mapTipsView.setVisibility(View.GONE);
            dismissLoadingMessage();
            if (getActivity() != null && isAdded()) {
                ToastUtil.showToast(getActivity(), MultiLangBuilder.getLoader().getText("robotlanid_10215"));
            }
        } else if (mapBuildState.mapStatus == MapBuildStatus.RELOCONCHGOK) {
            mapTipsView.setVisibility(View.GONE);
            dismissLoadingMessage();
        } else if (mapBuildState.mapStatus == MapBuildStatus.RELOCLIFTFAIL) {
            // Failed relocation after lifting resets the map view and data; with a known map a
            // dialog explains the timeout, otherwise a toast says a new auto clean starts.
            gridMapView.resetState();
            mapData.clear();
            mapData.isMapReady = false;
            mapTipsView.setVisibility(View.GONE);
            dismissLoadingMessage();
            if (!isAdded() || getActivity() == null) {
                return;
            }
            String msg = MultiLangBuilder.getLoader().getText("locate_timeout");
            String ok = MultiLangBuilder.getLoader().getText("common_known");
            if (mapBuildState.mapBuildInfo == MapBuildInfo.WITHMAP) {
                showMessageDialog(getActivity(), "",
                        msg, Gravity.CENTER, ok, null, null, null);
            } else {
                ToastUtil.showToast(getActivity(), MultiLangBuilder.getLoader().getText("lds_starting_new_auto_clean"));
            }
        } else if (mapBuildState.mapStatus == MapBuildStatus.RELOCONCHGFAIL) {
            gridMapView.resetState();
            mapData.isMapReady = false;
            mapTipsView.setVisibility(View.GONE);
            dismissLoadingMessage();
            if (getActivity() != null && isAdded()) {
                ToastUtil.showToast(getActivity(), MultiLangBuilder.getLoader().getText("starting_new_auto_clean"));
            }
        } else if (mapBuildState.mapStatus == MapBuildStatus.RELOCGOCHGOK) {
            mapTipsView.setVisibility(View.GONE);
            dismissLoadingMessage();
            if (getActivity() != null && isAdded()) {
                ToastUtil.showToast(getActivity(), MultiLangBuilder.getLoader().getText("relocate_go_charge_ok"));
            }
        } else if (mapBuildState.mapStatus == MapBuildStatus.RELOCGOCHGFAIL) {
            mapTipsView.setVisibility(View.GONE);
            dismissLoadingMessage();
            if (getActivity() != null && isAdded()) {
                ToastUtil.showToast(getActivity(), MultiLangBuilder.getLoader().getText("relocate_go_charge_fail"));
            }
        }
    }

    /**
     * Drops NO_ERROR from the given list, which changes the caller's list, and sets the
     * low-battery flag when BATTERY_LOW remains; it never clears the flag.
     */
    private void handleDeviceErrors(ArrayList<DeviceErr> erros) {
        if (erros == null || erros.size() == 0) {
            return;
        }
        erros.remove(DeviceErr.NO_ERROR);
        if (erros.isEmpty()) {
            return;
        }
        for (DeviceErr item : erros) {
            if (item.equals(DeviceErr.BATTERY_LOW)) {
                isLowBattery = true;
                break;
            }
        }
    }

    private void handleChargeState(ChargeState state) {
        // Derives workStatus from the charge state together with the last clean state, then
        // rebuilds the UI; a repeat GOING report returns early without touching the UI.
        chargeState = state;
        Logger.debug(TAG, "return " + "ChargingData" + " " + "DN3 doCmd == " + chargeState.getValue());
        if (chargeState == ChargeState.GOING) {
            if (mapData.workStatus == CleanMapData.WorkStatus.GO_CHARGE) {
                return;
            }
            mapData.workStatus = CleanMapData.WorkStatus.GO_CHARGE;
        } else if (chargeState == ChargeState.SLOT_CHARGING || chargeState == ChargeState.WIRE_CHARGING) {
            // On the dock, a paused clean keeps the pause layout instead of plain charging.
            if (cleanState != null && cleanState.status == CleanStatus.PAUSED) {
                mapData.workStatus = CleanMapData.WorkStatus.CLEAN_PAUSE;
            } else {
                mapData.workStatus = CleanMapData.WorkStatus.CHARGING;
            }

        } else if (chargeState == ChargeState.IDLE || chargeState == ChargeState.UNKNOWN) {
            // When not charging, HALTED gives NONE and PAUSED gives CLEAN_PAUSE; any other clean
            // status keeps the current workStatus, and with no clean state yet the robot counts as
            // idle.
            if (cleanState != null) {
                if (cleanState.status == CleanStatus.HALTED) {
                    mapData.workStatus = CleanMapData.WorkStatus.NONE;
                } else if (cleanState.status == CleanStatus.PAUSED) {
                    mapData.workStatus = CleanMapData.WorkStatus.CLEAN_PAUSE;
                }
            } else {
                mapData.workStatus = CleanMapData.WorkStatus.NONE;
            }
        }
        Logger.debug(TAG, "setChargingData->initWorkStateUI  DN3 doCmd == ");
        updateWorkStateUi();
    }

    private void handleCleanStopReason() {
        // A successful clean resets both pass counts and switches to auto mode; stops caused by a
        // virtual wall, leaving the map or no path each show their own explanation dialog.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (CleanStopReason.CLEAN_SUCCESSFUL.equals(cleanState.stopReason)) {
            Logger.info(TAG, "clean_finish" + " stopReason.CLEAN_SUCCESSFUL");
            timesPicker.select(0, new CleanTimesPicker.OnSelectedListener() {

                @Override
                public void onSelected(int position) {
                    areaCleanTimes = 1;
                    customCleanTimes = 1;
                    timesPicker.setTimesBgImg(R.drawable.com_number_normal);
                }
            });
            setMode(1);
        } else if (CleanStopReason.STOPPED_BY_VIRTUAL_WALL.equals(cleanState.stopReason)) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            String msg = MultiLangBuilder.getLoader().getText("customs_clean_tips2");
            String know = MultiLangBuilder.getLoader().getText("common_known");
            showMessageDialog(getActivity(), null, msg, Gravity.CENTER, know, null, null, null);
        } else if (CleanStopReason.STOPPED_BY_NOT_IN_MAP.equals(cleanState.stopReason)) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            String msg = MultiLangBuilder.getLoader().getText("customs_clean_tips1");
            String know = MultiLangBuilder.getLoader().getText("common_known");
            showMessageDialog(getActivity(), null, msg, Gravity.CENTER, know, null, null, null);
        } else if (CleanStopReason.STOPPED_BY_NO_PATH.equals(cleanState.stopReason)) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            String msg = MultiLangBuilder.getLoader().getText("blocked_clean_finished");
            String know = MultiLangBuilder.getLoader().getText("common_known");
            showMessageDialog(getActivity(), null, msg, Gravity.CENTER, know, null, null, null);
        }
    }

    /**
     * 更新连续作业状态
     *
     * @param value 0-关闭，1-开启
     */
    private void updateContinueClean(String value) {
        // Values other than "0" and "1" leave the flag unchanged.
        if ("0".equals(value)) {
            mapData.setContinueClean(false);
        } else if ("1".equals(value)) {
            mapData.setContinueClean(true);
        }

        // While any clean runs the flag is forced off, whatever value arrived.
        if (mapData.workStatus == CleanMapData.WorkStatus.AUTO_CLEAN
                || mapData.workStatus == CleanMapData.WorkStatus.EREA_CLEAN
                || mapData.workStatus == CleanMapData.WorkStatus.CUSTOM_EREA) {
            mapData.setContinueClean(false);
        }
    }

    @Override
    protected UIControllerEnum.ViewType[] getViewTypes() {
        return new UIControllerEnum.ViewType[]{
                UIControllerEnum.ViewType.Clean,
                UIControllerEnum.ViewType.StopRightClean,
                UIControllerEnum.ViewType.PauseClean,
                UIControllerEnum.ViewType.ContinueClean,
                UIControllerEnum.ViewType.GoCharge,
                UIControllerEnum.ViewType.StopGoCharge};
    }

    /**
     * Shows one map-updated dialog at a time and only while the activity is alive and not
     * finishing.
     */
    private void showMapUpdatedDialog() {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        if (mapUpdatedDialog != null && mapUpdatedDialog.isShowing()) {
            return;
        }

        mapUpdatedDialog = new MessageDialog(getActivity());
        mapUpdatedDialog.setTitleText(MultiLangBuilder.getLoader().getText("map_has_updated"));
        mapUpdatedDialog.setMessage(MultiLangBuilder.getLoader().getText("map_updated_area_rearrange"), 1);
        mapUpdatedDialog.setLeftButton(MultiLangBuilder.getLoader().getText("common_known"), new MessageDialog.OnDialogButtonListener() {

            @Override
            public void onClick() {
                if (mapUpdatedDialog != null) {
                    mapUpdatedDialog.dismiss();
                }
            }
        });
        mapUpdatedDialog.setCanceledOnTouchOutside(false);
        mapUpdatedDialog.show();
    }

    /**
     * While a map is still being built, the failure message also mentions the map; otherwise the
     * host activity shows the generic cannot-find-dock dialog.
     */
    private void showCannotFindChargeDialog() {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (statusBarHidden && mapData != null && mapData.getBuildStatus() == MapBuildStatus.BUILDING) {
            String msg = MultiLangBuilder.getLoader().getText("mapping_going_charging_fail_no_map");
            String know = MultiLangBuilder.getLoader().getText("common_known");
            showMessageDialog(getActivity(), null, msg, Gravity.CENTER, know, null, null, null);
        } else {
            ((BaseRobotActivity) getActivity()).showConfirmDialog(
                    "",
                    MultiLangBuilder.getLoader().getText("common_known"),
                    MultiLangBuilder
                            .getLoader()
                            .getText(
                                    "dialog_can_not_finde_charge"),
                    Gravity.CENTER,
                    new MessageDialog.OnDialogButtonListener() {
                        @Override
                        public void onClick() {

                        }
                    });
        }

    }

    private void showBuildTipsDialog() {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        new MapBuildTipDialog(getActivity()).showDialog();
    }

    /**
     * Entering wall editing starts with both tools deselected and the delete tool enabled only if
     * walls exist; the guide overlay shows once per robot model, remembered in ApConfigStore.
     */
    private void showVwallGuide() {
        setViewSelected((View) vwallRectButton, false);
        setViewSelected((View) vwallDelButton, false);
        updateVwallDeleteButton();
        setViewGroupEnabled(vwallRectButton, true);

        mapData.setVirtualWallEditing(true);
        String key = robotModel + "VWALL_GUIDE";
        if (getActivity() != null
                && !ApConfigStore.getInstance(
                getActivity()).getBoolean(key)) {
            vwallGuideLayout.setVisibility(View.VISIBLE);
            ApConfigStore.getInstance(
                    getActivity()).putBoolean(key, true);
        }
    }

    /**
     * Only an active clean is paused; the stored message id later tells the close paths to resume,
     * and editPaused marks mapData until onResume clears it.
     */
    private void pauseForVwallEdit() {
        if (mapData != null) {
            if (mapData.workStatus == CleanMapData.WorkStatus.AUTO_CLEAN
                    || mapData.workStatus == CleanMapData.WorkStatus.EREA_CLEAN
                    || mapData.workStatus == CleanMapData.WorkStatus.CUSTOM_EREA) {
                vwallPauseMsgId = robotManager.clean(CleanType.AUTO, CleanSpeed.STANDARD, CleanAction.PAUSE);
                mapData.editPaused = true;
            }
        }
    }

    /**
     * Enables the delete tool only when mapData holds at least one wall; a missing mapData or wall
     * list disables it.
     */
    private void updateVwallDeleteButton() {
        CopyOnWriteArrayList<MapAreaInfo> vWallDatas = null;
        if (mapData != null
                && mapData.virtualWalls != null) {
            vWallDatas = mapData.virtualWalls;
        }
        if (vWallDatas != null && vWallDatas.size() != 0) {
            setViewGroupEnabled(vwallDelButton, true);
        } else {
            setViewGroupEnabled(vwallDelButton, false);
        }
    }
}

/*
 * Drives the main control screen for one robot model, turning taps on the controller buttons into
 * clean, pause, resume, dock and virtual-wall commands sent through robotManager. It also turns
 * the robot's replies, which arrive keyed in onDataChanged, into on-screen state. Clean and charge
 * reports update cleanState, chargeState and the shared mapData.workStatus, and initWorkStateUI
 * then rebuilds the visible controls from that status and the selected mode. The map view and this
 * fragment share the CleanMapData owned by the hosting activity. The map view calls back through
 * MapChangeListener2 when walls or custom areas are drawn, and those edits are uploaded and then
 * confirmed by later replies matched on stored request ids. A Handler sequences delayed follow-up
 * requests, and initViews must run before any view or mapData access, which onActivityCreated
 * ensures.
 */
package com.obrinex.robot.robot.dr930;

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
import com.obrinex.robot.robot.dn3.StatusCmd;
import com.obrinex.robot.robot.dn3.StatusCmdListener;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.errormanager.ErrorManager;
import com.obrinex.robot.robot.module.errormanager.ErrorManagerApi;
import com.obrinex.robot.robot.module.guide.robot.script.LdsModeGuideScript;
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
import com.obrinex.robot.util.ApConfigStore;
import com.obrinex.robot.util.AppUtils;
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
import com.obrinex.robot.atmobot.iot.UpgradeStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Receives four kinds of callbacks: error hints from the ErrorManager, status commands queued
 * through enqueueCmd and delivered to onStatusChanged, view clicks, and map edit events from
 * EcoCleanGridMap. All of them write to the same mapData and view fields, so each one can change
 * what the others see next.
 */
public class Dr930ControllerFragment extends BaseRobotFragment implements ErrorManagerApi.ErrorHintCallback, StatusCmdListener, View.OnClickListener, EcoCleanGridMap.MapChangeListener2 {
    public static final String TAG = "Dr930ControllerFragment";
    /**
     * onActivityResult compares the request code against this value. Request code 200 is handled
     * separately and reloads all device data.
     */
    public static final int MAP_REQUEST_CODE = 201;
    /**
     * A single picker shared by area mode (0) and custom mode (2). Its choice is stored in
     * areaCleanTimes or customCleanTimes depending on the current mode, so switching modes
     * restores each mode's own pass count.
     */
    private CleanTimesPicker timesPicker;
    /** The last-clean-record card. */
    protected View recordLayout;
    private static final String SHOW_UPDATE_TIPS = "SHOW_UPDATE_TIPS";
    /**
     * The pass count sent as cleanCommond.deep for room cleaning. The picker listeners keep it at
     * 1 or 2, and it goes back to 1 when a clean finishes, when the robot heads to the dock, or
     * when cleaning starts.
     */
    private int areaCleanTimes = 1; // 房间清扫次数
    private int customCleanTimes = 1;// 区域清扫次数
    /**
     * The Handler message code for the map-ready check. It is set to 100 so that it cannot collide
     * with the numeric codes 1 to 6 used for the other delayed jobs.
     */
    private int mapUpdateMsgId = 100;
    /**
     * Non-zero only while a clean paused by pauseCleanForVWall is waiting to resume. Closing the
     * wall panel, or discarding an edit, sends RESUME and clears it to 0.
     */
    private int pausedCommandId = 0;
    /**
     * The request id of the last stop-going-to-dock command. A successful GoCharge reply carrying
     * this id sets chargeState to IDLE locally, ahead of the next charge report.
     */
    private int goChargeMsgId = 0;
    /**
     * Receives the request id returned by getVersion("FW"). The version string itself arrives
     * later under the "GetVersion" key.
     */
    private int robotStatus = 0;
    /**
     * The id of an outstanding start-clean request. While it is greater than 0, the map-ready
     * refresh and the idle branch of initWorkStateUI return early, so the loading dialog stays up.
     * A failed cleanReport, the timeout dialog, or the first cleaning status resets it to 0.
     */
    private int cleanMsgId = 0;
    private int pendingCount = 0;
    /**
     * The view currently marked selected through setViewSelected. Selecting another view first
     * clears this one, so at most one tracked button appears selected at a time.
     */
    private View selectedView;// 当前选中的view
    private WarningTitleView warningView;
    /**
     * The same CleanMapData instance held by Dr930ControllerActivity and drawn by mapView. Writing
     * its flags here changes what the map draws on its next invalidate.
     */
    private CleanMapData mapData;
    private LinearLayout noAreaLayout;
    private EcoCleanGridMap mapView;
    private AlertDialog alertDialog;

    private TextView mapTipsView;
    private TextView noAreaDetailView;
    private TextView noAreaTipView;


    /**
     * Becomes true on the first MapInfo so that onMapReady posts the map-ready message only once.
     * refreshDeviceData sets it back to false when the map is not ready, which allows the next
     * MapInfo to post the message again.
     */
    private boolean backFromDeebot;// 用于判断是否已经返回过了
    private UpdateDialogManager updateManager;
    /**
     * Holds the id of the clean-state query from refreshDeviceData. requestDeviceData resets it to
     * 0 straight away, and onResume only issues its own clean-state query while it is 0.
     */
    private int dataRequestId = 0;
    /**
     * Set by the old-app dialog callback, so that both reply paths showing that dialog skip it
     * afterwards.
     */
    private boolean updateTipShown = false;

    protected boolean cleanFlag = false;

    /**
     * The id of the pending add or update wall request. The addVirtualWall data handler and the
     * updtateVirtualWall success handler act only while it is greater than 0, and both reset it to
     * 0.
     */
    private int vwallRequestId;

    /**
     * Follows the water box report, where "1" sets it and "0" clears it. It chooses the mopping
     * rather than the cleaning status text and turns on the mode icon in the status bar.
     */
    protected boolean mopMode;

    /**
     * Set when a start-clean command is sent. It lets a non-empty error hint, or the first
     * cleaning status, dismiss the loading dialog that the command opened.
     */
    private boolean pendingClean;

    private RelativeLayout vwall_rect_btn, vwall_del_btn;
    private View vwall_ui, vwall_ui_guide;

    private TextView vwallEditGuideTips, vwallAddGuideTips, vwallTitleTips, i_known;
    private View mapLayout;
    private TextView build_tips, warn_tips, guide_tips;
    private View no_map_ui;
    private ImageView custom_area_image;
    private MessageDialog timeoutDialog;
    private MessageDialog mapUpdatedDialog;

    /**
     * The previous version of a wall passed in by onWallSwapped. When it is non-null after an
     * update reply, the edited wall stays highlighted on the map.
     */
    MapAreaInfo editingVirtualWall;
    /**
     * newVirtualWall is a copy of the kind and positions of the wall last selected through
     * onWallSelected, and onWallSwapped compares kinds against it to choose update or add.
     * currentVirtualWall is the wall being uploaded, and it is stamped and deselected on success.
     */
    private MapAreaInfo newVirtualWall, currentVirtualWall;
    private TextView cleanStartTimeView, cleanTypeView, cleanAreaView, cleanTimeView, modeNameView, modeIntroView;
    private TextView customAreaGuideTips;
    /**
     * Added to robotManager's listeners in initViews, so it starts receiving robot messages once
     * the views exist.
     */
    protected TaskQueue msgReceiver;

    private MessageDialog vwallNoticeDialog;

    /**
     * The latest charge report. setChargingData and initWorkStateUI combine it with cleanState to
     * choose the work status and the battery icon.
     */
    private ChargeState chargeState;
    private CleanState cleanState;

    /**
     * Set when the user confirms returning to the dock from the stop dialog while a map is being
     * built. A later stop-going-to-dock tap then skips the mapping warning and sends the command
     * directly.
     */
    private boolean goChargeConfirmed;
    private TextView break_charging_view;

    /**
     * Filled by the GetVersion reply and compared with the newest firmware information in the
     * update checks.
     */
    private String firmwareVersion;

    private BaseRobotActivity robotActivity;

    /**
     * True when the battery reading is 15 or below, or when the error list contains BATTERY_LOW.
     * It gates the low-battery dialogs and toasts shown in the dock and clean reply paths.
     */
    private boolean lowBattery;
    private int batteryLevel;


    /**
     * Closes the timeout dialog only if it exists and is showing, so it can be called at any time.
     */
    protected void dismissTimeoutDialog(){
        if(timeoutDialog != null && timeoutDialog.isShowing()) {
            timeoutDialog.dismiss();
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * every branch runs on that thread. The codes are 1 for statistics, 2 for the dock-failure
     * dialog, 3 for component life span, 4 for the pause check, 5 for map measuring, 6 for the
     * post-charging refresh, and mapUpdateMsgId for the map-ready check.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The map-ready branch does nothing until both a map exists and backFromDeebot is
            // true, so an early firmware reply cannot reveal an empty map.
            if (msg.what == mapUpdateMsgId) {
                Logger.error(TAG, "needShowMap=" + (mapData == null ? false : true) + " backFromDeebot=" + backFromDeebot + " mFirmwareUpdateStatusCode=" + updateManager.getUpdateState());
                if (mapData != null && backFromDeebot) {
                    // The map is revealed only when the update manager state is 101, 102 or 103.
                    // The failed GetNewestFwVersion reply sets 101, so even a failed version
                    // lookup lets the map appear.
                    if (updateManager.getUpdateState() == 101
                            || updateManager.getUpdateState() == 103
                            || updateManager.getUpdateState() == 102) {

                        if (getActivity() != null && getView() != null) {
                            if (controller.getVisibility() != View.VISIBLE)
                                controller.setVisibility(View.VISIBLE);

                            if (mapLayout.getVisibility() != View.VISIBLE)
                                mapLayout.setVisibility(View.VISIBLE);

                            // A start-clean is still outstanding, so the method leaves the loading
                            // dialog up and also skips the dismissals below. The cleaning status
                            // will dismiss it later.
                            if (cleanMsgId > 0) return;

                            dismissLoadingDialog();
                            robotManager.getCleanState();
                            robotManager.getChargeState();
                        }

                        // States 102 and 103 close the loading dialog, the loading message and the
                        // timeout dialog. State 101 leaves the message and the timeout dialog in
                        // place.
                        if (updateManager.getUpdateState() == 103
                                || updateManager.getUpdateState() == 102) {

                            dismissLoadingDialog();

                            dismissLoadingMessage();

                            dismissTimeoutDialog();
                        }
                    }
                }
            } else if (msg.what == 1) {
                robotManager.getCleanStatistics();
            } else if (msg.what == 2) {
                // While another dialog is open, the message re-posts itself every 300 ms so the
                // dock-failure dialog never stacks over it. removeMessages drops duplicates queued
                // by repeated chargeGoingFail reports, so only one dialog appears.
                if (isDialogShowing()) {
                    uiHandler.sendEmptyMessageDelayed(2, 300);
                } else {
                    uiHandler.removeMessages(2);
                    showChargeFailDialog();
                }
            } else if (msg.what == 3) {
                // Posted 2 s after requestDeviceData. It asks for the life span of three
                // components, and the activity check skips it if the fragment was detached in the
                // meantime.
                if (getActivity() != null) {
                    robotManager.getLifeSpan(ComponentType.BRUSH);
                    robotManager.getLifeSpan(ComponentType.SIDEBRUSH);
                    robotManager.getLifeSpan(ComponentType.DUSTCASEHEAP);
                }
            } else if (msg.what == 4) {
                // Posted by onPause with pauseFlag set to 0. Pending messages with code 4 are
                // removed only when pauseFlag equals 20.
                if (pauseFlag == 20) {
                    uiHandler.removeMessages(4);
                }
            } else if (msg.what == 5) {
                // Posted 500 ms after onActivityCreated, so the map view has usually been laid out
                // by then. It copies the measured width and height into mapData as the map scale;
                // before layout these would be 0.
                mapData.setMapScaleX(mapView.getMeasuredWidth());
                mapData.setMapScaleY((float) mapView.getMeasuredHeight());
                Logger.debug(TAG, "getMeasuredWidth = " + mapData.getMapScaleX() + "getMeasuredHeight = " + mapData.getMapScaleY());
            }else if (msg.what == 6){
                // Posted 800 ms after the charging status is shown. It re-reads the clean state
                // and the charger position so the dock marker and controls catch up with the new
                // state.
                if (robotManager != null){
                    robotManager.getCleanState();
                    robotManager.getChargerPosition();
                }
            }
        }
    };

    /**
     * Runs from Handler message 2. When a map is being built it shows the mapping-specific failure
     * text and returns. Otherwise it shows the generic failure dialog through the activity, whose
     * button only closes it.
     */
    private void showChargeFailDialog() {
        if (getActivity() != null && isAdded()) {
            if (statusBarHidden && mapData != null && mapData.getBuildStatus() == MapBuildStatus.BUILDING) {//地图创建中回充退出
                String showMsg = MultiLangBuilder.getInstance().getString("mapping_going_charging_fail_no_map");
                String iKnow = MultiLangBuilder.getInstance().getString("common_known");
                showMessageDialog(getActivity(), null, showMsg,
                        Gravity.CENTER, iKnow, null, null, null);
                return;
            }
            ((BaseRobotActivity) getActivity()).showConfirmDialog("", MultiLangBuilder.getInstance().getString("common_known"), MultiLangBuilder.getInstance().getString("dialog_can_not_finde_charge"),
                    Gravity.CENTER, new MessageDialog.OnDialogButtonListener() {
                        @Override
                        public void onClick() {

                        }
                    });
        }
    }

    /**
     * 是否处于虚拟墙编辑界面
     */
    public boolean isVirtualWallMode() {
        // skipAnimation doubles as the panel-open flag. toggleVirtualWallPanel sets it to true
        // when the wall panel opens and to false when it closes.
        return skipAnimation;
    }

    /**
     * 点击区域图标，切换到对应的工作模式
     *
     * @param position
     */
    @Override
    protected void setMode(int position) {
        // The mode numbers follow toCleanMode: 0 is room areas, 1 is auto and 2 is custom area.
        // Each case sets mapData's overlay flags, which decide what the map draws on the
        // postInvalidate at the end.
        mode = position;
        switch (position) {
            case 0:
                custom_area_image.setVisibility(View.GONE);
                timesPicker.setVisibility(View.GONE);

                // This restores the picker to this mode's stored count: index = count - 1, so
                // areaCleanTimes 2 selects index 1 and the listener swaps in the second
                // background. Any index of 0 or less uses the first background.
                timesPicker.setSelection(areaCleanTimes - 1, new CleanTimesPicker.OnSelectedListener() {

                    @Override
                    public void onSelected(int i) {
                        if (i <= 0) {
                            timesPicker.setTimesBgImg(R.drawable.com_number_normal);
                        } else if (i == 1) {
                            timesPicker.setTimesBgImg(R.drawable.com_number_normal2);
                        }
                    }
                });

                // Only room mode turns on the charging and updating flags. onActivityResult
                // repeats the same choice of charging flag when returning from the map screen.
                mapData.setCharging(true);
                mapData.setUpdating(true);
                mapData.setSpotClean(false);

                mapData.setCustomAreaEditable(false);
                mapData.setCustomAreaVisible(false);

                mapData.setAreaVisible(true);

                updateRecordLayout(View.INVISIBLE);
                // With a non-empty room list, the map and picker are shown and the no-area card is
                // hidden. An empty but non-null list leaves visibility unchanged. A null set or
                // null list shows the no-area card instead. checkMapUpdated runs whenever the list
                // exists.
                MapSet mapSet = mapData.getAreaMapSet();
                if (mapSet != null && mapSet.maps != null) {
                    if (mapSet.maps.size() > 0) {
                        noAreaLayout.setVisibility(View.GONE);
                        mapView.setVisibility(View.VISIBLE);
                        timesPicker.setVisibility(View.VISIBLE);
                    }

                    checkMapUpdated(mapSet);
                } else {
                    mapView.setVisibility(View.GONE);
                    timesPicker.setVisibility(View.GONE);
                    noAreaLayout.setVisibility(View.VISIBLE);
                }
                customAreaGuideTips.setVisibility(View.GONE);
                mapView.postInvalidate();

                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_AREA_SELECT");
                break;
            case 1:

                // Auto mode resets the map's view state before showing it, and this is the only
                // mode that asks for the last-clean record card.
                mapView.resetView();

                noAreaLayout.setVisibility(View.GONE);
                mapView.setVisibility(View.VISIBLE);
                custom_area_image.setVisibility(View.GONE);

                timesPicker.setVisibility(View.GONE);
                mapData.setCharging(false);
                mapData.setUpdating(false);
                mapData.setSpotClean(false);

                mapData.setCustomAreaEditable(false);
                mapData.setCustomAreaVisible(false);
                customAreaGuideTips.setVisibility(View.GONE);
                mapData.setAreaVisible(false);

                updateRecordLayout(View.VISIBLE);
                mapView.postInvalidate();
                break;
            case 2:
                noAreaLayout.setVisibility(View.GONE);
                mapView.setVisibility(View.VISIBLE);
                custom_area_image.setVisibility(View.VISIBLE);

                timesPicker.setVisibility(View.VISIBLE);

                timesPicker.setSelection(customCleanTimes - 1, new CleanTimesPicker.OnSelectedListener() {

                    @Override
                    public void onSelected(int i) {
                        if (i <= 0) {
                            timesPicker.setTimesBgImg(R.drawable.com_number_normal);
                        } else if (i == 1) {
                            timesPicker.setTimesBgImg(R.drawable.com_number_normal2);
                        }
                    }
                });

                mapData.setCharging(false);
                mapData.setSpotClean(false);
                mapData.setUpdating(false);

                mapData.setAreaVisible(true);

                mapData.setCustomAreaEditable(false);
                mapData.setCustomAreaVisible(true);

                // There are three cases. If the button is already enabled and selected, drawing
                // resumes and the guide is shown. If a custom area with corners already exists, it
                // is kept editable, and onWallCreated(1) disables the button and hides the guide.
                // Otherwise drawing is switched off.
                if (custom_area_image.isEnabled() && custom_area_image.isSelected()) {
                    setViewSelected(custom_area_image, true);
                    mapData.setCustomAreaEditable(true);
                    mapData.setCustomAreaDrawing(true);
                    customAreaGuideTips.setVisibility(View.VISIBLE);
                } else if (mapData != null && mapData.hasCustomArea() && mapData.cornerPositions != null && mapData.cornerPositions.size() > 0) {
                    setViewSelected(custom_area_image, true);
                    onWallCreated(1);
                    mapData.setCustomAreaEditable(true);
                    mapData.setCustomAreaDrawing(true);
                    customAreaGuideTips.setVisibility(View.GONE);
                } else {
                    setViewSelected(custom_area_image, false);
                    mapData.setCustomAreaEditable(false);
                    mapData.setCustomAreaDrawing(false);
                    customAreaGuideTips.setVisibility(View.GONE);
                }
                updateRecordLayout(View.INVISIBLE);
                mapView.postInvalidate();

                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_CUSTOM_SELECT");
                break;
            default:

                break;
        }
    }



    @Override
    public void onViewClicked(UIControllerEnum.ViewType type) {
        if (type == UIControllerEnum.ViewType.Clean) {

            if (build_tips.getVisibility() != View.GONE) {
                build_tips.setVisibility(View.GONE);
            }

            // The command's fields are filled according to mode, and only a complete command
            // reaches cleanByCommand.
            CleanCommond cleanCommond = new CleanCommond();

            if (mode == 0) {
                ArrayList<Integer> areaids = new ArrayList<Integer>();
                // This collects the ids of the rooms tapped on the map. If none is selected, a
                // toast is shown and the method returns before any request or loading dialog.
                for (IOTAreaPoint areaPoint : mapData.areaPoints) {
                    if (areaPoint.isSelected()) {
                        areaids.add(areaPoint.getMapId());
                    }
                }

                if (areaids.size() == 0) {
                    ToastUtil.showShort(getActivity(), MultiLangBuilder.getInstance().getString("select_clean_area"));
                    return;
                }

                // The list is converted to an int array by way of an Integer array; for example,
                // selected rooms 3 and 5 give {3, 5}. The array is stored in mapData and read back
                // for the command.
                Integer[] temp = new Integer[areaids.size()];
                int[] mids = new int[areaids.size()];
                areaids.toArray(temp);
                for (int i = 0; i < temp.length; i++) {
                    mids[i] = temp[i].intValue();
                }
                mapData.setAreaIds(mids);

                cleanCommond.deep = areaCleanTimes;
                cleanCommond.cleanType = CleanType.SPOT_AREA;
                cleanCommond.cleanSpeed = CleanSpeed.STANDARD;
                cleanCommond.cleanAction = CleanAction.START;

                cleanCommond.mids = mapData.getAreaIds();

            } else if (mode == 1) {// auto
                cleanCommond.cleanType = CleanType.AUTO;
                cleanCommond.cleanSpeed = CleanSpeed.STANDARD;
                cleanCommond.cleanAction = CleanAction.START;

            } else if (mode == 2) {// custom

                // A custom clean needs drawn corners. With exactly four corners, corners 0 and 2
                // are sent as the two opposite points. With any other count both points stay null.
                if (mapData.cornerPositions == null) {
                    ToastUtil.showShort(getActivity(), (MultiLangBuilder.getInstance().getString("guide_custom_please_choose")));
                    return;
                }

                cleanCommond.cleanType = CleanType.SPOT_AREA;
                cleanCommond.cleanAction = CleanAction.START;
                cleanCommond.cleanSpeed = CleanSpeed.STANDARD;
                Position[] points = new Position[2];
                Position[] positions = mapData.getCornerPositions();
                if (positions.length == 4) {
                    points[0] = positions[0];
                    points[1] = positions[2];
                }
                cleanCommond.p = points;

                cleanCommond.deep = customCleanTimes;
            }

            // The loading dialog stays up until a cleaning status, a failed cleanReport, a
            // non-empty error hint or the timeout dialog dismisses it. cleanMsgId and pendingClean
            // record the outstanding request for those paths.
            showDefaultLoadingDialog();
            cleanMsgId = robotManager.cleanByCommand(cleanCommond);
            pendingClean = true;
            BigDataTracker.reportCleanAction(toCleanMode(mode), CleanAction.START);

        } else if (type == UIControllerEnum.ViewType.StopRightClean) {//清扫中停止
            showStopCleanDialog();

        } else if (type == UIControllerEnum.ViewType.PauseClean) {//暂停
            robotManager.clean(CleanType.AUTO, CleanSpeed.STANDARD, CleanAction.PAUSE);
            // The explanation dialog appears on the first pause per robotModel. The preference is
            // written before the dialog is shown, so it never appears twice, even if the fragment
            // is detached and the dialog is skipped.
            if (!PreferenceUtils.getBoolean(getActivity(),
                    robotModel + "isFirstPause", false)) {
                PreferenceUtils.putBoolean(getActivity(), robotModel + "isFirstPause",
                        true);
                if (isAdded()) {
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    String showMsg = MultiLangBuilder.getInstance().getString("standby_description3");
                    String iKnow = MultiLangBuilder.getInstance().getString("common_known");
                    showMessageDialog(getActivity(), null, showMsg,
                            Gravity.CENTER, iKnow, null, null, null);
                }
            }
            BigDataTracker.reportCleanAction(toCleanMode(mode), CleanAction.PAUSE);
        } else if (type == UIControllerEnum.ViewType.ContinueClean) {//继续
            robotManager.clean(CleanType.AUTO, CleanSpeed.STANDARD, CleanAction.RESUME);
            BigDataTracker.reportCleanAction(toCleanMode(mode), CleanAction.RESUME);
        } else if (type == UIControllerEnum.ViewType.GoCharge) {//回充
            robotManager.goCharge(true);

            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CHARGE");
        } else if (type == UIControllerEnum.ViewType.StopGoCharge) {//停止回充
            // There are three paths. If the robot is heading to the dock on low battery, a confirm
            // dialog is shown. If a map is being built and the user has not already confirmed, the
            // mapping warning is shown. Otherwise the stop is sent immediately. Each path stores
            // the request id in goChargeMsgId.
            if (mapData.workStatus == CleanMapData.WorkStatus.GO_CHARGE && lowBattery) {

                if (getActivity() != null && isAdded()) {
                    String showMsg = MultiLangBuilder.getInstance().getString("dialog_battery_low_stop_going_charge");
                    String confirm = MultiLangBuilder.getInstance().getString("common_confirm");
                    String cancel = MultiLangBuilder.getInstance().getString("common_cancel");
                    showMessageDialog(getActivity(), null, showMsg, Gravity.CENTER,
                            confirm, new MessageDialog.OnDialogButtonListener() {
                                @Override
                                public void onClick() {
                                    goChargeMsgId = robotManager.goCharge(false);
                                }
                            }, cancel, null);
                }
            } else if (statusBarHidden && !goChargeConfirmed && mapData != null && mapData.getBuildStatus() == MapBuildStatus.BUILDING) {
                String showMsg = MultiLangBuilder.getInstance().getString("mapping_stop_going_no_map");
                String confirm = MultiLangBuilder.getInstance().getString("stop_going_charging_dock");
                String cancel = MultiLangBuilder.getInstance().getString("common_cancel");
                showMessageDialog(getActivity(), null, showMsg,
                        Gravity.CENTER, confirm, new MessageDialog.OnDialogButtonListener() {
                            @Override
                            public void onClick() {
                                goChargeMsgId = robotManager.goCharge(false);
                            }
                        }, cancel, null);
            } else {
                goChargeMsgId = robotManager.goCharge(false);
            }
        } else if (type == UIControllerEnum.ViewType.MapMgr) {//虚拟墙
            // MapMgr and LeftClean both open the same wall panel; refreshControlView gives
            // LeftClean the wall icon.
            toggleVirtualWallPanel(true);
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_VIRTUAL_WALL");

        } else if (type == UIControllerEnum.ViewType.LeftClean) {
            toggleVirtualWallPanel(true);
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_VIRTUAL_WALL");
        }
    }

    //停止清扫的特殊处理
    private void showStopCleanDialog(){
        // A three-option sheet opens from the bottom. The first option sends the robot to the
        // dock, the second ends the task, and the third cancels.
        BottomOptionDialog dialog = BottomOptionDialog.newInstance("return_to_charging_dock","end_task","common_cancel");
        dialog.setFirstClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a map is being built, returning to the dock asks for confirmation first.
                // The confirmation sets goChargeConfirmed, so a later stop of the return trip does
                // not warn again.
                if (statusBarHidden && mapData != null && mapData.getBuildStatus() == MapBuildStatus.BUILDING) {
                    String showMsg = MultiLangBuilder.getInstance().getString("mapping_going_no_map");
                    String confirm = MultiLangBuilder.getInstance().getString("current_state_go_charging");
                    String cancel = MultiLangBuilder.getInstance().getString("common_cancel");
                    showMessageDialog(getActivity(), null, showMsg,
                            Gravity.CENTER, confirm, new MessageDialog.OnDialogButtonListener() {
                                @Override
                                public void onClick() {
                                    robotManager.goCharge(true);
                                    goChargeConfirmed = true;
                                    RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CHARGE");
                                }
                            }, cancel, null);
                } else {
                    robotManager.goCharge(true);
                    RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CHARGE");
                }
            }
        });
        dialog.setSecondClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ending the task while a map is being built also asks for confirmation. Otherwise
                // the STOP command is sent straight away and reported as a stop action for the
                // current mode.
                if (statusBarHidden && mapData != null && mapData.getBuildStatus() == MapBuildStatus.BUILDING){
                    String showMsg = MultiLangBuilder.getInstance().getString("mapping_stop_clean_no_map");
                    String confirm = MultiLangBuilder.getInstance().getString("stop_clean");
                    String cancel = MultiLangBuilder.getInstance().getString("common_cancel");
                    showMessageDialog(getActivity(), null, showMsg,
                            Gravity.CENTER, confirm, new MessageDialog.OnDialogButtonListener() {
                                @Override
                                public void onClick() {
                                    robotManager.clean(CleanType.AUTO, CleanSpeed.STANDARD, CleanAction.STOP);
                                    BigDataTracker.reportCleanAction(toCleanMode(mode), CleanAction.STOP);
                                }
                            }, cancel, null);
                }else {
                    robotManager.clean(CleanType.AUTO, CleanSpeed.STANDARD, CleanAction.STOP);
                    BigDataTracker.reportCleanAction(toCleanMode(mode), CleanAction.STOP);
                }

            }
        });
        dialog.showDialog(getActivity(),"bottom");
    }


    /**
     * 显示或收起虚拟墙编辑面板
     */
    private void toggleVirtualWallPanel(boolean flag) {
        // Opening slides the controller down by the screen height while vwall_ui slides up from
        // the screen height to 0; closing reverses both. For example, with a height of 2000 px,
        // opening moves the controller from 0 to 2000 and the panel from 2000 to 0, over 300 ms
        // each.
        skipAnimation = flag;
        final int y = DisplayUtils.getScreenHeight(getActivity());
        int fromY = flag ? 0 : y;
        int toY = flag ? y : 0;
        if (skipAnimation) {
            // Overlays are rearranged only when the robot is idle or charging. The mode-specific
            // overlays are hidden and the room outlines are shown for wall editing. During a clean
            // the map is left as it is.
            if (mapData.workStatus == CleanMapData.WorkStatus.NONE || mapData.workStatus == CleanMapData.WorkStatus.CHARGING) {
                mapData.setCharging(false);
                mapData.setUpdating(false);
                mapData.setSpotClean(false);

                mapData.setCustomAreaEditable(false);
                mapData.setCustomAreaVisible(false);

                custom_area_image.setVisibility(View.GONE);
                timesPicker.setVisibility(View.GONE);
                customAreaGuideTips.setVisibility(View.GONE);

                mapData.setAreaVisible(true);
                mapView.postInvalidate();

            }
        } else {

            // Closing while idle or charging calls setMode with the current mode, which restores
            // that mode's overlays and controls.
            if (mapData.workStatus == CleanMapData.WorkStatus.NONE || mapData.workStatus == CleanMapData.WorkStatus.CHARGING) {
                setMode(this.mode);
            }
        }

        final ObjectAnimator outAnimator = ObjectAnimator.ofFloat(controller, "translationY", fromY, toY);
        outAnimator.setDuration(300);
        outAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                // The panel's animator starts when the controller's animator starts, so both slide
                // together. The record card is hidden on open and requested again on close.
                int yvwall = 0;
                int yVal = 0;

                if (skipAnimation) {
                    yvwall = y;
                    updateRecordLayout(View.INVISIBLE);
                    vwall_ui.setVisibility(View.VISIBLE);

                    yVal = 0;
                } else {
                    yvwall = 0;
                    yVal = y;
                    updateRecordLayout(View.VISIBLE);
                    controller.setVisibility(View.VISIBLE);
                }

                ObjectAnimator inAnimator = ObjectAnimator.ofFloat(vwall_ui, "translationY", yvwall, yVal);
                inAnimator.setDuration(300);

                inAnimator.start();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // When opening ends, the controller is hidden and the panel buttons are
                // initialised. When closing ends, the panel is hidden, mapData's running flag is
                // cleared and both wall guide tips are hidden.
                if (skipAnimation) {
                    controller.setVisibility(View.INVISIBLE);
                    initVirtualWallPanel();

                } else {
                    vwall_ui.setVisibility(View.GONE);
                    mapData.setRunning(false);
                    vwallEditGuideTips.setVisibility(View.GONE);
                    vwallAddGuideTips.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
        });
        outAnimator.start();
    }

    /**
     * Deselects both wall buttons and enables the rectangle button. The delete button is enabled
     * only when walls exist. The guide overlay appears the first time per robotModel, tracked in
     * ApConfigStore under robotModel + "VWALL_GUIDE".
     */
    private void initVirtualWallPanel(){
        setViewSelected(vwall_rect_btn, false);
        setViewSelected(vwall_del_btn, false);
        updateVWallDeleteButton();
        setGroupEnabled(vwall_rect_btn, true);
        mapData.setRunning(true);
        String vwallGuide = robotModel + "VWALL_GUIDE";
        if (getActivity() != null && !ApConfigStore.getInstance(getActivity()).getBoolean(vwallGuide)) {
            vwall_ui_guide.setVisibility(View.VISIBLE);
            ApConfigStore.getInstance(getActivity()).putBoolean(vwallGuide, true);
        }
    }

    /**
     * Called after each clean report. CLEAN_SUCCESSFUL resets both pass counts to 1 and switches
     * to auto mode. Three other stop reasons each show an informational dialog, and any other
     * reason does nothing.
     */
    private void handleCleanStopReason() {
        if (getActivity() != null && isAdded()) {

            if (CleanStopReason.CLEAN_SUCCESSFUL.equals(cleanState.stopReason)) {
                Logger.debug(TAG, "clean_finish stopReason.CLEAN_SUCCESSFUL");
                timesPicker.setSelection(0, new CleanTimesPicker.OnSelectedListener() {
                    @Override
                    public void onSelected(int position) {
                        areaCleanTimes = 1;
                        customCleanTimes = 1;
                        timesPicker.setTimesBgImg(R.drawable.com_number_normal);
                    }
                });
                setMode(1);
            } else if (CleanStopReason.STOPPED_BY_VIRTUAL_WALL.equals(cleanState.stopReason)) {
                if (getActivity() != null && isAdded()) {
                    String customClean = MultiLangBuilder.getInstance().getString("customs_clean_tips2");
                    String confirm = MultiLangBuilder.getInstance().getString("common_known");
                    showMessageDialog(getActivity(), null, customClean,
                            Gravity.CENTER, confirm, null, null, null);
                }
            } else if (CleanStopReason.STOPPED_BY_NOT_IN_MAP.equals(cleanState.stopReason)) {
                if (getActivity() != null && isAdded()) {
                    String customClean = MultiLangBuilder.getInstance().getString("customs_clean_tips1");
                    String confirm = MultiLangBuilder.getInstance().getString("common_known");
                    showMessageDialog(getActivity(), null, customClean,
                            Gravity.CENTER, confirm, null, null, null);
                }
            } else if (CleanStopReason.STOPPED_BY_NO_PATH.equals(cleanState.stopReason)) {
                if (getActivity() != null && isAdded()) {
                    String customClean = MultiLangBuilder.getInstance().getString("blocked_clean_finished");
                    String confirm = MultiLangBuilder.getInstance().getString("common_known");
                    showMessageDialog(getActivity(), null, customClean,
                            Gravity.CENTER, confirm, null, null, null);
                }
            }
        }
    }


    int pauseFlag = 0;

    @Override
    public void onPause() {
        super.onPause();
        pauseFlag = 0;
        uiHandler.sendEmptyMessage(4);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume asks for the clean state only when no refresh query is pending. It also clears
        // the edit-pause flag and re-reads errors. It then registers with the ErrorManager under
        // this tag, which makes onErrorHint start receiving hints.
        if (dataRequestId == 0) {
            robotManager.getCleanState();
        }
        mapData.editPaused = false;
        robotManager.getError();

        ((ErrorManager) robotManager.getErrorManager()).register("Dr930ControllerFragment", this);
    }


    /**
     * Posts the map-ready message only on the transition of backFromDeebot to true, so repeated
     * MapInfo updates do not repeat the refresh.
     */
    private void onMapReady() {
        if (!backFromDeebot) {
            backFromDeebot = true;
            uiHandler.sendEmptyMessage(mapUpdateMsgId);
        }
    }

    /**
     * The robot receives epoch seconds and a whole-hour offset, computed as (raw offset + DST
     * offset) in ms / 3,600,000 with integer division. For example, UTC+5:30 gives 19,800,000 /
     * 3,600,000 = 5, and UTC-3 gives -3.
     */
    private void syncTime() {
        Calendar currentCalendar = Calendar.getInstance();
        long timestamp = currentCalendar.getTimeInMillis() / 1000;
        Logger.trace("settime", "set time=" + new Date(currentCalendar.getTimeInMillis()).toString());

        int timeZone = (currentCalendar.getTimeZone()
                .getRawOffset() + currentCalendar.get(Calendar.DST_OFFSET)) / (60 * 60 * 1000);
        robotManager.setTime(timestamp, timeZone);
    }

    /**
     * Clears dataRequestId and fires the battery, water box, version, clean-state and schedule
     * queries, followed by the map and state queries. The life-span queries follow 2 s later
     * through Handler message 3. If there is no robotManager, nothing is sent.
     */
    private void requestDeviceData() {
        dataRequestId = 0;
        if (robotManager == null) {
            return;
        }
        Logger.debug(TAG, "getDeviceData");

        robotManager.getBattery();
        robotManager.getWaterBoxInfo();

        robotStatus = robotManager.getVersion("FW");
        robotManager.getCleanState();
        robotManager.getSchedule();
        requestStateData();

        uiHandler.sendEmptyMessageDelayed(3, 2000);
    }

    /**
     * Requests sleep, map and room data, registers the map-change callback, requests charge,
     * trace, wall and position data, and ends by sending the phone's time to the robot.
     */
    private void requestStateData() {
        robotManager.getSleepStatus();
        robotManager.getMapState();
        robotManager.refreshSpotArea();
        robotManager.setMapChangeCallback();
        robotManager.refreshMap();
        robotManager.getChargeSt();
        robotManager.getTrace();
        robotManager.refreshSpotArea();
        robotManager.refreshVirtualWall();
        robotManager.getDevicePosition();

        syncTime();
    }

    /**
     * If the map is not ready, backFromDeebot is cleared so the next MapInfo runs onMapReady
     * again. The loading dialog appears only when isSendMapMsg is false; showMapBuildTipAndRefresh
     * passes true. The three switch queries are answered through the SwitchOnOff reply.
     */
    public void refreshDeviceData(boolean isSendMapMsg) {

        if (!mapData.isReady()) {
            backFromDeebot = false;
        }

        if (!isSendMapMsg) {
            showLoadingDialog(getActivity(), false);
        }

        dataRequestId = robotManager.getCleanState();

        requestDeviceData();

        robotManager.getOnOff(SwitchType.SIMPLE_MODE);
        robotManager.getOnOff(SwitchType.BLOCK);
        robotManager.getOnOff(SwitchType.BREAKPOINT_CONTINUE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.trace(TAG, "onActivityCreated Dr930ControllerFragment");

        initViews();
        statusBarHidden = true;
        robotActivity = (BaseRobotActivity) getActivity();
        updateManager = new UpdateDialogManager(((BaseRobotActivity) getActivity()));

        if (!GuideController.getControllerFlag(getActivity(), robotModel)) {
            mapLayout.setVisibility(View.VISIBLE);
            controller.setVisibility(View.VISIBLE);

            updateRecordLayout(View.GONE);
            controller.showModeScroller();
            initPresenterDelayed();
        } else {
            refreshDeviceData(false);
        }

        uiHandler.sendEmptyMessageDelayed(5, 500);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 200) {
            refreshDeviceData(false);
        } else if (requestCode == MAP_REQUEST_CODE) {
            if (mode == 0) {
                mapData.setCharging(true);
            } else {
                mapData.setCharging(false);
            }
            if (data != null && data.getBooleanExtra("CLEAR_MAP", false)) {
                Logger.debug(TAG, "=== onActivityResult CLEAR_MAP true");
                mapView.resetView();
                mapView.resetState();
            }
        }
    }

    /**
     * Binds every view, fills in localized texts and registers click listeners. It takes mapData
     * from Dr930ControllerActivity through a cast, so the fragment must be hosted by that
     * activity.
     */
    private void initViews() {
        recordLayout = contentView.findViewById(R.id.rd_lay);
        cleanStartTimeView = (TextView) contentView.findViewById(R.id.rd_clean_startime);
        cleanTypeView = (TextView) contentView.findViewById(R.id.rd_clean_type);
        cleanAreaView = (TextView) contentView.findViewById(R.id.rd_clean_area);
        cleanTimeView = (TextView) contentView.findViewById(R.id.rd_clean_time);
        modeNameView = (TextView) contentView.findViewById(R.id.tv_mode_name);
        modeIntroView = (TextView) contentView.findViewById(R.id.tv_mode_intro);

        mapLayout = contentView.findViewById(R.id.map_layout);
        build_tips = (TextView) contentView.findViewById(R.id.build_tips);

        timesPicker = (CleanTimesPicker) contentView.findViewById(R.id.times_pick);
        custom_area_image = (ImageView) contentView.findViewById(R.id.custom_area_image);

        warningView = (WarningTitleView) contentView.findViewById(R.id.wtv_warn);
        warningView.setVisibility(View.GONE);
        mapTipsView = (TextView) contentView.findViewById(R.id.map_tips);
        noAreaDetailView = (TextView) contentView.findViewById(R.id.no_area_tip_detail);
        noAreaTipView = (TextView) contentView.findViewById(R.id.no_area_tip);
        noAreaLayout = (LinearLayout) contentView.findViewById(R.id.no_area_lay);
        warn_tips = (TextView) contentView.findViewById(R.id.warn_tips);
        guide_tips = (TextView) contentView.findViewById(R.id.guide_tips);
        i_known = (TextView) contentView.findViewById(R.id.i_know);
        vwall_ui = contentView.findViewById(R.id.vwall_ui);
        vwall_ui_guide = contentView.findViewById(R.id.vwall_ui_guide);
        vwallTitleTips = (TextView) contentView.findViewById(R.id.vwall_set_title);
        vwallTitleTips.setText(MultiLangBuilder.getInstance().getString("virtual_wall"));
        warn_tips.setText(MultiLangBuilder.getInstance().getString("vwall_not_suggested"));
        String vwallGuideTips = MultiLangBuilder.getInstance().getString("draw_virtual_wall")
                + "\n" + MultiLangBuilder.getInstance().getString("drag_corner_adjust_scope")
                + "\n" + MultiLangBuilder.getInstance().getString("press_move_virtual_wall");
        guide_tips.setText(vwallGuideTips);
        i_known.setText(MultiLangBuilder.getInstance().getString("common_known"));


        modeNameView.setText(MultiLangBuilder.getInstance().getString("clean_mode_hint_click_to_start"));
        modeIntroView.setText(MultiLangBuilder.getInstance().getString("clean_mode_hint_auto_desc"));
        noAreaTipView.setText(MultiLangBuilder.getInstance().getString("no_areas_tip"));
        noAreaDetailView.setText(MultiLangBuilder.getInstance().getString("no_areas_tip_details"));

        vwallEditGuideTips = (TextView) contentView.findViewById(R.id.vwall_edit_guide_tips);
        vwallEditGuideTips.setText(MultiLangBuilder.getInstance().getString("click_vwall_to_edit"));

        customAreaGuideTips = (TextView) contentView.findViewById(R.id.custom_area_guide_tips);
        customAreaGuideTips.setText(MultiLangBuilder.getInstance().getString("guide_custom_please_choose"));

        vwallAddGuideTips = (TextView) contentView.findViewById(R.id.vwall_add_guide_tips);
        vwallAddGuideTips.setText(MultiLangBuilder.getInstance().getString("vwall_area_limitation_hint"));

        break_charging_view = (TextView) contentView.findViewById(R.id.wtv_break_charging);
        break_charging_view.setText(MultiLangBuilder.getInstance().getString("break_charging_hint"));


        // mapData is taken before the map view is configured, so the view draws the same object
        // that the reply handlers update.
        mapData = ((Dr930ControllerActivity) getActivity()).mapData;
        mapView = (EcoCleanGridMap) contentView.findViewById(R.id.deebot_map);
        mapView.setLandscape(false);
        mapView.setMapData(mapData);

        mapView.setOnMapChangeListener(this);
        no_map_ui = contentView.findViewById(R.id.no_map_ui);
        initTimesPicker();

        // The flag is ORed into the existing paint flags, so the other text flags stay set while
        // the link-style underline is added.
        build_tips.getPaint().setFlags(build_tips.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        build_tips.setText(MultiLangBuilder.getInstance().getString("mapping_notice"));
        build_tips.setOnClickListener(this);
        build_tips.setVisibility(View.GONE);
        warningView.setOnClickListener(this);
        statusView.setShareBtnVisibal(View.GONE);
        statusView.setOnClickListener(this);
        custom_area_image.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        i_known.setOnClickListener(this);
        contentView.findViewById(R.id.ok_lay).setOnClickListener(this);
        contentView.findViewById(R.id.quiz).setOnClickListener(this);
        contentView.findViewById(R.id.down_arrow).setOnClickListener(this);

        vwall_rect_btn = (RelativeLayout) contentView.findViewById(R.id.vwall_rect_btn);
        vwall_del_btn = (RelativeLayout) contentView.findViewById(R.id.vwall_del_btn);

        vwall_rect_btn.setOnClickListener(this);
        vwall_del_btn.setOnClickListener(this);
        // MapMgr uses the wall selector image, matching LeftClean, which refreshControlView sets
        // up the same way.
        controller.setViewImageResource(UIControllerEnum.ViewType.MapMgr, R.drawable.vwall_selector);
        showIdle();
        setStatusCmdListener(this);

        // The queue is created and registered here, so robot messages start arriving only once the
        // views exist.
        msgReceiver = new TaskQueue();
        robotManager.addListener(msgReceiver);

        // Posting defers the margins until after layout, when heights are known. The add-wall tip
        // sits 60 px above the wall panel and the break-charging tip 60 px above the controller.
        // customAreaGuideTips receives the same LayoutParams object, so it shares that bottom
        // margin.
        vwall_ui.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) vwallAddGuideTips.getLayoutParams();
                lParams.bottomMargin = ViewUtils.getViewHeight(vwall_ui) + 60;
                vwallAddGuideTips.setLayoutParams(lParams);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) break_charging_view.getLayoutParams();
                params.bottomMargin = ViewUtils.getViewHeight(controller) + 60;
                break_charging_view.setLayoutParams(params);

                customAreaGuideTips.setLayoutParams(params);

            }
        });
    }

    @Override
    public void onStateStart() {
        super.onStateStart();
    }

    @Override
    protected void onStateStartAnim() {
    }

    @Override
    public void onStateEnd() {
        super.onStateEnd();
    }

    @Override
    protected void onStateEndAnim() {
        // When a paused clean ends its state animation, the pause/continue button is reset, unless
        // the robot is on its way to the dock.
        if (cleanState != null && cleanState.status == CleanStatus.PAUSED && chargeState != ChargeState.GOING)
            controller.resetPauseContinue();
    }

    @Override
    public void onErrorHint(String errorMsg, boolean dialogShowing) {
        Logger.trace("Dr930ControllerFragment", "=== onErrorList: errorsMsg " + errorMsg + " ===" + dialogShowing);
        if (!TextUtils.isEmpty(errorMsg)) {
            if (!dialogShowing) {
                warningView.setVisibility(View.VISIBLE);
                warningView.setWaringText(errorMsg);
            } else {
                warningView.setVisibility(View.GONE);
            }

            if (pendingClean) {
                dismissLoadingDialog();
                dismissLoadingMessage();
            }

        } else {
            warningView.setVisibility(View.GONE);
        }
    }

    /**
     * 返回需要的界面控制按钮
     *
     * @return
     */
    @Override
    protected UIControllerEnum.ViewType[] getViewTypes() {
        // These are the six command buttons the base controller creates. The wall entries MapMgr
        // and LeftClean are shown or hidden by refreshControlView.
        return new UIControllerEnum.ViewType[]{UIControllerEnum.ViewType.Clean,
                UIControllerEnum.ViewType.StopRightClean,
                UIControllerEnum.ViewType.PauseClean,
                UIControllerEnum.ViewType.ContinueClean,
                UIControllerEnum.ViewType.GoCharge,
                UIControllerEnum.ViewType.StopGoCharge
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dn3_activity_controller;
    }

    @Override
    protected void bindPresenter(ScriptGuide guide, GuideController guideController) {
        // The mode scroller, the clean button and the more entry are pointed out, as on DN3.
        guideController.showHint(controller.getModeScroller(), controller.getViewForType(UIControllerEnum.ViewType.Clean),
                statusView.getMoreView(), MultiLangBuilder.getLoader().getText("guide_more_info"));
    }

    @Override
    public void onWallCreated(int type) {
        if (type == 0) {// 虚拟墙
            setVWallButtonsEnabled(false);
            vwallAddGuideTips.setVisibility(View.GONE);
        } else {// 自定义区域
            custom_area_image.setEnabled(false);
            customAreaGuideTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWallSwapped(MapAreaInfo selectedIot, MapAreaInfo oldIot) {
        if (mapData.virtualWalls.size() > 50) {
            mapData.virtualWalls.remove(mapData.virtualWalls.size() - 1);
            ToastUtil.showShort(getActivity(), (MultiLangBuilder.getInstance().getString("wvall_count_limit")));
            resetVWallButtons(false);
            return;
        }
        if (selectedIot == null) {
            Logger.debug(TAG, "*******************************iotVirtualWall is null");
        }
        editingVirtualWall = oldIot;

        if (newVirtualWall != null && newVirtualWall.getKind() == selectedIot.getKind()) {
            uploadEditedVirtualWall(selectedIot);
            reportVWallEdit(newVirtualWall.getKind());
        } else {
            uploadNewVirtualWall(selectedIot);
        }
    }


    @Override
    public void onWallSelected(MapAreaInfo selectedIot) {
        if (newVirtualWall == null) {
            newVirtualWall = new MapAreaInfo();
        }

        if (selectedIot == null) {
            return;
        }

        newVirtualWall.setKind(selectedIot.getKind());
        newVirtualWall.setPositions(selectedIot.getPositions());

        vwallEditGuideTips.setVisibility(View.GONE);
        onWallCreated(0);
    }


    @Override
    public void onWallDeleted(MapAreaInfo selectedIot) {

        RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_VIRTUAL_WALL_DELETE");
        if(selectedIot.getKind()<0 ){
            resetVirtualWallEdit();
            resetVWallButtons(true);
        }else {
            showDefaultLoadingDialog();
            robotManager.deleteVirtualWall(mapData.virtualWallMapSet.msid, String.valueOf(selectedIot.getKind()));
        }
    }

    /**
     * Returns the wall panel to neutral: both buttons are enabled and deselected, every map edit
     * mode is off, mapData's running flag is cleared, and both guide tips are hidden.
     */
    private void resetVirtualWallEdit(){
        setGroupEnabled(vwall_rect_btn,true);
        setGroupEnabled(vwall_del_btn,true);
        setViewSelected(vwall_del_btn,false);
        setViewSelected(vwall_rect_btn,false);
        mapView.setObstacleEnable(false);
        mapView.setObstacleLineEnable(false);
        mapView.setDelVWall(false);
        mapView.setEditVWall(false);
        mapData.setRunning(false);
        vwallEditGuideTips.setVisibility(View.GONE);
        vwallAddGuideTips.setVisibility(View.GONE);
    }

    @Override
    public void onDrawStart() {

    }

    @Override
    public void onAreaRenamed(IOTAreaPoint areaPoint, String name) {

    }

    @Override
    public void onAreaClicked(IOTAreaPoint areaPoint) {
        if (areaPoint != null && areaPoint.isSelected()) {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_AREA_COMFIRM");
        }
    }

    @Override
    public void onMapRefreshed() {
    }


    @Override
    public void onDrawEnd() {
        mapData.setCustomAreaEditable(false);
        mapData.setCustomAreaDrawing(false);
        resetCustomAreaButton();
    }

    private void resetCustomAreaButton(){
        custom_area_image.setEnabled(true);
        setViewSelected(custom_area_image, false);
        customAreaGuideTips.setVisibility(View.GONE);
    }

    /**
     * Maps the screen mode to the CleanMode used for tracking. Any value other than 0, 1 or 2 is
     * reported as AUTO.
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

    /**
     * 根据地图与工作状态显示或隐藏清扫记录
     */
    private void updateRecordLayout(int mode) {
        switch (mode) {
            case View.VISIBLE:
                if (mapData.getBuildStatus() != MapBuildStatus.NONE) {
                    if (GuideController.getControllerFlag(getActivity(), robotModel)) {
                        if (this.mode == 1) {
                            CleanMapData.WorkStatus workStatus = mapData.workStatus;
                            if (workStatus == CleanMapData.WorkStatus.NONE
                                    || workStatus == CleanMapData.WorkStatus.CHARGING) {
                                if (cleanMsgId > 0)
                                    recordLayout.setVisibility(View.GONE);
                                else
                                    recordLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    recordLayout.setVisibility(View.GONE);
                }
                break;
            default:
                recordLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Counts map replies for the log lines only.
     */
    int refreshMapCount = 0;

    @Override
    public void onDataChanged(int msgType, String key, Object oldValue, Object value) {
        super.onDataChanged(msgType, key, oldValue, value);
        switch (key) {
            case "key_error":
                if (value != null && value instanceof ArrayList) {
                    ArrayList<DeviceErr> errList = (ArrayList<DeviceErr>) value;
                    handleErrors(errList);
                }
                break;

            case "key_msg":
                if (value != null && value instanceof RobotMsgBean) {
                    RobotMsgBean robotMsgBean = (RobotMsgBean) value;
                    if (robotMsgBean != null) {
                        Logger.info(TAG, "RobotDataKey.KEY_MSG return key=" + robotMsgBean.key + " flag=" + robotMsgBean.flag + " errorCode=" + robotMsgBean.errorCode + " msg=" + robotMsgBean.errorMsg);

                        // A failed map refresh with error code 10004 opens the timeout dialog. The
                        // return leaves onDataChanged entirely.
                        if ("RefreshMap".equals(robotMsgBean.key)) {
                            if (!robotMsgBean.flag) {
                                if (robotMsgBean.errorCode == 10004) {
                                    showTimeoutDialog();
                                }
                                return;
                            }
                        }else if ("SwitchOnOff".equals(robotMsgBean.key)){
                            // The switch values are read from robotManager's data store, not from
                            // value. Each known switch updates its status icon. The simple-mode
                            // switch also rebuilds the controls through refreshControlView.
                            HashMap<String, Object> switchMap = (HashMap<String, Object>) robotManager.getDataStore().get("SwitchOnOff");
                            if (switchMap != null) {
                                Set<String> keys = switchMap.keySet();
                                Iterator<String> it = keys.iterator();
                                while (it.hasNext()) {
                                    String switchKey = it.next();
                                    if (SwitchType.BLOCK.getValue().equals(switchKey)) {//防打扰
                                        Boolean block = (Boolean) switchMap.get(switchKey);
                                        if (block != null) {
                                            statusView.setDisturbIconVisible(block ? View.VISIBLE : View.GONE);
                                        }
                                    } else if (SwitchType.BREAKPOINT_CONTINUE.getValue().equals(switchKey)) {//断点
                                        Boolean breakpointContinue = (Boolean) switchMap.get(switchKey);
                                        if (breakpointContinue != null) {
                                            statusView.setBreakPointIconVisible(breakpointContinue ? View.VISIBLE : View.GONE);
                                        }
                                    } else if (SwitchType.SIMPLE_MODE.getValue().equals(switchKey)) {
                                        boolean isSimpleModel = (Boolean) switchMap.get(switchKey);
                                        setSimpleMode(isSimpleModel);
                                        refreshControlView();
                                    }
                                }
                            }
                        }  else if ("GetNewestFwVersion".equals(robotMsgBean.key)) {//老的升级信息接口
                            // A failed newest-version lookup still sets update state 101 and posts
                            // the map-ready message, so the map is not held back. The old-app
                            // dialog can appear here once, guarded by updateTipShown.
                            if (!robotMsgBean.flag) {
                                updateManager.setUpdateState(101);
                                uiHandler.sendEmptyMessage(mapUpdateMsgId);
                                if (AppUtils.compareVersion("", this.firmwareVersion) < 0
                                        && "".equals(robotActivity.appLogicId) && !updateTipShown) {//老app提示下载app
                                    UpdateDialogManager.showOldAppDialog(robotActivity, () -> {
                                        updateTipShown = true;
                                    });
                                }
                                Logger.info(TAG, "KEY_GET_NEWESTFWVERSION return error" + robotMsgBean.errorCode + " " + robotMsgBean.errorMsg);

                            }
                        } else if ("GetVersion".equals(robotMsgBean.key)) {
                            Logger.info(TAG, "KEY_GET_VERSION return error" + robotMsgBean.errorCode + " " + robotMsgBean.errorMsg);

                            if (!robotMsgBean.flag) {
                                if (robotMsgBean.errorCode == 10004) {
                                    showTimeoutDialog();
                                }
                                return;
                            }
                        } else if ("GetUpdateStatus".equals(robotMsgBean.key)) {
                            // When the update status fails, the code falls back to the
                            // newest-version query, whose reply then drives the update and
                            // map-ready steps.
                            if (!robotMsgBean.flag) {
                                if (robotMsgBean.errorCode == 10004) {
                                    showTimeoutDialog();
                                }
                                robotManager.getNewestFwVersion(IotClientManager.getInstance().getLanguage());
                                return;
                            }

                            Logger.info(TAG,
                                    "KEY_GET_UPDATESTATUS return error" + robotMsgBean.errorCode + " " + robotMsgBean.errorMsg + " " + robotMsgBean.flag);

                        } else if ("GoCharge".equals(robotMsgBean.key)) {
                            Logger.info(TAG,
                                    "KEY_GO_CHARGE return msg=" + robotMsgBean.flag + " " + robotMsgBean.errorCode + " " + robotMsgBean.errorMsg);
                            // Error code 8 shows the already-charging toast and returns. Error
                            // code 10004 opens the timeout dialog. A success whose id matches
                            // goChargeMsgId, which only stop commands set, marks charging as IDLE.
                            if (!robotMsgBean.flag) {
                                if (robotMsgBean.errorCode == 8) {
                                    if (isAdded()) {
                                        ToastUtil.showShort(getActivity(), (MultiLangBuilder.getInstance().getString("hint_already_charging")));
                                    }
                                    return;
                                }
                                if (robotMsgBean.errorCode == 10004) {
                                    showTimeoutDialog();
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

                            Logger.info(TAG, "KEY_CLEAN_STATE return msg" + robotMsgBean.errorCode + " " + robotMsgBean.errorMsg);
                            // These are the four state queries. A failure with error code 10004
                            // opens the timeout dialog, and any failure returns before the data
                            // handlers.
                            if (!robotMsgBean.flag) {
                                if (robotMsgBean.errorCode == 10004) {
                                    showTimeoutDialog();
                                }
                                return;
                            }
                        } else if ("cleanReport".equals(robotMsgBean.key)) {
                            // A failed clean start clears cleanMsgId so the idle UI can refresh
                            // again, and closes the loading dialog. Error code 7 with low battery
                            // gives a toast while charging and a dialog while idle or paused.
                            // Error code 1 while paused on low battery gives the charging toast.
                            if (!robotMsgBean.flag) {
                                cleanMsgId = 0;
                                dismissLoadingDialog();
                                if (robotMsgBean.errorCode == 10004) {
                                    showTimeoutDialog();
                                } else if (robotMsgBean.errorCode == 7) {// 电量过低，
                                    if (mapData.workStatus == CleanMapData.WorkStatus.CHARGING) {
                                        if (lowBattery) {
                                            ToastUtil.showShort(this.getActivity(), (MultiLangBuilder.getInstance().getString("controller_charging_tip")));
                                        }
                                    } else if (mapData.workStatus == CleanMapData.WorkStatus.NONE || mapData.workStatus == CleanMapData.WorkStatus.CLEAN_PAUSE) {
                                        if (lowBattery) {
                                            if (getActivity() != null && isAdded()) {
                                                String lowPower = MultiLangBuilder.getInstance().getString("dialog_battery_low_please_charge");
                                                String iKnow = MultiLangBuilder.getInstance().getString("common_known");
                                                showMessageDialog(getActivity(), null, lowPower,
                                                        Gravity.CENTER, iKnow, null, null, null);
                                            }
                                        }
                                    }
                                } else if (robotMsgBean.errorCode == 1 && lowBattery && mapData.workStatus == CleanMapData.WorkStatus.CLEAN_PAUSE) {
                                    ToastUtil.showShort(this.getActivity(), MultiLangBuilder.getInstance().getString("controller_charging_tip"));
                                }
                            }
                        } else if ("ClearMap".equals(robotMsgBean.key)) {

                            // The map data is cleared whether or not the request succeeded; on
                            // success the controller also returns to auto mode.
                            if (robotMsgBean.flag) {
                                controller.setModeToParent(1);
                            }

                            mapData.clear();
                        }else if ("deleteVirtualWall".equals(robotMsgBean.key)) {
                            // A successful delete re-enables both wall buttons and refreshes the
                            // delete button from the remaining walls. The delete button is
                            // re-selected while the map is still in delete mode, so the user can
                            // keep removing walls.
                            dismissLoadingDialog();
                            if (robotMsgBean.flag) {
                                setVWallButtonsEnabled(true);
                                updateVWallDeleteButton();
                                mapView.setEditVWallSelected(false);
                                if(mapView.getEditVWall() && vwall_del_btn.isEnabled())
                                    setViewSelected(vwall_del_btn, true);
                                Logger.trace(TAG, "Delete Wall successfully");

                            } else {
                                if (robotMsgBean.errorCode == 10004) {
                                    ToastUtil.showShort(getActivity(), (MultiLangBuilder.getInstance().getString("hint_timeout_upload")));
                                }
                                Logger.trace(TAG, "Delete Wall failed " + robotMsgBean.errorMsg);
                                return;
                            }

                        } else if ("addVirtualWall".equals(robotMsgBean.key)) {
                            // Only failures are handled here. On success the new wall's id arrives
                            // separately under the "addVirtualWall" data key, which finishes the
                            // add.
                            if (!robotMsgBean.flag) {
                                dismissLoadingDialog();
                                if (robotMsgBean.errorCode == 10004) {
                                    ToastUtil.showShort(getActivity(), MultiLangBuilder.getInstance().getString("hint_timeout_upload"));
                                }
                                return;
                            }
                        } else if ("updtateVirtualWall".equals(robotMsgBean.key)) {
                            // The edited wall stays highlighted only if onWallSwapped recorded a
                            // previous version in editingVirtualWall.
                            dismissLoadingDialog();
                            if (editingVirtualWall != null) {
                                mapView.setEditVWallSelected(true);
                            }else {
                                mapView.setEditVWallSelected(false);
                            }

                            if (robotMsgBean.flag) {
                                // A success counts only while an update is pending. It resets the
                                // drawing buttons but re-selects delete, when enabled, so the
                                // panel stays in edit mode, and it stamps and deselects the
                                // uploaded wall.
                                if (vwallRequestId > 0) {
                                    dismissLoadingDialog();
                                    resetVWallButtons(false);
                                    if(vwall_del_btn.isEnabled())
                                        setViewSelected(vwall_del_btn,true);
                                    if (currentVirtualWall != null) {
                                        currentVirtualWall.setUpdateTime(System.currentTimeMillis());
                                        currentVirtualWall.setSelected(false);
                                    }
                                    Logger.trace(TAG, "UpdateVWalllist success=");
                                    vwallRequestId = 0;
                                }
                            } else {
                                if (robotMsgBean.errorCode == 10004) {
                                    ToastUtil.showShort(getActivity(), MultiLangBuilder.getInstance().getString("hint_timeout_upload"));
                                }
                            }

                            mapView.postInvalidate();


                        }
                    }
                }
                break;

            case "cleanStatistics":
                if (value != null && value instanceof CleanStatistics) {
                    updateCleanInfo(value);
                }
                break;

            // A pushed clean report updates the work status first. It then announces
            // schedule-started cleans, and finally handles the stop reason, which can switch the
            // mode.
            case "cleanReport":
                if (value != null && value instanceof CleanState) {
                    cleanState = (CleanState) value;
                    handleCleanState();
                    CleanStartReason reason = cleanState.startReason;
                    if ((reason == CleanStartReason.APP_SCHED || reason == CleanStartReason.DEVICE_SCHED)
                            && getActivity() != null && isAdded()) {
                        ToastUtil.showShort(getActivity(), (MultiLangBuilder.getInstance().getString("hint_schedule_started")));
                    }
                    handleCleanStopReason();
                }
                break;

            // A queried clean state also refreshes the status bar figures. It schedules Handler
            // message 1, which fetches statistics after 3 s to fill in the record card.
            case "cleanState":
                if (value != null && value instanceof CleanState) {
                    cleanState = (CleanState) value;
                    updateCleanInfo(value);
                    handleCleanState();
                    uiHandler.sendEmptyMessageDelayed(1, 3000);
                }
                break;

            case "chargeState":
            case "chargeReport":
                // Both the queried and the pushed charge state go through setChargingData, which
                // derives the work status and redraws the controls.
                if (value != null && value instanceof ChargeState) {
                    setChargingData((ChargeState) value);

                }

                break;

            case "chargeSt":
            case "chargeStReport":
                // Shows the break-charging hint while the robot reports that it will resume
                // cleaning after charging.
                if (value != null && value instanceof ChargeSt) {
                    ChargeSt cs = (ChargeSt) value;
                    showBreakCharging(cs.isContinueClean);
                }
                break;

            case "battery":
                Logger.info(TAG, oldValue + "<old-new>" + value);
                // A reading that cannot be parsed, such as null, counts as 0 and therefore as low.
                // The threshold is inclusive: 15 is low, 16 is not.
                try {
                    batteryLevel = Integer.valueOf("" + value);

                } catch (Exception e) {
                    batteryLevel = 0;
                }

                if (batteryLevel <= 15) {
                    lowBattery = true;
                } else {
                    lowBattery = false;
                }
                statusView.setBatteryInfo(batteryLevel, lowBattery);

                break;

            case "RefreshMap":
                // The map id is saved under robotModel + "", which is the key checkMapUpdated
                // reads to decide whether the room layout changed on the same map.
                if (value != null && value instanceof MapInfo) {
                    Logger.info(TAG, "KEY_REFRESH_MAP return " + (refreshMapCount++));
                    MapInfo mapInfo = (MapInfo) value;
                    mapData.setMapInfo(mapInfo);
                    if(getActivity() != null){
                        PreferenceUtils.putInt(getActivity(), robotModel + "", mapInfo.mapId);
                    }
                }

                break;

            case "RefreshSpotArea":
                if (value instanceof MapSet) {
                    mapData.setAreaMapSet((MapSet) value);
                }
                break;

            case "GetMapSt":
                // The map-state query result goes to the same handler as the pushed mapBuildState
                // report.
                boolean isMapBuildState = (value instanceof MapBuildState);
                if (isMapBuildState && value != null && isMapBuildState) {
                    MapBuildState mapBuildState = (MapBuildState) value;
                    handleMapBuildState(mapBuildState);
                }

                break;

            case "GetUpdateStatus":
                // Marks the old update UI in the data store. A download or upgrade in progress
                // opens the firmware screen. Any other status, or a value of another type, leads
                // to the newest-version query.
                if (value != null && value instanceof UpdateStatus) {
                    UpdateStatus updateStatus = (UpdateStatus) value;
                    robotManager.getDataStore().put("show_old_update_ui", true);
                    Logger.trace(TAG, "KEY_GET_UPDATESTATUS return=" + value);
                    //可升级但有没有升级信息返回的回调
                    if (updateStatus.upgradeStatus == UpgradeStatus.DOWNLOADING
                            || updateStatus.upgradeStatus == UpgradeStatus.UPGRADING) {
                        updateManager.startFirmwareActivity(updateStatus);
                    } else {
                        robotManager.getNewestFwVersion(IotClientManager.getInstance().getLanguage());
                    }
                } else {
                    robotManager.getNewestFwVersion(IotClientManager.getInstance().getLanguage());
                }
                break;

            case "GetNewestFwVersion": // 升级
                // The check is skipped while paused or detached. The old-app dialog and the
                // regular update check are alternatives. The battery gate reports the current
                // level and treats slot or wire charging as handled. Either way the map-ready
                // message is posted afterwards.
                if (!paused && getActivity() != null && value instanceof NewVersionInfo) {
                    NewVersionInfo versionInfo = (NewVersionInfo) value;
                    robotManager.getDataStore().put("show_old_update_ui", true);
                    if (AppUtils.compareVersion("", this.firmwareVersion) < 0) {//老app的强制提示
                        versionInfo.force = true;
                    }
                    if (this.firmwareVersion.equals(versionInfo.version) && AppUtils.compareVersion("", this.firmwareVersion) < 0
                            && "".equals(((BaseRobotActivity) getActivity()).appLogicId) && !updateTipShown) {//老app提示下载app
                        UpdateDialogManager.showOldAppDialog(robotActivity, () -> {
                            updateTipShown = true;
                        });
                    } else {
                        updateManager.checkNewVersionNoListener(versionInfo, this.firmwareVersion, new UpdateDialogManager.BatteryGate() {
                            @Override
                            public int getBatteryLevel() { return batteryLevel;}

                            @Override
                            public boolean isHandled() {
                                return chargeState == ChargeState.SLOT_CHARGING
                                        || chargeState == ChargeState.WIRE_CHARGING;
                            }
                        });
                    }
                    uiHandler.sendEmptyMessage(mapUpdateMsgId);
                }
                break;

            case "GetVersion": // 固件版本信息
                // Stores the robot's firmware version, then asks for the newest version, so the
                // comparison in the "GetNewestFwVersion" case has a version to compare against.
                if(value instanceof String){
                    firmwareVersion = (String) value;

                    robotManager.getNewestFwVersion(IotClientManager.getInstance().getLanguage());
                    Logger.trace(TAG, "KEY_GET_VERSION return" + firmwareVersion);
                }
                break;

            case "WaterPermeability":
                break;

            case "robotCHARGEPosition":
                // Sets the dock position on the map and redraws it. Handler message 6 requests
                // this again after charging starts.
                if (value instanceof Position) {
                    Position position = (Position) value;
                    mapData.setTargetPosition(position);
                    mapView.postInvalidate();
                }
                break;

            case "robotPosition":
                if (value instanceof DevicePosition) {
                    mapData.updateDevicePosition((DevicePosition) value);
                    mapView.postInvalidate();
                }
                break;

            case "MapInfo":
                // A map pushed by the change callback is stored and triggers onMapReady. Unlike
                // the RefreshMap path, it does not save the map id.
                if (value instanceof MapInfo) {
                    Logger.info(TAG, "KEY_REFRESH_MAP return SetMapChangeCb " + (refreshMapCount++));
                    MapInfo mapInfo = (MapInfo) value;
                    mapData.setMapInfo(mapInfo);
                    onMapReady();
                }

                break;

            case "TraceInfo":
                // A trace with no point list ends onDataChanged with a return instead of a break.
                if (value instanceof TraceInfo) {
                    TraceInfo traceInfo = (TraceInfo) value;
                    if (traceInfo.points == null)
                        return;

                    Logger.trace("traceinfo", "traceinfo size=" + traceInfo.points.size());
                    mapData.setTraceInfo(traceInfo);
                }
                break;

            case "virtualWall":
                // A new wall set redraws the map and re-evaluates whether the delete button can be
                // used.
                if (value instanceof MapSet) {
                    mapData.setVirtualWallMapSet((MapSet) value);
                    mapView.postInvalidate();
                    updateVWallDeleteButton();
                }
                break;

            case "sleepStatus":
                Logger.trace(TAG, "KEY_SLEEP_STATUS=" + value);
                if (value instanceof String) {
                    updateSleepStatus((String) value);
                }

                break;

            case "WaterBoxInfo":
                // A report pushed by the device (UPSTREAM_DATA_ID) that changes to "1" also shows
                // the mop-mode toast; a query reply updates the icon silently. Any value that
                // turns mopMode on then redraws the work-state UI.
                if (value instanceof String) {
                    String wm = (String) value;
                    if (msgType == RobotMsgBean.UPSTREAM_DATA_ID) {//真实上报
                        if ("1".equals(wm)) {
                            mopMode = true;
                            statusView.setCleanTypeModeVisible(View.VISIBLE);
                            if (isAdded()) {
                                ToastUtil.showLong(getActivity(), (MultiLangBuilder.getInstance().getString("hint_changed_into_rag_mode")));
                            }
                        } else if ("0".equals(wm)) {
                            mopMode = false;
                            statusView.setCleanTypeModeVisible(View.INVISIBLE);
                        }
                    } else {
                        if ("1".equals(wm)) {
                            mopMode = true;
                            statusView.setCleanTypeModeVisible(View.VISIBLE);
                        } else if ("0".equals(wm)) {
                            mopMode = false;
                            statusView.setCleanTypeModeVisible(View.INVISIBLE);
                        }
                    }
                    if (mopMode) {
                        Logger.trace(TAG, "KEY_WATER_BOX->initWorkStateUI  DN3 doCmd == ");
                        initWorkStateUI();
                    }
                }
                break;

            case "GetSched":
                // The schedule icon shows if at least one schedule is switched on. An empty or
                // null list hides it.
                if (value != null && value instanceof ArrayList) {
                    ArrayList<Schedule> schedulesList = (ArrayList<Schedule>) value;
                    if (schedulesList != null && schedulesList.size() > 0) {
                        boolean flag = false;
                        for (int i = 0; i < schedulesList.size(); i++) {
                            Schedule schedule = schedulesList.get(i);
                            if (schedule != null && schedule.on) {
                                flag = true;
                                break;
                            }
                        }

                        if (flag) {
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
                if (value != null && value instanceof MapBuildState) {
                    handleMapBuildState((MapBuildState) value);
                }
                break;

            case "chargeGoingFail"://断点.
                // A dock failure goes through Handler message 2, which waits until no other dialog
                // is open before showing its own.
                if (value != null && value instanceof Boolean) {
                    boolean isBreakCharging = (Boolean) value;
                    if (isBreakCharging && getActivity() != null && isAdded()) {
                        uiHandler.sendEmptyMessage(2);
                    }
                }
                break;

            case "chargeGoReason":
                // Shows a toast when the robot heads for the dock on low battery, or after an auto
                // clean or a schedule ends. Other reasons are silent.
                if (value != null && value instanceof ChargeGoingReason) {
                    ChargeGoingReason reason = (ChargeGoingReason) value;
                    if (reason == ChargeGoingReason.LOW_BATTERY) {
                        if (isAdded()) {
                            ToastUtil.showShort(getActivity(), (MultiLangBuilder.getInstance().getString("hint_battery_low_go_charging")));
                        }
                    } else if (reason == ChargeGoingReason.AUTO_FINISH || reason == ChargeGoingReason.SCHED_OVER) {
                        if (isAdded()) {
                            Logger.debug(TAG, "clean_finish ChargeGoingReason.AUTO_FINISH");
                            ToastUtil.showShort(getActivity(), (MultiLangBuilder.getInstance().getString("claan_finished_go_charging")));
                        }
                    }
                }
                break;

            case "NickName":
                if (value != null && value instanceof String) {
                    String name = (String) value;
                    statusView.setDeebotName(name);
                }
                break;

            case "onEvent":
                if (value != null && value instanceof EventType) {
                    EventType eventType = (EventType) value;
                    if (getActivity() != null) {
                        if (eventType == EventType.SCHED_START_IN_CLEANING) {

                            ToastUtil.showLong(getActivity(), (MultiLangBuilder.getInstance().getString("hint_schedule_started")));
                        } else if (eventType == EventType.SCHED_START_LOW_BATTERY) {
                            ToastUtil.showLong(getActivity(), (MultiLangBuilder.getInstance().getString("hint_schedule_canceled_battery_low")));
                        } else if (eventType == EventType.SCHED_START_IN_IR) {
                            ToastUtil.showLong(getActivity(), (MultiLangBuilder.getInstance().getString("controller_sched_start_in_ir")));
                        } else if (eventType == EventType.SCHED_START_IN_ERROR) {
                            ToastUtil.showLong(getActivity(), (MultiLangBuilder.getInstance().getString("hint_schedule_canceled_error")));
                        }
                    }
                }
                break;

            case "onPowerOff":
                if (value != null && value instanceof PowerOffReason) {
                    PowerOffReason reason = (PowerOffReason) value;
                    if (reason == PowerOffReason.NO_POWER && isAdded()) {
                        ToastUtil.showLong(getActivity(), MultiLangBuilder.getInstance().getString("dialog_battey_empty_shutting_down"));
                    }
                }
                break;

            case "mapSet":
                if (value != null && value instanceof MapSet) {

                    mapData.setAreaMapSet((MapSet) value);
                }
                break;

            case "GetLastAutoCleanLogServer":

                if (value != null && value instanceof CleanLog) {
                    CleanLog cleanRecordInfo = (CleanLog) value;

                    Logger.error(TAG, "cleanLog.imageUrl===" + cleanRecordInfo.imageUrl);
                }
                break;

            case "addVirtualWall":
                // Acts only while an add is pending. The returned id becomes the wall's kind,
                // turning it from a local wall with a negative kind into one saved on the robot,
                // and then the drawing buttons are reset.
                if (value != null && value instanceof String && vwallRequestId > 0) {
                    dismissLoadingDialog();
                    String wallId = String.valueOf(value);
                    if (currentVirtualWall != null && !TextUtils.isEmpty(wallId)) {
                        currentVirtualWall.setKind(Integer.valueOf(wallId).intValue());
                        currentVirtualWall.setUpdateTime(System.currentTimeMillis());
                        currentVirtualWall.setSelected(false);
                    }
                    resetVWallButtons(false);
                    mapView.setEditVWallSelected(false);
                    Logger.trace(TAG, "AddVWalllist success=" + wallId);
                    vwallRequestId = 0;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Clears cleanMsgId and closes the loading dialogs before showing the dialog, so no spinner
     * stays behind it. Only one instance shows at a time. It cannot be dismissed by touching
     * outside, and its button leaves the screen through onBackPressed.
     */
    protected void showTimeoutDialog() {
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            cleanMsgId = 0;
            dismissWaitingDialog();
            dismissLoadingDialog();
            if(timeoutDialog != null && timeoutDialog.isShowing())
                return;
            timeoutDialog = new MessageDialog(getActivity());
            timeoutDialog.setContent(MultiLangBuilder.getInstance().getString("hint_timeout_request"), 3);
            timeoutDialog.setNegativeButton(MultiLangBuilder.getInstance().getString("common_known"), new MessageDialog.OnDialogButtonListener() {
                @Override
                public void onClick() {
                    ((Dr930ControllerActivity) getActivity()).onBackPressed();
                }
            });
            timeoutDialog.setCanceledOnTouchOutside(false);
            timeoutDialog.show();
        }
    }

    /**
     * Passes true so the refresh runs without a second loading dialog over the tip.
     */
    public void showMapBuildTipAndRefresh() {
        showMapBuildTip();
        refreshDeviceData(true);
    }

    private void showMapBuildTip() {
        if (getActivity() != null && isAdded()) {
            MapBuildTipDialog youmengDialog = new MapBuildTipDialog(getActivity());
            youmengDialog.showTip();
        }
    }

    /**
     * Only one instance shows at a time, and it can only be closed with its button.
     */
    private void showMapUpdatedDialog(){
        if(getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            if(mapUpdatedDialog != null && mapUpdatedDialog.isShowing())
                return;
            mapUpdatedDialog = new MessageDialog(getActivity());
            mapUpdatedDialog.setTitleText(MultiLangBuilder.getInstance().getString("map_has_updated"));
            mapUpdatedDialog.setContent(MultiLangBuilder.getInstance().getString("map_updated_area_rearrange"), 1);
            mapUpdatedDialog.setNegativeButton(MultiLangBuilder.getInstance().getString("common_known"), new MessageDialog.OnDialogButtonListener() {
                @Override
                public void onClick() {
                    if(mapUpdatedDialog != null)
                        mapUpdatedDialog.dismiss();
                }
            });

            mapUpdatedDialog.setCanceledOnTouchOutside(false);
            mapUpdatedDialog.show();
        }
    }

    /**
     * Each picker choice writes its count to the field for the current mode. In auto mode (1)
     * neither count changes. The picker starts on one pass.
     */
    private void initTimesPicker() {
        timesPicker.setOnceClickListener(new View.OnClickListener() {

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
        timesPicker.setTwiceClickListener(new View.OnClickListener() {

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
        timesPicker.setDefaultChoosed(0);
    }

    /**
     * Converts seconds to whole minutes by integer division; for example, 150 s gives 2 minutes.
     * Only CleanStatistics values also fill the record card, including the track used for the type
     * label. Both sources update the status bar area and time.
     */
    private void updateCleanInfo(Object value) {
        if (!isAdded()) {
            return;
        }

        if (value == null) {
            return;
        }

        long startTime = 0;
        String timeStr = "";
        CleanType cleanType = CleanType.UNKNOWN;
        Position[] track = null;
        int cleanArea = 0;
        if (value instanceof CleanState) {
            CleanState cs = (CleanState) value;
            cleanType = cs.type;
            startTime = cs.startTime;
            cleanArea = cs.areaSize;
            int time = (int) (cs.time / 60);
            timeStr = String.format(this.getString(R.string.top_clean_time), time);
        } else if (value instanceof CleanStatistics) {
            CleanStatistics cleanStatistics = (CleanStatistics) value;
            cleanType = cleanStatistics.cleanType;
            startTime = cleanStatistics.startCleanTimestamp;
            cleanArea = cleanStatistics.cleanedArea;
            track = cleanStatistics.points;
            int time = (int) (cleanStatistics.lastTime / 60);
            timeStr = String.format(this.getString(R.string.top_clean_time), time);

            Logger.debug("CleanStatistics==", "CleanStatistics=cleanState.lastTime" + cleanStatistics.lastTime + " " + "cleanState.cleanedArea=" + cleanStatistics.cleanedArea + " " + "cleanState.cleanType=" + cleanStatistics.cleanType);
            try {
                updateCleanRecord(cleanArea, timeStr, startTime, cleanType, track);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        statusView.setCleanArea(cleanArea);
        statusView.setCleanTime(timeStr);
    }

    /**
     * 更新清洁记录
     *
     * @param cleanArea
     * @param cleanTime
     * @param startTime
     * @param cleanType
     * @param track
     */
    private void updateCleanRecord(int cleanArea, String cleanTime, long startTime, CleanType cleanType, Position[] track) {
        // startTime is in seconds and is multiplied by 1000 for Calendar. The "yyyy/MM/dd HH:mm"
        // text splits into a date and a time. A date equal to today becomes the localized "today"
        // plus the time. An unset time (0) or any text containing "1970" shows "--".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat ft = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Calendar currentCalendar = Calendar.getInstance();

        currentCalendar.setTimeInMillis(startTime * 1000);
        String startTimeStr = ft.format(currentCalendar.getTime());

        String[] startTimeValues = startTimeStr.split(" ");
        String current = sdf.format(Calendar.getInstance().getTime());

        if (startTimeValues != null && startTimeValues.length == 2) {
            if (current.equals(startTimeValues[0])) { // 当天

                startTimeValues[0] = MultiLangBuilder.getInstance().getString("today");
                cleanStartTimeView.setText(startTimeValues[0] + " " + startTimeValues[1]);
            } else {

                if(startTime == 0 || (startTimeStr != null && startTimeStr.contains("1970"))){
                    startTimeStr = null;
                }

                cleanStartTimeView.setText(TextUtils.isEmpty(startTimeStr) ? "--" : startTimeStr);
            }
        }
        cleanAreaView.setText(AreaUtil.formatArea(cleanArea));
        cleanTimeView.setText(TextUtils.isEmpty(cleanTime) ? "--" : cleanTime);

        // A SPOT_AREA clean that comes with track points is labelled custom; without points it is
        // labelled area. Types other than AUTO and SPOT_AREA show "--".
        if (CleanType.AUTO == cleanType) {
            cleanTypeView.setText(MultiLangBuilder.getInstance().getString("clean_mode_hint_auto"));
        } else if (CleanType.SPOT_AREA == cleanType) {
            if (track != null) {
                cleanTypeView.setText(MultiLangBuilder.getInstance().getString("clean_mode_hint_custom"));
            } else {
                cleanTypeView.setText(MultiLangBuilder.getInstance().getString("clean_mode_hint_area"));
            }
        } else {
            cleanTypeView.setText("--");
        }
    }


    @Override
    public void onStatusChanged(StatusCmd statusCommand) {
        if (statusCommand == StatusCmd.AUTO_CLEAN) {
            mapView.setNeedMoveDownY(false);

            if (!mopMode) {
                statusView.setStatus(MultiLangBuilder.getInstance().getString("current_state_cleaning"));
            } else {
                statusView.setStatus(MultiLangBuilder.getInstance().getString("current_state_mopping"));
            }
        } else if (statusCommand == StatusCmd.CLEAN_PAUSE) {
            statusView.setStatus(MultiLangBuilder.getInstance().getString("current_state_pause"));
            mapView.setNeedMoveDownY(false);
        } else if (statusCommand == StatusCmd.CHARING) {

            if (cleanState != null && cleanState.status == CleanStatus.PAUSED) {
                statusView.setStatus(MultiLangBuilder.getInstance().getString("current_state_pause"));
                mapView.setNeedMoveDownY(false);
            } else {
                mapView.setNeedMoveDownY(true);
                statusView.setStatus(MultiLangBuilder.getInstance().getString("controller_status_idle"));
            }
            uiHandler.sendEmptyMessageDelayed(6, 800);
        } else if (statusCommand == StatusCmd.GO_CHARING) {
            statusView.setStatus(MultiLangBuilder.getInstance().getString("current_state_go_charging"));
            mapView.setNeedMoveDownY(false);
            if (no_map_ui.getVisibility() != View.GONE)
                no_map_ui.setVisibility(View.GONE);

            if (build_tips.getVisibility() != View.GONE)
                build_tips.setVisibility(View.GONE);

            if (noAreaLayout.getVisibility() != View.GONE)
                noAreaLayout.setVisibility(View.GONE);

            // Only the first wall with a negative kind, which is local and not yet saved, is
            // removed; the loop stops right after, so the indexes never shift under it.
            if (mapData.virtualWalls != null) {
                int size = mapData.virtualWalls.size();
                for (int i = 0; i < size; i++) {
                    MapAreaInfo iot = mapData.virtualWalls.get(i);
                    if(iot.getKind() < 0) {
                        mapData.virtualWalls.remove(iot);
                        mapView.postInvalidate();
                        break;
                    }
                }
            }

            toggleVirtualWallPanel(false);
        } else if (statusCommand == StatusCmd.IDEL) {
            mapView.setNeedMoveDownY(true);
            statusView.setStatus(MultiLangBuilder.getInstance().getString("controller_status_idle"));
        }
    }

    /**
     * Slot or wire charging counts as paused when the clean is paused, otherwise as charging. IDLE
     * or UNKNOWN become NONE or CLEAN_PAUSE; if the clean is neither halted nor paused, the
     * existing status is kept. The controls are then rebuilt.
     */
    private void setChargingData(ChargeState chargeState) {
        this.chargeState = chargeState;
        Logger.trace(TAG, "return ChargingData DN3 doCmd == " + this.chargeState.getValue());
        if (this.chargeState == ChargeState.GOING) {
            mapData.workStatus = CleanMapData.WorkStatus.GO_CHARGE;
        } else if (this.chargeState == ChargeState.SLOT_CHARGING || this.chargeState == ChargeState.WIRE_CHARGING) {
            if (cleanState != null && cleanState.status == CleanStatus.PAUSED) {
                mapData.workStatus = CleanMapData.WorkStatus.CLEAN_PAUSE;
            } else
                mapData.workStatus = CleanMapData.WorkStatus.CHARGING;
        } else if (this.chargeState == ChargeState.IDLE || this.chargeState == ChargeState.UNKNOWN) {
            if (cleanState != null) {
                if (cleanState.status == CleanStatus.HALTED) {//停止了
                    mapData.workStatus = CleanMapData.WorkStatus.NONE;

                } else if (cleanState.status == CleanStatus.PAUSED) {//暂停了
                    mapData.workStatus = CleanMapData.WorkStatus.CLEAN_PAUSE;
                }
            } else {
                mapData.workStatus = CleanMapData.WorkStatus.NONE;
            }
        }

        Logger.trace(TAG, "setChargingData->initWorkStateUI  DN3 doCmd == ");
        initWorkStateUI();
    }

    /**
     * Picks one of three branches from workStatus. CHARGING is one branch. The non-cleaning
     * statuses form the second; SPOT_CLEAN enters it but matches none of its cases. The three
     * cleaning statuses form the third. Battery and selection clean-up run after all of them.
     */
    private synchronized void initWorkStateUI() {
        if (getActivity() != null && isAdded() && mapData != null) {
            if (chargeState != null && cleanState != null && mapData != null) {
                Logger.debug(TAG, "initWorkStateUI ChargingData success DN3 doCmd == " + chargeState.getValue() + " " + chargeState.getAltValue());
                Logger.debug(TAG, "initWorkStateUI CleanState success DN3 doCmd ==" + cleanState.type + " cleanState.status=" + cleanState.status);
                Logger.debug(TAG, "initWorkStateUI appWorkMode DN3 doCmd ==" + mapData.workStatus);
            }
            // Charging with a paused clean looks like a pause, so the pause controls are queued
            // and the selection controls hidden.
            if (mapData.workStatus == CleanMapData.WorkStatus.CHARGING) {
                if (cleanState != null && cleanState.status == CleanStatus.PAUSED) {
                    Logger.debug(TAG, "initWorkStateUI PAUSE =" + cleanState.type + " cleanState.status=" + cleanState.status);
                    enqueueCmd(StatusCmd.CLEAN_PAUSE);
                    updateRecordLayout(View.INVISIBLE);
                    timesPicker.setVisibility(View.GONE);
                    mapData.setAreaVisible(false);
                    build_tips.setVisibility(View.GONE);
                } else {
                    // Charging while idle resets the controller to auto mode and lets the record
                    // card show. In room mode, the no-area card appears when there are no rooms.
                    enqueueCmd(StatusCmd.CHARING);
                    controller.setModeToParent(1);
                    updateRecordLayout(View.VISIBLE);
                    if (mode == 0) {
                        MapSet mapSet = mapData.getAreaMapSet();
                        if (mapSet != null && mapSet.maps != null && mapSet.maps.size() > 0) {
                            noAreaLayout.setVisibility(View.GONE);
                        } else {
                            timesPicker.setVisibility(View.GONE);
                            noAreaLayout.setVisibility(View.VISIBLE);
                        }
                    } else if (mode == 1) {
                        timesPicker.setVisibility(View.GONE);
                        custom_area_image.setVisibility(View.GONE);
                        // With the status bar hidden, no map shows both the no-map view and the
                        // build tip, building shows only the tip, and a finished map shows
                        // neither.
                        if (statusBarHidden) {
                            mapData.setAreaVisible(false);
                            if (mapData.getBuildStatus() == MapBuildStatus.NONE) {
                                no_map_ui.setVisibility(View.VISIBLE);
                                build_tips.setVisibility(View.VISIBLE);
                            } else if (mapData.getBuildStatus() == MapBuildStatus.BUILDING) {
                                no_map_ui.setVisibility(View.GONE);
                                build_tips.setVisibility(View.VISIBLE);
                            } else {
                                no_map_ui.setVisibility(View.GONE);
                                build_tips.setVisibility(View.GONE);
                            }
                        } else {
                            mapData.setAreaVisible(false);
                            if (mapData.getBuildStatus() == MapBuildStatus.NONE) {
                                no_map_ui.setVisibility(View.VISIBLE);
                            } else {
                                no_map_ui.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else if (mapData.workStatus != CleanMapData.WorkStatus.AUTO_CLEAN
                    && mapData.workStatus != CleanMapData.WorkStatus.EREA_CLEAN
                    && mapData.workStatus != CleanMapData.WorkStatus.CUSTOM_EREA) {
                if (mapData.workStatus == CleanMapData.WorkStatus.GO_CHARGE) {
                    // While the robot heads to the dock, every selection control is hidden and
                    // both pass counts are reset to 1.
                    enqueueCmd(StatusCmd.GO_CHARING);
                    timesPicker.setVisibility(View.GONE);
                    updateRecordLayout(View.INVISIBLE);
                    mapData.setAreaVisible(false);
                    build_tips.setVisibility(View.GONE);
                    custom_area_image.setVisibility(View.GONE);
                    resetCustomAreaButton();
                    timesPicker.setSelection(0, new CleanTimesPicker.OnSelectedListener() {
                        @Override
                        public void onSelected(int position) {
                            areaCleanTimes = 1;
                            customCleanTimes = 1;
                            timesPicker.setTimesBgImg(R.drawable.com_number_normal);
                        }
                    });
                } else if (mapData.workStatus == CleanMapData.WorkStatus.CLEAN_PAUSE) {
                    if (cleanState != null) {
                        Logger.debug(TAG, "initWorkStateUI PAUSE =" + cleanState.type + " cleanState.status=" + cleanState.status);
                    }
                    enqueueCmd(StatusCmd.CLEAN_PAUSE);
                    updateRecordLayout(View.INVISIBLE);
                    timesPicker.setVisibility(View.GONE);
                    mapData.setAreaVisible(false);
                    build_tips.setVisibility(View.GONE);
                    custom_area_image.setVisibility(View.GONE);
                } else if (mapData.workStatus == CleanMapData.WorkStatus.NONE) {
                    // While a start-clean is pending, the UI is left as it is; the return also
                    // skips the battery and selection clean-up below.
                    if (cleanMsgId > 0) {
                        return;
                    }
                    enqueueCmd(StatusCmd.IDEL);
                    controller.setModeToParent(1);
                    updateRecordLayout(View.VISIBLE);
                    if (mode == 0) {
                        MapSet mapSet = mapData.getAreaMapSet();
                        if (mapSet != null && mapSet.maps != null && mapSet.maps.size() > 0) {
                            noAreaLayout.setVisibility(View.GONE);
                        } else {
                            timesPicker.setVisibility(View.GONE);
                            noAreaLayout.setVisibility(View.VISIBLE);
                        }
                    } else if (mode == 1) {
                        timesPicker.setVisibility(View.GONE);
                        custom_area_image.setVisibility(View.GONE);
                        resetCustomAreaButton();
                        timesPicker.setSelection(0, new CleanTimesPicker.OnSelectedListener() {
                            @Override
                            public void onSelected(int position) {
                                areaCleanTimes = 1;
                                customCleanTimes = 1;
                                timesPicker.setTimesBgImg(R.drawable.com_number_normal);
                            }
                        });
                        if (statusBarHidden) {
                            mapData.setAreaVisible(false);
                            if (mapData.getBuildStatus() == MapBuildStatus.NONE) {
                                no_map_ui.setVisibility(View.VISIBLE);
                                build_tips.setVisibility(View.VISIBLE);
                            } else if (mapData.getBuildStatus() == MapBuildStatus.BUILDING) {
                                no_map_ui.setVisibility(View.GONE);
                                build_tips.setVisibility(View.VISIBLE);
                            } else {
                                no_map_ui.setVisibility(View.GONE);
                                build_tips.setVisibility(View.GONE);
                            }
                        } else {
                            mapData.setAreaVisible(false);
                            if (mapData.getBuildStatus() == MapBuildStatus.NONE) {
                                no_map_ui.setVisibility(View.VISIBLE);
                            } else {
                                no_map_ui.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else {
                // The first cleaning status after a start clears the pending id and closes its
                // loading dialog, and the flip sets pendingClean back to false.
                if (cleanMsgId > 0) {
                    cleanMsgId = 0;
                    if (pendingClean) {
                        dismissLoadingDialog();
                        pendingClean = !pendingClean;
                    }
                }
                enqueueCmd(StatusCmd.AUTO_CLEAN);
                updateRecordLayout(View.INVISIBLE);
                timesPicker.setVisibility(View.GONE);
                mapData.setAreaVisible(false);
                build_tips.setVisibility(View.GONE);
                custom_area_image.setVisibility(View.GONE);
                resetCustomAreaButton();
                timesPicker.setSelection(0, new CleanTimesPicker.OnSelectedListener() {
                    @Override
                    public void onSelected(int position) {
                        areaCleanTimes = 1;
                        customCleanTimes = 1;
                        timesPicker.setTimesBgImg(R.drawable.com_number_normal);
                    }
                });
                // A cleaning robot is treated as awake, matching the override in
                // updateSleepStatus.
                if (mapData.isSleeping()) {
                    mapData.setSleeping(false);
                }
            }
            // Only slot charging is passed to the battery icon as charging.
            if (chargeState != null) {
                statusView.setBatteryState(batteryLevel, lowBattery, chargeState == ChargeState.SLOT_CHARGING);
            }
            // && binds tighter than ||, so the selection is cleared either when charging with a
            // clean that is known and not paused, or when the status is NONE.
            if (mapData.workStatus == CleanMapData.WorkStatus.CHARGING && cleanState != null && cleanState.status != CleanStatus.PAUSED
                    || mapData.workStatus == CleanMapData.WorkStatus.NONE) {
                mapData.setAreaIds(null);
                mapData.clearSelection();
            }
            // Drawn corners are kept only during a custom SPOT_AREA clean, that is one with a
            // point; any other type clears them.
            if (cleanState != null && (cleanState.type != CleanType.SPOT_AREA
                    || cleanState.type == CleanType.SPOT_AREA && cleanState.point == null)) {
                mapData.setCornerPositions(null);
            }
        }
    }

    /**
     * Stores the build status. NONE, BUILDING and BUILT refresh the controls and the work-state
     * UI; NONE also clears the map and turns animation off. Recovery and relocation statuses drive
     * the loading message and the result toasts.
     */
    private void handleMapBuildState(MapBuildState mapBuildState) {
        if (mapBuildState != null && mapBuildState.mapStatus != null) {
            Logger.debug(TAG, "mapBuildState.mapStatus == " + mapBuildState.mapStatus.getValue());
        }
        mapData.setBuildStatus(mapBuildState.mapStatus);

        if (mapBuildState.mapStatus == MapBuildStatus.NONE) {
            refreshControlView();
            initWorkStateUI();

            if (no_map_ui.getVisibility() != View.VISIBLE)
                no_map_ui.setVisibility(View.VISIBLE);

            mapData.clear();

            animationEnabled = false;

        } else if (mapBuildState.mapStatus == MapBuildStatus.BUILDING) {
            refreshControlView();
            initWorkStateUI();

            robotManager.refreshVirtualWall();

            if (no_map_ui.getVisibility() != View.GONE)
                no_map_ui.setVisibility(View.GONE);

            animationEnabled = true;
        } else if (mapBuildState.mapStatus == MapBuildStatus.BUILT) {
            // A finished map is marked ready and its rooms are requested before the controls are
            // rebuilt.
            mapData.isMapReady = true;

            robotManager.refreshSpotArea();

            refreshControlView();

            initWorkStateUI();

            if (no_map_ui.getVisibility() != View.GONE)
                no_map_ui.setVisibility(View.GONE);

            animationEnabled = true;
        } else if (mapBuildState.mapStatus == MapBuildStatus.RECOVERING) {
            // Recovery clears the old map and replaces any spinner with the recovering message
            // until a RECOVEROK or RECOVERFAIL status arrives.
            mapData.clear();
            if (getActivity() != null && isAdded()) {
                dismissLoadingDialog();
                dismissLoadingMessage();

                showLoadingMessage(getActivity(), MultiLangBuilder.getInstance().getString("map_recovering"));
            }

        } else if (mapBuildState.mapStatus == MapBuildStatus.RECOVEROK) {
            dismissLoadingDialog();
            dismissWaitingDialog();
            dismissTipsDialog();
            dismissLoadingMessage();
            mapTipsView.setVisibility(View.GONE);
            if (getActivity() != null && isAdded()) {
                ToastUtil.showShort(getActivity(), (MultiLangBuilder.getInstance().getString("recovering_map_suc")));
            }
            // After a successful recovery, the map, rooms and walls are requested again so the map
            // redraws from fresh data.
            robotManager.refreshMap();
            robotManager.refreshSpotArea();
            robotManager.refreshVirtualWall();
        } else if (mapBuildState.mapStatus == MapBuildStatus.RECOVERFAIL) {
            mapData.clear();
            dismissLoadingDialog();
            dismissWaitingDialog();
            dismissTipsDialog();
            dismissLoadingMessage();
            if (getActivity() != null && isAdded()) {
                ToastUtil.showShort(getActivity(), (MultiLangBuilder.getInstance().getString("circumstance_changed_map_updated")));
            }
        } else if (mapBuildState.mapStatus == MapBuildStatus.RELOCLIFTSTART || mapBuildState.mapStatus == MapBuildStatus.RELOCONCHGSTART || mapBuildState.mapStatus == MapBuildStatus.RELOCGOCHGSTART) {

            if (getActivity() != null && isAdded()) {
                dismissLoadingDialog();
                dismissLoadingMessage();
                showLoadingMessage(getActivity(), (MultiLangBuilder.getInstance().getString("locating_pls_wait")));
            }


        } else if (mapBuildState.mapStatus == MapBuildStatus.RELOCLIFTOK) {
            mapTipsView.setVisibility(View.GONE);
            dismissLoadingMessage();
            if (getActivity() != null && isAdded()) {
                ToastUtil.showShort(getActivity(), (MultiLangBuilder.getInstance().getString("located_start_clean")));
            }
        } else if (mapBuildState.mapStatus == MapBuildStatus.RELOCONCHGOK) {
            mapTipsView.setVisibility(View.GONE);

            dismissLoadingMessage();

        } else if (mapBuildState.mapStatus == MapBuildStatus.RELOCLIFTFAIL) {

            // A failed relocation resets the map view and marks the map as not ready. If the robot
            // reports a map, a dialog is shown; otherwise a toast says a new clean is starting.
            mapView.resetState();
            mapData.isMapReady = false;
            mapTipsView.setVisibility(View.GONE);
            dismissLoadingMessage();

            if (isAdded() && getActivity() != null) {
                String errTips = MultiLangBuilder.getInstance().getString("locate_timeout");
                String iKnow = MultiLangBuilder.getInstance().getString("common_known");

                if(mapBuildState.mapBuildInfo == MapBuildInfo.WITHMAP) {
                    showMessageDialog(getActivity(), "", errTips,
                            Gravity.CENTER, iKnow, null, null, null);
                }else {
                    ToastUtil.showShort(getActivity(), (MultiLangBuilder.getInstance().getString("lds_starting_new_auto_clean")));
                }
            }

        } else if (mapBuildState.mapStatus == MapBuildStatus.RELOCONCHGFAIL) {
            mapView.resetState();
            mapData.isMapReady = false;
            mapTipsView.setVisibility(View.GONE);
            dismissLoadingMessage();
            if (getActivity() != null && isAdded()) {
                ToastUtil.showShort(getActivity(), (MultiLangBuilder.getInstance().getString("starting_new_auto_clean")));
            }
        } else if (mapBuildState.mapStatus == MapBuildStatus.RELOCGOCHGOK) {
            mapTipsView.setVisibility(View.GONE);
            dismissLoadingMessage();
            if (getActivity() != null && isAdded()) {
                ToastUtil.showShort(getActivity(), (MultiLangBuilder.getInstance().getString("relocate_go_charge_ok")));
            }
        } else if (mapBuildState.mapStatus == MapBuildStatus.RELOCGOCHGFAIL) {
            mapTipsView.setVisibility(View.GONE);
            dismissLoadingMessage();
            if (getActivity() != null && isAdded()) {
                ToastUtil.showShort(getActivity(), (MultiLangBuilder.getInstance().getString("relocate_go_charge_fail")));
            }
        }
    }

    /**
     * Compares the stored room-set id with the new one. For example, if the saved map id matches
     * the current map, the saved msid is "7" and the new one is "8", the dialog is shown. A first
     * run (saved "-1") shows nothing. The new msid is always stored.
     */
    private void checkMapUpdated(MapSet mapSet) {
        if (mapSet == null) {
            return;
        }
        int savedMapId = PreferenceUtils.getInt(getActivity(), robotModel + "", -1);
        String savedMsid = PreferenceUtils.getString(getActivity(), robotModel + "msid", "-1");
        if (mapData.isReady() && mapData.getMapInfo() != null && mapData.getMapInfo().mapId == savedMapId
                && !"-1".equals(savedMsid) && !savedMsid.equals(mapSet.msid)) {
            showMapUpdatedDialog();
        }
        PreferenceUtils.putString(getActivity(), robotModel + "msid", mapSet.msid);
    }

    /**
     * Uses the mode names listed under the attribute key "support_clean_tpyes" if present.
     * Otherwise it builds three localized names in mode order 0, 1, 2.
     */
    @Override
    protected String[] getControllerNames() {

        if (robotManager.getAttributes().containsKey("support_clean_tpyes")) {
            return (String[]) robotManager.getAttributes().get("support_clean_tpyes");
        }else {
            String[] modeItems = { MultiLangBuilder.getInstance().getString("clean_mode_area"),
                    MultiLangBuilder.getInstance().getString("clean_mode_auto"),
                    MultiLangBuilder.getInstance().getString("clean_mode_custom") };

            return modeItems;
        }

    }

    /**
     * For SPOT_AREA cleans, a point means a custom area and sets the corners; otherwise the room
     * ids from mids are kept. The status then sets workStatus, an AUTO clean switches to auto
     * mode, and a pause or halt fetches the last clean log.
     */
    private void handleCleanState() {
        if(cleanState == null){
            return;
        }
        Logger.error(TAG, "return CleanState DN3 doCmd == " + cleanState.type + " cleanState.status=" + cleanState.status);

        mapData.setCleanState(cleanState);
        if (CleanType.SPOT_AREA == cleanState.type) {
            if (cleanState.point != null) {
                mapData.setAreaIds(null);
                mapData.setCustomAreaVisible(false);
                mapData.setCustomAreaDrawing(false);
                mapData.setCornerPositions(Arrays.asList(cleanState.point));
            } else {
                mapData.setUpdating(false);
                if (cleanState.mids != null && cleanState.mids.length != 0) {
                    mapData.setAreaIds(cleanState.mids);
                }
            }
        }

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
            mapData.setCustomAreaEditable(false);
            mapData.setCustomAreaDrawing(false);

        } else if (cleanState.status == CleanStatus.PAUSED) {//暂停了
            mapData.workStatus = CleanMapData.WorkStatus.CLEAN_PAUSE;
            robotManager.getLastAutoCleanLog();
        } else if (cleanState.status == CleanStatus.HALTED) {//停止了
            mapData.workStatus = CleanMapData.WorkStatus.NONE;
            robotManager.getLastAutoCleanLog();
        } else if (cleanState.status == CleanStatus.UNKNOW) {
            mapData.workStatus = CleanMapData.WorkStatus.NONE;
        }

        Logger.trace(TAG, "onCleanReport->initWorkStateUI  DN3 doCmd == ");
        initWorkStateUI();
    }

    /**
     * With the status bar hidden, the mode scroller and the wall button are shown and enabled only
     * when the map is BUILT; with no map or while building they are hidden. With the status bar
     * shown, only auto mode remains. Either way the controller ends up visible.
     */
    private void refreshControlView() {
        if (statusBarHidden) {
            if (mode == 0 || mode == 2) {
                //如无房间地图则gone timesPicker
                MapSet mapSet = mapData.getAreaMapSet();
                // Only an existing but empty room list hides the picker; a null set leaves it as
                // it is.
                if (mapSet != null && mapSet.maps != null && mapSet.maps.size() <= 0) {
                    timesPicker.setVisibility(View.GONE);
                }
                updateRecordLayout(View.INVISIBLE);
            } else {
                timesPicker.setVisibility(View.GONE);
            }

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

            controller.setViewImageResource(UIControllerEnum.ViewType.LeftClean, R.drawable.vwall_selector);

            controller.setViewVisibility(UIControllerEnum.ViewType.LeftClean, View.VISIBLE);
        } else {
            controller.setModeToParent(1);
            timesPicker.setVisibility(View.GONE);
            controller.setViewVisibility(UIControllerEnum.ViewType.LeftClean, View.GONE);
            controller.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.GONE);
            controller.hideModeScroller();

            if (build_tips.getVisibility() != View.GONE)
                build_tips.setVisibility(View.GONE);
        }
        if (controller.getVisibility() != View.VISIBLE)
            controller.setVisibility(View.VISIBLE);

        Logger.trace(TAG, "refreshControlView->initWorkStateUI  DN3 doCmd == ");
    }

    /**
     * 请求上传虚拟墙
     *
     * @param iotVirtualWall
     */
    private void uploadNewVirtualWall(MapAreaInfo iotVirtualWall) {
        currentVirtualWall = iotVirtualWall;
        showDefaultLoadingDialog();

        vwallRequestId = robotManager.addVirtualWall(mapData.virtualWallMapSet.msid, "", iotVirtualWall.getPositions());

    }

    /**
     * Reports the edited wall's id as an event. Any exception is printed and otherwise ignored, so
     * reporting never interrupts the edit.
     */
    private void reportVWallEdit(int newWid) {
        try {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("virtual_wall_id", String.valueOf(newWid));
            RobotEventReporter.sendDefaultEvents().sendRobotEvent("ROBOT_VIRTUAL_WALL_EDIT",params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one MapDetails whose mid is the wall's kind, replacing that wall's points on the
     * robot. The updtateVirtualWall reply finishes the edit.
     */
    private void uploadEditedVirtualWall(MapAreaInfo iotVirtualWall) {
        currentVirtualWall = iotVirtualWall;
        showDefaultLoadingDialog();

        List<MapDetails> mapDetails = new ArrayList<>();
        MapDetails mapDetail = new MapDetails();
        mapDetail.mid = iotVirtualWall.getKind();
        mapDetail.pointSet = iotVirtualWall.getPositions();
        mapDetails.add(mapDetail);
        vwallRequestId = robotManager.updateVirtualWall(mapData.virtualWallMapSet.msid, mapDetails);
    }

    private void showBreakCharging(boolean isBreakCharging) {
        int visibility = isBreakCharging ? View.VISIBLE : View.GONE;
        break_charging_view.setVisibility(visibility);
    }

    /**
     * "0" clears the sleeping flag and "1" sets it; any other value leaves it unchanged. A
     * cleaning status then forces it off regardless.
     */
    private void updateSleepStatus(String sleepStatus) {
        if ("0".equals(sleepStatus)) {// 正常模式
            mapData.setSleeping(false);
        } else if ("1".equals(sleepStatus)) {// 功耗模式
            mapData.setSleeping(true);
        }
        if (mapData.workStatus == CleanMapData.WorkStatus.AUTO_CLEAN
                || mapData.workStatus == CleanMapData.WorkStatus.EREA_CLEAN
                || mapData.workStatus == CleanMapData.WorkStatus.CUSTOM_EREA) {
            mapData.setSleeping(false);// 清扫中一律定义成大功耗模式
        }
    }

    /**
     * Pauses only a running auto, area or custom clean, and records the request id so the panel
     * can resume it on close. The edit-pause flag is also set; onResume clears it.
     */
    private void pauseCleanForVWall(){
        //保存清扫状态，以便回调的时候，在做清扫。
        if(mapData != null){
            CleanMapData.WorkStatus status = mapData.workStatus;
            if(status == CleanMapData.WorkStatus.AUTO_CLEAN
                    || status == CleanMapData.WorkStatus.EREA_CLEAN
                    || status == CleanMapData.WorkStatus.CUSTOM_EREA){
                pausedCommandId = robotManager.clean(CleanType.AUTO, CleanSpeed.STANDARD, CleanAction.PAUSE);
                mapData.editPaused = true;
            }
        }
    }

    /**
     * 有虚拟墙时才允许使用删除按钮
     */
    private void updateVWallDeleteButton(){
        if(mapData != null && mapData.virtualWalls != null && mapData.virtualWalls.size() != 0) {
            setGroupEnabled(vwall_del_btn,true);
            return;
        }
        setGroupEnabled(vwall_del_btn,false);
    }

    /**
     * Removes one NO_ERROR entry from the given list and sets lowBattery if BATTERY_LOW is
     * present. It never clears lowBattery; the next battery reading resets it.
     */
    private void handleErrors(ArrayList<DeviceErr> errors) {

        if (errors == null || errors.size() == 0) {
            return;
        }

        errors.remove(DeviceErr.NO_ERROR);
        if (errors.isEmpty()) {
            return;
        }

        for (DeviceErr err : errors) {

            if (err.equals(DeviceErr.BATTERY_LOW)) {
                lowBattery = true;
                break;

            }

        }

    }

    /**
     * Passes the host activity's robotModel and appLogicId so the warning list opens for the same
     * robot.
     */
    protected void openWarningList() {
        Intent intent = new Intent(getActivity(), WarningListActivity.class);
        intent.putExtra("robotModel", ((BaseRobotActivity) getActivity()).robotModel);
        intent.putExtra("appLogicId", ((BaseRobotActivity) getActivity()).appLogicId);
        startActivity(intent);
    }

    /**
     * Dispatches the fragment's own buttons. The share button is listed so that its id matches a
     * branch and falls through none of the others.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.share_btn) {
        } else if (id == R.id.top_status_back) {
            if (getActivity() != null) {
                ((Dr930ControllerActivity) getActivity()).onBackPressed();
            }
        } else if (id == R.id.top_status_more) {
            openMoreList();
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_MORE");

        } else if (id == R.id.custom_area_image) {
            // The first tap enters custom-area drawing and shows the guide. A second tap leaves
            // drawing mode and hides it.
            if (!v.isSelected()) {
                setViewSelected(custom_area_image, true);
                mapData.setCustomAreaEditable(true);
                mapData.setCustomAreaDrawing(true);
                customAreaGuideTips.setVisibility(View.VISIBLE);

                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_CUSTOM_COMFIRM");
            } else {
                setViewSelected(custom_area_image, false);
                mapData.setCustomAreaEditable(false);
                mapData.setCustomAreaDrawing(false);
                customAreaGuideTips.setVisibility(View.GONE);
            }

        } else if (id == R.id.rd_lay) {
            // The clean log opens only while the record card is visible, and two events are
            // reported for it.
            if (recordLayout.getVisibility() == View.VISIBLE) {
                Intent intent = new Intent(getActivity(), WorkLogV2Activity.class);
                intent.putExtra("appLogicId", ((BaseRobotActivity) getActivity()).appLogicId);
                intent.putExtra("robotModel", ((BaseRobotActivity) getActivity()).robotModel);
                startActivity(intent);
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_LOG_CONTROL");
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_LOG_CONTROL_MORE");
            }

        } else if (id == R.id.wtv_warn) {
            openWarningList();

            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_ERROR_CENTER");

        } else if (id == R.id.build_tips) {
            showMapBuildTip();
        } else if (id == R.id.i_know || id == R.id.ok_lay) {
            vwall_ui_guide.setVisibility(View.GONE);

        } else if (id == R.id.quiz) {
            vwall_ui_guide.setVisibility(View.VISIBLE);

        } else if (id == R.id.down_arrow) {

            // Closing the panel is refused while an edit is unsaved; checkDiscardVWallEdit shows
            // its own dialog instead. Otherwise the panel is reset, a clean paused for editing is
            // resumed, and the panel closes.
            if (checkDiscardVWallEdit()) { // 虚拟墙在编辑状态时，不允许收起虚拟墙的页面
                return;
            }
            resetVirtualWallEdit();
            if(pausedCommandId != 0){
                robotManager.clean(CleanType.AUTO, CleanSpeed.STANDARD, CleanAction.RESUME);
                pausedCommandId = 0;
            }
            toggleVirtualWallPanel(false);
        } else if (id == R.id.vwall_rect_btn) {
            // No new wall can be started at 50 walls, which matches the limit onWallSwapped
            // enforces after drawing.
            if(mapData.virtualWalls.size() >= 50){
                ToastUtil.showShort(getActivity(), (MultiLangBuilder.getInstance().getString("wvall_count_limit")));
                return;
            }
            // The first tap pauses any running clean and switches the map to rectangle drawing. A
            // second tap turns drawing off again.
            if (!v.isSelected()) {
                pauseCleanForVWall();
                setViewSelected(vwall_rect_btn, true);
                mapView.setObstacleLineEnable(false);
                mapView.setObstacleEnable(true);
                mapView.setEditVWall(false);
                vwallAddGuideTips.setVisibility(View.VISIBLE);

                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_VIRTUAL_WALL_RECTANGLE");

            } else {
                setViewSelected(vwall_rect_btn, false);
                mapView.setObstacleEnable(false);
                mapView.setObstacleLineEnable(false);
                vwallAddGuideTips.setVisibility(View.GONE);
            }
            vwallEditGuideTips.setVisibility(View.GONE);
        } else if (id == R.id.vwall_del_btn) {
            // The first tap pauses any running clean and switches the map to wall editing; a
            // second tap leaves it. Both taps hide the add-wall tip.
            if (!v.isSelected()) {
                pauseCleanForVWall();
                setViewSelected(vwall_del_btn, true);
                mapView.setEditVWall(true);
                mapView.setObstacleEnable(false);
                vwallEditGuideTips.setVisibility(View.VISIBLE);
            } else {
                setViewSelected(vwall_del_btn, false);
                mapView.setEditVWall(false);
                vwallEditGuideTips.setVisibility(View.GONE);
            }
            vwallAddGuideTips.setVisibility(View.GONE);
        }
    }

    /**
     * 有未保存的虚拟墙修改时询问是否放弃
     *
     * @return 有未保存的修改时返回true
     */
    public boolean checkDiscardVWallEdit() {
        final int size = mapData.virtualWalls.size();
        boolean isEdit = false;
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                MapAreaInfo iot = mapData.virtualWalls.get(i);
                if (iot.getKind() < 0 || iot.isSelected()) {
                    isEdit = true;
                    break;
                }
            }
            if (isEdit) {
                final MessageDialog confirmDialog = new MessageDialog(getActivity());
                confirmDialog.setMessage(MultiLangBuilder.getInstance().getString("discard_this_edit"));
                confirmDialog.setPositiveButton(MultiLangBuilder.getInstance().getString("common_confirm"), new MessageDialog.OnDialogButtonListener() {
                    @Override
                    public void onClick() {
                        if(confirmDialog != null) {
                            confirmDialog.dismiss();
                        }

                        setVWallButtonsEnabled(true);
                        //新增的是-1，删除和修改的是新的虚拟墙
                        for (int i = 0; i < size; i++) {
                            MapAreaInfo iot = mapData.virtualWalls.get(i);
                            if (!((iot.getKind() < 0) ||
                                    iot.isSelected())) {
                                continue;
                            }else {
                                if(iot.getKind() < 0){
                                    mapData.virtualWalls.remove(iot);
                                }else {
                                    robotManager.refreshVirtualWall();
                                    iot.setSelected(false);
                                }

                                mapView.postInvalidate();
                                toggleVirtualWallPanel(false);
                                break;
                            }

                        }
                        resetVirtualWallEdit();
                        if(pausedCommandId != 0){
                            robotManager.clean(CleanType.AUTO, CleanSpeed.STANDARD, CleanAction.RESUME);
                            pausedCommandId = 0;
                        }
                    }
                });
                confirmDialog.setNegativeButton(MultiLangBuilder.getInstance().getString("common_cancel"), new MessageDialog.OnDialogButtonListener() {
                    @Override
                    public void onClick() {
                        if(confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                    }
                });
                confirmDialog.show();
            }
        }
        return isEdit;
    }


    /**
     * The delete button follows whether walls exist, and with none left, delete mode is also
     * turned off. With false, rectangle drawing is stopped as well; with true, the drawing tools
     * are left on.
     */
    private void resetVWallButtons(boolean isSave) {
        if (mapData.virtualWalls.size() != 0) {
            setGroupEnabled(vwall_del_btn, true);
        } else {
            setGroupEnabled(vwall_del_btn, false);
            mapView.setEditVWall(false);
        }
        setGroupEnabled(vwall_rect_btn, true);

        if(!isSave) {
            setViewSelected(vwall_rect_btn, false);
            mapView.setObstacleEnable(false);
            mapView.setObstacleLineEnable(false);
        }

        mapView.setDelVWall(false);
    }

    /**
     * Pulses the view from scale 1.0 to 1.25 and back to 1.0 on both axes together over 400 ms.
     */
    private void playScaleAnimation(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f,
                1.25f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f,
                1.25f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleX).with(scaleY);
        set.setDuration(400);
        set.start();
    }

    /**
     * Clears the previous selection before applying the new one. Passing false clears the tracking
     * field, so the next call has no stale selection to undo.
     */
    private void setViewSelected(View v, boolean isSeleted) {

        if (v == null) {
            return;
        }
        if (selectedView != null) {
            selectedView.setSelected(false);
        }

        selectedView = v;
        v.setSelected(isSeleted);
        if (!isSeleted) {
            selectedView = null;
        }

    }

    /**
     * Recursively applies enabled to the group and all its descendants, so the nested icon and
     * label change together with the button.
     */
    private void setGroupEnabled(ViewGroup group, boolean enabled) {

        if (group == null) {
            return;
        }

        group.setEnabled(enabled);

        int count = group.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = group.getChildAt(i);
            if (child != null) {

                if (child instanceof ViewGroup) {
                    setGroupEnabled((ViewGroup) child, enabled);
                } else {
                    child.setEnabled(enabled);
                }
            }

        }

    }


    /**
     * The parameter is the enabled state applied to both wall buttons.
     */
    private void setVWallButtonsEnabled(boolean isSave) {
        setGroupEnabled(vwall_del_btn, isSave);
        setGroupEnabled(vwall_rect_btn, isSave);
    }

    /**
     * Detaches the map view's observer from the shared mapData, keyed by the view's thread name,
     * before the base class tears down.
     */
    @Override
    public void onDestroy() {
        if(mapData != null && mapView != null)
            mapData.removeObserver(mapView.getThreadName());

        super.onDestroy();
    }

    @Override
    protected void onTopStatusReady() {
    }

    @Override
    public void onFinish() {
        onViewChanged();
        super.onFinish();
    }

    /**
     * Switches to auto mode and stores the guide flag for this robotModel, so the next
     * onActivityCreated loads device data instead of the guide. The map and controller are hidden
     * until that data arrives.
     */
    public void onViewChanged() {

        controller.hideModeScroller();

        setMode(1);

        GuideController.setControllerFlag(getActivity(), ((Dr930ControllerActivity) getActivity()).robotModel, true);

        mapLayout.setVisibility(View.GONE);
        controller.setVisibility(View.INVISIBLE);
    }

    /**
     * 虚拟墙提示. type 为1时机器在虚拟墙外，否则为虚拟墙靠近充电座
     */
    @Override
    public void onPositionHint(int type) {

        if (getActivity() != null) {
            if (vwallNoticeDialog != null && vwallNoticeDialog.isShowing()) {
                return;
            }

            String msg = type == 1 ? MultiLangBuilder.getInstance().getString("robot_out_of_vwall")
                    : MultiLangBuilder.getInstance().getString("vwall_nearby_charging_dock_notice");

            vwallNoticeDialog = new MessageDialog(getActivity());
            vwallNoticeDialog.setMessage(msg);
            vwallNoticeDialog.setPositiveButton(MultiLangBuilder.getInstance().getString("common_known"), new MessageDialog.OnDialogButtonListener() {
                @Override
                public void onClick() {
                    if (vwallNoticeDialog != null) {
                        vwallNoticeDialog.dismiss();
                    }
                }
            });

            vwallNoticeDialog.show();
        }
    }
}

/*
 * Drives the map area of a cleaning panel: it listens for robot data changes, hands each relevant
 * key to the main thread, and uses the cached clean, map, sleep, water, charge, break point and
 * advanced-mode values to set the map offset, map mode, marker visibility, hint text and which
 * helper views show. A BaseMapPresenter over the map layout does the drawing, and a
 * VirtualWallController sub-presenter shares it as its map editor. The constructor registers the
 * data listener and the map handler, then builds the views, then the sub-presenter, and destroy
 * undoes these registrations. The chosen times and custom points are kept here and read back
 * through getCode, getCleanTimes, getTitle and getMessage.
 */
package com.obrinex.robot.clean.bottom;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.prefs.GuidePrefs;
import com.obrinex.robot.prefs.MapAreaPrefs;
import com.obrinex.robot.map.cache.BaseMapReportListener;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.controller.UIController;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.map.bean.MapMode;
import com.obrinex.robot.robot.module.map.presenter.BaseMapPresenter;
import com.obrinex.robot.robot.module.map.view.MapBaseLayout;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.data.AdvancedMode;
import com.obrinex.robot.robotdata.ecoprotocol.data.BreakPoint;
import com.obrinex.robot.robotdata.ecoprotocol.data.ChargeState;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.SinglePos;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sleep;
import com.obrinex.robot.robotdata.ecoprotocol.data.WaterInfo;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapEventListener;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.robotmanager.RobotDataListener;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.ViewUtils;
import com.obrinex.robot.view.CleanTimesPicker;
import com.obrinex.robot.view.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapViewPresenter extends BaseSubPresenter implements RobotDataListener, MapEventListener, View.OnClickListener, HintHandler {

    private static final String TAG = "MapViewPresenter";
    protected TextView modeName, modeIntro;
    protected View noMapUi;
    /**
     * Count chosen on the picker while the view mode is 0. The picker callbacks keep it at 1 or 2,
     * it is reset to 1 when cleaning ends, and getCleanTimes returns it.
     */
    private int basicTimes = 1;
    /**
     * Count chosen while the view mode is 2, also 1 or 2. getCode returns it, and
     * updateCustomAreaVisibility turns it into the picker index getCode() - 1.
     */
    private int customTimes = 1;
    protected CleanTimesPicker timesPicker;
    protected ImageView customAreaImage;
    protected MapBaseLayout mapLayout;
    protected BaseMapPresenter mapView;
    protected View wallUi;

    /**
     * Virtual wall sub-presenter. It is built after initViews so it can receive mapView, and it is
     * stopped and destroyed along with this presenter.
     */
    protected VirtualWallController subPresenter;
    private UIController controllerUi;
    /**
     * Vertical pixel shift read from a dimension resource in initViews. updateMapState applies it
     * only while the robot is idle and a map exists.
     */
    protected int mapOffsetY;
    protected TextView centerHint, buildTips;
    /**
     * Map manager of the robot, which supplies map info, trace, positions and area sets. It gets
     * this presenter's main handler in the constructor, and destroy clears that handler.
     */
    protected BaseMapReportListener mapData;

    public MapViewPresenter(Robot robotManager, RobotStatePresenter controller, CleanPanelHost view) {
        super(robotManager, controller, view);

        robotManager.addListener(this);

        mapData = robotManager.getMapManager();
        mapData.setHandler(createMainHandler());

        // initSubPresenter must come after initViews, because it passes mapView to the virtual
        // wall controller and mapView is only created inside initViews.
        initViews();
        initSubPresenter();
    }

    private void updateMapState() {
        // The offset is always set first. The map moves down by mapOffsetY only when the clean
        // state is idle and the map state is anything but none; every other combination resets the
        // shift to zero.
        if ("idle".equals(controller.getCleanState2()) && !"none".equals(controller.getMapState())) {
            mapView.translateXY(0, mapOffsetY);
        } else {
            mapView.translateXY(0, 0);
        }

        // Visibility changes only outside offline, loading, upgrading and area edit. A building or
        // built map is shown. With no map, it stays visible only while going to charge; otherwise
        // its data is cleared and the layout is hidden with INVISIBLE, which keeps its space. Any
        // other map state string leaves visibility as it was.
        if (view.getRobotState() != CleanStep.OFFLINE && view.getRobotState() != CleanStep
                .LOADING && view.getRobotState() != CleanStep.UPGRADING && view.getRobotState() != CleanStep.AREA_EDIT) {
            if ("building".equals(controller.getMapState()) || "built".equals(controller.getMapState())) {
                mapLayout.setVisibility(View.VISIBLE);
            } else if ("none".equals(controller.getMapState())) {
                if ("goCharging".equals(controller.getCleanState2())) {
                    mapLayout.setVisibility(View.VISIBLE);
                } else {
                    mapView.clearMapData();
                    mapLayout.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    private void initTimesPicker() {
        // Each option writes its count into the field for the current mode: basicTimes for mode 0
        // and customTimes for mode 2. In any other mode, only the background changes.
        timesPicker.setFirstOption(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view.getMode() == 0) {
                    basicTimes = 1;
                } else if (view.getMode() == 2) {
                    customTimes = 1;
                }

                timesPicker.setTimesBgImg(R.drawable.com_number_normal);
            }
        });
        timesPicker.setSecondOption(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view.getMode() == 0) {
                    basicTimes = 2;
                } else if (view.getMode() == 2) {
                    customTimes = 2;
                }
                timesPicker.setTimesBgImg(R.drawable.com_number_normal2);
            }
        });
        timesPicker.setDefaultChoosed(0);
    }

    private void checkBuildMap() {
        // The one-time tip logic is skipped while offline, upgrading, in settings or loading.
        if (view.getRobotState() != CleanStep.OFFLINE && view.getRobotState() != CleanStep.UPGRADING && view.getRobotState() != CleanStep.SETTING && view.getRobotState() != CleanStep.LOADING) {
            // When the senior_guide attribute is present, a disabled advanced mode skips the
            // one-time showMapBuildTip below.
            if (robotManager != null && robotManager.getAttributes().containsKey("senior_guide") &&
                    TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_advancemode"), AdvancedMode.class.getName())) {
                AdvancedMode advancedMode = (AdvancedMode) robotManager.getDataStore().get("CALCED_advancemode");
                if (advancedMode != null && advancedMode.getEnable().intValue() == 0) {
                    return;
                }
            }
            // The tip shows only in the normal state and at most once per device id, because the
            // flag is checked before showing and written right after.
            if (view.getRobotState() == CleanStep.NORMAL && !GuidePrefs.getFlag(view
                    .getContext(), robotManager.getState().deviceId, "key_sp_build_map")) {
                view.showMapBuildTip();
                GuidePrefs.setFlag(view.getContext(), robotManager.getState().deviceId, "key_sp_build_map", true);
            }
        }

    }

    private void updateButtonsVisibility() {
        // Outside offline, loading, upgrading and area edit, the rules are as follows. When idle,
        // a built map hides both the no-map panel and the build tips, a building map shows only
        // the tips, and any other map state shows both. While cleaning or going to charge, both
        // are hidden. Other clean states leave them unchanged.
        if (view.getRobotState() != CleanStep.OFFLINE && view.getRobotState() != CleanStep
                .LOADING && view.getRobotState() != CleanStep.UPGRADING && view.getRobotState() != CleanStep.AREA_EDIT) {
            if ("idle".equals(controller.getCleanState2())) {
                if ("built".equals(controller.getMapState())) {
                    noMapUi.setVisibility(View.GONE);
                    buildTips.setVisibility(View.GONE);
                } else if ("building".equals(controller.getMapState())) {
                    noMapUi.setVisibility(View.GONE);
                    buildTips.setVisibility(View.VISIBLE);
                } else {
                    noMapUi.setVisibility(View.VISIBLE);
                    buildTips.setVisibility(View.VISIBLE);
                }
            } else if ("clean".equals(controller.getCleanState2())) {
                noMapUi.setVisibility(View.GONE);
                buildTips.setVisibility(View.GONE);
            } else if ("goCharging".equals(controller.getCleanState2())) {
                noMapUi.setVisibility(View.GONE);
                buildTips.setVisibility(View.GONE);
            }

            // This runs after the rules above, so a disabled advanced mode hides the build tips
            // whatever the clean and map states chose.
            if (robotManager != null && robotManager.getAttributes().containsKey("senior_guide") &&
                    TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_advancemode"), AdvancedMode.class.getName())) {
                AdvancedMode advancedMode = (AdvancedMode) robotManager.getDataStore().get("CALCED_advancemode");
                if (advancedMode != null && advancedMode.getEnable().intValue() == 0) {
                    buildTips.setVisibility(View.GONE);
                }
            }
        }
    }

    private void disableSleep() {
        // Acts only when the cached sleep value has enable equal to 1: it sets enable to 0 on that
        // object and stops the sleep animation.
        Sleep sleep = (Sleep) robotManager.getDataStore().get("CALCED_sleep");
        if (sleep != null && sleep.getEnable() != null && sleep.getEnable() == 1) {
            sleep.setEnable(0);
            mapView.showSleepAnimate(false);
        }
    }

    /**
     * Places the center hint 60 pixels above a reference view. Type 1 uses the virtual wall UI,
     * type 2 the Clean view of the controller, and type 3 the whole controller; other values do
     * nothing. The height is read in a Runnable posted to that view, so it is taken later on the
     * UI thread rather than inside this call. For example, a controller 240 pixels tall gives a
     * bottom margin of 300.
     */
    private void adjustCenterHintMargin(int type) {
        if (type == 1) {
            wallUi.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) centerHint.getLayoutParams();
                    lp.bottomMargin = ViewUtils.getViewHeight(wallUi) + 60;
                    centerHint.setLayoutParams(lp);
                }
            });
        } else if (type == 2) {
            final View cleanView = controllerUi.getViewForType(UIControllerEnum.ViewType.Clean);
            cleanView.post(new Runnable() {

                @Override
                public void run() {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) centerHint.getLayoutParams();
                    lp.bottomMargin = ViewUtils.getViewHeight(cleanView) + 60;
                    centerHint.setLayoutParams(lp);
                }
            });
        } else if (type == 3) {
            controllerUi.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) centerHint.getLayoutParams();
                    lp.bottomMargin = ViewUtils.getViewHeight(controllerUi) + 60;
                    centerHint.setLayoutParams(lp);
                }
            });
        }
    }

    /**
     * 处理cleaninfo变化
     */
    protected void handleCleanInfoChange(final String key, final Object oldValue, final Object newValue) {
        // Both samples are needed to compare states, so a change with no previous or no new value
        // is ignored.
        if (oldValue == null || newValue == null) {
            return;
        }

        if ("CALCED_cleaninfo".equals(key)) {
            CleanInfo lastInfo = (CleanInfo) oldValue;
            CleanInfo cleaninfo = (CleanInfo) newValue;
            // Custom points are cleared whenever the state crosses into or out of idle, for
            // example idle to clean or goCharging to idle. A move between two non-idle states,
            // such as clean to goCharging, keeps them.
            if (!"idle".equals(lastInfo.getState()) && "idle".equals(cleaninfo.getState())) {
                mapView.setCustomPoints(null);
            }

            if ("idle".equals(lastInfo.getState()) && !"idle".equals(cleaninfo.getState())) {
                mapView.setCustomPoints(null);
            }
        }
    }

    @Override
    public void destroy() {
        // Stops the sub-presenter, then undoes what the constructor set up: the data listener,
        // this presenter's entry in the map manager's state, and the handler.
        subPresenter.destroy();
        robotManager.removeListener(this);
        mapData.popMapState(this);
        mapData.setHandler(null);
    }

    @Override
    public void onResume() {
        // Drops the drawn map; it is drawn again when onStart passes the map info back to mapView.
        mapView.clearMapData();
    }

    @Override
    public void onPrepare() {
        Logger.debug(TAG, "=== refreshDeebotPosition ===");
        if (view.getRobotState() == CleanStep.OFFLINE || view.getRobotState() == CleanStep
                .UPGRADING || view.getRobotState() == CleanStep.LOADING) {
            return;
        }
        // Robot coordinates are scaled into map coordinates as value / 10 + 2000. The cast to int
        // is applied before the integer division, which truncates toward zero. For example, x =
        // 1500 gives 2150, and x = -25.7 becomes -25, then -2, then 1998.
        if (mapData.getRobotPos() != null && mapData.getRobotPos().getDeebotPos() != null) {
            SinglePos pos = new SinglePos();
            pos.setA(mapData.getRobotPos().getDeebotPos().getA());
            pos.setX((int) mapData.getRobotPos().getDeebotPos().getX() / 10 + 2000);
            pos.setY((int) mapData.getRobotPos().getDeebotPos().getY() / 10 + 2000);
            pos.setInvalid(mapData.getRobotPos().getDeebotPos().getInvalid());
            mapView.setDevicePos(pos);
        }
    }

    @Override
    public void onReset() {
        if (view.getRobotState() == CleanStep.OFFLINE || view.getRobotState() == CleanStep
                .UPGRADING || view.getRobotState() == CleanStep.LOADING) {
        }
        // The virtual wall set is handed to mapView in every robot state, since nothing above
        // returns early.
        mapView.setVWallSet(mapData.getVirtualWallMapSet());
    }

    @Override
    public void onFinish() {
        if (view.getRobotState() == CleanStep.OFFLINE || view.getRobotState() == CleanStep
                .UPGRADING || view.getRobotState() == CleanStep.LOADING) {
            return;
        }
        // The sleep animation shows only when the cached value is a Sleep whose enable is 1. A
        // missing value, another type, a null enable or any other number hides it.
        if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_sleep"),
                Sleep.class.getName())) {
            Sleep sleep = (Sleep) robotManager.getDataStore().get("CALCED_sleep");
            if (sleep != null && sleep.getEnable() != null && sleep.getEnable() == 1) {
                mapView.showSleepAnimate(true);
            } else {
                mapView.showSleepAnimate(false);
            }
        } else {
            mapView.showSleepAnimate(false);

        }
    }

    @Override
    public void onComplete() {
        if (view.getRobotState() == CleanStep.OFFLINE || view.getRobotState() == CleanStep
                .UPGRADING || view.getRobotState() == CleanStep.LOADING) {
            return;
        }

        // Uses only the first charge position, and only when the list exists, is not empty and
        // that entry is not null. It is scaled the same way as the robot position, so x = 3000
        // gives 2300.
        if (mapData.getRobotPos() != null && mapData.getRobotPos().getChargePos() != null && !mapData.getRobotPos().getChargePos().isEmpty()) {
            if (mapData.getRobotPos().getChargePos().get(0) != null) {
                SinglePos pos = new SinglePos();
                pos.setA(mapData.getRobotPos().getChargePos().get(0).getA());
                pos.setX(mapData.getRobotPos().getChargePos().get(0).getX()
                        .intValue() / 10 + 2000);
                pos.setY(mapData.getRobotPos().getChargePos().get(0).getY()
                        .intValue() / 10 + 2000);
                pos.setInvalid(mapData.getRobotPos().getChargePos().get(0)
                        .getInvalid());
                mapView.chargePosition(pos);
            }
        }
    }

    /**
     * Created in initViews and attached to mapView when custom drawing starts. A gesture hides the
     * center hint, and the end of a gesture re-enables and deselects the custom area button.
     */
    private BaseMapPresenter.GestureListener mapStateListener;

    @Override
    public void onClick(View v) {
        // Only the build tips link is handled here; it reopens the map build tip and reports a
        // guide event.
        switch (v.getId()) {
            case R.id.build_tips:
                view.showMapBuildTip();
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CONTROL_GUIDE");
                break;
        }
    }

    @Override
    public void stop() {
        // Full refresh in a fixed order. onStart first refreshes the offset and hands the map info
        // to mapView. Then trace, charge position, robot position and sleep animation are applied,
        // followed by clean state, custom area, buttons, break point hint and the one-time build
        // tip. The virtual wall sub-presenter is stopped last.
        onStart();
        refreshTrace();
        onComplete();
        onPrepare();
        onFinish();
        updateCleanState();
        updateCustomAreaVisibility();
        updateButtonsVisibility();
        updateBreakPointHint();
        checkBuildMap();
        subPresenter.stop();
    }

    protected void updateCleanState() {
        if (view.getRobotState() == CleanStep.OFFLINE || view.getRobotState() == CleanStep.LOADING || view.getRobotState() == CleanStep.UPGRADING || view.getRobotState() == CleanStep.AREA_EDIT) {
        } else if (view.getRobotState() == CleanStep.VWALL_EDIT) {
            if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
                CleanInfo info = (CleanInfo) robotManager.getDataStore().get("CALCED_cleaninfo");
                mapView.setDevicePosVisible(false);
                if ("clean".equalsIgnoreCase(info.getState())) {
                    if (subPresenter.getEditState() == 1) {
                        mapView.setDevicePosVisible(false);
                    } else {
                        mapView.setDevicePosVisible(true);
                    }
                } else if ("idle".equals(info.getState())) {

                } else if ("goCharging".equals(info.getState())) {

                }
            }
        } else {
            // In every other state, the marker is hidden first. It is shown again only while
            // cleaning or going to charge, and only when water info is missing or its enable is
            // not 1.
            if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
                CleanInfo info = (CleanInfo) robotManager.getDataStore().get("CALCED_cleaninfo");
                WaterInfo waterInfo = (WaterInfo) robotManager.getDataStore().get("CALCED_waterinfo");
                mapView.setDevicePosVisible(false);
                if ("clean".equalsIgnoreCase(info.getState())) {
                    if (waterInfo != null && waterInfo.getEnable() != null && waterInfo.getEnable() == 1) {
                        mapView.setDevicePosVisible(false);
                    } else {
                        mapView.setDevicePosVisible(true);
                    }
                    // The clean type picks the map mode. For spotArea, notifyStatus splits the
                    // content string into forbid names; for customArea, notifyMessage turns it
                    // into points. Any other type leaves the mode as it is.
                    if ("spotArea".equalsIgnoreCase(info.getCleanState().getType())) {
                        mapView.setMapMode(MapMode.AREA_CLEANING);
                        notifyStatus(info.getCleanState().getContent());
                    } else if ("customArea".equalsIgnoreCase(info.getCleanState().getType())) {
                        mapView.setMapMode(MapMode.CUSTOM_CLEANING);
                        notifyMessage(info.getCleanState().getContent());
                    } else if ("auto".equals(info.getCleanState().getType())) {
                        mapView.setMapMode(MapMode.BASIC);
                    }
                    // While cleaning, the custom area button is reset and hidden together with the
                    // times picker.
                    customAreaImage.setSelected(false);
                    customAreaImage.setEnabled(true);
                    customAreaImage.setVisibility(View.GONE);
                    timesPicker.setVisibility(View.GONE);

                    // Sleep is switched off only when the motion state is working; any other
                    // motion state leaves it.
                    if ("working".equals(info.getCleanState().getMotionState())) {
                        disableSleep();
                    }
                } else if ("idle".equals(info.getState())) {
                    // On returning to idle, the current panel mode is applied again: map mode,
                    // picker and button visibility, and the hint.
                    setMode(view.getMode());
                } else if ("goCharging".equals(info.getState())) {
                    // notifyMessage ignores null, so this call leaves any existing custom points
                    // in place.
                    notifyMessage(null);
                    customAreaImage.setSelected(false);
                    customAreaImage.setEnabled(true);
                    customAreaImage.setVisibility(View.GONE);
                    timesPicker.setVisibility(View.GONE);

                    if (waterInfo != null && waterInfo.getEnable() != null && waterInfo.getEnable() == 1) {
                        mapView.setDevicePosVisible(false);
                    } else {
                        mapView.setDevicePosVisible(true);
                    }

                    // Unlike the cleaning branch, this switches sleep off whatever the motion
                    // state.
                    disableSleep();
                }
            }
        }
    }

    public void initViews() {
        // All views come from the host's content view. mapView has to exist before the custom area
        // click handler and the sub-presenter use it.
        noMapUi = view.getContentView().findViewById(R.id.no_map_ui);
        modeName = (TextView) view.getContentView().findViewById(R.id.tv_mode_name);
        modeIntro = (TextView) view.getContentView().findViewById(R.id.tv_mode_intro);
        modeName.setText(MultiLangBuilder.getLoader().getText("clean_mode_hint_click_to_start"));
        modeIntro.setText(MultiLangBuilder.getLoader().getText("clean_mode_hint_auto_desc"));
        wallUi = view.getContentView().findViewById(R.id.vwall_ui);
        controllerUi = (UIController) view.getContentView().findViewById(R.id.controller_ui);
        buildTips = (TextView) view.getContentView().findViewById(R.id.build_tips);
        // The underline flag is ORed into the existing paint flags so that the other flags are
        // kept.
        buildTips.getPaint().setFlags(buildTips.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        buildTips.setText(MultiLangBuilder.getLoader().getText("mapping_notice"));
        buildTips.setOnClickListener(this);

        mapLayout = (MapBaseLayout) view.getContentView().findViewById(R.id.deebot_map);
        mapView = new BaseMapPresenter(mapLayout);
        mapView.setSpeedLevel(300);
        robotManager.getMapManager().registerMapListener(this);
        mapOffsetY = view.getContext().getResources().getDimensionPixelOffset(R.dimen.y270);

        mapStateListener = new BaseMapPresenter.GestureListener() {
            @Override
            public void onGestureStart() {
                centerHint.setVisibility(View.INVISIBLE);
                customAreaImage.setEnabled(false);
            }

            @Override
            public void onGestureEnd() {
                centerHint.setVisibility(View.INVISIBLE);
                customAreaImage.setEnabled(true);
                customAreaImage.setSelected(false);
            }
        };

        if (view == null || view.getContentView() == null) {
            return;
        }

        centerHint = (TextView) view.getContentView().findViewById(R.id.center_hint);

        timesPicker = (CleanTimesPicker) view.getContentView().findViewById(R.id.times_pick);
        initTimesPicker();
        // Choosing the first option here resets both counts to 1 and sets the plain background,
        // whatever the mode.
        timesPicker.chooseAndNotify(0, new CleanTimesPicker.OnSelectedListener() {
            @Override
            public void onSelected(int selected) {
                basicTimes = 1;
                customTimes = 1;
                timesPicker.setTimesBgImg(R.drawable.com_number_normal);
            }
        });

        customAreaImage = (ImageView) view.getContentView().findViewById(R.id.custom_area_image);
        // v is this button, so the check below reads the state just toggled. Turning it off
        // returns to plain custom mode and hides the hint. Turning it on places the hint above the
        // controller, shows the choose prompt, attaches the gesture listener, enters custom
        // drawing and reports the confirm event.
        customAreaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customAreaImage.setSelected(!v.isSelected());
                if (!v.isSelected()) {
                    mapView.setMapMode(MapMode.CUSTOM);
                    centerHint.setVisibility(View.INVISIBLE);
                } else {
                    adjustCenterHintMargin(3);
                    centerHint.setText(MultiLangBuilder.getLoader().getText("guide_custom_please_choose"));
                    centerHint.setVisibility(View.VISIBLE);
                    mapView.setCustomListener(mapStateListener);
                    mapView.setMapMode(MapMode.CUSTOM_DRAWING);
                    RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_CUSTOM_COMFIRM");
                }
            }
        });


    }

    /**
     * 初始化虚拟墙Presenter
     */
    protected void initSubPresenter() {
        subPresenter = new VirtualWallController(robotManager, controller, view);
        // The sub-presenter is given this same mapView as its map editor.
        subPresenter.setMapEditor(mapView);
    }

    /**
     * 断点充电提示
     */
    protected void updateBreakPointHint() {
        // Acts only in the normal state; in any other state the hint keeps its current text and
        // visibility.
        if (view.getRobotState() == CleanStep.NORMAL) {
            boolean tip = false;
            boolean recharge = false;
            if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
                CleanInfo info = (CleanInfo) robotManager.getDataStore().get("CALCED_cleaninfo");
                // 清扫状态提示充电
                if ("clean".equals(info.getState())
                        && info.getCleanState() != null
                        && "pause".equals(info.getCleanState().getMotionState())
                        && ("workContinue".equals(info.getTrigger()) || "batteryLow".equals(info.getTrigger()))
                        && TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_chargestate"), ChargeState.class.getName())
                        && ((ChargeState) robotManager.getDataStore().get("CALCED_chargestate")).getIsCharging() == 1
                        && TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_breakpoint"), BreakPoint.class.getName())
                        && ((BreakPoint) robotManager.getDataStore().get("CALCED_breakpoint")).getEnable() == 1) {
                    // The recharge hint needs all of the following: state clean, motion paused,
                    // trigger workContinue or batteryLow, charging equal to 1, and break point
                    // enabled. It sits above the Clean view.
                    adjustCenterHintMargin(2);
                    recharge = true;
                    centerHint.setText(MultiLangBuilder.getLoader().getText("break_charging_hint"));
                }
            }
            // The custom prompt needs mode 2 with the button both selected and enabled. When both
            // hints apply, this text and margin replace the recharge ones because they are set
            // later.
            if (view.getMode() == 2 && customAreaImage.isSelected() && customAreaImage.isEnabled()) {
                adjustCenterHintMargin(3);
                centerHint.setText(MultiLangBuilder.getLoader().getText("guide_custom_please_choose"));
                tip = true;
            }

            // The hint is shown if either case matched; otherwise it is removed with GONE.
            centerHint.setVisibility(recharge || tip ? View.VISIBLE : View.GONE);
        }
    }

    protected void updateCustomAreaVisibility() {
        // The picker and the custom area button appear only when idle, with a built map, in the
        // normal state and in mode 2; any other case hides both.
        if ("idle".equals(controller.getCleanState2()) && "built".equals(controller.getMapState()) && CleanStep.NORMAL == view.getRobotState() && view.getMode() == 2) {
            customAreaImage.setVisibility(View.VISIBLE);
            timesPicker.setVisibility(View.VISIBLE);
            // The index is customTimes minus one. A count of 1 selects index 0 with the plain
            // background, and a count of 2 selects index 1 with the second background.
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
        } else {
            customAreaImage.setVisibility(View.GONE);
            timesPicker.setVisibility(View.GONE);

        }
    }

    protected void onCleanInfoChanged(final String key, final Object oldValue, final Object newValue) {

        // A change with no previous or no new value is ignored.
        if (oldValue == null || newValue == null) {
            return;
        }

        if ("CALCED_cleaninfo".equals(key)) {
            CleanInfo lastInfo = (CleanInfo) oldValue;
            CleanInfo cleaninfo = (CleanInfo) newValue;
            // Leaving the clean state resets both counts to 1 and returns before the backgrounds
            // are reapplied.
            if ("clean".equals(lastInfo.getState()) && !"clean".equals(cleaninfo.getState())) {
                resetTimes(true);
                resetTimes(false);
                return;
            }
            // Both calls paint the same picker, so the custom count, applied last, decides the
            // background. For example, basicTimes 2 with customTimes 1 ends on the plain image.
            updateTimesBackground(true);
            updateTimesBackground(false);
        }

    }

    /**
     * A count of 1 maps to the plain background; any other value maps to the second one.
     */
    protected void updateTimesBackground(boolean isBasic) {
        if (isBasic) {
            timesPicker.setTimesBgImg(basicTimes == 1 ? R.drawable.com_number_normal : R.drawable.com_number_normal2);
            return;
        }
        timesPicker.setTimesBgImg(customTimes == 1 ? R.drawable.com_number_normal : R.drawable.com_number_normal2);
    }

    /**
     * Sets either the basic or the custom count back to 1 and paints the plain background.
     */
    protected void resetTimes(boolean isBasic) {
        if (isBasic) {
            basicTimes = 1;
            timesPicker.setTimesBgImg(R.drawable.com_number_normal);
            return;
        }
        customTimes = 1;
        timesPicker.setTimesBgImg(R.drawable.com_number_normal);
    }

    /**
     * 数据回调线程和UI线程同步
     */
    @Override
    public void onDataChanged(int type, final String key, final Object oldData, final Object newData) {

        // Every refresh is posted to the main thread. For a clean info change, the posts are
        // queued in this order: times, custom points and hint, then map offset, clean state,
        // buttons and build tip from the block below.
        if ("CALCED_cleaninfo".equals(key)) {
            postToMainThread(() -> onCleanInfoChanged(key, oldData, newData));
            postToMainThread(() -> handleCleanInfoChange(key, oldData, newData));
            postToMainThread(this::updateBreakPointHint);
        }
        // A map state change gets the same four refreshes as a clean info change; each of the
        // other keys triggers only the refreshes that read it.
        if ("CALCED_cleaninfo".equals(key) || "CALCED_mapstate".equals(key)) {
            postToMainThread(this::updateMapState);
            postToMainThread(this::updateCleanState);
            postToMainThread(this::updateButtonsVisibility);
            postToMainThread(this::checkBuildMap);
        } else if ("CALCED_sleep".equals(key)) {
            postToMainThread(this::onFinish);
        } else if ("CALCED_waterinfo".equals(key)) {
            postToMainThread(this::updateCleanState);
        } else if ("CALCED_chargestate".equals(key)) {
            postToMainThread(this::updateBreakPointHint);
        } else if ("CALCED_breakpoint".equals(key)) {
            postToMainThread(this::updateBreakPointHint);
        } else if ("CALCED_advancemode".equals(key)) {
            // Advanced mode affects both the one-time build tip and the build tips link.
            postToMainThread(this::checkBuildMap);
            postToMainThread(this::updateButtonsVisibility);
        }
    }

    @Override
    public void onStart() {
        // When the map id saved for this device differs from the current map, the new id is stored
        // and the saved area id is reset to -1. onCancel treats -1 as no change the next time it
        // stores an area id.
        if (mapData.getMapInfo() != null) {
            int mapId = MapAreaPrefs.getMapId(view.getContext(), robotManager.getState().deviceId, "mapid");
            if (mapId != mapData.getMapInfo().mapId) {
                MapAreaPrefs.setMapId(view.getContext(), robotManager.getState().deviceId, "mapid", mapData.getMapInfo().mapId);
                MapAreaPrefs.setMapAreaId(view.getContext(), robotManager.getState().deviceId, "map_area_id", "-1");
            }
        }

        // Outside offline, upgrading and loading, the offset and visibility are refreshed first.
        // The map manager is reset when idle with no map, and the current map info, if any, is
        // then drawn.
        if (view.getRobotState() != CleanStep.OFFLINE && view.getRobotState() != CleanStep.UPGRADING && view.getRobotState() != CleanStep.LOADING) {
            updateMapState();
            Logger.info(TAG, "refresh map called");
            if ("idle".equals(controller.getCleanState2()) && "none".equals(controller.getMapState())) {
                mapData.onReset();
            }
            if (mapData.getMapInfo() != null) {
                mapView.handleMapData(mapData.getMapInfo());
            }
        }
    }

    @Override
    public void setMode(int mode) {
        updateCustomAreaVisibility();
        // Mode 0 selects areas, mode 1 is basic, and mode 2 is custom, entering drawing if the
        // button is selected. Any other value keeps the current map mode. The hint is refreshed
        // after the map mode is set.
        if (mode == 0) {
            mapView.setMapMode(MapMode.AREA_SELECT);
        }
        if (mode == 1) {
            mapView.setMapMode(MapMode.BASIC);
        }

        if (mode == 2) {
            if (customAreaImage.isSelected()) {
                mapView.setMapMode(MapMode.CUSTOM_DRAWING);
            } else {
                mapView.setMapMode(MapMode.CUSTOM);
            }
        }

        updateBreakPointHint();

    }

    @Override
    public int getCode() {
        // Returns the custom count; updateCustomAreaVisibility subtracts one from it to get the
        // picker index.
        return customTimes;
    }

    public void setTimesVisible(boolean visible) {
        // Only ever shows the picker; false leaves it as it is.
        if (visible) {
            timesPicker.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifyMessage(String msg) {
        if (view.getRobotState() == CleanStep.OFFLINE || view.getRobotState() == CleanStep.UPGRADING
                || view.getRobotState() == CleanStep.LOADING) {
        }
        // Parses alternating x and y values separated by commas, truncating each float to int. For
        // example, "10.7,20,30,40.9" gives (10,20) and (30,40). An odd trailing value is dropped,
        // so five values make two points. Null or empty input changes nothing, and a non-numeric
        // part throws NumberFormatException.
        if (!TextUtils.isEmpty(msg)) {
            CopyOnWriteArrayList<SinglePos> customPoints = new CopyOnWriteArrayList<SinglePos>();
            String[] custom = msg.split(",");
            for (int i = 0; i < custom.length / 2; i++) {
                SinglePos pos = new SinglePos();
                pos.setX((int) Float.parseFloat(custom[i * 2]));
                pos.setY((int) Float.parseFloat(custom[i * 2 + 1]));
                customPoints.add(pos);
            }
            mapView.setCustomPoints(customPoints);
        }
    }

    @Override
    public void onStop2() {
        // The forbidden map set is applied as the mop forbid set.
        mapView.setMopForbidSet(mapData.getForbiddenMapSet());

    }

    @Override
    public void refreshTrace() {
        if (view.getRobotState() == CleanStep.OFFLINE || view.getRobotState() == CleanStep.UPGRADING || view.getRobotState() == CleanStep.LOADING) {
            return;
        }
        // The trace is marked visible in modes 0 and 2 when not cleaning, and always during
        // virtual wall editing. Mode 1, or an active clean, passes it to mapView marked hidden.
        boolean showTrace = (view.getMode() == 0 || view.getMode() == 2) && !"clean".equals(controller.getCleanState2());
        if (view.getRobotState() == CleanStep.VWALL_EDIT) {
            showTrace = true;
        }
        mapView.handleTraceData(mapData.getTraceInfo(), showTrace);
    }

    @Override
    public String[] getKeys() {
        return null;
    }

    @Override
    public String getTitle() {
        // Serializes the custom points in the same comma form that notifyMessage reads. For
        // example, points (1,2) and (3,4) give "1,2,3,4", and no points give null.
        ArrayList<SinglePos> custom = mapView.getCustomPoints();
        if (custom != null && custom.size() != 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < custom.size(); i++) {

                if (i != custom.size() - 1) {
                    builder.append(custom.get(i).getX() + "").append(",").append(custom.get(i).getY
                            ()).append(",");
                } else {
                    builder.append(custom.get(i).getX() + "").append(",").append(custom.get(i).getY());
                }

            }
            return builder.toString();
        }
        return null;
    }

    @Override
    public boolean handleAction(MessageDialog.OnDialogButtonListener listener) {
        // Returns the answer of the sub-presenter's confirmDiscardEdit for the given dialog
        // listener.
        return subPresenter.confirmDiscardEdit(listener);
    }

    @Override
    public void notifyStatus(String status) {
        if (view.getRobotState() == CleanStep.OFFLINE || view.getRobotState() == CleanStep.UPGRADING
                || view.getRobotState() == CleanStep.LOADING) {
        }
        // Splits a comma list into forbid names without trimming. "3,5" gives two names, "3, 5"
        // keeps a leading space on the second, and split drops trailing empty parts. Empty input
        // changes nothing.
        if (!TextUtils.isEmpty(status)) {
            ArrayList<String> forbiddenIds = new ArrayList<String>();
            String[] forbiddenConfig = status.split(",");
            forbiddenIds.addAll(Arrays.asList(forbiddenConfig));
            mapView.setForbidNames(forbiddenIds);
        }
    }

    @Override
    public int getCleanTimes() {
        return basicTimes;
    }

    @Override
    public String getMessage() {
        // Joins the forbid names with commas, the form that notifyStatus reads. For example,
        // ["3","5"] gives "3,5", and no names give an empty string rather than null.
        ArrayList<String> names = mapView.getForbidNames();
        String forbidden = "";
        if (names == null || names.size() == 0) {
            return forbidden;
        }
        for (int i = 0; i < names.size(); i++) {
            forbidden += names.get(i);
            if (i != names.size() - 1) {
                forbidden += ",";
            }
        }
        return forbidden;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onCancel() {
        // The clean map set is applied before any checks, so it reaches mapView even when the
        // checks below return.
        mapView.setMapSet(mapData.getCleanMapSet());

        if (mapData.getMapInfo() == null || mapData.getCleanMapSet() == null || robotManager == null || robotManager.getState() == null) {
            return;
        }
        int mapId = MapAreaPrefs.getMapId(view.getContext(), robotManager.getState().deviceId, "mapid");
        String mapAreaId = MapAreaPrefs.getMapAreaId(view.getContext(), robotManager.getState().deviceId, "map_area_id");
        // Acts only for the map id saved in onStart. When the saved area id differs from the
        // current set's id, the change flag is set false if the saved id was -1 and true
        // otherwise, and the current id is then saved. An unchanged id leaves both prefs alone.
        if (mapId == mapData.getMapInfo().mapId) {
            if (!mapAreaId.equals(mapData.getCleanMapSet().getMsid())) {
                if ("-1".equals(mapAreaId)) {
                    MapAreaPrefs.setMapAreaChanged(view.getContext(), robotManager.getState().deviceId, "map_area_change", false);
                } else {
                    MapAreaPrefs.setMapAreaChanged(view.getContext(), robotManager.getState().deviceId, "map_area_change", true);
                }
                MapAreaPrefs.setMapAreaId(view.getContext(), robotManager.getState().deviceId, "map_area_id", mapData.getCleanMapSet().getMsid());
            }
        }
    }

}

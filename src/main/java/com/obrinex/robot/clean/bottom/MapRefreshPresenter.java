/*
 * Keeps the map view in step with the robot's cached clean state. It registers as a robot data
 * listener and as the map manager's map event listener, and gives the map manager a main-thread
 * handler; destroy undoes those three registrations. onDataChanged posts refreshes to the main
 * thread: clean-info changes update robot position, map visibility and map mode, sleep changes
 * toggle the sleep animation, and water-info changes re-run map mode. Most refreshes act only
 * while the controller's clean state is "clean", the cached clean type is "auto" and the view
 * state is not offline, connecting or loading (several also exclude upgrading or charging).
 */
package com.obrinex.robot.clean.bottom;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.obrinex.robot.R;
import com.obrinex.robot.map.cache.BaseMapReportListener;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robot.module.map.bean.MapMode;
import com.obrinex.robot.robot.module.map.presenter.BaseMapPresenter;
import com.obrinex.robot.robot.module.map.presenter.DefaultMapPresenter;
import com.obrinex.robot.robot.module.map.view.MapBaseLayout;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanState;
import com.obrinex.robot.robotdata.ecoprotocol.data.SinglePos;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sleep;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapEventListener;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.robotmanager.RobotDataListener;
import com.obrinex.robot.util.Logger;

public class MapRefreshPresenter extends BaseSubPresenter implements RobotDataListener, MapEventListener {
    public static final String TAG = "l0";
    protected MapBaseLayout mapLayout;
    protected BaseMapPresenter mapController;
    protected int mapOffsetY;
    protected BaseMapReportListener mapManager;

    /**
     * initMapView runs last because it reads the view's context and content view and creates the
     * mapController that the refresh methods use.
     */
    public MapRefreshPresenter(Robot robot, RobotStatePresenter stateController, CleanPanelHost controller) {
        super(robot, stateController, controller);
        robot.addListener(this);
        this.mapManager = robot.getMapManager();
        this.mapManager.setHandler(this.createMainHandler());
        this.initMapView();
    }

    @Override
    public void onComplete() {
    }

    /**
     * Shows the sleep animation only when a cached Sleep has enable 1; any other cached value or
     * none hides it. In offline, connecting, upgrading or loading states nothing changes, so the
     * animation keeps its last setting.
     */
    @Override
    public void onFinish() {
        if (this.view.getRobotState() != CleanStep.OFFLINE && this.view.getRobotState() != CleanStep.CONNECTING && this.view.getRobotState() != CleanStep.UPGRADING && this.view.getRobotState() != CleanStep.LOADING) {
            if (TypeUtil.isClassNamed(this.robotManager.getDataStore().get("CALCED_sleep"), Sleep.class.getName())) {
                Sleep sleep = (Sleep) this.robotManager.getDataStore().get("CALCED_sleep");
                if (sleep != null && sleep.getEnable() == 1) {
                    this.mapController.showSleepAnimate(true);
                } else {
                    this.mapController.showSleepAnimate(false);
                }
            } else {
                this.mapController.showSleepAnimate(false);
            }
        }

    }

    /**
     * Pushes the robot's current position to the map, but only during automatic cleaning and
     * outside offline, connecting, upgrading and loading states.
     */
    @Override
    public void onPrepare() {
        Logger.debug(TAG, "=== refreshDeebotPosition === " + this.view.getRobotState());
        if (this.view.getRobotState() != CleanStep.OFFLINE && this.view.getRobotState() != CleanStep.CONNECTING && this.view.getRobotState() != CleanStep.UPGRADING && this.view.getRobotState() != CleanStep.LOADING) {
            if (!TextUtils.isEmpty(this.controller.getCleanState2())) {
                Object cleanData = this.robotManager.getDataStore().get("CALCED_cleaninfo");
                CleanInfo cleanInfo = cleanData instanceof CleanInfo ? (CleanInfo) cleanData : null;
                CleanState cleanState = cleanInfo != null ? cleanInfo.getCleanState() : null;
                // Both the controller's clean state "clean" and a cached CleanInfo whose state
                // type is "auto" are required; otherwise the map keeps its previous position.
                if ("clean".equals(this.controller.getCleanState2()) && cleanState != null && "auto".equals(cleanState.getType())) {
                    if (this.mapManager.getRobotPos() != null && this.mapManager.getRobotPos().getDeebotPos() != null) {
                        Logger.debug(TAG, "map pos");
                        SinglePos objectPos = new SinglePos();
                        objectPos.setA(this.mapManager.getRobotPos().getDeebotPos().getA());
                        // Map coordinates are the robot's divided by 10 and shifted by 2000 on
                        // each axis; for example x 1500 becomes 150 + 2000 = 2150.
                        objectPos.setX(this.mapManager.getRobotPos().getDeebotPos().getX() / 10 + 2000);
                        objectPos.setY(this.mapManager.getRobotPos().getDeebotPos().getY() / 10 + 2000);
                        objectPos.setInvalid(this.mapManager.getRobotPos().getDeebotPos().getInvalid());
                        this.mapController.setDevicePos(objectPos);
                    }

                }
            }
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onReset() {
    }

    /**
     * Unlike the other refreshes, this one also runs while upgrading, since only offline,
     * connecting and loading are excluded. It updates map visibility first, then redraws from the
     * map manager's cached map info during automatic cleaning.
     */
    @Override
    public void onStart() {
        if (this.view.getRobotState() != CleanStep.OFFLINE && this.view.getRobotState() != CleanStep.CONNECTING && this.view.getRobotState() != CleanStep.LOADING) {
            this.refreshCleanVisibility();
            Logger.info(TAG, "refresh map called");
            if (!TextUtils.isEmpty(this.controller.getCleanState2())) {
                Object cleanData = this.robotManager.getDataStore().get("CALCED_cleaninfo");
                CleanInfo cleanInfo = cleanData instanceof CleanInfo ? (CleanInfo) cleanData : null;
                CleanState cleanState = cleanInfo != null ? cleanInfo.getCleanState() : null;
                if ("clean".equals(this.controller.getCleanState2()) && cleanState != null && "auto".equals(cleanState.getType())) {
                    if (this.mapManager.getMapInfo() != null) {
                        this.mapController.handleMapData(this.mapManager.getMapInfo());
                    }

                }
            }
        }
    }

    @Override
    public void onStop2() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Clears drawn map data; it is redrawn from cached map info the next time onStart runs,
     * directly or through stop.
     */
    @Override
    public void onResume() {
        this.mapController.clearMapData();
    }

    @Override
    public void notifyMessage(String message) {
    }

    @Override
    public void notifyStatus(String status) {
    }

    /**
     * Reverses the constructor and initMapView registrations: the data listener, the map event
     * listener and the main-thread handler.
     */
    @Override
    public void destroy() {
        this.robotManager.removeListener(this);
        this.mapManager.pushMapState((MapEventListener) null);
        this.mapManager.setHandler((Handler) null);
    }

    /**
     * Runs a full refresh in a fixed order: map data and visibility, then position, then sleep
     * animation, then map mode.
     */
    @Override
    public void stop() {
        this.onStart();
        this.onPrepare();
        this.onFinish();

        this.updateMapMode();
    }

    /**
     * Hides the sleep animation while cleaning with motion state "working", and sets MapMode.BASIC
     * during automatic cleaning; the state and motion checks ignore case but the type check does
     * not. Neither branch reverts its change once the condition ends.
     */
    protected void updateMapMode() {
        if (this.view.getRobotState() != CleanStep.OFFLINE && this.view.getRobotState() != CleanStep.LOADING && this.view.getRobotState() != CleanStep.CONNECTING && this.view.getRobotState() != CleanStep.UPGRADING && this.view.getRobotState() != CleanStep.CHARGING) {
            if (TypeUtil.isClassNamed(this.robotManager.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
                CleanInfo cleanInfo = (CleanInfo) this.robotManager.getDataStore().get("CALCED_cleaninfo");
                CleanState cleanState = cleanInfo.getCleanState();
                if (cleanState != null && "clean".equalsIgnoreCase(cleanInfo.getState()) && "working".equalsIgnoreCase(cleanState.getMotionState())) {
                    this.mapController.showSleepAnimate(false);
                }

                if (cleanState != null && "clean".equalsIgnoreCase(cleanInfo.getState()) && "auto".equals(cleanState.getType())) {
                    this.mapController.setMapMode(MapMode.BASIC);
                }
            }
        }
    }

    /**
     * Reads the y270 offset, finds the map layout, wraps it in a DefaultMapPresenter starting at
     * scale 0 and offset (0, 0), then registers this object as the map event listener.
     */
    protected void initMapView() {
        this.mapOffsetY = this.view.getContext().getResources().getDimensionPixelOffset(R.dimen.y270);
        this.mapLayout = (MapBaseLayout) this.view.getContentView().findViewById(R.id.deebot_map);
        this.mapController = new DefaultMapPresenter(this.mapLayout);
        this.mapController.setMapScale(0.0F);
        this.mapController.translateXY(0, 0);

        this.robotManager.getMapManager().pushMapState((MapEventListener) this);
    }

    @Override
    public String[] getKeys() {
        return null;
    }

    /**
     * Callbacks may arrive off the main thread, so each refresh is posted; for clean info three
     * separate tasks are posted in the order position, visibility, mode.
     */
    @Override
    public void onDataChanged(int moduleType, String channel, Object result, Object extra) {
        if ("CALCED_cleaninfo".equals(channel)) {
            this.postToMainThread(this::onPrepare);
            this.postToMainThread(this::refreshCleanVisibility);
            this.postToMainThread(this::updateMapMode);
        } else if ("CALCED_sleep".equals(channel)) {
            this.postToMainThread(this::onFinish);
        } else if ("CALCED_waterinfo".equals(channel)) {
            this.postToMainThread(this::updateMapMode);
        }
    }

    /**
     * Skipped in offline, loading, connecting, upgrading and charging states, so the layout keeps
     * its last visibility there.
     */
    private void refreshCleanVisibility() {
        if (this.view.getRobotState() != CleanStep.OFFLINE && this.view.getRobotState() != CleanStep.LOADING && this.view.getRobotState() != CleanStep.CONNECTING && this.view.getRobotState() != CleanStep.UPGRADING && this.view.getRobotState() != CleanStep.CHARGING) {
            boolean isHide = false;
            if (TypeUtil.isClassNamed(this.robotManager.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
                CleanInfo cleanInfo = (CleanInfo) this.robotManager.getDataStore().get("CALCED_cleaninfo");
                CleanState cleanState = cleanInfo.getCleanState();
                if (cleanState != null && "clean".equals(cleanInfo.getState()) && "auto".equals(cleanInfo.getCleanState().getType())) {
                    isHide = true;
                }
            }

            // When isHide is true the map becomes VISIBLE; in every other checked state it becomes
            // INVISIBLE, which keeps its layout space.
            if (isHide) {
                this.mapLayout.setVisibility(View.VISIBLE);
            } else {
                this.mapLayout.setVisibility(View.INVISIBLE);
            }

        }
    }
}

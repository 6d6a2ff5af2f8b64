/*
 * Keeps a map layout's stack of child views in step with the robot's map data. attachLayout builds
 * the base and overlay views, the model holders and the shared render helper that almost every
 * other method uses, so it must run before them. Incoming data (map, trace, walls, forbidden sets,
 * custom points, positions) is stored in a holder, converted to view coordinates through the
 * render helper, and then the matching view is redrawn. setMapMode chooses which extra views sit
 * above the base and overlay views and whether paths are drawn. Results of wall edits come back
 * through editingVWallCallBack, which keeps or drops the active wall.
 */
package com.obrinex.robot.robot.module.map.presenter;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.obrinex.robot.robot.module.map.bean.FloatPoint;
import com.obrinex.robot.robot.module.map.bean.MapMode;
import com.obrinex.robot.robot.module.map.bean.MapShapeData;
import com.obrinex.robot.robot.module.map.bean.VWallAction;
import com.obrinex.robot.robot.module.map.render.MapDataTask;
import com.obrinex.robot.robot.module.map.render.MapPathBuilder;
import com.obrinex.robot.robot.module.map.render.TraceDataTask;
import com.obrinex.robot.robot.module.map.view.AreaMapView;
import com.obrinex.robot.robot.module.map.view.BasicMapView;
import com.obrinex.robot.robot.module.map.view.MapAiView;
import com.obrinex.robot.robot.module.map.view.MapBaseLayout;
import com.obrinex.robot.robot.module.map.view.MapOverlayView;
import com.obrinex.robot.robot.module.map.view.PointView;
import com.obrinex.robot.robot.module.map.view.VWallMapView;
import com.obrinex.robot.robot.module.map.view.WallEditView;
import com.obrinex.robot.robot.module.map.viewmodel.AiMapInfoHolder;
import com.obrinex.robot.robot.module.map.viewmodel.DeebotPointModel;
import com.obrinex.robot.robot.module.map.viewmodel.MapAreaModel;
import com.obrinex.robot.robot.module.map.viewmodel.MapBoundsModel;
import com.obrinex.robot.robot.module.map.viewmodel.MapRenderHelper;
import com.obrinex.robot.robot.module.map.viewmodel.MapViewState;
import com.obrinex.robot.robot.module.map.viewmodel.MapWallViewModel;
import com.obrinex.robot.robot.module.map.viewmodel.PositionHolder;
import com.obrinex.robot.robot.module.map.viewmodel.SinglePosHolder;
import com.obrinex.robot.robot.module.map.viewmodel.TraceModel;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapSet;
import com.obrinex.robot.robotdata.ecoprotocol.data.SinglePos;
import com.obrinex.robot.robotdata.ecoprotocol.map.AIMapInfo;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapInfo;
import com.obrinex.robot.robotdata.ecoprotocol.map.TraceInfo;
import com.obrinex.robot.util.LogUtils;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseMapPresenter implements MapPresenter {
    public static final String TAG = "com.obrinex.robot.robot.module.map.e.g";
    /**
     * Shared by every view and used for all conversions between view and map coordinates through
     * toMapX and toMapY; subclasses change its drawing settings right after construction.
     */
    protected MapRenderHelper mapDrawModel;
    private BasicMapView basicMapView;
    private MapOverlayView mapOverlayView;

    /**
     * Robot position handed to the render helper; setDevicePos writes it.
     */
    private DeebotPointModel pointModel;
    /**
     * Holds the latest trace info and the traces computed from it, so handleMapData can replay the
     * trace after the map changes.
     */
    private TraceModel vWallViewModel;
    /**
     * Holds the cloned map info plus the points and min/max bounds produced by the map task.
     */
    private MapBoundsModel mapViewModel;
    /**
     * Charger position handed to the render helper; chargePosition writes it.
     */
    private SinglePosHolder chargePointModel;

    private MapBaseLayout mapLayout;

    private MapViewState forbidViewModel;
    private AreaMapView areaView;

    private MapAreaModel customViewModel;
    private WallEditView customView;

    private MapWallViewModel vWallModel;
    private VWallMapView vWallView;

    /**
     * Position shown by the point view, kept in view coordinates; getChargePosition converts it
     * back to map coordinates.
     */
    private PositionHolder devicePosViewModel;
    private PointView devicePosView;

    /**
     * Created on first use by showAiMap or handleAIMapInfo, whichever runs first.
     */
    private AiMapInfoHolder aiMapModel;
    private MapAiView aiMapView;

    private MapPathBuilder mapDataTask;

    /**
     * Listeners are kept so that views created later, which are built lazily, receive them too.
     */
    private GestureListener customListener;
    private VWallListener vWallListener;
    private ChargeListener devicePosListener;

    /**
     * Leaves every field null; attachLayout must be called before any other method.
     */
    public BaseMapPresenter() {
    }

    public BaseMapPresenter(MapBaseLayout mapLayout) {
        attachLayout(mapLayout);
    }

    private void initViewModels() {
        mapViewModel = new MapBoundsModel();
        vWallViewModel = new TraceModel();
        pointModel = new DeebotPointModel();
        chargePointModel = new SinglePosHolder();
        forbidViewModel = new MapViewState();
        customViewModel = new MapAreaModel();
        vWallModel = new MapWallViewModel();
        devicePosViewModel = new PositionHolder();
    }

    /**
     * Removes every extra view and leaves the base view at index 0 with the overlay above it;
     * callers then re-add whatever the mode needs. When the boundary flag is on, the sleep
     * animation is started again on the re-added overlay.
     */
    private void refreshMapViews() {
        mapLayout.removeAllViews();
        mapLayout.addView(basicMapView, 0);
        mapLayout.addView(mapOverlayView);
        if (mapDrawModel.isBoundaryVisible()) {
            mapOverlayView.updateSleepAnimation();
        }
    }

    /**
     * The point view is created once; it is added only when it is not already a child of this
     * layout, otherwise it is just redrawn, so repeated calls never add it twice.
     */
    private void showDevicePosView() {
        if (devicePosView == null) {
            devicePosView = new PointView(basicMapView.getContext(), devicePosViewModel, mapDrawModel);
            devicePosView.setGestureListener(devicePosListener);
        }
        if (devicePosView.getParent() != mapLayout) {
            mapLayout.addView(devicePosView);
        } else {
            devicePosView.postInvalidate();
        }
    }

    /**
     * Returns early when both wall lists are empty and the model is not dirty, so no wall view is
     * created when there is nothing to show; a dirty model still gets the view with no walls.
     */
    private synchronized void refreshVWallView() {
        if (vWallModel.wallAreas.isEmpty() && vWallModel.virtualWallAreas.isEmpty() && !vWallModel.isDirty()) {
            return;
        }
        if (vWallView == null) {
            vWallView = new VWallMapView(basicMapView.getContext(), vWallModel, mapDrawModel);
            vWallView.setGestureListener(vWallListener);
        }
        if (vWallView.getParent() != mapLayout) {
            mapLayout.addView(vWallView);
        } else {
            vWallView.postInvalidate();
        }
        mapLayout.postInvalidate();
    }


    /**
     * Drops the old child views so they are rebuilt with the new layout's context, and creates
     * fresh holders, which discards any data held before.
     */
    public void attachLayout(MapBaseLayout mapLayout) {
        this.mapLayout = mapLayout;
        this.mapLayout.removeAllViews();

        areaView = null;
        customView = null;
        vWallView = null;
        devicePosView = null;
        aiMapView = null;

        basicMapView = new BasicMapView(mapLayout.getContext());
        mapOverlayView = new MapOverlayView(mapLayout.getContext());

        this.mapLayout.addView(basicMapView, 0);
        this.mapLayout.addView(mapOverlayView);

        // Must come before the render helper is built, because the helper is given pointModel and
        // chargePointModel.
        initViewModels();

        mapDrawModel = new MapRenderHelper(basicMapView.getContext(), pointModel, chargePointModel);
        basicMapView.setMapDrawModel(mapDrawModel);
        mapOverlayView.setMapDrawModel(mapDrawModel);

        // Built last because it receives this presenter after the render helper exists.
        mapDataTask = new MapPathBuilder(this);
    }

    public void setMapLayer(int layer) {
        vWallModel.setMode(layer);
    }

    @Override
    public void setMapSet(MapSet mapSet) {
        forbidViewModel.setMapSet(mapSet);
        basicMapView.postInvalidate();
    }

    /**
     * 墙编辑状态
     *
     * @param visible
     */
    public void setDevicePosVisible(boolean visible) {
        vWallModel.setEditing(visible);
        if (vWallView != null) {
            vWallView.postInvalidate();
        }
    }

    @Override
    public SinglePos getChargePosition() {
        if (devicePosViewModel == null || devicePosViewModel.getMapPos() == null) {
            return null;
        } else {
            return new SinglePos((int) mapDrawModel.toMapX(devicePosViewModel.getMapPos().getX()), (int) mapDrawModel.toMapY(devicePosViewModel.getMapPos().getY()));
        }
    }

    @Override
    public ArrayList<String> getForbidNames() {
        // Returns the holder's own list, so callers see later changes and can alter it directly.
        return forbidViewModel.keys;
    }

    @Override
    public ArrayList<SinglePos> getCustomPoints() {

        // Keeps only outline indices 0 and 2, each converted to map coordinates; for points p0..p3
        // the result is [p0, p2], a single point gives [p0], and an empty outline gives an empty
        // list.
        ArrayList<SinglePos> singlePosArrayList = new ArrayList<>();
        if (customViewModel.outline.size() != 0) {
            for (int i = 0; i < customViewModel.outline.size(); i++) {
                if (i == 0 || i == 2) {
                    singlePosArrayList.add(new SinglePos((int) mapDrawModel.toMapX(customViewModel.outline.get(i).getX()), (int) mapDrawModel.toMapY(customViewModel.outline.get(i).getY())));
                }
            }
        }
        return singlePosArrayList;
    }

    public MapViewState getForbidViewModel() {
        return forbidViewModel;
    }

    public BasicMapView getBasicMapView() {
        return basicMapView;
    }

    public SinglePosHolder getChargeViewModel() {
        return chargePointModel;
    }

    public MapAreaModel getCustomViewModel() {
        return customViewModel;
    }

    public MapRenderHelper getMapDrawModel() {
        return mapDrawModel;
    }

    public MapBoundsModel getMapViewModel() {
        return mapViewModel;
    }

    public TraceModel getVWallViewModel() {
        return vWallViewModel;
    }

    public MapBaseLayout getMapLayout() {
        return mapLayout;
    }

    /**
     * True once handleMapData has stored map info.
     */
    public boolean hasMapViewModel() {
        return mapViewModel.getMapInfo() != null;
    }

    /**
     * After this mapLayout is null, so methods that add or redraw views need attachLayout again.
     */
    public void detachLayout() {
        mapLayout.removeAllViews();
        mapLayout = null;
    }

    /**
     * Resets the stack, then inserts the area view at index 1, between the base view and the
     * overlay.
     */
    public void showAreaView() {
        if (areaView == null) {
            areaView = new AreaMapView(basicMapView.getContext(), forbidViewModel, mapDrawModel);
        }
        refreshMapViews();
        mapLayout.addView(areaView, 1);
        mapLayout.postInvalidate();
    }

    /**
     * Shows nothing when the outline is empty and the model is disabled. With update true, the
     * stack is reset first, so the custom view lands on top of the base view and overlay.
     */
    public void showCustomView(boolean update) {
        if ((customViewModel.outline == null || customViewModel.outline.size() == 0) && !customViewModel.isEnabled()) {
            return;
        }
        if (customView == null) {
            customView = new WallEditView(basicMapView.getContext(), customViewModel, mapDrawModel);
            customView.setGestureListener(customListener);
        }
        if (update) {
            refreshMapViews();
        }
        mapLayout.addView(customView);
        mapLayout.postInvalidate();
    }

    @Override
    public int getVWallCountPlain() {
        return vWallModel.virtualWallAreas.size();
    }

    @Override
    public void clearMapData() {
        if (mapDrawModel != null) {
            mapDrawModel.reset();
        }
        if (mapViewModel != null) {
            mapViewModel.resetBounds();
        }
        chargePointModel.setPos(null);
        pointModel.setDevicePosition(null);
        vWallModel.clear();
        forbidViewModel.clear();
        customViewModel.clear();
    }

    @Override
    public void setChargePos(SinglePos pos) {
        devicePosViewModel.setDevicePos(pos);
        devicePosViewModel.updateMapPos(mapDrawModel);
        if (devicePosView != null) devicePosView.postInvalidate();
    }

    /**
     * Hiding only removes the view; the model and view are kept, so data given to handleAIMapInfo
     * is still there on the next show.
     */
    public void showAiMap(boolean show) {
        if (show) {
            if (aiMapModel == null) {
                aiMapModel = new AiMapInfoHolder();
            }
            if (aiMapView == null) {
                aiMapView = new MapAiView(basicMapView.getContext(), aiMapModel, mapDrawModel);
            }
            if (aiMapView.getParent() != mapLayout) {
                mapLayout.addView(aiMapView);
            } else {
                aiMapView.postInvalidate();
            }
        } else {
            if (aiMapView != null) {
                mapLayout.removeView(aiMapView);
            }
        }
    }

    /**
     * Only sets the charger flag on the render helper; nothing is redrawn.
     */
    public void setMapDisplay(boolean visible) {
        mapDrawModel.setChargeVisible(visible);
    }

    @Override
    public void setDevicePos(SinglePos devicePos) {
        pointModel.setDevicePosition(devicePos.getInvalid() != 0 ? null : devicePos);
        mapOverlayView.invalidate();
    }

    @Override
    public void handleMapData(MapInfo md) {
        LogUtils.logDebug(TAG, "handleMapData called");
        md = md.clone();
        mapViewModel.setMapInfo(md);
        MapBoundsModel pendingInfo = new MapBoundsModel();
        pendingInfo.setMapInfo(md);

        // The task works on its own bounds holder with the room flag, and hands its result to this
        // callback as a map keyed "map", "minX", "maxX", "minY" and "maxY".
        MapDataTask task = new MapDataTask(pendingInfo, mapDrawModel.isRoomVisible(), (map) -> {
            mapViewModel.setPoints((ArrayList) map.get("map"));
            mapViewModel.setMapInfo(pendingInfo.getMapInfo());
            // A missing bound becomes 0, e.g. a result without "minX" leaves minX 0.
            mapViewModel.minX = map.get("minX") == null ? 0 : (int) map.get("minX");
            mapViewModel.maxX = map.get("maxX") == null ? 0 : (int) map.get("maxX");
            mapViewModel.minY = map.get("minY") == null ? 0 : (int) map.get("minY");
            mapViewModel.maxY = map.get("maxY") == null ? 0 : (int) map.get("maxY");
            // Only when the path builder reports true are the walls, the custom outline, the point
            // view position and the trace converted again, since each depends on the render
            // helper's current coordinates.
            mapDataTask.refreshMap((flag) -> {
                if (flag) {
                    vWallModel.convertAreas(mapDrawModel);
                    customViewModel.buildOutline(mapDrawModel);
                    devicePosViewModel.updateMapPos(mapDrawModel);
                    if (vWallViewModel != null)
                        handleTraceData(vWallViewModel.getTraceInfo(), false);
                    LogUtils.logDebug(TAG, "mapDataChanged()");
                    // The layout may have been detached while the tasks ran.
                    if (mapLayout != null) {
                        mapLayout.postInvalidate();
                    }
                }
            });
        });
        task.execute();
    }


    @Override
    public MapShapeData getVWallModelData() {
        // Stores the active area's corners in map coordinates as its single positions, which the
        // caller uploads; its view points stay for drawing.
        ArrayList<SinglePos> mapPoints = new ArrayList<SinglePos>();
        // With no active area nothing is converted and null is returned.
        if (vWallModel.activeArea != null) {
            for (int i = 0; i < vWallModel.activeArea.getPoints().size(); i++) {
                FloatPoint floatPoint = (FloatPoint) vWallModel.activeArea.getPoints().get(i);
                SinglePos singlePos = new SinglePos((int) mapDrawModel.toMapX(floatPoint.getX()), (int) mapDrawModel.toMapY(floatPoint.getY()));
                mapPoints.add(singlePos);
            }
            vWallModel.activeArea.setSinglePositions(mapPoints);
        }
        return vWallModel.activeArea;
    }


    /**
     * 设置墙的点
     *
     * @param mapSet
     */
    @Override
    public void setVWallSet(MapSet mapSet) {
        if (mapSet == null || mapSet.getSubsets() == null || mapSet.getSubsets().size() == 0) {
            LogUtils.logDebug(TAG, "refreshVWall called=0");
            vWallModel.wallAreas.clear();
            vWallModel.activeArea = null;
            if (vWallView != null) {
                vWallView.postInvalidate();
            }
            return;
        }
        vWallModel.mapSet = mapSet;
        vWallModel.buildWallAreas(mapDrawModel);

        LogUtils.logDebug(TAG, "refreshVWall called=" + mapSet.getSubsets().size());
        refreshVWallView();
    }


    /**
     * 处理path追踪
     *
     * @param traceInfo
     * @param newTask
     */
    @Override
    public void handleTraceData(TraceInfo traceInfo, boolean newTask) {
        LogUtils.logDebug(TAG, "handleTraceData called");
        vWallViewModel.setTraceInfo(traceInfo);
        if (traceInfo == null || traceInfo.points == null
                || traceInfo.points.size() == 0) {
            if (mapDrawModel.getAreaPath() != null) {
                mapDrawModel.getAreaPath().reset();
            }
            if (mapDrawModel.getRoomPath() != null) {
                mapDrawModel.getRoomPath().reset();
            }
        } else {
            TraceDataTask task = new TraceDataTask(vWallViewModel, (list) -> {
                vWallViewModel.setTraces(list);
                mapDataTask.refreshTrace();
            });
            task.execute();
        }
    }

    @Override
    public void chargePosition(SinglePos pt) {
        LogUtils.logDebug(TAG, "chargePosition called x =" + pt.getX() + "y=" + pt.getY());
        chargePointModel.setPos(pt.getInvalid() != 0 ? null : pt);
        mapOverlayView.invalidate();
    }

    @Override
    public void setMapMargins(int marginLeft, int marginTop, int marginRight, int marginBottom) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) basicMapView.getLayoutParams();
        lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        basicMapView.setLayoutParams(lp);
        basicMapView.postInvalidate();
    }

    @Override
    public void translateXY(int offsetX, int offsetY) {
        LogUtils.logDebug(TAG, "TranslateXY calledx=" + offsetX + "y=" + offsetY);
        mapDrawModel.setStartY(offsetY);
        mapDrawModel.setStartX(offsetX);
        basicMapView.postInvalidate();
    }


    @Override
    public void setForbidNames(ArrayList<String> keys) {
        forbidViewModel.setLabels(keys.toArray(new String[]{}));
        forbidViewModel.keys.clear();
        basicMapView.postInvalidate();
    }

    @Override
    public void setCustomPoints(CopyOnWriteArrayList<SinglePos> customPoints) {
        if (customPoints == null || customPoints.size() == 0) {
            LogUtils.logDebug(TAG, "customPoints size=0");
            customViewModel.outline.clear();
            mapLayout.postInvalidate();
        } else {
            for (SinglePos singlePos : customPoints) {
                LogUtils.logDebug(TAG, "singlePos=" + singlePos.getX() + "  " + singlePos.getY());
            }
            customViewModel.setPositions(customPoints);
            customViewModel.buildOutline(mapDrawModel);
        }
    }

    /**
     * 地图展示模式
     *
     * @param mode
     * @param bPath
     */
    public void setMapModeWithFlag(MapMode mode, boolean bPath) {
        mapDrawModel.setPathVisible(bPath);
        setMapMode(mode);
    }

    @Override
    public void setMapMode(MapMode mode) {
        LogUtils.logDebug(TAG, "mapmode=" + mode);
        switch (mode) {
            // Resets the stack to the base view and overlay, then refreshVWallView checks the
            // reset wall model to decide whether the wall view comes back.
            case BASIC:
                refreshMapViews();
                vWallModel.reset();
                refreshVWallView();
                mapDrawModel.setPathVisible(false);
                basicMapView.postInvalidate();
                break;
            // Editing and drawing set opposite dirty and loaded flags; drawing marks the model
            // dirty, so the wall view is shown even when no wall exists yet.
            case VWALL_EDITING:
                vWallModel.setDirty(false);
                vWallModel.setLoaded(true);
                refreshVWallView();
                break;
            case VWALL_DRAWING:
                vWallModel.setDirty(true);
                vWallModel.setLoaded(false);
                refreshVWallView();
                break;
            // Enabling the model lets showCustomView go ahead with an empty outline; because that
            // call resets the stack, refreshVWallView re-adds walls above it.
            case CUSTOM_DRAWING:
                mapDrawModel.setPathVisible(true);
                customViewModel.setEnabled(true);
                showCustomView(true);
                refreshVWallView();
                break;
            // The area view goes to index 1, and walls, if any, go on top.
            case AREA_CLEANING:
                forbidViewModel.setVisible(true);
                mapDrawModel.setPathVisible(false);
                vWallModel.reset();
                showAreaView();
                refreshVWallView();
                break;
            // The model is disabled here, so the custom view appears only when an outline exists.
            case CUSTOM_CLEANING:
                mapDrawModel.setPathVisible(false);
                customViewModel.setEnabled(false);
                vWallModel.reset();
                showCustomView(true);
                refreshVWallView();
                break;
            case AREA_SELECT:
                forbidViewModel.setVisible(false);
                mapDrawModel.setPathVisible(true);
                showAreaView();
                refreshVWallView();
                break;
            // Adds the point view on top of the current stack without resetting it.
            case SPOT_DRAWING:
                showDevicePosView();
                break;
            case VWALL_DEFAULT_CLEANING:
                vWallModel.reset();
                refreshVWallView();
                break;
            case VWALL_DEFAULT_IDLE:
                vWallModel.reset();
                mapDrawModel.setPathVisible(true);
                refreshMapViews();
                refreshVWallView();
                break;
            // Falls back to BASIC when the outline is empty and then turns the path on, overriding
            // the false set by BASIC; otherwise it behaves as CUSTOM_DRAWING.
            case CUSTOM:
                if(customViewModel.outline == null || customViewModel.outline.size() == 0){
                    setMapMode(MapMode.BASIC);
                    mapDrawModel.setPathVisible(true);
                } else{
                    setMapMode(MapMode.CUSTOM_DRAWING);
                }
                break;
        }
    }

    @Override
    public void showSleepAnimate(boolean show) {
        LogUtils.logDebug(TAG, "show sleep annimate=" + show);
        mapDrawModel.setBoundaryVisible(show);
        if (show) {
            mapOverlayView.updateSleepAnimation();
        } else {
            mapOverlayView.removeSleepAnimation();
        }
    }

    @Override
    public void setMopForbidSet(MapSet mapSet) {
        if (mapSet == null || mapSet.getSubsets() == null || mapSet.getSubsets().size() == 0) {
            LogUtils.logDebug(TAG, "refreshMopForbidArea called=0");
            vWallModel.virtualWallAreas.clear();
            vWallModel.activeArea = null;
            if (vWallView != null) {
                vWallView.postInvalidate();
            }
            return;
        }
        vWallModel.virtualMapSet = mapSet;
        vWallModel.buildVirtualWallAreas(mapDrawModel);

        LogUtils.logDebug("forbidmap", "refreshMopForbidArea called=" + mapSet.getSubsets().size());
        refreshVWallView();
    }

    @Override
    public int getVWallCount() {
        return vWallModel.wallAreas.size();
    }

    @Override
    public void setSpeedLevel(int speedLevel) {
        MapWallViewModel.maxPoints = speedLevel;
    }

    /**
     * 更改标记区域动作
     *
     * @param vwallAction
     * @param flag
     * @param id
     */
    @Override
    public void editingVWallCallBack(VWallAction vwallAction, boolean flag, String id) {
        LogUtils.logDebug(TAG, "editingVWallCallBack called=" + vwallAction + " success=" + flag);
        if (vwallAction == VWallAction.ADD_VWALL) { //添加墙动作
            if (flag) {
                vWallModel.setPendingReload(false);
                if (!TextUtils.isEmpty(id)) vWallModel.activeArea.setId(id);
                vWallModel.activeArea = null;
            }
            vWallView.postInvalidate();
        } else if (vwallAction == VWallAction.UPDATE_VWALL) {//更改墙动作
            if (flag) {
                if (vWallModel.pendingArea != null) {
                    vWallView.setCanEditVWall(vWallModel.pendingArea);
                    vWallModel.pendingArea = null;
                } else {
                    vWallModel.setPendingReload(false);
                    vWallModel.activeArea = null;
                }
            } else {
                vWallModel.pendingArea = null;
            }
            vWallView.postInvalidate();
        } else if (vwallAction == VWallAction.DELETE_VWALL) {//删除墙动作
            if (flag) {
                vWallModel.setPendingReload(false);
                vWallModel.activeArea = null;
            }
        } else if (vwallAction == VWallAction.CANCEL_VWALL) {//取消墙动动作
            if (vWallModel != null) {
                // Returns only when there is no active area and the virtual list is null.
                // Otherwise the edit flags below are cleared whatever the area was.
                if (vWallModel.activeArea == null && vWallModel.virtualWallAreas == null) {
                    return;
                }
                if (vWallModel.activeArea != null && "-1".equals(vWallModel.activeArea.getId())) {   //未保存的墙(新增墙)，退出时删除墙数据
                    if (vWallModel.wallAreas != null && vWallModel.wallAreas.size() > 0) {
                        if (vWallModel.wallAreas.contains(vWallModel.activeArea)) {
                            vWallModel.wallAreas.remove(vWallModel.activeArea);
                        }
                    }
                    if (vWallModel.virtualWallAreas != null && vWallModel.virtualWallAreas.size() > 0) {
                        if (vWallModel.virtualWallAreas.contains(vWallModel.activeArea)) {
                            vWallModel.virtualWallAreas.remove(vWallModel.activeArea);
                        }
                    }
                }
                vWallModel.activeArea = null;
                vWallModel.setPendingReload(false);
                vWallModel.setLoaded(false);
                vWallModel.setDirty(false);
            }
        }
    }

    /**
     * Sets the point view's position directly in view coordinates, skipping the conversion that
     * setChargePos performs.
     */
    public void setMapScaleFrom(FloatPoint fPos) {
        devicePosViewModel.setMapPos(fPos);
        if (devicePosView != null) devicePosView.postInvalidate();
    }

    @Override
    public void handleAIMapInfo(AIMapInfo aiMapInfo) {
        if (aiMapModel == null) {
            aiMapModel = new AiMapInfoHolder();
        }
        aiMapModel.setMapInfo(aiMapInfo);
        if (aiMapView != null) aiMapView.postInvalidate();
    }

    /**
     * Only changes the render helper's base size; nothing is redrawn.
     */
    public void setMapScale(float scale) {
        mapDrawModel.setBaseSize(scale);
    }

    /**
     * Each listener setter stores the listener for views created later and also applies it to the
     * current view, if there is one.
     */
    public void setCustomListener(GestureListener listener) {
        customListener = listener;
        if (customView != null) customView.setGestureListener(listener);
    }

    public void setVWallListener(VWallListener listener) {
        vWallListener = listener;
        if (vWallView != null) vWallView.setGestureListener(listener);
    }

    public void setDevicePosListener(ChargeListener listener) {
        devicePosListener = listener;
        if (devicePosView != null) devicePosView.setGestureListener(listener);
    }

    /**
     * Given to the custom view through setCustomListener.
     */
    public interface GestureListener {
        void onGestureStart();

        void onGestureEnd();
    }
    public interface VWallListener {
        /** The OK button of a placeable wall was tapped, or another wall was picked meanwhile. */
        void onSave();

        /** A new wall was drawn. */
        void onEditBegin();

        /** The wall would cover or touch the charger. */
        void onNearDock();

        /** The delete button was tapped. */
        void onDelete();

        /** The wall would cover the robot. */
        void onCoverRobot();

        /** An existing wall became editable. */
        void onMoveBegin();
    }

    /**
     * Given to the point view through setDevicePosListener.
     */
    public interface ChargeListener {
        void onChargeChanged();
    }

}

package com.obrinex.robot.robot.module.map.viewmodel;

import com.obrinex.robot.robot.module.map.bean.FloatPoint;
import com.obrinex.robot.robot.module.map.bean.MapShapeData;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapSet;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapSubSet;
import com.obrinex.robot.robotdata.ecoprotocol.data.SinglePos;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Virtual walls and mop-forbid areas of the map with their edit state. Each area keeps the robot's
 * map positions and their screen points, which convertAreas rebuilds when the map moves.
 */
public class MapWallViewModel {

    /**
     * Smallest distance, in map units, a wall must keep from the charger.
     */
    public static int maxPoints;

    public CopyOnWriteArrayList<MapShapeData> wallAreas = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList<MapShapeData> virtualWallAreas = new CopyOnWriteArrayList<>();
    public MapSet mapSet;
    public MapSet virtualMapSet;
    /** The area being drawn or edited. */
    public MapShapeData activeArea;
    /** An area tapped while the active one waited for confirmation. */
    public MapShapeData pendingArea;
    /** Corners of the active area at touch down: moves offset from them. */
    public List<FloatPoint> points = new ArrayList<>();
    /** 0 nothing, 1 move the active area, 2 create or resize it. */
    public int selectedIndex;
    /** Shows every area with only its delete button. */
    public boolean showWalls;

    private boolean enabled = true;
    private boolean dirty;
    private boolean loaded;
    private boolean pendingReload;
    private boolean editing;
    private int mode;

    public void buildWallAreas(MapRenderHelper renderHelper) {
        buildAreas(mapSet, wallAreas, renderHelper);
    }

    public void buildVirtualWallAreas(MapRenderHelper renderHelper) {
        buildAreas(virtualMapSet, virtualWallAreas, renderHelper);
    }

    private void buildAreas(MapSet set, List<MapShapeData> areas, MapRenderHelper renderHelper) {
        areas.clear();
        activeArea = null;
        if (set == null || set.getSubsets() == null) {
            return;
        }
        for (MapSubSet subSet : set.getSubsets()) {
            MapShapeData area = new MapShapeData();
            area.setId(subSet.getMssid());
            area.setSinglePositions(subSet.getVWallPosition());
            area.setPoints(toScreen(area.getSinglePositions(), renderHelper));
            areas.add(area);
        }
    }

    /**
     * Recomputes the screen points of every saved area; unsaved ones keep theirs.
     */
    public void convertAreas(MapRenderHelper renderHelper) {
        for (MapShapeData area : wallAreas) {
            if (area.getSinglePositions() != null) {
                area.setPoints(toScreen(area.getSinglePositions(), renderHelper));
            }
        }
        for (MapShapeData area : virtualWallAreas) {
            if (area.getSinglePositions() != null) {
                area.setPoints(toScreen(area.getSinglePositions(), renderHelper));
            }
        }
    }

    private static List<FloatPoint> toScreen(List<SinglePos> positions, MapRenderHelper renderHelper) {
        List<FloatPoint> screen = new ArrayList<>();
        for (SinglePos pos : positions) {
            screen.add(new FloatPoint(renderHelper.toScreenX(pos), renderHelper.toScreenY(pos)));
        }
        return screen;
    }

    /**
     * Ends any edit; the areas stay.
     */
    public void reset() {
        activeArea = null;
        pendingArea = null;
        points.clear();
        selectedIndex = 0;
        dirty = false;
        loaded = false;
        pendingReload = false;
    }

    /**
     * Ends any edit and drops every area.
     */
    public void clear() {
        reset();
        wallAreas.clear();
        virtualWallAreas.clear();
        mapSet = null;
        virtualMapSet = null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isPendingReload() {
        return pendingReload;
    }

    public void setPendingReload(boolean pendingReload) {
        this.pendingReload = pendingReload;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}

/*
 * Turns the MapInfo and TraceInfo held in a shared MapRenderState into Android Path objects off
 * the UI thread, then redraws the map view. doInBackground returns early when PublicModel reports
 * no map build. Otherwise buildMapPaths clears isolated cells, computes bounds, scale and center
 * through layoutMap, and fills the normal, disabled or wall path according to the map type.
 * buildTracePath then maps the trace points through that same transform. The task writes bounds,
 * transform, paths and grid straight into mapState, and onPostExecute either resets the view
 * transform or just invalidates the view.
 */
package com.obrinex.robot.airdetector.main;

import android.graphics.Path;
import android.os.AsyncTask;

import com.obrinex.robot.atmobot.arc.view.AA30MapView;
import com.obrinex.robot.atmobot.iot.MapBuildStatus;
import com.obrinex.robot.atmobot.iot.MapInfo;
import com.obrinex.robot.atmobot.iot.MapType;
import com.obrinex.robot.atmobot.iot.TracePoint;

/**
 * Builds the map and trace paths off the main thread, then refreshes
 * the map view.
 */
public class MapBuildTask extends AsyncTask<String, Integer, Boolean> {

    private MapRenderState mapState;
    private AA30MapView mapView;

    public MapBuildTask(MapRenderState state, AA30MapView view) {
        this.mapState = state;
        this.mapView = view;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The update count is reset before the early return, so it happens on every run.
        PublicModel.getInstance().resetUpdateCount();
        if (PublicModel.getInstance().isMapBuildNone()) {
            // Returning true makes onPostExecute reset the view transform when no map is being
            // built.
            return true;
        }

        // This must run first, because layoutMap inside it sets the scale and center that the
        // trace points are mapped with.
        boolean resetNeeded = buildMapPaths();
        buildTracePath();

        return resetNeeded;
    }

    @Override
    protected void onPostExecute(Boolean resetNeeded) {
        // A true result means the normal area has just appeared, so the view's transform is reset
        // instead of only being redrawn.
        if (resetNeeded) {
            mapView.resetTransform();
        } else {
            mapView.invalidate();
        }
    }

    private void removeIsolatedPoints(MapInfo mapInfo) {
        if (mapInfo == null) {
            return;
        }
        // A mapId of -1 marks a map that has already been filtered; it is set below, so each
        // MapInfo is filtered at most once. Filtering is also skipped while the map build status
        // is BUILDING.
        if (-1 == mapInfo.mapId) {
            return;
        }
        if (MapBuildStatus.BUILDING == PublicModel.getInstance().getMapBuildInfo().status) {
            return; // Return early while building
        }

        mapInfo.mapId = -1;

        // The mapState bounds only widen and are never reset in this task, so the scan covers
        // every cell that has ever been set.
        computeBounds(mapInfo);

        // Neighbours are read from the original buffer and cleared cells are written to a copy, so
        // a cell cleared earlier in the pass does not change the counts for later cells.
        byte[][] newBuffer = copyGrid(mapInfo.buffer);
        for (int x = mapState.minX; x <= mapState.maxX; x++) {
            for (int y = mapState.minY; y <= mapState.maxY; y++) {
                // Edge cells are skipped so every neighbour index stays inside the array. The sum
                // adds raw byte values, so a neighbour holding 2 counts twice. For example, a cell
                // with three neighbours of 1 and the rest 0 sums to 3, which is below 4, so it is
                // cleared.
                if (x > 0 && y > 0 && x < mapInfo.width - 1 && y < mapInfo.height - 1) {
                    // Clear cells with fewer than 4 set neighbours
                    if (mapInfo.buffer[x][y] != 0 && ((mapInfo.buffer[x - 1][y - 1] + mapInfo.buffer[x - 1][y]
                            + mapInfo.buffer[x - 1][y + 1] + mapInfo.buffer[x][y - 1]
                            + mapInfo.buffer[x][y + 1] + mapInfo.buffer[x + 1][y - 1]
                            + mapInfo.buffer[x + 1][y] + mapInfo.buffer[x + 1][y + 1]) < 4)) {
                        newBuffer[x][y] = 0;
                    }
                }
            }
        }
        mapInfo.buffer = copyGrid(newBuffer);
    }

    private void computeBounds(MapInfo mapInfo) {
        // The buffer is indexed as [x][y], with x below width and y below height.
        for (int x = 0; x < mapInfo.width; x++) {
            for (int y = 0; y < mapInfo.height; y++) {
                if (mapInfo.buffer[x][y] != 0) {
                    mapState.minX = Math.min(mapState.minX, x);
                    mapState.minY = Math.min(mapState.minY, y);
                    mapState.maxX = Math.max(mapState.maxX, x);
                    mapState.maxY = Math.max(mapState.maxY, y);
                }
            }
        }
    }

    private byte[][] copyGrid(byte[][] source) {
        // Cloning the outer array alone would share the rows, so each row is cloned too to make a
        // deep copy.
        byte[][] newGrid = source.clone();
        for (int i = 0; i < newGrid.length; i++) {
            newGrid[i] = source[i].clone();
        }
        return newGrid;
    }

    private float scaleCoord(float base) {
        // For example, 2100 becomes (2100 - 2000) * 10 = 1000.
        return (base - 2000.0f) * 10f;
    }

    private void buildTracePath() {
        if (mapState.getTraceInfo() == null || mapState.getTraceInfo().points == null) {
            mapState.setTracePath(null);
            return;
        }
        Path path = new Path();
        for (int i = 0; i < mapState.getTraceInfo().points.size(); i++) {
            TracePoint tracePoint = mapState.getTraceInfo().points.get(i);
            if (tracePoint != null) {
                // The trace point's y feeds screen X and its x feeds screen Y, so the axes are
                // swapped relative to the point fields.
                float screenX = mapState.mapXToScreenX(scaleCoord(tracePoint.y));
                float screenY = mapState.mapYToScreenY(scaleCoord(tracePoint.x));
                // The isEmpty check makes sure the first non-null point starts the path with
                // moveTo, even when earlier points were null.
                if (i == 0 || path.isEmpty()) {
                    path.moveTo(screenX, screenY);
                } else {
                    path.lineTo(screenX, screenY);
                }
            }
        }
        mapState.setTracePath(path);
    }

    private float getMapSpan(boolean horizontal) {
        if (horizontal) {
            // The span is the bound width in cells times 50 map units, with a floor of 5000.
            // Bounds from 380 to 420 give 40 * 50 = 2000, which is raised to 5000.
            float f = (float) ((mapState.maxX - mapState.minX) * 50);
            if (f <= 5000.0f) {
                return 5000.0f;
            }
            return f;
        }
        float f2 = (float) ((mapState.maxY - mapState.minY) * 50);
        if (f2 <= 5000.0f) {
            return 5000.0f;
        }
        return f2;
    }

    private void layoutMap(MapInfo mapInfo) {
        if (mapInfo == null) {
            return;
        }
        computeBounds(mapInfo);

        float f1 = getMapSpan(true);
        float f2 = getMapSpan(false);

        // The view size is read from the measured view only while both dimensions are still 0.
        if (mapState.viewWidth == 0.0F && mapState.viewHeight == 0.0F) {
            mapState.viewWidth = mapView.getMeasuredWidth();
            mapState.viewHeight = mapView.getMeasuredHeight();
        }
        // The smaller ratio is chosen so both spans fit. For a 1000 by 2000 view with both spans
        // at 5000, 2000/5000 = 0.4 is greater than 1000/5000 = 0.2, so the scale is 0.2.
        if (mapState.viewHeight / f2 > mapState.viewWidth / f1) {
            mapState.scale = mapState.viewWidth / f1;
        } else {
            mapState.scale = mapState.viewHeight / f2;
        }
        // One cell is 50 map units scaled to pixels, plus half a pixel.
        mapState.cellSize = (mapState.scale * 50.0F + 0.5F);
        // Cell 400 maps to 0, so the center is the midpoint of the bounds in map units. Bounds of
        // 380 to 420 give (20*50 + -20*50) / 2 = 0.
        float f3 = (mapState.maxX - 400) * 50 + (mapState.minX - 400) * 50;
        float f4 = (mapState.maxY - 400) * 50 + (mapState.minY - 400) * 50;
        mapState.centerX = f3 / 2.0F;
        mapState.centerY = f4 / 2.0F;
    }

    /**
     * Build map Paths on background thread
     */
    private boolean buildMapPaths() {
        MapInfo mapInfo = mapState.getMapInfo();
        if (mapInfo == null) {
            return false;
        }

        removeIsolatedPoints(mapInfo);

        MapType mapType = mapInfo.mapType;

        Path disabledPath = new Path();
        Path normalPath = new Path();
        Path wallPath = new Path();

        layoutMap(mapInfo);

        // For a null map type, this grid keeps only the cells valued 1 or 2 and becomes the grid
        // stored in mapState.
        byte[][] newBuffer = new byte[mapInfo.width][mapInfo.height];

        for (int x = mapState.minX; x <= mapState.maxX; x++) {
            for (int y = mapState.minY; y <= mapState.maxY; y++) {
                if (mapInfo.buffer != null) {
                    // Each cell's corner lies at (index - 400) * 50 map units, the same origin
                    // that layoutMap centers on.
                    float screenX = mapState.mapXToScreenX((float) ((x - 400) * 50));
                    float screenY = mapState.mapYToScreenY((float) ((y - 400) * 50));
                    // A WA map draws only value-1 cells as walls, a null type draws value-1 cells
                    // as normal and value-2 cells as disabled, and any other type draws nothing.
                    if (mapType == MapType.WA) {
                        if (mapInfo.buffer[x][y] == 1) {
                            wallPath.addRect(screenX, screenY, screenX + mapState.cellSize,
                                    screenY + mapState.cellSize, Path.Direction.CCW);
                        }
                    } else if (mapType == null) {
                        if (mapInfo.buffer[x][y] == 1) {
                            newBuffer[x][y] = 1;
                            normalPath.addRect(screenX, screenY, screenX + mapState.cellSize,
                                    screenY + mapState.cellSize, Path.Direction.CCW);
                        } else if (mapInfo.buffer[x][y] == 2) {
                            newBuffer[x][y] = 2;
                            disabledPath.addRect(screenX, screenY, screenX + mapState.cellSize,
                                    screenY + mapState.cellSize, Path.Direction.CCW);
                        }
                    }
                }
            }
        }

        // True when the normal area shows up for the first time
        boolean resetNeeded = false;
        // A WA map replaces only the wall path, leaving the grid and the normal and disabled paths
        // as they were. Other non-null types change nothing in mapState.
        if (mapType == MapType.WA) {
            mapState.setWallPath(wallPath);
        } else if (mapType == null) {
            // This is decided before the new normal path replaces the old one, since hasNormalPath
            // reads the stored path.
            if (!mapState.hasNormalPath() && !normalPath.isEmpty()) {
                resetNeeded = true;
            }
            mapState.setGrid(newBuffer);
            mapState.setNormalPath(normalPath);
            mapState.setDisabledPath(disabledPath);
        }

        return resetNeeded;
    }

}

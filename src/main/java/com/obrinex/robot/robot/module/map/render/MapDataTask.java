/*
 * Turns the byte grid held by a MapBoundsModel into a list of MapInfoPoint cells off the main
 * thread and hands it back through an ApiRequest callback. doInBackground first calls
 * updateBoundsAndFilter, which can clear isolated cells in place and widens the model's
 * minX/maxX/minY/maxY to cover every non-zero cell. It then walks only that bounding box and
 * converts each index to centred point coordinates. The result map carries the list under KEY_MAP
 * and, when any non-zero cell exists, the four bounds; onPostExecute delivers it on the main
 * thread.
 */
package com.obrinex.robot.robot.module.map.render;

import android.os.AsyncTask;

import com.obrinex.robot.robot.module.map.bean.MapInfoPoint;
import com.obrinex.robot.robot.module.map.viewmodel.MapBoundsModel;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapInfo;
import com.obrinex.robot.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 后台将字节数据转换为实际点阵坐标
 */
public class MapDataTask extends AsyncTask<Void, Integer, HashMap> {
    /**
     * Keys of the HashMap passed to the callback; the four bounds keys are present only when the
     * grid held at least one non-zero cell.
     */
    public static final String KEY_MAP = "map";
    public static final String KEY_MIN_X = "minX";
    public static final String KEY_MAX_X = "maxX";
    public static final String KEY_MIN_Y = "minY";
    public static final String KEY_MAX_Y = "maxY";

    private final MapBoundsModel grid;
    private boolean filterEnabled;
    /**
     * Receives the result map in onPostExecute; when it is null the conversion still runs and
     * still updates the grid, but nothing is notified.
     */
    private ApiRequest<HashMap> callback;

    public MapDataTask(MapBoundsModel grid, boolean filterEnabed, ApiRequest<HashMap> callback) {
        this.grid = grid;
        this.callback = callback;
        this.filterEnabled = filterEnabed;
    }

    @Override
    protected HashMap doInBackground(Void... params) {
        // The whole conversion holds the grid's monitor, so other code synchronizing on the same
        // model cannot see bounds or points half updated.
        synchronized (grid) {
            ArrayList<MapInfoPoint> outList = new ArrayList<>();
            HashMap result = new HashMap();
            result.put(KEY_MAP, outList);
            // The grid is pointed at the same list that is filled below and returned, so it holds
            // the new cells once this method finishes; a grid without usable data is left with an
            // empty list.
            grid.setPoints(outList);
            // Besides reporting whether any cell is non-zero, this call widens the grid's bounds
            // and, when filterEnabled is set, zeroes noise cells in the model's own buffer before
            // the loop below reads it.
            boolean hasUserfulData = updateBoundsAndFilter(grid.getMapInfo(), filterEnabled);
            LogUtils.logDebug("MapDataTask", "hasUserfulData=" + hasUserfulData);
            if (hasUserfulData) {
                // Only the bounding box found above is visited; buffer is indexed [x][y], so i
                // runs over width and j over height.
                for (int i = grid.minX; i <= grid.maxX; i++) {
                    for (int j = grid.minY; j <= grid.maxY; j++) {

                        // Indices are shifted so the buffer's middle maps to 0, then scaled by
                        // gridSize: with width 100 and gridSize 5, i = 60 gives (60 - 50) * 5 = 50
                        // and i = 40 gives -50. The division is integer, so a width of 101 also
                        // centres on index 50.
                        int x = (i - (grid.getMapInfo().width / 2)) * grid.gridSize;
                        int y = (j - (grid.getMapInfo().height / 2)) * grid.gridSize;
                        if (grid.getMapInfo().buffer == null || grid.getMapInfo().buffer.length == 0 ||
                                (grid.getMapInfo().buffer.length == 1 && grid.getMapInfo().buffer[0].length == 0)) {
                            continue;
                        }

                        MapInfoPoint mapInfo = new MapInfoPoint(x, y);
                        // Only bytes 1, 2 and 3 set a status; a 0 or any other byte inside the box
                        // is still added, keeping whatever status the MapInfoPoint constructor
                        // gives it.
                        if (grid.getMapInfo().buffer[i][j] != 0) {
                            if (grid.getMapInfo().buffer[i][j] == 1) {
                                mapInfo.setPointStatus((byte) 1);
                            } else if (grid.getMapInfo().buffer[i][j] == 2) {
                                mapInfo.setPointStatus((byte) 2);
                            } else if (grid.getMapInfo().buffer[i][j] == 3) {
                                mapInfo.setPointStatus((byte) 3);
                            }
                        }
                        outList.add(mapInfo);
                    }
                }
                result.put(KEY_MIN_X, grid.minX);
                result.put(KEY_MAX_X, grid.maxX);
                result.put(KEY_MIN_Y, grid.minY);
                result.put(KEY_MAX_Y, grid.maxY);
            }
            return result;
        }
    }

    @Override
    protected void onPostExecute(HashMap mapList) {
        if (mapList == null) return;
        if (callback != null) {
            callback.onResult(mapList);
        }
    }

    /**
     * Returns false without touching the bounds when there is no usable buffer. Otherwise the
     * neighbour test reads a snapshot copy, so each cell is judged against the unfiltered grid
     * rather than against neighbours already cleared earlier in the same pass.
     */
    private boolean updateBoundsAndFilter(MapInfo mapInfo, boolean filter) {
        if (mapInfo == null || mapInfo.buffer == null || mapInfo.buffer.length == 0 ||
                (mapInfo.buffer.length == 1 && mapInfo.buffer[0].length == 0)) {
            return false;
        }
        MapInfo tempMapInfo = new MapInfo();
        tempMapInfo.buffer = copyBuffer(mapInfo.buffer);
        tempMapInfo.height = mapInfo.height;
        tempMapInfo.width = mapInfo.width;

        boolean hasUserfulData = false;
        for (int i = 0; i < mapInfo.width; i++) {
            for (int j = 0; j < mapInfo.height; j++) {
                if (mapInfo.buffer[i][j] != 0 && filter) {
                    mapInfo.buffer[i][j] = filterCell(i, j, mapInfo.buffer[i][j], tempMapInfo);
                }
                // Bounds are only widened here with min and max, so they start from whatever
                // values the grid already holds.
                if (mapInfo.buffer[i][j] != 0) {
                    grid.minX = Math.min(grid.minX, i);
                    grid.minY = Math.min(grid.minY, j);
                    grid.maxX = Math.max(grid.maxX, i);
                    grid.maxY = Math.max(grid.maxY, j);
                    hasUserfulData = true;
                }
            }

        }
        return hasUserfulData;

    }

    /**
     * Copies row by row, keeping each row's own length; returns null for a null, empty or single
     * empty-row input, the same cases updateBoundsAndFilter rejects before calling it.
     */
    public byte[][] copyBuffer(byte[][] src) {
        if (src == null || src.length == 0 ||
                (src.length == 1 && src[0].length == 0)) {
            return null;
        }
        byte[][] map_buffer = new byte[src.length][];
        for (int i = 0; i < src.length; i++) {
            map_buffer[i] = new byte[src[i].length];
            System.arraycopy(src[i], 0, map_buffer[i], 0, map_buffer[i].length);
        }
        return map_buffer;
    }

    /**
     * Scores the eight neighbours from the snapshot with weights 1, 3 and 5 for bytes 1, 2 and 3;
     * neighbours outside the grid and any other byte count 0. A cell whose snapshot byte is 3 is
     * always kept. Example: two neighbours of 2 give 6, below 7, so the cell becomes 0; one 2 and
     * one 3 give 8, and the value survives.
     */
    private byte filterCell(int i, int j, byte value, MapInfo tempMapInfo) {
        if (tempMapInfo.buffer[i][j] == 3) return value;
        int count = 0;
        byte lt = ((i - 1 >= 0) && (j - 1 >= 0)) ? (tempMapInfo.buffer[i - 1][j - 1]) : 0;
        byte left = (i - 1 < 0) ? 0 : tempMapInfo.buffer[i - 1][j];
        byte lb = ((i - 1 >= 0) && (j + 1 <= tempMapInfo.height - 1)) ? tempMapInfo.buffer[i - 1][j + 1] : 0;
        byte top = (j - 1 < 0) ? 0 : tempMapInfo.buffer[i][j - 1];
        byte bottom = (j + 1 > tempMapInfo.height - 1) ? 0 : tempMapInfo.buffer[i][j + 1];
        byte rt = ((i + 1 <= tempMapInfo.width - 1) && (j - 1 >= 0)) ? tempMapInfo.buffer[i + 1][j - 1] : 0;
        byte right = (i + 1 > tempMapInfo.width - 1) ? 0 : tempMapInfo.buffer[i + 1][j];
        byte rb = ((i + 1 <= tempMapInfo.width - 1) && (j + 1 <= tempMapInfo.height - 1)) ? tempMapInfo.buffer[i + 1][j + 1] : 0;
        byte[] kernel = new byte[]{lt, left, lb, top, bottom, rt, right, rb};
        for (int k = 0; k < kernel.length; k++) {
            if (kernel[k] == 0) {
                count += 0;
            } else if (kernel[k] == 1) {
                count++;
            } else if (kernel[k] == 2) {
                count = count + 3;
            } else if (kernel[k] == 3) {
                count = count + 5;
            }
        }
        if (count < 7) {//邻域加权和小于7，视为噪点

            return 0;
        } else {
            return value;
        }
    }
}

/*
 * Drives the map view from model updates. Direct updates add map data, robot positions and the
 * sleep-animation flag to the view. With autoFit on, each new map first recomputes the zoom window
 * from the cells that hold data. Task-delivered StateModel updates show the map while the robot
 * cleans or pauses in AUTO mode, and clear it otherwise. mapView is set by attachView and must be
 * present before updates arrive, since only clearMap checks it for null.
 */
package com.obrinex.robot.robot.module.ui.presenter;

import com.obrinex.robot.robot.ds3.MapRefresher;
import com.obrinex.robot.robot.module.logic.ModelObserver;
import com.obrinex.robot.robot.module.map.view.GyroMapView;
import com.obrinex.robot.robot.module.viewmodel.core.ModelObservable;
import com.obrinex.robot.robot.module.viewmodel.impl.MapInfoModel;
import com.obrinex.robot.robot.module.viewmodel.impl.RobotPositionModel;
import com.obrinex.robot.robot.module.viewmodel.impl.SleepAnimModel;
import com.obrinex.robot.robot.module.viewmodel.impl.StateModel;
import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.robot.MapInfo;
import com.elnolor.lib_iot_client.robot.Position;

public class MapPresenter extends ViewPresenter<GyroMapView> implements ModelObserver {
  public static final int MIN_SIZE = 240;
  public static final int MAX_SIZE = 400;
  public static final String TAG = "c";
  protected GyroMapView mapView;
  protected int showCount;
  protected boolean autoFit = false;
  /**
   * Side length of the map grid in cells; row indexes are flipped against it, and showCount is
   * capped at it.
   */
  protected int mapSize = MAX_SIZE;
  protected MapRefresher robotControl;

  public MapPresenter setMapSize(int mapSize) {
    this.mapSize = mapSize;
    return this;
  }

  public MapPresenter setRobotControl(MapRefresher robotControl) {
    this.robotControl = robotControl;
    return this;
  }

  @Override
  public void onModelChangedInTask(ModelObservable model) {
    if (model instanceof StateModel) {
      StateModel stateModel = (StateModel) model;
      if ((RobotState.CLEAN.equals(stateModel.getState())
        || RobotState.PAUSE.equals(stateModel.getState()))
        && CleanMode.AUTO.equals(stateModel.getMode())) {
        if (robotControl != null) {
          // The map is shown only when a refresher has been supplied; without one, a cleaning
          // state neither shows nor clears the map.
          mapView.showMap();
        }
      } else {
        clearMap();
      }
    }
  }

  public MapPresenter setAutoFit(boolean autoFit) {
    this.autoFit = autoFit;
    return this;
  }

  public MapPresenter setShowCount(int showCount) {
    this.showCount = showCount;
    return this;
  }

  @Override
  public void onModelChanged(ModelObservable model) {
    if (model instanceof MapInfoModel) {
      final MapInfoModel mapInfoModel = (MapInfoModel) model;
      Logger.log(TAG, "=== map id " + mapInfoModel.getMapInfo().mapId);
      // updateShowBox writes boxTopLeft into the same MapInfo, so it runs before addMapInfo. If it
      // finds no data, the previous showCount stays and the map is still added.
      if (autoFit && updateShowBox(mapInfoModel.getMapInfo())) {
        mapView.setShowCount(showCount);
      }
      mapView.addMapInfo(mapInfoModel.getMapInfo());
    }
    else if (model instanceof RobotPositionModel) {
      RobotPositionModel robotPositionModel = (RobotPositionModel) model;
      Logger.log(TAG, "=== robot: " + robotPositionModel.getRobotPosition().position.x + " x " + robotPositionModel.getRobotPosition().position.y);
      mapView.addRobotPosition(robotPositionModel.getRobotPosition());
    }
    else if (model instanceof SleepAnimModel) {
      SleepAnimModel sleepAnimModel = (SleepAnimModel) model;
      mapView.setSleepAnimVisible(sleepAnimModel.isSleep());
    }
  }

  @Override
  public void attachView(GyroMapView view) {
    mapView = view;
  }


  public void clearMap() {
    if (mapView != null) {
      mapView.clearMap();
    }
  }

  // Fits the visible box around the non-empty cells of the map buffer
  protected boolean updateShowBox(MapInfo mapInfo) {

    // Only square buffers are fitted; the row count is compared with the first row's length.
    if (mapInfo.buffer.length != mapInfo.buffer[0].length) {
      return false;
    }

    int len = mapInfo.buffer.length;
    int minx = Integer.MAX_VALUE;
    int miny = Integer.MAX_VALUE;
    int maxx = Integer.MIN_VALUE;
    int maxy = Integer.MIN_VALUE;
    boolean hasData = false;

    long innerTime = System.currentTimeMillis();
    for (int i = 0; i < len; i++) {
      for (int j = 0; j < len; j++) {
        if (mapInfo.buffer[i][j] != 0) {
          // Rows are flipped so x counts down from mapSize; y is the column index unchanged.
          int x =mapSize   - i;
          int y = j;
          minx = Math.min(minx, x);
          miny = Math.min(miny, y);
          maxx = Math.max(maxx, x);
          maxy = Math.max(maxy, y);
          // Only the first non-empty cell is logged.
          if(!hasData) {
            Logger.log(TAG, "=== buffer " + i + " x " + j + " = " + mapInfo.buffer[i][j]);
          }
          hasData = true;

        }
      }
    }
    Logger.log(TAG, "=== change show check spend " + (System.currentTimeMillis() - innerTime) + " ms");
    Logger.log(TAG, "=== has data  " + hasData);
    Logger.log(TAG, "=== minX: " + minx + ", maxX: " + maxx);
    if (!hasData) {
      return false;
    }
    int diffx = maxx - minx;
    int diffy = maxy - miny;

    // The longer side sets the zoom. The margin is 10 cells per side when the data starts more
    // than 10 cells in; otherwise it is the distance to the edge, counted on both sides.
    if (diffx >= diffy) {
      showCount = diffx;
      if (minx > 10) {
        showCount = diffx + 20;
      } else {
        showCount = diffx + minx * 2;
      }
    } else {
      showCount = diffy;
      if (miny > 10) {
        showCount = diffy + 20;
      } else {
        showCount = diffy + miny * 2;
      }
    }

    // The window's top-left sits 10 cells before the data, or at 0 when the data lies within 10
    // cells of the edge.
    int offx = minx > 10 ? minx - 10 : 0;
    int offy = miny > 10 ? miny - 10 : 0;

    // Example with mapSize 400 and data in rows 300 to 350 and columns 150 to 180: x spans 50 to
    // 100 and y spans 150 to 180. showCount is 50 + 20 = 70, raised to the minimum of 80, with
    // offsets 40 and 140.
    if (showCount < 80) {
      showCount = 80;
    } else if (showCount >= mapSize) {
      // A window as wide as the grid shows the whole map, so the offsets go back to the origin.
      showCount = mapSize;
      offx = 0;
      offy = 0;
    }

    mapInfo.boxTopLeft = new Position(offx, offy);

    Logger.log(TAG, "=== change show count " + showCount);
    return true;
  }

}

/*
 * Base controller for the cleaning screen: subclasses supply commands, toasts, UI refresh and
 * lifecycle, while shared helpers read the robot's data store. Each getter checks the stored
 * object's class by name before casting. It returns null or 0 when the key holds nothing of the
 * expected type, so callers have to handle null states. onRelocationRecovered forwards to the
 * subclass's hideLoading.
 */
package com.obrinex.robot.clean.bottom;

import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robot.module.update.UpdateDialogManager;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.data.Clean;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapState;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapInfos;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.robotmanager.RobotDataListener;

public abstract class RobotStatePresenter implements RobotDataListener {
  protected Robot robotManager;
  /**
   * Starts at 2, the same value getDefaultMode returns.
   */
  protected int mode = 2;

  public RobotStatePresenter(Robot robotManager) {
    this.robotManager = robotManager;
  }

  public int getDefaultMode() {
    return 2;
  }

  public abstract void onStart();

  public abstract void checkForUpdate(UpdateDialogManager updateManager);

  public boolean isGuideEnabled() {
    return true;
  }

  public abstract void onStatusChanged(String status);

  public abstract void sendCleanCommand(String action, String type, String... args);

  public abstract void sendChargeCommand(boolean goCharge);

  public abstract void showToast(String msg);

  public abstract void onResumeUi();

  public abstract void destroy();

  public boolean isHidden() {
    return false;
  }

  public int getMultiMapCount(){
    // Returns the number of map entries, or 0 when the key is missing, holds another type or has a
    // null info list.
    if(TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_multilayermap"),MultiMapInfos.class.getName())){
      MultiMapInfos multiMapInfos = (MultiMapInfos) robotManager.getDataStore().get("CALCED_multilayermap");
      if(multiMapInfos.getInfo() != null){
        return multiMapInfos.getInfo().size();
      }
    }
    return 0;
  }

  public String getMapState() {
    // Returns null when no MapState is stored; callers that call equals on a string literal handle
    // that.
    if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_mapstate"), MapState.class.getName())) {
      MapState mapState = (MapState) robotManager.getDataStore().get("CALCED_mapstate");
      return mapState.getState();
    }
    return null;
  }

  public String getCleanState2() {
    if (TypeUtil
        .isClassNamed(robotManager.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
      CleanInfo cleanInfo = (CleanInfo) robotManager.getDataStore().get("CALCED_cleaninfo");
      return cleanInfo.getState();
    }
    return null;
  }

  /**
   * Sends a clean action ("pause", "resume", "stop", ...) to an ECO-protocol robot; other robots
   * ignore it.
   */
  public void sendCommand(String act, ApiCallback callback) {
    if (robotManager instanceof AbstractEcoRobot) {
      Clean body = new Clean();
      // The callback is passed on to the robot; for any other robot type it is never invoked.
      body.setAct(act);
      ((AbstractEcoRobot) robotManager).clean(body, callback);
    }
  }

  /**
   * The robot found its place on the map again, so the relocation loading ends.
   */
  public void onRelocationRecovered() {
    hideLoading();
  }

  public String getCleanState() {
    // Same result as getCleanState2, including null when no CleanInfo is stored.
    return getCleanState2();
  }

  public abstract void refreshMap();

  public abstract void hideLoading();

  public abstract void refreshState();
}

/*
 * Declares what a screen must offer to show and edit an AdThreshold next to a Rect2 of IoT
 * properties and CleanTimeInfo device data, with enable, reset and refresh calls, on top of
 * BaseView's one action callback.
 */
package com.obrinex.robot.atmobot.arc.view;

import com.obrinex.robot.atmobot.aa30.pojo.AdThreshold;
import com.obrinex.robot.atmobot.iot.CleanTimeInfo;
import com.obrinex.robot.atmobot.iot.Rect2;

public abstract interface AdThresholdView extends BaseView
{
  public abstract void setAdThreshold(AdThreshold adThreshold);

  public abstract AdThreshold getAdThreshold();

  public abstract Rect2 getIotProperties();

  public abstract void setIotProperties(Rect2 iotProperties);

  public abstract void reset();

  public abstract CleanTimeInfo getDeviceInfo();

  public abstract void setDeviceInfo(CleanTimeInfo deviceInfo);

  public abstract boolean isAdEnabled();

  public abstract void setEnabled(boolean enabled);

  public abstract void refresh();
}

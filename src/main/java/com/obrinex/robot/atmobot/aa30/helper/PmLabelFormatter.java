/*
 * Swaps the PM label text in a string between PM1.0 and PM2.5, based on account area and device
 * region. Null or empty input gives an empty string.
 */
package com.obrinex.robot.atmobot.aa30.helper;

import android.text.TextUtils;

import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.control.DeviceSession;

public class PmLabelFormatter {

  public static String formatPmLabel(String label) {
    String destLabel = "";
    if (!TextUtils.isEmpty(label)) {
      // When area KO and Korea region agree, source equals target and the label is unchanged.
      String sourceString = "KO".equals(RobotSdk.getAccount().getArea()) ? "PM1.0" : "PM2.5";
      String replaceString = !DeviceSession.getInstance().isKoreaRegion() ? "PM2.5" : "PM1.0";
      destLabel = label.replaceAll(sourceString, replaceString);
    }
    return destLabel;
  }
}

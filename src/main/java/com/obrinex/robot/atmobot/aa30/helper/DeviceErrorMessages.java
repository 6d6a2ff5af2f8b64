/*
 * Maps a device error to a user-facing message. Four errors use Android string resources through
 * the given context, and the others read text by key from the shared multi-language loader. A null
 * error, or one without a case, gives an empty string.
 */
package com.obrinex.robot.atmobot.aa30.helper;

import android.content.Context;

import com.obrinex.robot.R;
import com.obrinex.robot.atmobot.iot.DeviceErr;
import com.obrinex.robot.multilang.MultiLangBuilder;

public class DeviceErrorMessages {

  public static String getErrorMessage(DeviceErr deviceErr, Context context) {
    // The early return is needed because switching on a null enum throws a NullPointerException.
    if (deviceErr == null) return "";

    // Starts empty, so any error without a matching case returns an empty message.
    String msg = "";
    switch (deviceErr) {
      case BATTERY_ERROR:
        msg = context.getString(R.string.aa30_error_dc);
        break;
      case FORWARDLOOKING_ERROR:
        msg = context.getString(R.string.aa30_warning_look);
        break;
      case ION_STERILIZE_ABNORMAL:
        msg = context.getString(R.string.aa30_lizi_warning);
        break;
      case ION_STERILIZE_FAULT:
        msg = context.getString(R.string.aa30_lizi_error);
        break;
      case WHEEL_ABNORMAL: {
        // From here on the text comes from the multi-language loader by key, not from context
        // resources; context is used only by the first four cases.
        msg = MultiLangBuilder.getLoader().getText("atomlanid_10219");
        break;
      }
      case HOST_HANG:
        msg = MultiLangBuilder.getLoader().getText("atomlanid_10226");
        break;
      case SMALL_WHEEL_ERROR:
        msg = MultiLangBuilder.getLoader().getText("atomlanid_10224");
        break;
      case BUMP_ABNORMAL:
        msg = MultiLangBuilder.getLoader().getText("atomlanid_10222");
        break;
      case ULTRASONIC_COMPONENT_ABNORMAL:
        msg = MultiLangBuilder.getLoader().getText("atomlanid_10223");
        break;
      case LDS:
        msg = MultiLangBuilder.getLoader().getText("atomlanid_10221");
        break;
      case DOWN_SENSOR_ABNORMAL:
        msg = MultiLangBuilder.getLoader().getText("atomlanid_10220");
        break;
      case FAN_ERROR:
        msg = MultiLangBuilder.getLoader().getText("atomlanid_10227");
        break;
      case STUCK:
        msg = MultiLangBuilder.getLoader().getText("atomlanid_10225");
        break;
      case AIRFILTER_UNINSTALL:
        msg = MultiLangBuilder.getLoader().getText("atomlanid_10214");
        break;
    }
    return msg;
  }
  
  public static String validateError(DeviceErr deviceErr, Context context) {
    String validateError = "";
    if (deviceErr == null) return validateError;
    switch (deviceErr) {
    
    }
    return validateError;
  }
}

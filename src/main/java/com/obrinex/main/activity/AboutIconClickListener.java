/*
 * Toggles the about screen's version label on each click, reading and writing the activity's
 * versionName. One form shows only the app version; the other also shows the static iotVersion and
 * the IOT client's version.
 */
package com.obrinex.main.activity;

import android.view.View;

import com.obrinex.utils.AppUtils;
import com.elnolor.lib_iot_client.IOTClient;

class AboutIconClickListener implements View.OnClickListener {
  final EcoAboutActivity activity;

  AboutIconClickListener(EcoAboutActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    String version;
    // More than three dot-separated parts means the detailed text is showing. For example, with
    // app version 1.2.3, "Acme V1.2.3" splits into 3 parts and switches to the detailed form,
    // which splits into more.
    if (activity.versionName.getText().toString().split("\\.").length > 3) {
      version = "Acme V" + AppUtils.getVersionName(activity);
      activity.versionName.setText(version);
      return;
    }
    IOTClient aInstance = IOTClient.getInstance(activity);
    activity.versionName.setText(String.format("%s V%s.%s\nIOT V%s", "Acme", AppUtils.getVersionName(activity), EcoAboutActivity.iotVersion, aInstance.GetVersion()));
  }
}

/*
 * Services the app supplies to the SDK: properties, asynchronous data and page navigation.
 */
package com.obrinex.robot.api;

import android.app.Activity;

public interface SdkHost {

    String getProperty(String propKey);

    void requestData(String type, StringCallback callback);

    void openPage(Activity activity, String pageUrl);

}

/*
 * Declares the flag strings that ErrorManager stores in its error list alongside DeviceErr values,
 * plus the callback and methods that screens use to supply an Activity and PriorityManager, read
 * messages, and register for hint updates.
 */
package com.obrinex.robot.robot.module.errormanager;

import android.app.Activity;

import com.obrinex.robot.robot.module.logic.PriorityManager;
import com.obrinex.robot.atmobot.iot.ComponentType;

import java.util.ArrayList;

public interface ErrorManagerApi {
    /**
     * The due and expired flags are matched with equals inside the error list and also serve as
     * ConsumerPrefs keys.
     */
    String ROLL_DUE_FLAG = "ROLL_DUE";
    String HEPA_DUE_FLAG = "HEPA_DUE";
    String SIDEBRUSH_DUE_FLAG = "SIDEBRUSH_DUE";
    String ROLL_EXPIRED_FLAG = "ROLL_EXPIRED";
    String HEPA_EXPIRED_FLAG = "HEPA_EXPIRED";
    String SIDEBRUSH_EXPIRED_FLAG = "SIDEBRUSH_EXPIRED";
    String CONFLICT_FLAG = "USER_CONFLICT";

    /**
     * Receives the hint text and whether the current dialog is showing.
     */
    interface ErrorHintCallback {
        void onErrorHint(String hintMsg, boolean dialogShowing);
    }

    void setPresenter(PriorityManager priorityManager);

    void register(String tag, ErrorHintCallback cb);

    void unregister(String tag);

    String getExpiredMsg(ComponentType type);

    boolean isDialogShowing();

    void setActivity(Activity activity);

    String getExpiringMsg(ComponentType type);

    String getDeviceErrMsg(String errType);

    ArrayList<Object> getErrorList();

    String getErrorHintMsg();

    PriorityManager getPresenter();

    void detachActivity();

    void clearErrors();
}

/*
 * Holds session state (context, user id, iot id) and keeps AdManager's loaded profile in step with
 * it. initialize loads the default profile, a new non-empty user id triggers loadActive, a new
 * non-empty iot id triggers updateFromServer, and logout clears both ids and the active profile.
 */
package com.elnolor.recommend.base;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.utils.log.Logger;
import com.elnolor.recommend.profile.AdManager;

public abstract class BaseRecommendation {
    private final String TAG = "BaseRecommendation";

    protected boolean initialized = false;

    protected Context context;

    protected String userId;

    protected String iotId;

    public void initialize(Context context) {
        this.context = context;
        // loadDefault still runs for a null context, but initialized stays false, so
        // RecommendManager will not show ads.
        if (context != null) {
            this.initialized = true;
        }
        AdManager.getInstance().loadDefault();
    }

    public void setUserId(String userId) {
        Logger.log(TAG,"it登录成功");
        // Only a non-empty id that differs from the stored one causes a reload. Repeating the same
        // id just stores it, and a null or empty id overwrites the stored one without reloading.
        if (!TextUtils.isEmpty(userId) && !userId.equals(this.userId)) {
            this.userId = userId;
            AdManager.getInstance().loadActive();
        } else {
            this.userId = userId;
        }
    }

    public String getUserId() {
        return userId;
    }

    public boolean isInitialized() {
        return initialized;
    }

    //用户退出登录时调用
    public void logout() {
        Logger.log(TAG, "用户退出");
        this.userId = null;
        this.iotId = null;
        AdManager.getInstance().clearActive();
    }

    public void setIotId(String iotId) {
        Logger.log(TAG,"iot登录成功");
        // This follows the same rule as setUserId: only a new non-empty iot id asks AdManager to
        // update from the server.
        if (!TextUtils.isEmpty(iotId) && !iotId.equals(this.iotId)) {
           this.iotId = iotId;
            AdManager.getInstance().updateFromServer();
        } else {
            this.iotId = iotId;
        }
    }

    public String getIotId() {
        return iotId;
    }

    public Context getContext() {
        return context;
    }
}

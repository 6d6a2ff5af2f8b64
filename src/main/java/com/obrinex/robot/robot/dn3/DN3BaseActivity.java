/*
 * Base activity that locks the screen to portrait on creation and switches fullscreen on or off
 * when the configuration changes. It also offers a helper that makes the status bar translucent
 * and tints it. DN3ControllerActivity calls super.onCreate first, so the portrait lock is in place
 * before its own setup runs.
 */
package com.obrinex.robot.robot.dn3;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.utils.statusbar.StatusBarHelper;

public class DN3BaseActivity extends BaseRobotActivity {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Fullscreen follows the requested orientation, not the orientation of the new
        // configuration. Because onCreate forces portrait, the flag is cleared unless a later call
        // has asked for landscape.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int reqOri = getRequestedOrientation();
        // The call is skipped when the orientation is already portrait, because changing the
        // requested orientation can make the system restart the activity.
        if (reqOri != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 设置半透明状态栏并着色
     */
    public void setStatusBarColor(int statusColor){
        // The translucent flag is applied only on API 19 and above. On older versions only the
        // tint helper below runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.flags |=  WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(layoutParams);
        }
        StatusBarHelper barHelper = new StatusBarHelper(this);
        barHelper.setTintEnabled(true);
        barHelper.setTintResource(statusColor);
    }

}

/*
 * Hosts the robot control screen. onCreate keeps the screen on and inflates the layout. initRobot
 * then registers this activity as a data listener on robotSession, builds the shared map data,
 * picks a fragment by appLogicId and listens for a local guide-finish broadcast. Robot data
 * changes are passed on to every BaseFragment the fragment manager holds. onDestroy undoes each
 * registration, and without a session the activity finishes at once.
 */
package com.obrinex.robot.robot.dn3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseFragment;
import com.obrinex.robot.devices.lite.AdvanceGuideFragment;
import com.obrinex.robot.devices.full.FullGuideFragment;
import com.obrinex.robot.more.menu.MoreMenuFragment;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.RobotDataListener;
import com.obrinex.robot.robot.module.map.bean.CleanMapData;
import com.obrinex.robot.util.DisplayUtils;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.view.warningtitleview.WarningTitleView;

/**
 * DN3控制页面
 */

public class DN3ControllerActivity extends DN3BaseActivity implements RobotDataListener {
    public static final String GUIDE_FINISH_FILTER = "com.obrinex.global.app.DN3_GUIDE_FINISH_FILTER";

    public static final String TAG = DN3ControllerActivity.class.getSimpleName();
    protected Dn3ControllerFragment guideFragment;
    public CleanMapData cleanMapData;
    protected FragmentManager fragmentManager;
    protected LocalBroadcastManager localBroadcastManager;
    protected GuideFinishReceiver guideFinishReceiver;

    private int startMode = 1;
    private WarningTitleView warningTitleView;

    /**
     * Must run after fragmentManager is set and the content view is inflated, because
     * replaceFragment targets R.id.fragment_layout.
     */
    protected void initRobot() {
        if (robotSession != null) {
            robotSession.addListener(this);
            cleanMapData = new CleanMapData(this);
            float areaHeight;
            try {
                areaHeight = getResources().getDimension(R.dimen.y750);
            } catch (Exception e) {
                // The fallback is 21.15% of the screen height. For example, 1920 px gives 406.08,
                // which rounds to 406.
                areaHeight = Math.round(DisplayUtils.getScreenHeight(this) * 0.2115);
                e.printStackTrace();
            }
            cleanMapData.setAreaCount((int)areaHeight);
            // Shares this CleanMapData instance through the session's data store under the key
            // shown.
            robotSession.getDataStore().put("CALCED_cleanmap_data", cleanMapData);
            // Each branch assigns to a field typed Dn3ControllerFragment, so every class chosen
            // here must be of that type. Unknown ids get the same fragment as DN_3, DN_2 and
            // DN_2G.
            if ("DN_3".equals(appLogicId) || "DN_2".equals(appLogicId) || "DN_2G".equals(appLogicId)) {
                guideFragment = new Dn3ControllerFragment();
            } else if ("DN_5".equals(appLogicId)) {
                guideFragment = new FullGuideFragment();
            } else if ("D_OZMO_900".equals(appLogicId)) {
                guideFragment = new AdvanceGuideFragment();
            } else if ("D_900".equals(appLogicId) || "DE_5G".equals(appLogicId)) {
                guideFragment = new MoreMenuFragment();
            } else {
                guideFragment = new Dn3ControllerFragment();
            }
            replaceFragment(R.id.fragment_layout, guideFragment);

            // The status bar helper is static and is released in onDestroy.
            StatusBarUtil.applyStatusBar(this, R.drawable.deebot_top_view_bg);

            // 注册 DN3 引导页完成的广播
            guideFinishReceiver = new GuideFinishReceiver();
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            // The receiver only hears broadcasts sent through LocalBroadcastManager in this app
            // process, and it is unregistered in onDestroy.
            localBroadcastManager.registerReceiver(guideFinishReceiver, new IntentFilter(GUIDE_FINISH_FILTER));

            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CONTROL");
        } else {
            finish();
        }


    }

    @Override
    public void onDataChanged(int code, String key, Object oldValue, Object newValue) {
        // Walks from the last fragment in the manager's list to the first. Entries that are not
        // BaseFragment are skipped.
        for (int index = fragmentManager.getFragments().size() - 1; index >= 0; index--) {
            Fragment fragment = fragmentManager.getFragments().get(index);
            if (fragment instanceof BaseFragment) {
                BaseFragment bf = (BaseFragment)fragment;
                bf.onDataChanged(code, key, oldValue, newValue);
            }
        }
    }

    @Override
    public String[] getKeys() {
        return new String[0];
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while hasUnsavedVwallEdits() returns true. Otherwise the activity
        // finishes, whether or not a fragment exists.
        if (guideFragment != null) {
            if (guideFragment.hasUnsavedVwallEdits()) {
                return;
            }
            guideFragment.isSimpleModeOn();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        // Keeps the display awake for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fragmentManager = getSupportFragmentManager();

        setContentView(R.layout.dn3_activity_main_controller);

        initRobot();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each teardown step is guarded because initRobot may have finished early without creating
        // these objects.
        if (robotSession != null) {
            robotSession.removeListener(this);
        }
        if (cleanMapData != null) {
            cleanMapData.clear();
        }

        // Clears the shared static helper, so the next applyStatusBar builds a new one for its own
        // activity.
        StatusBarUtil.release();

        if (localBroadcastManager != null && guideFinishReceiver != null) {
            localBroadcastManager.unregisterReceiver(guideFinishReceiver);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Casts the session to BaseRobot and asks for a map refresh each time an intent is
        // delivered to this existing instance.
        super.onNewIntent(intent);
        ((BaseRobot)robotSession).refreshMap();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Tells the current fragment that the guide has finished when the matching local broadcast
     * arrives.
     */
    public class GuideFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // The action is checked again even though the filter already limits it, so intents
                // with a different or null action are ignored.
                if (action != null && GUIDE_FINISH_FILTER.equals(action)) {
                    if (guideFragment != null) {
                        guideFragment.onGuideFinished();
                    }
                }
            }
        }
    }
}

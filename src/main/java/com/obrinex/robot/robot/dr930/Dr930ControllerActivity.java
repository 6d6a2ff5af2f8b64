/*
 * Hosts the control screen for this robot model: it keeps the screen awake, loads one
 * Dr930ControllerFragment into the layout and registers itself as a data listener on the robot
 * session. Robot data arriving in onDataChanged is passed on to every BaseFragment the fragment
 * manager holds. A local broadcast with the guide-finish action makes the fragment show its map
 * build tip and refresh. The receiver is registered in onCreate and removed in onDestroy. Back
 * presses first go to the fragment's checkDiscardVWallEdit, which can consume them.
 */
package com.obrinex.robot.robot.dr930;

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
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.robot.dn3.DN3BaseActivity;
import com.obrinex.robot.robot.dn3.StatusBarUtil;
import com.obrinex.robot.robot.module.map.bean.CleanMapData;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.robotmanager.RobotDataListener;
import com.obrinex.robot.view.warningtitleview.WarningTitleView;

public class Dr930ControllerActivity extends DN3BaseActivity implements RobotDataListener {
    /**
     * Action string for the local broadcast that GuideFinishReceiver listens for; the receiver and
     * the filter both use this same literal.
     */
    public static final String ACTION_GUIDE_FINISH = "com.obrinex.global.app.DN3_GUIDE_FINISH_FILTER";
    public static final String TAG = Dr930ControllerActivity.class.getSimpleName();
    private Dr930ControllerFragment controlFragment;
    private FragmentManager fragmentManager;
    private GuideFinishReceiver guideFinishReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private int pageIndex = 1;
    /**
     * Created in onCreate and cleared in onDestroy.
     */
    public CleanMapData mapData;

    private class GuideFinishReceiver extends BroadcastReceiver {
        private GuideFinishReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action;
            // Null intents, other actions and a missing fragment are all ignored.
            if (intent != null && (action = intent.getAction()) != null && "com.obrinex.global.app.DN3_GUIDE_FINISH_FILTER".equals(action) && Dr930ControllerActivity.this.controlFragment != null) {
                Dr930ControllerActivity.this.controlFragment.showMapBuildTipAndRefresh();
            }
        }
    }

    private WarningTitleView warningTitleView;

    @Override
    public void onBackPressed() {
        Dr930ControllerFragment dr930ControllerFragment = this.controlFragment;
        if (dr930ControllerFragment != null) {
            // When checkDiscardVWallEdit returns true, the press is consumed and the activity
            // stays open; otherwise the activity finishes.
            if (dr930ControllerFragment.checkDiscardVWallEdit()) {
                return;
            }
            this.controlFragment.isVirtualWallMode();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.info(TAG, "onCreate");
        // The screen stays on while this activity is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.fragmentManager = getSupportFragmentManager();
        setContentView(R.layout.dn3_activity_main_controller);
        // With no robot session the activity is asked to finish; otherwise it registers to receive
        // robot data through onDataChanged.
        Robot currentRobot = this.robotSession;
        if (currentRobot == null) {
            finish();
        } else {
            currentRobot.addListener(this);
        }
        this.mapData = new CleanMapData(this);
        // getDimension returns pixels as a float, and the cast truncates it to whole pixels before
        // it is passed on.
        this.mapData.setAreaCount((int) getResources().getDimension(R.dimen.y750));
        this.controlFragment = new Dr930ControllerFragment();
        replaceFragment(R.id.fragment_layout, this.controlFragment);
        StatusBarUtil.applyStatusBar(this, R.drawable.deebot_top_view_bg);
        this.guideFinishReceiver = new GuideFinishReceiver();
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this);
        this.localBroadcastManager.registerReceiver(this.guideFinishReceiver, new IntentFilter("com.obrinex.global.app.DN3_GUIDE_FINISH_FILTER"));
        RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CONTROL");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mapData.clear();
        StatusBarUtil.release();
        LocalBroadcastManager manager = this.localBroadcastManager;
        // Guarded because the manager is assigned late in onCreate.
        if (manager != null) {
            manager.unregisterReceiver(this.guideFinishReceiver);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ((BaseRobot) this.robotSession).refreshMap();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDataChanged(int what, String key, Object data, Object extra) {
        // Fragments are visited from the end of the list to the start, and only BaseFragment
        // instances receive the data.
        for (int size = this.fragmentManager.getFragments().size() - 1; size >= 0; size--) {
            Fragment fragment = this.fragmentManager.getFragments().get(size);
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onDataChanged(what, key, data, extra);
            }
        }
    }

    @Override
    public String[] getKeys() {
        return new String[0];
    }
}

/*
 * Sets up the DN58 robot control screen, but only when a robot session exists; otherwise the
 * activity closes at once. It registers itself as a session listener and builds the clean-map
 * data, sized from a dimension resource. It stores that data in the session's data store, shows
 * the DN58 control fragment, styles the status bar, listens for the local guide-finished broadcast
 * and reports a control event.
 */
package com.obrinex.robot.robot.dn58;

import android.content.IntentFilter;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.robot.dn3.DN3ControllerActivity;
import com.obrinex.robot.robot.dn3.StatusBarUtil;
import com.obrinex.robot.robot.module.map.bean.DefaultCleanMapData;
import com.obrinex.robot.util.DisplayUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DN58ControllerActivity extends DN3ControllerActivity {
	
	@Override
	protected void initRobot() {
		if (robotSession != null) {
            robotSession.addListener(this);

			cleanMapData = new DefaultCleanMapData(this);
            float height = 0;
            try {
                height = getResources().getDimension(R.dimen.y750);
            } catch (Exception e) {
                // Fallback when the dimension lookup throws: 21.15% of screen height, rounded,
                // e.g. a 2000 px screen gives 423.
                height = Math.round(DisplayUtils.getScreenHeight(this) * 0.2115);
                e.printStackTrace();
            }
            cleanMapData.setAreaCount((int) height);
			// Stored under a fixed key so code holding the same session can fetch this instance by
			// that key.
			robotSession.getDataStore().put("CALCED_cleanmap_data", cleanMapData);

            guideFragment = new DN58ControllerFragment();
			replaceFragment(R.id.fragment_layout, guideFragment);

			StatusBarUtil.applyStatusBar(this, R.drawable.deebot_top_view_bg);
            guideFinishReceiver = new GuideFinishReceiver();
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            localBroadcastManager.registerReceiver(guideFinishReceiver, new IntentFilter("com.obrinex.global.app.DN3_GUIDE_FINISH_FILTER"));

			RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CONTROL");
        } else {
			// With no session there is nothing to control, so the screen is closed.
			finish();
		}
	}
}

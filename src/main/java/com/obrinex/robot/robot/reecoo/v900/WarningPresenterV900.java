/*
 * Shows this robot's error banner and clean-log card on the clean screen. The constructor
 * registers the presenter as a data listener on the robot and binds both views from the host's
 * content view; destroy unregisters it. onErrorHint shows the banner text only for a non-empty
 * error that is not an app-suited code, and otherwise makes the banner invisible. Tapping the
 * banner opens help and reports an analytics event.
 */
package com.obrinex.robot.robot.reecoo.v900;

import android.text.TextUtils;
import android.view.View;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.clean.bottom.CleanLogCardPresenter;
import com.obrinex.robot.clean.bottom.CleanPanelHost;
import com.obrinex.robot.clean.bottom.RobotStatePresenter;
import com.obrinex.robot.robot.module.CleanLogCardView;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.view.warningtitleview.WarningTitleView;

public class WarningPresenterV900 extends CleanLogCardPresenter {

    private final static String TAG = WarningPresenterV900.class.getSimpleName();

    public WarningPresenterV900(Robot dataManager, RobotStatePresenter controller, CleanPanelHost panelView) {
        super(dataManager, controller, panelView);
        // Registration happens here and is undone only in destroy, so destroy must be called to
        // stop data callbacks.
        dataManager.addListener(this);

        bindViews();
    }

    @Override
    public void onDataChanged(int reqId, String key, Object original, Object parsed) {
        super.onDataChanged(reqId, key, original, parsed);

    }

    @Override
    public void destroy() {
        robotManager.removeListener(this);
    }

    @Override
    protected void bindViews() {
        cleanLogCard = (CleanLogCardView) view.getContentView().findViewById(R.id.rd_lay);
        warningTitleView = (WarningTitleView) view.getContentView().findViewById(R.id.wtv_warn);
        // The host's content view must already hold both views; otherwise findViewById returns
        // null and this call throws.
        warningTitleView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.wtv_warn) {
            this.view.showHelp();
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_ERROR_CENTER");
        }
    }

    @Override
    public void stop() {
        super.stop();
    }


    @Override
    public String[] getKeys() {
        return null;
    }

    @Override
    public void onErrorHint(String errorString, boolean isSuitAppErrorCode) {
        if (!TextUtils.isEmpty(errorString) && !isSuitAppErrorCode) {

            warningTitleView.setVisibility(View.VISIBLE);
            warningTitleView.setWaringText(errorString);
        } else {
            // INVISIBLE rather than GONE keeps the banner's space in the layout.
            warningTitleView.setVisibility(View.INVISIBLE);
        }

    }

}

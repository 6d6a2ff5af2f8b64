/*
 * Base activity for a robot screen that builds its layout from subclass hooks: onCreate sets the
 * layout returned by initRobot, then initViews names the status bar and, when getControllerNames
 * returns entries, sets up the UIController with getViewTypes, those names and the current mode.
 * initPresenterDelayed creates the ScriptGuide 500 ms later on the main thread and hands it to
 * bindPresenter. When the guide finishes, and when the status bar's more button is tapped, the
 * robot's "more_list" route opens. All of this is skipped when robotSession is null, and onDestroy
 * drops a guide start that is still pending.
 */
package com.obrinex.robot.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.robot.module.controller.ControllerListener;
import com.obrinex.robot.robot.module.controller.UIController;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.logic.PriorityManager;
import com.obrinex.robot.robot.module.overlay.controller.GuideController;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;
import com.obrinex.robot.robot.module.warnlist.WarningListActivity;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.view.TopStatusView;
import com.obrinex.route.router.Router;

import java.util.ArrayList;

public abstract class BaseControllerActivity extends BaseRobotActivity implements View.OnClickListener,
        ControllerListener, ScriptGuide.OnFinishListener {
    static final String TAG = BaseControllerActivity.class.getSimpleName();
    /**
     * Current controller mode index, updated by onScrollIndexChanged and passed to setupControls.
     */
    protected int mode;
    protected TopStatusView statusView;
    protected UIController controller;
    protected ScriptGuide presenter;
    protected ArrayList<String> controllerItems;
    /**
     * Queues the screen's one-off overlay tasks (guides, animations, dialogs) by priority id.
     */
    protected PriorityManager moduleStatus = new PriorityManager();
    /**
     * Kept only so onDestroy can cancel the delayed guide start.
     */
    private Handler presenterHandler;

    protected abstract int initRobot();

    protected abstract void initControllerUi();

    private void openMoreMenu() {
        Router.INSTANCE.build(this, "robot")
                .withParam("robot_function_path", "more_list")
                .withParam("robotModel", robotModel).withParam("appLogicId", appLogicId).navigate();
    }

    protected abstract String[] getControllerNames();

    protected void openWarningList() {
        Intent intent = new Intent(this, WarningListActivity.class);
        intent.putExtra("robotModel", robotModel);
        intent.putExtra("appLogicId", appLogicId);
        startActivity(intent);
    }

    @Override
    public void onScrollIndexChanged(int index) {
        // setMode runs before the field is updated, so inside it this.mode still holds the
        // previous index.
        setMode(index);
        this.mode = index;
        Logger.debug(TAG, "=== change mode " + index);
    }

    protected void initViews() {
        if (robotSession == null) {
            return;
        }
        String robotName;
        robotName = robotSession.getState().name;

        // A non-empty nickName takes precedence over the state name.
        if (!TextUtils.isEmpty(robotSession.getState().device.nickName)) {
            robotName = robotSession.getState().device.nickName;
        }

        statusView = (TopStatusView) findViewById(R.id.status);
        statusView.setOnClickListener(this);
        statusView.setDeebotName(robotName);
        // With null or empty names, controller stays null and controllerItems is not created, but
        // initControllerUi still runs.
        if (getControllerNames() != null && getControllerNames().length > 0) {
            controllerItems = new ArrayList<>();
            for (String item :
                    getControllerNames()) {
                controllerItems.add(item);
            }
            controller = (UIController) findViewById(R.id.controller_ui);
            controller.setupControls(getViewTypes(), controllerItems, mode, this);
        }
        initControllerUi();
    }

    protected abstract UIControllerEnum.ViewType[] getViewTypes();

    protected abstract void setMode(int mode);

    protected abstract void bindPresenter(ScriptGuide scriptGuide, GuideController guideController);

    protected void onResultOk() {
    }

    @Override
    public void onFinish() {
        openMoreMenu();
    }

    protected void initPresenterDelayed() {
        // Built on the main looper, so the guide is created and started on the UI thread.
        Handler handler = new Handler(getMainLooper());
        presenterHandler = handler;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 初始化 UI 脚本相关
                presenter = new ScriptGuide(BaseControllerActivity.this, BaseControllerActivity.this);
                GuideController guideController = new GuideController(presenter);
                bindPresenter(presenter, guideController);
                presenter.start();
            }
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only request code 200 with RESULT_OK reaches onResultOk; every other result is ignored.
        if (requestCode == 200) {
            onResultOk();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_status_back) {
            finish();
        } else if (v.getId() == R.id.top_status_more) {
            openMoreMenu();
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_MORE");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no session, no layout is set and initViews does not run, so statusView and
        // controller stay null.
        if (robotSession == null) {
            return;
        }
        setContentView(initRobot());
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (presenterHandler != null) {
            // A null token removes every pending callback, including a guide start that has not
            // run yet.
            presenterHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public abstract void onViewClicked(UIControllerEnum.ViewType type);
}

/*
 * Shows the do-not-disturb screen and drives a presenter fetched from the robot session's
 * "dnd_mode" feature. The content stays invisible until the presenter calls hideContent. On the
 * first resume the screen shows a loading dialog, and showContent asks the presenter to load. The
 * presenter pushes results back through onComplete, hideContent, setSwitchLayout and showError.
 * The view is attached on resume and detached on pause, and switch changes and confirmed times
 * become presenter requests, with analytics events recorded alongside.
 */
package com.obrinex.robot.robot.more.dnd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.BigDataTracker;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.data.Block;
import com.obrinex.robot.util.ToastUtil;

/**
 * 勿扰模式界面
 *
 */
public class DndActivity extends BaseRobotActivity implements DndView {
    /**
     * 主界面
     */
    private DndMianView mainView;

    protected DndPresenter controller;

    /**
     * The block read from the presenter by the last onComplete; its enable value is what a failed
     * switch request reverts to.
     */
    private Block lastBlock;
    private Block block;

    private boolean firstResume = true;

    /**
     * Set just before a programmatic revert, so the listener skips the change it causes.
     */
    protected boolean ignoreSwitch = false;

    /************************************************** Activity生命周期 *******************************************************************************/
    /**
     * 创建时调用
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dnd);

        // Without a session no presenter is set, and onResume then returns early.
        if(robotSession == null)
            return;
        firstResume = true;
        controller = (DndPresenter) robotSession.getFeature().getHandler("dnd_mode");

        //通过id获取主界面控件
        mainView = (DndMianView) findViewById(R.id.dndMainView);
        //设置默认的去掉主界面的显示
        mainView.setContentViewState(View.INVISIBLE);

        initViews();
    }

    /**
     * 暂停时调用
     */
    @Override
    protected void onPause() {
        // Detaching the view stops presenters from pushing results to a paused screen; DNDVM also
        // forgets its pending ids.
        if (controller != null)
            controller.onEvent(null);
        super.onPause();
    }

    /**
     * 恢复执行时调用
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (controller == null)
            return;
        controller.onEvent(this);
        // Loading starts only once, on the first resume after creation.
        if (firstResume) {
            firstResume = false;
            showLoadingDialog(true);
            showContent();
        }
    }

    /**
     * 设置控件监听
     */
    private void initViews() {
        mainView.setSwitchOnClickListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changes are ignored while the loading dialog is shown or the content is hidden,
                // and one change is skipped after a revert.
                if (!isLoadingDialogShowing() && mainView.getMainContentVisible() == View.VISIBLE) {
                    if(ignoreSwitch){
                        ignoreSwitch = false;
                        return;
                    }
                    if (!mainView.isLoading()) {
                        mainView.setLoading(true);
                        // The request uses the negation of mainView.getSwitchState, and that same
                        // state chooses whether an open or a close event is reported with the
                        // current block times.
                        controller.setSwitchState(!mainView.getSwitchState());
                        if(!mainView.getSwitchState()){
                            BigDataTracker.reportTimeRange("ROBOT_DISTURB_OPEN", controller.getBlock().getStart(), controller.getBlock().getEnd());
                        } else {
                            BigDataTracker.reportTimeRange("ROBOT_DISTURB_CLOSE", controller.getBlock().getStart(), controller.getBlock().getEnd());
                        }
                    }
                }
            }
        });

        mainView.setOnClick(new DndMianView.OnConfirmListener() {
            @Override
            public void onConfirm() {
                    int startHour = mainView.getStartDisturbTime()[0];
                    int startMinutes = mainView.getStartDisturbTime()[1];
                    int endHour = mainView.getEndDisturbTime()[0];
                    int endMinutes = mainView.getEndDisturbTime()[1];

                    String start = (String.format("%02d", startHour) + ":" + String.format("%02d", startMinutes));
                    String end = (String.format("%02d", endHour) + ":" + String.format("%02d", endMinutes));
                // Both branches send the times. The analytics event is added only when a block was
                // loaded and the times differ from lastBlock, so choosing 23:00 when lastBlock
                // starts at 22:00 records it, while sending the same times again does not.
                if(block != null && lastBlock!=null
                        && (!start.equals(lastBlock.getStart()) || !end.equals(lastBlock.getEnd()))) {
                    showLoadingDialogSafely();
                    controller.setDisturbTimes(startHour, startMinutes, endHour, endMinutes);
                    BigDataTracker.reportTimeRange("ROBOT_DISTURB_TIME_SET", start, end);
                } else {
                    showLoadingDialogSafely();
                    controller.setDisturbTimes(startHour, startMinutes, endHour, endMinutes);
                }
            }
        });

    }

    private void initRobot(){
        mainView.setSwitchOnClickListener(null);
        mainView.setOnClick(null);
    }

    @Override
    public void showContent() {
        mainView.setLoading(true);
        // The presenter's onDestroy and refresh issue its read requests: DNDVM asks for the switch
        // and the block time, DNDVMProt for the block, and DNDVMAliProt for the properties.
        controller.onDestroy();
        controller.refresh();
    }

    @Override
    public void hideContent() {
        onComplete();
        // The switch is set only on the first reveal, while the content is still invisible; a
        // block with no enable value shows it off.
        if (mainView.getMainContentVisible() == View.INVISIBLE) {
            if (controller.getBlock() != null && controller.getBlock().getEnable() != null)
                mainView.setSwitch(controller.getBlock().getEnable() == 1 ? true : false);
            else
                mainView.setSwitch(false);
        }
        mainView.setContentViewState(View.VISIBLE);
        dismissLoadingDialog();
    }

    @Override
    public void onComplete() {
        lastBlock = controller.getBlock();
        // With no block yet, the view is left as it is, including its loading state.
        if(lastBlock==null)
            return;
        block = lastBlock;
        mainView.setLoading(false);
        if(lastBlock.getEnable() !=null && lastBlock.getEnable()==1)
            mainView.setSwitchLayout(true);
        else if(lastBlock.getEnable() != null && lastBlock.getEnable() ==0)
            mainView.setSwitchLayout(false);


        // Each time must be hour:minute; "07:05" and "7:5" both give 7 and 5.
        if(!TextUtils.isEmpty(lastBlock.getStart()) && !TextUtils.isEmpty(lastBlock.getEnd()))
            mainView.setDisturbTimes(Integer.valueOf(lastBlock.getStart().split(":")[0])
                    , Integer.valueOf(lastBlock.getStart().split(":")[1])
                    , Integer.valueOf(lastBlock.getEnd().split(":")[0])
                    , Integer.valueOf(lastBlock.getEnd().split(":")[1]));
    }

    /**
     * 返回按钮回调。
     */
    public void title_left(View v) {
        finish();
    }

    @Override
    public void showError() {
        dismissLoadingDialog();
        showTimeoutDialog();
    }

    @Override
    public void setSwitchLayout(boolean flag, boolean switchOn) {
        // Any failure shows a timeout toast before the view resyncs.
        if(!flag){
            ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
        }
        onComplete();
        dismissLoadingDialog();

        // Only a failed switch request with a known enable value is reverted; ignoreSwitch makes
        // the listener skip the change that setSwitchChecked causes.
        if(!flag && switchOn && lastBlock.getEnable()!=null) {// 远程设置失败回退到原来的开关
            ignoreSwitch = true;
            mainView.setSwitchChecked(lastBlock.getEnable() == 1 ? true : false);
        }
    }
}

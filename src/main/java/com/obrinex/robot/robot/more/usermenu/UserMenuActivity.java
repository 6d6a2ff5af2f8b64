package com.obrinex.robot.robot.more.usermenu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.elnolor.lib_iot_client.ProductHelp;

/**
 * Help page with two tabs: the instruction book (GuideBookFragment) and the video list
 * (VideoListFragment). The product class comes from the "robotClass" extra or else the robot's
 * class; the tabs are shown once the help data has loaded.
 */
public class UserMenuActivity extends BaseRobotActivity implements CompletionCallback, View.OnClickListener {
    public String classId;
    protected UserMenuVM menuVM;
    private TextView guideTab;
    private TextView videoTab;
    private Fragment guideFragment;
    private Fragment videoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.more_v1_activity_user_menu);
        setTitleTextById(R.id.tbv_head, "user_help");
        classId = getIntent().getStringExtra("robotClass");
        if (TextUtils.isEmpty(classId)) {
            classId = robotName;
        }
        guideTab = (TextView) findViewById(R.id.tv_tab_guide);
        videoTab = (TextView) findViewById(R.id.tv_tab_video);
        guideTab.setText(MultiLangBuilder.getInstance().getString("usermanual_instruction"));
        videoTab.setText(MultiLangBuilder.getInstance().getString("usermanual_video"));
        guideTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);

        Object feature = robotSession == null ? null : robotSession.getFeature().getHandler("user_menu");
        menuVM = feature instanceof UserMenuVM ? (UserMenuVM) feature : new UserMenuVM(appLogicId);
        menuVM.onEvent(this);
        showLoadingDialogSafely();
        menuVM.load(this, classId);
    }

    /**
     * The product class comes from the robot; UserMenuActivity2 takes it from the extra instead.
     */
    @Override
    protected boolean isRobotRequired() {
        return true;
    }

    @Override
    public void onComplete() {
        if (isFinishing()) return;
        dismissLoadingDialog();
        showTab(true);
    }

    private void showTab(boolean guide) {
        guideTab.setSelected(guide);
        videoTab.setSelected(!guide);
        if (guide) {
            if (guideFragment == null) guideFragment = new GuideBookFragment();
            replaceFragment(R.id.fl_content, guideFragment);
        } else {
            if (videoFragment == null) videoFragment = new VideoListFragment();
            replaceFragment(R.id.fl_content, videoFragment);
        }
    }

    @Override
    public void onClick(View v) {
        if (menuVM.isLoading()) return;
        showTab(v.getId() == R.id.tv_tab_guide);
    }

    public ProductHelp getVideoHelp() {
        return menuVM.getVideoHelp();
    }

    public ProductHelp getInstructionsHelp() {
        return menuVM.getInstructionsHelp();
    }

    public ProductHelp getManualHelp() {
        return menuVM.getManualHelp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (menuVM != null) menuVM.onEvent(null);
    }

    public void title_left(View view) {
        finish();
    }
}

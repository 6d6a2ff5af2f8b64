/*
 * Shows the static usage-help layout with a localized title.
 */
package com.obrinex.robot.atmobot.airdetector.ui.more;

import com.obrinex.robot.atmobot.airdetector.R;
import com.obrinex.robot.atmobot.airdetector.base.BaseActivity;
import com.obrinex.robot.multilang.MultiLangBuilder;

public class AdUseMenuActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_air_detector_use_menu;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTitle(MultiLangBuilder.getLoader().getCommonString("atomlanid_10081"));
    }
}

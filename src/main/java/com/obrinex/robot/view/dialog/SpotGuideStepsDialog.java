/*
 * A spot-guide dialog that fills its two content lines with numbered, localized step texts and
 * replays its border animation from the start whenever it resumes.
 */
package com.obrinex.robot.view.dialog;

import android.view.View;

import com.obrinex.robot.multilang.MultiLangBuilder;

public class SpotGuideStepsDialog extends SpotGuideDialog {

    public static SpotGuideStepsDialog newInstance() {
        return new SpotGuideStepsDialog();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        tvSpotContent1.setText("1、"+ MultiLangBuilder.getLoader().getString("set_spot_start_point"));
        tvSpotContent2.setText("2、"+ MultiLangBuilder.getLoader().getString("set_spot_area"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rewinding to 0 replays the border animation from its first frame instead of resuming
        // mid-way.
        borderAnimView.setProgress(0);
        borderAnimView.playAnimation();
    }
}

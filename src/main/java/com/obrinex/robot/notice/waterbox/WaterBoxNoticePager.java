/*
 * NoticeView on the notice_waterbox layout, with the vp_notice_pager pager and the ll_pager_radio
 * indicator row; each method here forwards to a base NoticeView method.
 */
package com.obrinex.robot.notice.waterbox;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.notice.NoticeCallback;
import com.obrinex.robot.robot.module.notice.NoticeView;

public class WaterBoxNoticePager extends NoticeView {
    public WaterBoxNoticePager(@NonNull Activity context, @NonNull FrameLayout viewGroup, NoticeCallback callback, int type) {
        super(context, viewGroup, callback, type, R.layout.notice_waterbox, R.id.vp_notice_pager, R.id.ll_pager_radio);
    }

    // Other names the controllers use for the notice's setters.
    public void hide() { dismiss(); }

    public void setButtonText(String text) { setDefaultButton(text); }

    public void setIndicatorRes(int resid, int selectedResid) { setDefaultIndicatorStyle(resid, selectedResid); }

    public void setCancelable(boolean cancelable) { setCloseOnClick(cancelable); }

    /**
     * Forwards to setCloseOnClick, as setCancelable does, so whichever of the two is called last
     * decides.
     */
    public void setShowNewVersionText(boolean show) { setCloseOnClick(show); }

    public void addPage(WaterBoxNoticePage page) { addItem(page); }
}

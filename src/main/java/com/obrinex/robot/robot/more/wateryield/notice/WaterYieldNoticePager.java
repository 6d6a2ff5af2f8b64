/*
 * Configures NoticeView for the water-yield notice: the container layout, the pager ID and the
 * radio indicator row ID, with the page count and the click callback passed through.
 */
package com.obrinex.robot.robot.more.wateryield.notice;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.notice.NoticeCallback;
import com.obrinex.robot.robot.module.notice.NoticeView;

public class WaterYieldNoticePager extends NoticeView {

    public WaterYieldNoticePager(@NonNull Activity context, @NonNull FrameLayout parent, NoticeCallback pageClickListener, int pageCount) {
        super(context, parent, pageClickListener, pageCount, R.layout.notice_wateryield, R.id.vp_notice_pager, R.id.ll_pager_radio);
    }
}

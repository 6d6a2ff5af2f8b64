/*
 * Notice page on the notice_waterbox_page layout. Title, contents and icon are set through setters
 * and are only applied when updateIndicators runs, after the base update.
 */
package com.obrinex.robot.notice.waterbox;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.page.BasePage;
import com.obrinex.robot.robot.module.page.PageClickListener;

public class WaterBoxNoticePage extends BasePage {
    private Activity activity;
    private String title;
    private String contents;
    private int iconRes;

    public WaterBoxNoticePage(@NonNull Activity context, PageClickListener listener) {
        super(context, listener, R.layout.notice_waterbox_page);
        this.activity = context;
    }

    @Override
    public void updateIndicators(int state) {
        super.updateIndicators(state);
        ImageView icon = view.findViewById(R.id.iv_guide);
        TextView titleView = view.findViewById(R.id.tv_page_title);
        TextView contentsView = view.findViewById(R.id.tv_page_contents);
        // Empty text or a zero icon keeps whatever the layout already shows.
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
        if (!TextUtils.isEmpty(contents))
            contentsView.setText(contents);
        if (iconRes > 0)
            icon.setImageResource(iconRes);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }
}

/*
 * Holds one notice page's title, body text and image, each set through its setter, and writes them
 * into the page's layout each time updateIndicators runs, after the base class has updated its
 * indicators.
 */
package com.obrinex.robot.robot.more.wateryield.notice;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.page.BasePage;
import com.obrinex.robot.robot.module.page.PageClickListener;

public class WaterYieldNoticePage extends BasePage {
    private String title;
    private int imageResId;
    private String content;
    private Activity activity;

    public WaterYieldNoticePage(@NonNull Activity context, PageClickListener listener) {
        super(context, listener, R.layout.notice_wateryeild_page);
        activity = context;
    }

    @Override
    public void updateIndicators(int position) {
        super.updateIndicators(position);

        // Views are looked up again on every call, from the view inherited from BasePage.
        ImageView iv_guide = (ImageView) view.findViewById(R.id.iv_guide);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_page_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_page_contents);

        // Null or empty text and an image ID of 0 or less leave whatever the layout already shows,
        // so a setter called later takes effect only on the next updateIndicators.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            tv_content.setText(content);
        }
        if (imageResId > 0) {
            iv_guide.setImageResource(imageResId);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setContent(String content) {
        this.content = content;
    }

}

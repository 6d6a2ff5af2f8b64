/*
 * Extends EcoActionBar with a web-page layout that has a close button. The button is looked up
 * after inflation. setClose shows it, wires the click handler and gives the title a left and top
 * margin taken from a dimension resource.
 */
package com.obrinex.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrinex.base.R;

public class WebActionBar extends EcoActionBar {

    private ImageView closeButton;

    public WebActionBar(Context context) {
        super(context);
    }

    public WebActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WebActionBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onViewInflated(View view, AttributeSet attrs, int defStyle, int defStyleRes) {
        super.onViewInflated(view, attrs, defStyle, defStyleRes);
        // closeButton stays null until this hook runs, so setClose must come after inflation.
        closeButton = (ImageView) view.findViewById(R.id.actionbar_close);
    }

    @Override
    protected int getLayout() {
        return R.layout.web_actionbar;
    }

    public void setClose(View.OnClickListener listener) {
        closeButton.setVisibility(VISIBLE);
        closeButton.setOnClickListener(listener);
        // The cast assumes the title sits in a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        int margin = (int) getResources().getDimension(R.dimen.x480);
        lp.setMargins(margin, margin, 0, 0);
        titleText.setLayoutParams(lp);
        ViewGroup group = (ViewGroup) titleText.getParent();
        // updateViewLayout makes the parent apply the new margins.
        group.updateViewLayout(titleText, lp);
    }

}

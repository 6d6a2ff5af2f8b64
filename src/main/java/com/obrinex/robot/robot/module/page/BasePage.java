/*
 * Gives each control-area page a view inflated from its layout id and a PageClickListener, both
 * set in the constructor. setPageClickListener wires a view found in the activity's own window,
 * not in the inflated page view; each click runs the given OnClickListener first and then reports
 * this page and the clicked view's id.
 */
package com.obrinex.robot.robot.module.page;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * 控制区操作页面的基类:加载页面布局,并把页面上 view 的点击转给 PageClickListener
 */

public abstract class BasePage implements Page {
    protected Activity activity;
    protected View view;
    protected int pageId;
    protected int layoutId;
    protected PageClickListener listener;

    /**
     * The listener is stored before inflation; a layout that inflates to null throws.
     */
    public BasePage(@NonNull Activity context, PageClickListener clickListener, int layoutId) {
        this.activity = context;
        setListener(clickListener);
        scaleDp(layoutId);
    }

    @Override
    public View dismiss() {
        return view;
    }

    @Override
    public int getView() {
        return pageId;
    }

    @Override
    public void setListener(PageClickListener clickListener) {
        this.listener = clickListener;
    }

    @Override
    public void scaleDp(int layoutResID) {
        layoutId = layoutResID;
        view = View.inflate(activity, layoutId, null);
        if (view == null) {
            throw new IllegalArgumentException("=== BasePage parameter layoutId can not find layout ===");
        }
    }

    @Override
    public void updateIndicators(int position) {
        // Only stored here and returned by getView.
        this.pageId = position;
    }

    @Override
    public void setPageClickListener(int viewId, final View.OnClickListener listener) {
        // The id must already exist in the activity's content, or this throws.
        final View target = activity.findViewById(viewId);
        if (target == null) {
            throw new IllegalArgumentException("=== BasePage parameter viewId can not find view ===");
        }
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(target);
                }
                if (BasePage.this.listener != null) {
                    BasePage.this.listener.onPageClick(BasePage.this,v.getId());
                }
            }
        });
    }
}

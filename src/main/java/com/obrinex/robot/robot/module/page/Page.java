package com.obrinex.robot.robot.module.page;

import android.view.View;

/**
 * 控制区的操作页面接口
 *
 */

public interface Page {
    /**
     * @return 页面加载出来的 view
     */
    View dismiss();

    /**
     * @return 页面的 pageId
     */
    int getView();

    /**
     * 设置页面上 view 点击的回调
     * @param listener 事件对应的处理
     */
    void setListener(PageClickListener listener);


    /**
     * 加载页面的布局
     * @param layoutId 布局 id
     */
    void scaleDp(int layoutId);

    /**
     * 设置页面的 pageId
     * @param position 页面 id
     */
    void updateIndicators(int position);

    /**
     * 给 activity 中对应 id 的 view 设置点击事件
     * @param viewId view 对应的id
     * @param listener 点击时先回调的监听,可为 null
     */
    void setPageClickListener(int viewId, View.OnClickListener listener);
}

package com.obrinex.robot.robot.module.page;

/**
 * 控制区页面上 view 的点击回调
 *
 */

public interface PageClickListener {
    /**
     * 页面上 view 的点击反馈
     * @param page  被点击的页面
     * @param viewId    被点击的 view 的 id
     */
    void onPageClick(Page page, int viewId);
}

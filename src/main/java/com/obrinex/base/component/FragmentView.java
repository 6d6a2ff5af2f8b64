package com.obrinex.base.component;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Package-private counterpart of BaseView without refreshData and refreshLanguage. BaseFragment
 * calls these hooks from onCreateView.
 */
interface FragmentView {

    /**
     * 看情况是否需要 抽取此方法出来做公共的控件初始化
     */
    void initView(View view);

    /**
     * 返回 ContentView
     */
    View createContentView();

    /**
     * 控件 的页面 唯一布局Id
     *
     * @return layoutId
     */
    int getLayoutId();

    /**
     * 在这里初始化Extras
     *
     * @param extras Extras
     */
    void initExtras(Bundle extras);

    /**
     * in destroy method when Activity.onDestroy.
     */
    void destroy();

    /**
     * do business logic when onCreate.
     *
     * @param activity activity.
     */
    void doBusiness(Context activity);

    /**
     * add listeners about widget.
     */
    void initListeners();

}

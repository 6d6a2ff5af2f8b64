package com.obrinex.base.component;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public interface BaseView {

  /**
   * Activity跳转动画
   */
  String ANIMATION_TYPE_KEY = "AnimationType";
  /**
   * Values stored under ANIMATION_TYPE_KEY. The base activities map them to exit animations in
   * finish. Any other value plays none.
   */
  int ANIMATION_NONE = 0;
  int ANIMATION_SLIDE_RIGHT = 1;
  int ANIMATION_PUSH_UP = 2;
  int ANIMATION_FADE = 3;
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
   * refresh data.
   */
  void refreshData();

  /**
   * refresh dynamic language.
   */
  void refreshLanguage();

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

/*
 * Gives fragments a view-building template with lazy data loading. onCreateView builds the root
 * view once and caches it, running initExtras, initView, doBusiness, initListeners and the
 * language injection only on that first build. Later calls return the same cached view.
 * onDestroyView detaches that view from its parent so it can be attached again. Loading data is
 * gated by two flags: viewCreated, set after the first build, and visible, driven by
 * setUserVisibleHint. loadData runs when both are true.
 */
package com.obrinex.base.component;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.globalapp.multilang.core.ViewInjector;
import com.obrinex.utils.log.Logger;
import com.obrinex.utils.statusbar.StatusBarHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: BaseFragment
 */
public abstract class BaseFragment extends com.trello.rxlifecycle.components.support.RxFragment implements FragmentView {

  //define Tag for BaseFragment
  protected final String TAG = getClass().getSimpleName();
  /**
   * Mirrors the latest user-visible hint and is false until a true hint arrives.
   */
  protected boolean visible;
  /**
   * Set after the first view build and not cleared here, so later visibility changes still reach
   * loadData.
   */
  public boolean viewCreated = false;
  protected ActivityNavigator navigator = null;

  /**
   * Activity root view.
   */
  private View rootView = null;
  /**
   * Set in onAttach and used as the target for language injection.
   */
  protected Activity activity = null;

  Map<String, Object> arguments = new HashMap<String, Object>();

  /**
   * 初始化多语言
   */
  private void initLanguage() {
    // Injects into the host activity rather than this fragment, so the fragment's own fields are
    // not scanned here.
    ViewInjector.inject(activity);
    LanguageManager.getInstance().refreshViews();
  }

  /**
   * easy find view by this.
   */
  public <T extends View> T findView(View view, int id) {
    return (T) view.findViewById(id);
  }

  public String getLocalizedString(String key) {
    return LanguageManager.getInstance().getTranslations().get(key);
  }

  public ActivityNavigator getNavigator() {
    return navigator;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    Logger.debug(TAG, "onActivityCreated()");
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.activity = activity;
    Logger.debug(TAG, "onAttach()");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.debug(TAG, "onCreate()");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    Logger.debug(TAG, "onCreateView()");
    if (rootView == null) {
      // getArguments is passed straight through and may be null, unlike the activities, which
      // substitute an empty Bundle.
      initExtras(getArguments());
      View view = createContentView();
      if (view == null) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
      } else {
        rootView = view;
      }
      initView(rootView);
      navigator = new ActivityNavigator(getActivity());
      doBusiness(getActivity());
      initListeners();
      initLanguage();
      viewCreated = true;
      // Covers the case where the visible hint arrived before the view existed.
      lazyLoad();
    }
    return rootView;
  }

  @Override
  public void onDestroy() {
    Logger.debug(TAG, "onDestroy()");
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // destroy runs on every onDestroyView, even though the view and its hooks are built only once.
    destroy();
    // The cached root is returned again by the next onCreateView, and a View that still has a
    // parent cannot be added to another one.
    if (rootView != null && rootView.getParent() != null) {
      ((ViewGroup) rootView.getParent()).removeView(rootView);
    }
  }

  @Override
  public void onDetach() {
    Logger.debug(TAG, "onDetach()");
    super.onDetach();
  }

  @Override
  public void onPause() {
    Logger.debug(TAG, "onPause()");
    super.onPause();
  }

  @Override
  public void onResume() {
    Logger.debug(TAG, "onResume()");
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    Logger.debug(TAG, "onSaveInstanceState()");
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onStart() {
    Logger.debug(TAG, "onStart()");
    super.onStart();
  }

  @Override
  public void onStop() {
    Logger.debug(TAG, "onStop()");
    super.onStop();
  }

  /**
   * 加载数据
   */
  protected abstract void loadData();

  /**
   * 视图已创建且可见时加载数据
   */
  protected void lazyLoad() {
    //符合加载条件
    if (viewCreated && visible) {
      //加载数据
      loadData();
    }
  }

  /**
   * fragment 不可见状态下要执行的方法，每个继承的子类根据实际情况选择是否要复写此方法
   */
  protected void onUserInvisible() {

  }

  public void setTranslucentStatusBar() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // Requires the fragment to be attached, because getActivity is dereferenced directly.
      Window window = getActivity().getWindow();
      WindowManager.LayoutParams winParams = window.getAttributes();
      winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
      window.setAttributes(winParams);
    }
    StatusBarHelper statusBarHelper = new StatusBarHelper(getActivity());
    statusBarHelper.setLightMode(true);
    statusBarHelper.setStatusBarColor(0);
  }

  /**
   * 在这里实现Fragment数据的缓加载.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // The hint can arrive before onCreateView. lazyLoad then does nothing here, and onCreateView
    // calls it once the view is built.
    if (this.getUserVisibleHint()) {
      visible = true;
      // Each switch to visible after the view exists calls loadData again, so it runs on every
      // return to this page.
      lazyLoad();
    } else {
      visible = false;
      onUserInvisible();
    }
  }

  @Override
  public FragmentActivity getContext() {
    // Narrows the return type to FragmentActivity, which is null while the fragment is detached.
    return getActivity();
  }
}

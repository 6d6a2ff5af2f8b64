/*
 * Gives FragmentActivity screens a fixed creation template. onCreate applies full-screen mode if
 * asked, registers the activity in ActivityStack and reads the animation type from the launch
 * extras. It then builds the content view and calls the BaseView hooks in order: initExtras,
 * initView, doBusiness and initListeners. After those hooks it injects language bindings and
 * creates the navigator last, so the navigator is still null inside the hooks. onResume calls
 * refreshData, and onDestroy calls destroy before the activity is removed from the stack. finish
 * plays the exit animation that matches the animation this screen was opened with.
 */
package com.obrinex.base.component;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obrinex.base.R;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.globalapp.multilang.core.ViewInjector;
import com.obrinex.utils.ActivityStack;
import com.obrinex.utils.log.Logger;
import com.obrinex.utils.statusbar.StatusBarHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: BaseActivity
 * @Description: 加入了Activity组件导航
 */
public abstract class BaseActivity extends com.trello.rxlifecycle.components.support.RxFragmentActivity implements BaseView {

  protected ActivityNavigator navigator;
  protected Resources resources;
  /**
   * Activity root view.
   */
  private View contentView = null;
  /**
   * Stays ANIMATION_NONE unless the launch extras carry an animation type.
   */
  private int animationType = ANIMATION_NONE;
  protected final String TAG = getClass().getSimpleName();
  Map<String, Object> extras = new HashMap<>();

  /**
   * 初始化多语言
   */
  private void initLanguage() {
    ViewInjector.inject(this);
    LanguageManager.getInstance().refreshViews();
  }

  /**
   * easy find view by this.
   */
  public <T> T findView(View view, int id) {
    return (T) view.findViewById(id);
  }

  @Override
  public void finish() {
    super.finish();
    switch (animationType) {
      case ANIMATION_SLIDE_RIGHT:
        // The enter resource 0 leaves the revealed screen unanimated while this one plays its
        // exit.
        this.overridePendingTransition(0, R.anim.base_slide_right_out);
        break;
      case ANIMATION_PUSH_UP:
        this.overridePendingTransition(0, R.anim.push_up_out);
        break;
      case ANIMATION_FADE:
        this.overridePendingTransition(0, R.anim.fade_out);
        break;
      default:
        break;
    }
    // Reset so a second finish call plays no exit animation again.
    animationType = ANIMATION_NONE;
  }

  public String getLocalizedText(String key) {
    // Returns the translation lookup result as is, without the empty-string fallback that
    // BaseAppCompatActivity applies.
    return LanguageManager.getInstance().getTranslations().get(key);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if(isFullScreen()){
      // Must run before setContentView, which follows below, because window features cannot be
      // requested once content is set.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    ActivityStack.getInstance().addActivity(this);
    resources = this.getResources();
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      animationType = bundle.getInt(BaseView.ANIMATION_TYPE_KEY, ANIMATION_NONE);
    } else {
      // An empty Bundle stands in for missing extras, so initExtras never receives null.
      bundle = new Bundle();
    }

    View view = createContentView();
    if (view == null) {
      // With a null parent, the layout's root layout parameters are not applied.
      contentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
    } else {
      contentView = view;
    }
    setContentView(contentView);
    initExtras(bundle);
    initView(contentView);
    doBusiness(this);
    initListeners();
    initLanguage();
    // Created after the hooks, so subclasses must not use navigator inside initView, doBusiness or
    // initListeners.
    navigator = new ActivityNavigator(getContext());
  }

  /**
   * 是否为全屏显示
   */
  public abstract boolean isFullScreen();

  @Override
  protected void onDestroy() {
    super.onDestroy();
    Logger.debug(TAG, "BaseActivity-->onDestroy()");
    // Subclass cleanup runs after the framework's onDestroy and before the activity leaves
    // ActivityStack.
    destroy();
    ActivityStack.getInstance().removeActivity(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    Logger.debug(TAG, "BaseActivity-->onPause()");
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    Logger.debug(TAG, "BaseActivity-->onRestart()");
  }

  @Override
  protected void onResume() {
    super.onResume();
    Logger.debug(TAG, "BaseActivity-->onResume()");
    refreshData();
  }

  @Override
  protected void onStart() {
    super.onStart();
    Logger.debug(TAG, "BaseActivity-->onStart()");
  }

  @Override
  protected void onStop() {
    super.onStop();
    Logger.debug(TAG, "BaseActivity-->onStop()");
  }

  /**
   * @return Context.
   */
  protected Activity getContext() {
    return this;
  }

  public void setTranslucentStatusBar() {
    // The translucent status flag exists only from KitKat on, so older devices get just the helper
    // calls.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      Window window = getWindow();
      WindowManager.LayoutParams winParams = window.getAttributes();
      winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
      window.setAttributes(winParams);
    }
    StatusBarHelper statusBarHelper = new StatusBarHelper(this);
    statusBarHelper.setLightMode(true);
    statusBarHelper.setStatusBarColor(0);
  }
}

/*
 * Gives AppCompat screens the same creation template as BaseActivity, with several differences. It
 * hides the action bar and creates the navigator before the subclass hooks, so they can use it.
 * Language handling is heavier: it reapplies the stored language, injects bindings and registers a
 * callback with LanguageManager that calls refreshLanguage after each successful load. It also
 * flushes BigDataTracker last in onCreate. onDestroy undoes the language work by unregistering
 * each FieldBinding key and removing only this instance's callback entry, then calls destroy and
 * leaves ActivityStack. Back presses go through finish so the exit animation plays.
 */
package com.obrinex.base.component;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.obrinex.base.R;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.globalapp.multilang.core.CallbackEntry;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.globalapp.multilang.core.LoadCallback;
import com.obrinex.globalapp.multilang.core.ViewInjector;
import com.obrinex.globalapp.multilang.language.LanguageHelper;
import com.obrinex.utils.ActivityStack;
import com.obrinex.utils.StringUtils;
import com.obrinex.utils.log.Logger;
import com.obrinex.utils.statusbar.StatusBarHelper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: BaseAppCompatActivity
 * @Description: 加入了Activity组件导航
 */
public abstract class BaseAppCompatActivity extends com.trello.rxlifecycle.components.support.RxAppCompatActivity implements BaseView {

  public ActivityNavigator navigator;
  protected Resources resources;
  /**
   * A fresh empty map is assigned on each onCreate.
   */
  protected Map<Integer, String> textMap;
  /**
   * Activity root view.
   */
  private View contentView = null;
  private int animationType = ANIMATION_NONE;
  protected final String TAG = getClass().getSimpleName();
  /**
   * The language callback entry registered by this instance.
   */
  private CallbackEntry languageCallbackEntry;

  /**
   * 初始化多语言
   */
  private void initLanguage() {
    // Reapplies the stored language to this activity before views are injected and refreshed.
    LanguageHelper.setLanguage(this, LanguageHelper.getLanguage(this));
    ViewInjector.inject(this);
    LanguageManager.getInstance().refreshViews();
    // Applied once now; later loads reach refreshLanguage through the callback.
    refreshLanguage();
    // The callback is keyed by simple class name. Two live instances of one class share a key, so
    // the entry this instance adds is remembered and removeLanguageListener drops only that one.
    LanguageManager.getInstance().addCallback(getClass().getSimpleName(), new LoadCallback() {
      @Override
      public void onSuccess() {
        refreshLanguage();
      }

      @Override
      public void onFailure() {
      }
    });
    List<CallbackEntry> callbacks = LanguageManager.getInstance().getCallbacks();
    // The entry just added is taken to be the last one in the list, so this depends on addCallback
    // appending.
    languageCallbackEntry = callbacks.get(callbacks.size() - 1);
  }

  /**
   * 解绑字段
   */
  private void unbindLanguageFields() {
    Field[] fieldArr = getClass().getDeclaredFields();
    for (Field field : fieldArr) {
      FieldBinding anno = field.getAnnotation(FieldBinding.class);
      if (anno != null) {
        // Unregisters by the annotation's key, so any other live screen bound to the same key
        // loses that binding as well.
        LanguageManager.getInstance().unregisterView(field.getAnnotation(FieldBinding.class).key());
      }
    }
  }

  /**
   * 解绑语言包监听器
   */
  private void removeLanguageListener() {
    CallbackEntry callbackEntry = null;
    // Compares by identity, so only the entry this instance recorded matches; if initLanguage
    // never ran, nothing is removed.
    for (CallbackEntry entry : LanguageManager.getInstance().getCallbacks()) {
      if (entry == languageCallbackEntry) {
        callbackEntry = entry;
        break;
      }
    }
    if (callbackEntry != null) {
      LanguageManager.getInstance().getCallbacks().remove(callbackEntry);
    }
  }

  public String getLocalizedString(String key, String value) {
    String text = LanguageManager.getInstance().getTranslations().get(key);
    // Falls back to value when the translation is null or empty.
    return TextUtils.isEmpty(text) ? value : text;
  }

  @Override
  public void finish() {
    super.finish();
    switch (animationType) {
      case ANIMATION_SLIDE_RIGHT:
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
    animationType = ANIMATION_NONE;
  }

  public String getLocalizedText(String key) {
    // Maps a missing translation to an empty string instead of null.
    return StringUtils.emptyIfNull(LanguageManager.getInstance().getTranslations().get(key));
  }

  @Override
  public void onBackPressed() {
    // Calls finish directly instead of super.onBackPressed, so back always ends this activity with
    // its exit animation.
    this.finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    textMap = new HashMap<>();
    Logger.debug(TAG, "BaseActivity-->onCreate()");

    // The bar is hidden at runtime, so any action bar the theme supplies is never shown.
    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }

    ActivityStack.getInstance().addActivity(this);
    resources = this.getResources();
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      animationType = bundle.getInt(BaseView.ANIMATION_TYPE_KEY, ANIMATION_NONE);
    } else {
      bundle = new Bundle();
    }
    // Created before the hooks, unlike BaseActivity, so subclasses may navigate from initView or
    // doBusiness.
    navigator = new ActivityNavigator(getContext());

    View view = createContentView();
    if (view == null) {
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
    // Runs after every hook, and subclasses can override it to change or skip the flush.
    initBigData();
  }

  protected void initBigData() {
    BigDataTracker tracker = BigDataTracker.getInstance(this);
    tracker.flush();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    Logger.debug(TAG, "BaseActivity-->onDestroy()");

    // Language bindings and the callback are released before destroy, so no load callback reaches
    // refreshLanguage during subclass teardown.
    unbindLanguageFields();
    removeLanguageListener();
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
  protected void onStop() {
    super.onStop();
  }

  /**
   * easy find view by this.
   */
  public <T extends View> T findView(int viewId) {
    // The cast is unchecked; asking for the wrong view type throws ClassCastException where the
    // result is assigned.
    return (T) findViewById(viewId);
  }

  /**
   * @return Context.
   */
  public AppCompatActivity getContext() {
    return this;
  }

  /**
   * Applies the same status bar setup as BaseActivity.setTranslucentStatusBar.
   */
  public void setTranslucentStatusBar() {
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

/*
 * Builds and launches navigation from a single Activity through one Intent that the navigator
 * keeps. The put and set methods write into that Intent, and each start method launches it as it
 * stands. Extras, data and flags added for one launch therefore remain for later launches and
 * results from the same navigator. startActivityWithAnimation also records an animation type extra
 * that the base activities read back to choose their exit animation.
 */
package com.obrinex.base.component;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.obrinex.base.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName: ActivityNavigator
 * @Description: Activity跳转工具类。
 */
public class ActivityNavigator {

  protected String TAG = ActivityNavigator.class.getSimpleName();
  protected Activity activity = null;
  /**
   * Shared by every start and result call, so values accumulate until overwritten.
   */
  private Intent intent = new Intent();
  private BaseApplication app = null;

  public ActivityNavigator(Activity activity) {
    this.activity = activity;
    // The cast throws ClassCastException unless the application class extends BaseApplication.
    this.app = ((BaseApplication) activity.getApplicationContext());
  }

  public void startActivity(Class targetActivityClass) {
    startActivityByName(targetActivityClass.getName());
  }

  public void setResultCode(int resultCode) {
    // Sends the shared intent as result data, so any extras put earlier go back to the caller.
    activity.setResult(resultCode, intent);
  }

  public void startActivityByName(final String targetActivityName) {
    startActivityWithAnimation(targetActivityName, BaseView.ANIMATION_SLIDE_RIGHT);
  }

  /**
   * 支持全局设置Activity跳转动画
   *
   * @param type 0 - none, 1 - slide right, 2 - push up, 3 - fade.
   */
  public void startActivityWithAnimation(final String targetActivityName, int type) {
    // setClassName replaces any component set by an earlier call on this navigator.
    intent.setClassName(activity, targetActivityName);
    // The target's base activity reads this key in onCreate and uses it in finish to play the
    // matching exit animation.
    intent.putExtra(BaseView.ANIMATION_TYPE_KEY, type);
    activity.startActivity(intent);
    // Called after startActivity so the enter and exit animations apply to this transition;
    // ANIMATION_NONE and unknown types keep the system default.
    switch (type) {
      case BaseView.ANIMATION_SLIDE_RIGHT:
        activity.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        break;
      case BaseView.ANIMATION_PUSH_UP:
        activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        break;
      case BaseView.ANIMATION_FADE:
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        break;
      default:
        break;
    }
  }

  public void startActivityForResult(Class activityClass, int requestCode) {
    intent.setClass(activity, activityClass);
    // Result launches add no animation type extra, though one left by an earlier
    // startActivityWithAnimation is still in the shared intent.
    activity.startActivityForResult(intent, requestCode);
  }

  public void startActivityForResultFromFragment(Fragment fragment, Class activityClass,
      int requestCode) {
    intent.setClass(activity, activityClass);
    // Launching through the fragment makes the result arrive in that fragment's onActivityResult.
    fragment.startActivityForResult(intent, requestCode);

  }

  public void putBundleExtra(String name, Bundle bundle) {
    intent.putExtra(name, bundle);
  }

  public void putSerializableExtra(String name, Serializable serializable) {
    intent.putExtra(name, serializable);
  }

  public void putStringListExtra(String name, ArrayList<String> list) {
    intent.putStringArrayListExtra(name, list);
  }

  public void putParcelableListExtra(String name, ArrayList<? extends Parcelable> list) {
    intent.putParcelableArrayListExtra(name, list);
  }

  public Serializable getSerializableExtra(String name) {
    // Reads from the intent that started this activity, not from the outgoing shared intent.
    return activity.getIntent().getSerializableExtra(name);
  }

  public void putStringExtra(String name, String value) {
    intent.putExtra(name, value);
  }

  public void putIntExtra(String name, int value) {
    intent.putExtra(name, value);
  }

  public void putLongExtra(String name, long value) {
    intent.putExtra(name, value);
  }

  public void putDoubleExtra(String name, double value) {
    intent.putExtra(name, value);
  }

  public void putBooleanExtra(String name, boolean value) {
    intent.putExtra(name, value);
  }

  public void putParcelableExtra(String name, Parcelable value) {
    intent.putExtra(name, value);
  }

  public void setDataUri(Uri uri) {
    intent.setData(uri);
  }

  public void setFlags(int flags) {
    // Replaces all existing flags rather than adding to them.
    intent.setFlags(flags);
  }
}

/*
 * Base for presenters that drive a NoticeView with pages. init stores the activity and builds the
 * view through createView, then sets the indicator drawables. It lets the subclass adjust the view
 * in prepareView, then asks createItem for each index below itemCount and adds the non-null pages.
 */
package com.obrinex.robot.robot.module.ui.presenter;

import android.app.Activity;
import android.widget.FrameLayout;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.logic.ObserverTask;
import com.obrinex.robot.robot.module.logic.ModelObserver;
import com.obrinex.robot.robot.module.notice.NoticeCallback;
import com.obrinex.robot.robot.module.notice.NoticeView;
import com.obrinex.robot.robot.module.page.BasePage;
import com.obrinex.robot.robot.module.viewmodel.core.ModelListener;
import com.obrinex.robot.robot.module.viewmodel.core.ModelObservable;

public abstract class BasePresenter<T extends NoticeView> implements ModelListener {
  protected T view;
  protected Activity activity;

  @Override
  public void onModelChangedInLogic(ModelObservable model, ObserverTask task) {
    if (this instanceof ModelObserver) {
      task.setModel(model);
      task.addObserver((ModelObserver) this);
    }
  }

  public T getView() {
    return view;
  }

  public void init(Activity activity, FrameLayout parent, NoticeCallback callback, int itemCount) {
    this.activity = activity;
    view = createView(activity, parent, callback, itemCount);
    view.setDefaultIndicatorStyle(R.drawable.notice_radio_unckecked, R.drawable.notice_radio_checked);
    prepareView();
    for (int i = 0; i < itemCount; i++) {
      BasePage page = createItem(i);
      // A null page is skipped, so the view can end up with fewer pages than itemCount.
      if (page != null) {
        view.addItem(page);
      }
    }
  }

  public abstract T createView(Activity activity, FrameLayout parent, NoticeCallback callback, int itemCount);

  public abstract BasePage createItem(int index);

  public abstract void prepareView();
}

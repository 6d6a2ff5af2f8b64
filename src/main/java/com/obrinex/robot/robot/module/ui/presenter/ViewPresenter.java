/*
 * Base for presenters bound to a single Android View through attachView. When a subclass
 * implements ModelObserver, onModelChangedInLogic stores the model on the given task and registers
 * the subclass, so it is called back when the task executes.
 */
package com.obrinex.robot.robot.module.ui.presenter;

import android.view.View;

import com.obrinex.robot.robot.module.logic.ModelObserver;
import com.obrinex.robot.robot.module.logic.ObserverTask;
import com.obrinex.robot.robot.module.viewmodel.core.ModelListener;
import com.obrinex.robot.robot.module.viewmodel.core.ModelObservable;

public abstract class ViewPresenter<T extends View> implements ModelListener {
  @Override
  public void onModelChangedInLogic(ModelObservable model, ObserverTask task) {
    if (this instanceof ModelObserver) {
      task.setModel(model);
      task.addObserver((ModelObserver) this);
    }
  }

  public abstract void attachView(T view);
}

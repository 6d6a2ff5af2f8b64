/*
 * Task that passes one model to a list of observers when it runs. A listener stores the model with
 * setModel and registers itself with addObserver. Later, execute hands that single model to each
 * registered observer in order.
 */
package com.obrinex.robot.robot.module.logic;

import com.obrinex.robot.robot.module.viewmodel.core.ModelObservable;

import java.util.ArrayList;
import java.util.List;

public class ObserverTask extends PriorityTask {
  protected ModelObservable model;
  protected List<ModelObserver> observers = new ArrayList<>();

  /**
   * Sets the delivered model; the TaskCallback stays.
   */
  public void setModel(ModelObservable model) {
    this.model = model;
  }

  public void removeObserver(ModelObserver observer) {
    if (observers.contains(observer)) {
      observers.remove(observer);
    }
  }

  public void addObserver(ModelObserver observer) {
    // There is no duplicate check, so an observer added twice is notified twice; removeObserver
    // takes out one occurrence per call.
    observers.add(observer);
  }

  @Override
  public void execute() {
    // Iterating a copy lets an observer add or remove observers from inside its callback without a
    // ConcurrentModificationException; such changes take effect on the next run.
    for (ModelObserver observer : new ArrayList<>(observers)) {
      observer.onModelChangedInTask(model);
    }
  }

}

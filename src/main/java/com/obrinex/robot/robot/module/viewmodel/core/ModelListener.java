/*
 * Callback for model changes; the logic variant also carries the ObserverTask given by the
 * notifier.
 */
package com.obrinex.robot.robot.module.viewmodel.core;

import com.obrinex.robot.robot.module.logic.ObserverTask;

public interface ModelListener {
    void onModelChanged(ModelObservable vModel);
    
    void onModelChangedInLogic(ModelObservable vModel, ObserverTask task);
}

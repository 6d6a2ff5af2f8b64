/*
 * Contract for a model that registers listeners and notifies all of them, all with a task, or one
 * given listener.
 */
package com.obrinex.robot.robot.module.viewmodel.core;

import com.obrinex.robot.robot.module.logic.ObserverTask;

public interface ModelObservable {
    void addListener(ModelListener listener);

    void removeListener(ModelListener listener);

    void clearListener();

    void changeModel();
    
    void changeModelInLogic(ObserverTask task);

    void changeModel(ModelListener listener);

    void destroy();
}

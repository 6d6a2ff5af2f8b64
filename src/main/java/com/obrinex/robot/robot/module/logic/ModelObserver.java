/*
 * Callback that an ObserverTask invokes, when it executes, with the model stored in that task.
 */
package com.obrinex.robot.robot.module.logic;

import com.obrinex.robot.robot.module.viewmodel.core.ModelObservable;

public interface ModelObserver {
    void onModelChangedInTask(ModelObservable model);
}

/*
 * Base observable model that keeps an ordered list of distinct listeners. It notifies every
 * listener in insertion order, either plainly or together with an ObserverTask.
 * changeModel(listener) notifies one caller-chosen listener instead. destroy does nothing here.
 */
package com.obrinex.robot.robot.module.viewmodel.core;

import com.obrinex.robot.robot.module.logic.ObserverTask;

import java.io.Serializable;
import java.util.LinkedList;

public abstract class BaseVModel implements ModelObservable, Serializable {

    protected LinkedList<ModelListener> listeners;

    {
        listeners = new LinkedList<>();
    }

    @Override
    public void addListener(ModelListener listener) {
        // Duplicates, judged by equals, are ignored.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public void changeModel() {
        // Adding or removing listeners from inside a callback during this loop makes the
        // LinkedList iterator throw ConcurrentModificationException.
        for (ModelListener listener : listeners) {
            listener.onModelChanged(this);
        }
    }
    
    @Override
    public void changeModelInLogic(ObserverTask task) {
        for (ModelListener listener : listeners) {
            listener.onModelChangedInLogic(this, task);
        }
    }

    @Override
    public void clearListener() {
        listeners.clear();
    }

    @Override
    public void removeListener(ModelListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public void changeModel(ModelListener listener) {

        // A null listener is ignored.
        if (listener != null) {
            listener.onModelChanged(this);
        }

    }
}

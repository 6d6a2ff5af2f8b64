package com.elnolor.rxgallery.rxbus;

/** Receives the gallery's result event once the user has picked. */
public abstract class ResultSubscriber<T> {
    protected abstract void onEvent(T event) throws Exception;

    /** Hands the event on; a failing handler is logged and ends there. */
    public final void deliver(T event) {
        try {
            onEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

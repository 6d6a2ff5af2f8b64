package com.trello.rxlifecycle.android;

/**
 * Replacement for rxlifecycle-android's ActivityEvent (that artifact is not on the class path):
 * the Activity lifecycle steps the Rx components report.
 */
public enum ActivityEvent {
    CREATE, START, RESUME, PAUSE, STOP, DESTROY
}

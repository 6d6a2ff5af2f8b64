package com.trello.rxlifecycle.android;

/**
 * Replacement for rxlifecycle-android's FragmentEvent: the Fragment lifecycle steps.
 */
public enum FragmentEvent {
    ATTACH, CREATE, CREATE_VIEW, START, RESUME, PAUSE, STOP, DESTROY_VIEW, DESTROY, DETACH
}

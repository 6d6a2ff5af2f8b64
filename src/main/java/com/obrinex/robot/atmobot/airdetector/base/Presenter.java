package com.obrinex.robot.atmobot.airdetector.base;

/**
 * Marks the operations a screen of type V asks of its presenter.
 */
public interface Presenter<V> {
}

package com.obrinex.robot.atmobot.airdetector.base;

/**
 * Marks a presenter that works for a screen of type V.
 */
public interface IBasePresenter<V> {
}

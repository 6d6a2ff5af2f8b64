/*
 * Empty interface with no methods; implementing it adds no behavior.
 */
package com.obrinex.robot.atmobot.aa30.presenter.markers;

public interface PresenterTag {
}

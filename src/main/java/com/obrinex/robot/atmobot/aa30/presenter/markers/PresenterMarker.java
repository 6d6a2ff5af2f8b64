/*
 * Empty class with no fields or methods, so it carries no state.
 */
package com.obrinex.robot.atmobot.aa30.presenter.markers;

public class PresenterMarker {
}

/*
 * Adds a map refresh request to Slim4VMControl; Slim4MapPresenter implements it.
 */
package com.obrinex.robot.robot.slim4.map;

import com.obrinex.robot.clean.control.Slim4VMControl;

public interface MapControllerView extends Slim4VMControl {

    void refreshMap();
}

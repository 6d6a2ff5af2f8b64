/*
 * Marker contract for the map reset presenter; it adds nothing to PresenterContract.
 */
package com.obrinex.robot.atmobot.aa30.presenter.mapreset;

import com.obrinex.robot.atmobot.aa30.presenter.base.PresenterContract;

public interface MapResetContract extends PresenterContract {
}

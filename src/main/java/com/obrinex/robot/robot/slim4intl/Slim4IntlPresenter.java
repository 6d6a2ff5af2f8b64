/*
 * Presenter for this model that adds nothing to the shared presenter; its constructor passes all
 * four arguments straight to it.
 */
package com.obrinex.robot.robot.slim4intl;

import android.app.Activity;

import com.obrinex.robot.clean.control.MoreEventListener;
import com.obrinex.robot.clean.control.Slim4VMPresenter;

public class Slim4IntlPresenter extends Slim4VMPresenter {

    public Slim4IntlPresenter(Activity activity, String deviceId, String robotModel, MoreEventListener moreEventListener) {
        super(activity, deviceId, robotModel, moreEventListener);
    }
}

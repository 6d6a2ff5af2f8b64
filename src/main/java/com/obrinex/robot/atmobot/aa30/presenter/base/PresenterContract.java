/*
 * Lifecycle pair for presenters: attachView binds a view, and onDetach releases it.
 */
package com.obrinex.robot.atmobot.aa30.presenter.base;

import com.obrinex.robot.atmobot.arc.view.BaseView;

/**
 * base presenter
 */
public interface PresenterContract<V extends BaseView> {

    void attachView(V v);

    void onDetach();
}

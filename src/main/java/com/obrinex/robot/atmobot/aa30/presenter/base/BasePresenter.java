/*
 * Holds the attached view for subclasses. attachView stores it, onDetach nulls it, and
 * isViewAttached tells whether one is held.
 */
package com.obrinex.robot.atmobot.aa30.presenter.base;

import com.obrinex.robot.atmobot.arc.view.BaseView;

public class BasePresenter<V extends BaseView> implements PresenterContract<V> {
    protected V view;

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    @Override
    public void attachView(V v) {
        this.view = v;
    }

    @Override
    public void onDetach() {
        this.view = null;
    }
}

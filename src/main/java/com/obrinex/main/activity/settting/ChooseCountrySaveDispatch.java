package com.obrinex.main.activity.settting;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs EcoChooseCountry's save listener handleSaveClick. state holds the listener, the view and
 * the join point in that order.
 */
public class ChooseCountrySaveDispatch extends AroundClosure {
    public ChooseCountrySaveDispatch(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        SaveClickListener.handleSaveClick((SaveClickListener) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}

package com.obrinex.main.activity.settting;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs EcoChooseCountry's save listener handleSaveClick. state holds the listener, the view and
 * the join point in that order.
 */
public class ChooseCountryBackDispatch extends AroundClosure {
    public ChooseCountryBackDispatch(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        SaveClickListener.handleSaveClick((SaveClickListener) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}

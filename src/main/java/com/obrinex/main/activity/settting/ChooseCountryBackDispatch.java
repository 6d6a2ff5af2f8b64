/*
 * An AspectJ around-closure that, when run, unpacks its captured listener, clicked view and join
 * point from state and passes them to BackClickListener.finishActivity, returning null.
 */
package com.obrinex.main.activity.settting;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChooseCountryBackDispatch extends AroundClosure {
    public ChooseCountryBackDispatch(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        BackClickListener.finishActivity((BackClickListener) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}

/*
 * An AspectJ around-closure that, when run, unpacks its captured listener, view and join point
 * from state and calls LanguageBackClickListener.closeActivity with them, returning null.
 */
package com.obrinex.main.activity.settting;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LanguageBackDispatch extends AroundClosure {
    public LanguageBackDispatch(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        LanguageBackClickListener.closeActivity((LanguageBackClickListener) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}

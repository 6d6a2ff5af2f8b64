/*
 * Around-advice closure: run takes the fragment from index 0 and the view from index 1 of its
 * captured state and calls the fragment's onClick with that view.
 */
package com.obrinex.account.activity.bindmobile;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EcoCurrentMobileFragmentClickAdvice extends AroundClosure {
    public EcoCurrentMobileFragmentClickAdvice(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] jpArgs) {
        Object[] args = this.state;
        ((EcoCurrentMobileFragment) args[0]).onClick((View) args[1]);
        return null;
    }
}

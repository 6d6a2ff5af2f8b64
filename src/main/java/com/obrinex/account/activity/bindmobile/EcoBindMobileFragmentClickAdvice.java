/*
 * Around-advice closure whose run performs a click on the view stored at index 1 of its captured
 * state and ignores the arguments passed to run.
 */
package com.obrinex.account.activity.bindmobile;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EcoBindMobileFragmentClickAdvice extends AroundClosure {
    public EcoBindMobileFragmentClickAdvice(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] jpArgs) {
        Object[] args = this.state;
        ((View) args[1]).performClick();
        return null;
    }
}

/*
 * Around-advice closure: when the aspect proceeds, run unpacks the activity, view and join point
 * held in its captured state and calls EcoBindMobileActivity.onBackClicked with them.
 */
package com.obrinex.account.activity.bindmobile;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EcoBindMobileActivityClickAdvice extends AroundClosure {
    public EcoBindMobileActivityClickAdvice(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] jpArgs) {
        Object[] args = this.state;
        EcoBindMobileActivity.onBackClicked((EcoBindMobileActivity) args[0], (View) args[1], (JoinPoint) args[2]);
        return null;
    }
}

/*
 * Around-advice closure built by the SMS fragment's code-field click listener; run passes the
 * fragment, view and join point from its state to clearErrorText, which empties the error line.
 */
package com.obrinex.account.activity.bindmobile;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VerifySmsCodeClickAdvice extends AroundClosure {
    public VerifySmsCodeClickAdvice(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] jpArgs) {
        Object[] args = this.state;
        EcoVerifySmsCodeFragment.clearErrorText((EcoVerifySmsCodeFragment) args[0], (View) args[1], (JoinPoint) args[2]);
        return null;
    }
}

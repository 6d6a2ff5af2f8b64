/*
 * Around-advice closure: run passes the fragment, character sequence and join point from its
 * captured state, in that order, to EcoVerifyPasswordFragment.updatePasswordState.
 */
package com.obrinex.account.activity.bindmobile;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VerifyPasswordTextAdvice extends AroundClosure {
    public VerifyPasswordTextAdvice(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] jpArgs) {
        Object[] args = this.state;
        EcoVerifyPasswordFragment.updatePasswordState((EcoVerifyPasswordFragment) args[0], (CharSequence) args[1], (JoinPoint) args[2]);
        return null;
    }
}

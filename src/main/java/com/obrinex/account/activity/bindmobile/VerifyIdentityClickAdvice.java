/*
 * Around-advice closure whose run finishes the EcoVerifyIdentityActivity held at index 0 of its
 * captured state and ignores its arguments.
 */
package com.obrinex.account.activity.bindmobile;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VerifyIdentityClickAdvice extends AroundClosure {
    public VerifyIdentityClickAdvice(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] jpArgs) {
        Object[] args = this.state;
        ((EcoVerifyIdentityActivity) args[0]).finish();
        return null;
    }
}

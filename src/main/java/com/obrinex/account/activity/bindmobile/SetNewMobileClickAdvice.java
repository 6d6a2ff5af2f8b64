/*
 * Around-advice closure whose run finishes the EcoSetNewMobileActivity held at index 0 of its
 * captured state and ignores its arguments.
 */
package com.obrinex.account.activity.bindmobile;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SetNewMobileClickAdvice extends AroundClosure {
    public SetNewMobileClickAdvice(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] jpArgs) {
        Object[] args = this.state;
        ((EcoSetNewMobileActivity) args[0]).finish();
        return null;
    }
}

/*
 * Around-advice closure: run calls onClick on the EcoSetNewMobileActivity at index 0 of its
 * captured state, passing the view at index 1.
 */
package com.obrinex.account.activity.bindmobile;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SetNewMobileBindClickAdvice extends AroundClosure {
    public SetNewMobileBindClickAdvice(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] jpArgs) {
        Object[] args = this.state;
        ((EcoSetNewMobileActivity) args[0]).onClick((View) args[1]);
        return null;
    }
}

/*
 * Forwards a woven call into the domestic register activity: run ignores its argument and unpacks
 * the state array as activity, view and join point to call
 * EcoDomesticRegisterActivity.refreshPasswordError.
 */
package com.obrinex.account.activity.register.domestic;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DomesticViewClickHandler extends AroundClosure {
    public DomesticViewClickHandler(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // A different element order in the state array would make these casts throw
        // ClassCastException.
        EcoDomesticRegisterActivity.refreshPasswordError((EcoDomesticRegisterActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

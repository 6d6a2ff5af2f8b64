package com.obrinex.main.activity.message;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** Around-advice closure: state holds EcoCommerceMessageActivity, the view and the join point, in that order. */
public class EcoCommerceMessageClearInvoker extends AroundClosure {
    public EcoCommerceMessageClearInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        EcoCommerceMessageActivity.onClearClick((EcoCommerceMessageActivity) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}

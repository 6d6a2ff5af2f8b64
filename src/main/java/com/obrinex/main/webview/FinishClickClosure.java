package com.obrinex.main.webview;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** Around-advice closure: state holds EcoUrlActivity, the view and the join point, in that order. */
public class FinishClickClosure extends AroundClosure {
    public FinishClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        EcoUrlActivity.onFinishAdvice((EcoUrlActivity) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}

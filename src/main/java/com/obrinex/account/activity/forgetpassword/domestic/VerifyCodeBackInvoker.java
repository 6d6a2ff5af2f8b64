package com.obrinex.account.activity.forgetpassword.domestic;

import android.view.View;

import g.a.b.b.a_2;

import org.aspectj.lang.c_2;

/**
 * Runs finishOnBack as the advised call. The casts expect the array that the back-icon listener
 * builds.
 */
public class VerifyCodeBackInvoker extends a_2 {
    public VerifyCodeBackInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        Object[] state = this.a_5;
        EcoVerifyCodeActivity.finishOnBack((EcoVerifyCodeActivity) state[0], (View) state[1], (c_2) state[2]);
        return null;
    }
}

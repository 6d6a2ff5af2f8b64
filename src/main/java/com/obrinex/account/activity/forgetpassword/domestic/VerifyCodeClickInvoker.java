package com.obrinex.account.activity.forgetpassword.domestic;

import android.view.View;

import g.a.b.b.a_2;

import org.aspectj.lang.c_2;

/**
 * Runs handleClick as the advised call. The casts expect the {activity, view, joinPoint} array
 * that onClick builds.
 */
public class VerifyCodeClickInvoker extends a_2 {
    public VerifyCodeClickInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        Object[] state = this.a_5;
        EcoVerifyCodeActivity.handleClick((EcoVerifyCodeActivity) state[0], (View) state[1], (c_2) state[2]);
        return null;
    }
}

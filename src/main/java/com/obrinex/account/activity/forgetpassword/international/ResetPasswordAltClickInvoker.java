package com.obrinex.account.activity.forgetpassword.international;

import android.view.View;

import g.a.b.b.a_2;

import org.aspectj.lang.JoinPoint;

public class ResetPasswordAltClickInvoker extends a_2 {
    public ResetPasswordAltClickInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object a(Object[] args) {
        Object[] state = this.a_5;
        // state must hold the activity, clicked view and join point in that order, or these casts
        // fail.
        EcoResetPasswordActivity.onBackClick((EcoResetPasswordActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

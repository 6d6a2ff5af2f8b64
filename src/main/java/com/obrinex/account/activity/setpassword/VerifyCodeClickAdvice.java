package com.obrinex.account.activity.setpassword;

import android.view.View;

import g.a.b.b.a_2;

import org.aspectj.lang.JoinPoint;

public class VerifyCodeClickAdvice extends a_2 {
	
	public VerifyCodeClickAdvice(Object[] parameters) {
		super(parameters);
	}

    /**
     * Reads a_5 in the order the constructor array was built: activity, view, join point. Then
     * calls handleVerifyClick.
     */
    @Override
    public Object a(final Object[] parameters){
        EcoVerifyCodeActivity target = (EcoVerifyCodeActivity)a_5[0];
        View target1 = (View)a_5[1];
        JoinPoint target2 = (JoinPoint)a_5[2];
        EcoVerifyCodeActivity.handleVerifyClick(target, target1, target2);
        return null;
    }
}

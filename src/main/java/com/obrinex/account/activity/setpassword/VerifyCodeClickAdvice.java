package com.obrinex.account.activity.setpassword;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class VerifyCodeClickAdvice extends AroundClosure {
	
	public VerifyCodeClickAdvice(Object[] parameters) {
		super(parameters);
	}

    /**
     * Reads state in the order the constructor array was built: activity, view, join point. Then
     * calls handleVerifyClick.
     */
    @Override
    public Object run(final Object[] parameters){
        EcoVerifyCodeActivity activity = (EcoVerifyCodeActivity)state[0];
        View view = (View)state[1];
        JoinPoint joinPoint = (JoinPoint)state[2];
        EcoVerifyCodeActivity.handleVerifyClick(activity, view, joinPoint);
        return null;
    }
}

package com.obrinex.account.activity.setpassword;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class VerifyCodeBackAdvice extends AroundClosure {
	
	public VerifyCodeBackAdvice(Object[] parameters) {
		super(parameters);
	}

    /**
     * Reads state in the order the constructor array was built: activity, view, join point. Then
     * calls handleBackClick.
     */
    @Override
    public Object run(final Object[] parameters){
        EcoVerifyCodeActivity activity = (EcoVerifyCodeActivity)state[0];
        View view = (View)state[1];
        JoinPoint joinPoint = (JoinPoint)state[2];
        EcoVerifyCodeActivity.handleBackClick(activity, view, joinPoint);
        return null;
    }
}

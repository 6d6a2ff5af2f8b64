package com.obrinex.account.activity.setpassword;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class SetPasswordBackAdvice extends AroundClosure {
	
	public SetPasswordBackAdvice(Object[] parameters) {
		super(parameters);
	}

    /**
     * Reads state in the order the constructor array was built: activity, view, join point. Then
     * calls handleBackClick.
     */
    @Override
    public Object run(final Object[] parameters){
        EcoSetPasswordActivity activity = (EcoSetPasswordActivity)state[0];
        View view = (View)state[1];
        JoinPoint joinPoint = (JoinPoint)state[2];
        activity.finish();
        return null;
    }
}

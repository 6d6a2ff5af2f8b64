package com.obrinex.account.activity.setpassword;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class SetPasswordClickAdvice extends AroundClosure {
	
	public SetPasswordClickAdvice(Object[] parameters) {
		super(parameters);
	}

    /**
     * Reads state in the order the constructor array was built: activity, view, join point. Then
     * calls handleClick.
     */
    @Override
    public Object run(final Object[] parameters){
        EcoSetPasswordActivity activity = (EcoSetPasswordActivity)state[0];
        View view = (View)state[1];
        JoinPoint joinPoint = (JoinPoint)state[2];
        activity.OnClick(view);
        return null;
    }
}

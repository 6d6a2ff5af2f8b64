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
        EcoSetPasswordActivity target = (EcoSetPasswordActivity)state[0];
        View target1 = (View)state[1];
        JoinPoint target2 = (JoinPoint)state[2];
        target.OnClick(target1);
        return null;
    }
}

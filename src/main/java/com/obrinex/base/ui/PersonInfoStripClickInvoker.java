package com.obrinex.base.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure whose state holds the strip, the clicked view and the join point, in that order.
 */
public class PersonInfoStripClickInvoker extends AroundClosure {
	public PersonInfoStripClickInvoker(Object[] objs) {
		super(objs);
	}
	
	@Override
	public Object run(Object[] args) {
		Object[] args_args = this.state;
		PersonInfoStrip.clearText((PersonInfoStrip) args_args[0], (View) args_args[1], (JoinPoint) args_args[2]);
		return null;
	}
}

/*
 * AspectJ around-closure that, when run, passes its captured PersonInfoStrip, View and JoinPoint,
 * in that order, to PersonInfoStrip.clearText.
 */
package com.obrinex.base.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PersonInfoStripClickInvoker extends AroundClosure {
	public PersonInfoStripClickInvoker(Object[] state) {
		super(state);
	}
	
	@Override
	public Object run(Object[] args) {
		Object[] captured = this.state;
		PersonInfoStrip.clearText((PersonInfoStrip) captured[0], (View) captured[1], (JoinPoint) captured[2]);
		return null;
	}
}

/*
 * AspectJ around closure that runs EcoIntlLoginActivity.handleClick with the activity, clicked
 * View and join point stored, in that order, by onClick.
 */
package com.obrinex.account.activity.login.international;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EcoIntlLoginClickCall extends AroundClosure {

	public EcoIntlLoginClickCall(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] captured = this.state;
		EcoIntlLoginActivity.handleClick((EcoIntlLoginActivity) captured[0], (View) captured[1], (JoinPoint) captured[2]);
		return null;
	}
}

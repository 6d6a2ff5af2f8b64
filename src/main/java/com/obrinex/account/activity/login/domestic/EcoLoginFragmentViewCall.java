/*
 * AspectJ around closure whose run passes the fragment, clicked View and join point held in its
 * state array to EcoLoginFragment.onSwitchPhonePrefixClick, returning null.
 */
package com.obrinex.account.activity.login.domestic;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EcoLoginFragmentViewCall extends AroundClosure {

	public EcoLoginFragmentViewCall(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] captured = this.state;
		EcoLoginFragment.onSwitchPhonePrefixClick((EcoLoginFragment) captured[0], (View) captured[1], (JoinPoint) captured[2]);
		return null;
	}
}

/*
 * AspectJ around closure whose run passes the fragment, text and join point held in its state
 * array to EcoLoginFragment.savePasswordInput, returning null.
 */
package com.obrinex.account.activity.login.domestic;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EcoLoginFragmentTextCall extends AroundClosure {

	public EcoLoginFragmentTextCall(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] captured = this.state;
		EcoLoginFragment.savePasswordInput((EcoLoginFragment) captured[0], (CharSequence) captured[1], (JoinPoint) captured[2]);
		return null;
	}
}

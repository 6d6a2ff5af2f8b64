/*
 * AspectJ around closure whose run casts its first two state entries to EcoLoginMethodDialog and
 * View and calls that dialog's onClick, returning null.
 */
package com.obrinex.account.activity.login.domestic;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EcoLoginMethodDialogViewCall extends AroundClosure {

	public EcoLoginMethodDialogViewCall(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] captured = this.state;
		((EcoLoginMethodDialog) captured[0]).onClick((View) captured[1]);
		return null;
	}
}

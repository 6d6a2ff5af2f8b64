/*
 * AspectJ around-closure that unpacks the holder, view and join point, in the order bindItemClick
 * stores them, and passes them to CommonViewHolder.dispatchClick.
 */
package com.obrinex.base.ui.commonadapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CommonViewHolderClickInvoker extends AroundClosure {
	public CommonViewHolderClickInvoker(Object[] state) {
		super(state);
	}
	
	@Override
	public Object run(Object[] args) {
		Object[] captured = this.state;
		CommonViewHolder.dispatchClick((CommonViewHolder) captured[0], (View) captured[1], (JoinPoint) captured[2]);
		return null;
	}
}

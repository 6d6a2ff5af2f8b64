package com.obrinex.base.ui.commonadapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure whose state holds the holder, the clicked view and the join point, in that order.
 */
public class CommonViewHolderClickInvoker extends AroundClosure {
	public CommonViewHolderClickInvoker(Object[] objs) {
		super(objs);
	}
	
	@Override
	public Object run(Object[] args) {
		Object[] args_args = this.state;
		// Forwards to the real click handler. The return value is always null.
		CommonViewHolder.dispatchClick((CommonViewHolder) args_args[0], (View) args_args[1], (JoinPoint) args_args[2]);
		return null;
	}
}

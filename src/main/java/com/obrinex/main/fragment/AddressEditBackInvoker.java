package com.obrinex.main.fragment;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Runs the woven click handler with the captured fragment, view and join point.
public class AddressEditBackInvoker extends AroundClosure {
    /**
     * Needs element 0 to be an EcoAddressEditFragment, 1 a View and 2 a JoinPoint; otherwise the casts
     * throw.
     */
    public AddressEditBackInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        EcoAddressEditFragment fragment = (EcoAddressEditFragment) this.state[0];
        Object[] proceed = this.state;
        EcoAddressEditFragment.dispatchBack(fragment,
                (View) proceed[1], (JoinPoint) proceed[2]);
        // Always returns null; the back handler's result is not passed back.
        return null;
    }
}

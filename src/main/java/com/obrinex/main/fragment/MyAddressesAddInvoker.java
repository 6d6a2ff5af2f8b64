package com.obrinex.main.fragment;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Runs the woven click handler with the captured fragment, view and join point.
public class MyAddressesAddInvoker extends AroundClosure {
    public MyAddressesAddInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        EcoMyAddressesFragment fragment = (EcoMyAddressesFragment) this.state[0];
        Object[] proceed = this.state;
        // Needs element 0 to be an EcoMyAddressesFragment, 1 a View and 2 a JoinPoint.
        EcoMyAddressesFragment.openAddAddress(fragment,
                (View) proceed[1], (JoinPoint) proceed[2]);
        return null;
    }
}

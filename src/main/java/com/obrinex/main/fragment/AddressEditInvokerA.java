package com.obrinex.main.fragment;

import android.view.View;

import g.a.b.b.a_2;

import org.aspectj.lang.c_2;

// Runs the woven click handler with the captured fragment, view and join point.
public class AddressEditInvokerA extends a_2 {
    /**
     * Needs element 0 to be an EcoAddressEditFragment, 1 a View and 2 a c_2; otherwise the casts
     * throw.
     */
    public AddressEditInvokerA(Object[] paramList) {
        super(paramList);
    }

    @Override
    public Object a(Object[] args) {
        EcoAddressEditFragment fragment = (EcoAddressEditFragment) this.a_5[0];
        Object[] proceed = this.a_5;
        EcoAddressEditFragment.dispatchBack(fragment,
                (View) proceed[1], (c_2) proceed[2]);
        // Always returns null; the back handler's result is not passed back.
        return null;
    }
}

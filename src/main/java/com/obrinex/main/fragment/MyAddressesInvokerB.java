package com.obrinex.main.fragment;

import android.view.View;

import g.a.b.b.a_2;

import org.aspectj.lang.c_2;

// Runs the woven click handler with the captured fragment, view and join point.
public class MyAddressesInvokerB extends a_2 {
    public MyAddressesInvokerB(Object[] paramList) {
        super(paramList);
    }

    @Override
    public Object a(Object[] args) {
        EcoMyAddressesFragment fragment = (EcoMyAddressesFragment) this.a_5[0];
        Object[] proceed = this.a_5;
        // Needs element 0 to be an EcoMyAddressesFragment, 1 a View and 2 a c_2.
        EcoMyAddressesFragment.openAddAddress(fragment,
                (View) proceed[1], (c_2) proceed[2]);
        return null;
    }
}

package com.obrinex.main.fragment;

import android.view.View;

import g.a.b.b.a_2;

import org.aspectj.lang.c_2;

// Runs the woven click handler with the captured fragment, view and join point.
public class CardBagInvokerA extends a_2 {
    /**
     * Needs element 0 to be an EcoCardBagFragment, 1 a View and 2 a c_2; otherwise the casts
     * throw.
     */
    public CardBagInvokerA(Object[] paramList) {
        super(paramList);
    }

    @Override
    public Object a(Object[] args) {
        EcoCardBagFragment fragment = (EcoCardBagFragment) this.a_5[0];
        Object[] proceed = this.a_5;
        EcoCardBagFragment.closeActivity(fragment,
                (View) proceed[1], (c_2) proceed[2]);
        // Always returns null.
        return null;
    }
}

package com.obrinex.main.fragment;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Runs the woven click handler with the captured fragment, view and join point.
public class CardBagCloseInvoker extends AroundClosure {
    /**
     * Needs element 0 to be an EcoCardBagFragment, 1 a View and 2 a JoinPoint; otherwise the casts
     * throw.
     */
    public CardBagCloseInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        EcoCardBagFragment fragment = (EcoCardBagFragment) this.state[0];
        Object[] proceed = this.state;
        EcoCardBagFragment.closeActivity(fragment,
                (View) proceed[1], (JoinPoint) proceed[2]);
        // Always returns null.
        return null;
    }
}

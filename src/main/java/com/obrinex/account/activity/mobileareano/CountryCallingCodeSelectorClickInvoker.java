package com.obrinex.account.activity.mobileareano;

import android.view.View;

import g.a.b.b.a_2;

import org.aspectj.lang.JoinPoint;

public class CountryCallingCodeSelectorClickInvoker extends a_2 {
    public CountryCallingCodeSelectorClickInvoker(Object[] targetAndArgs) {
        super(targetAndArgs);
    }

    @Override
    public Object a(Object[] args) {
        // The array is built by the caller as [0] fragment, [1] view, [2] join point; reordering
        // either side breaks these casts.
        Object[] targetAndArgs = this.a_5;
        CountryCallingCodeSelectorFragment.confirmSelection((CountryCallingCodeSelectorFragment) targetAndArgs[0],
            (View) targetAndArgs[1], (JoinPoint) targetAndArgs[2]);
        return null;
    }
}

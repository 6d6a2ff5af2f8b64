package com.obrinex.account.activity.mobileareano;

import android.view.View;

import g.a.b.b.a_2;

import org.aspectj.lang.JoinPoint;

public class CountryCallingCodeSelectorTapInvoker extends a_2 {
    public CountryCallingCodeSelectorTapInvoker(Object[] targetAndArgs) {
        super(targetAndArgs);
    }

    @Override
    public Object a(Object[] args) {
        // The array is built by the caller as [0] fragment, [1] view, [2] join point; reordering
        // either side breaks these casts.
        Object[] targetAndArgs = this.a_5;
        CountryCallingCodeSelectorFragment.cancelSelection((CountryCallingCodeSelectorFragment) targetAndArgs[0],
            (View) targetAndArgs[1], (JoinPoint) targetAndArgs[2]);
        return null;
    }
}

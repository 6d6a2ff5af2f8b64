/*
 * AspectJ around closure that calls CountryCallingCodeSelectorFragment.confirmSelection with the
 * fragment, view and join point kept in its state array.
 */
package com.obrinex.account.activity.mobileareano;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class CountryCallingCodeSelectorClickInvoker extends AroundClosure {
    public CountryCallingCodeSelectorClickInvoker(Object[] targetAndArgs) {
        super(targetAndArgs);
    }

    @Override
    public Object run(Object[] args) {
        Object[] targetAndArgs = this.state;
        // State must hold fragment, view and join point in that order or the casts fail; the
        // arguments given to run are ignored and it always returns null.
        CountryCallingCodeSelectorFragment.confirmSelection((CountryCallingCodeSelectorFragment) targetAndArgs[0],
            (View) targetAndArgs[1], (JoinPoint) targetAndArgs[2]);
        return null;
    }
}

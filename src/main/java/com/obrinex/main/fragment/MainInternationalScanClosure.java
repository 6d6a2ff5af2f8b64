/*
 * AspectJ around-closure, built by the QR action lambda, whose run ignores its argument and passes
 * the captured fragment, view and join point to MainInternationalFragment.onScanClick.
 */
package com.obrinex.main.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainInternationalScanClosure extends AroundClosure {
    public MainInternationalScanClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainInternationalFragment.onScanClick((MainInternationalFragment)state[0],(View) state[1],(JoinPoint) state[2]);
        return null;
    }
}

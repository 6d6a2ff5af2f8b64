/*
 * AspectJ around-closure, built by the message-icon lambda, whose run ignores its argument and
 * passes the captured fragment, view and join point to
 * MainInternationalFragment.openMessageCenter.
 */
package com.obrinex.main.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainInternationalMessageClosure extends AroundClosure {
    public MainInternationalMessageClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainInternationalFragment.openMessageCenter((MainInternationalFragment)state[0],(View) state[1],(JoinPoint) state[2]);
        return null;
    }
}

/*
 * AspectJ around-closure whose run ignores its argument and passes the captured fragment, view and
 * join point to RobotFragment.onScanClick, returning null.
 */
package com.obrinex.main.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RobotScanClosure extends AroundClosure {
    public RobotScanClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        RobotFragment.onScanClick((RobotFragment)state[0],(View) state[1],(JoinPoint) state[2]);
        return null;
    }
}

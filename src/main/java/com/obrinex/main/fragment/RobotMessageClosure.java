/*
 * AspectJ around-closure whose run ignores its argument and passes the captured fragment, view and
 * join point to RobotFragment.openMessageCenter, returning null.
 */
package com.obrinex.main.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RobotMessageClosure extends AroundClosure {
    public RobotMessageClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        RobotFragment.openMessageCenter((RobotFragment)state[0],(View) state[1],(JoinPoint) state[2]);
        return null;
    }
}

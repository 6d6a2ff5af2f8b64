/*
 * AspectJ around-closure whose run ignores its argument and passes the captured fragment, view and
 * join point to RobotFragment.openParentMenu, returning null.
 */
package com.obrinex.main.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RobotSideMenuClosure extends AroundClosure {
    public RobotSideMenuClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        RobotFragment.openParentMenu((RobotFragment)state[0],(View) state[1],(JoinPoint) state[2]);
        return null;
    }
}

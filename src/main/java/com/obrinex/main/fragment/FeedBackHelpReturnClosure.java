/*
 * AspectJ around-closure whose run ignores its argument and passes the captured fragment, view and
 * join point, in that order, to FeedBackHelpFragment.onReturnClicked, returning null.
 */
package com.obrinex.main.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FeedBackHelpReturnClosure extends AroundClosure {
    public FeedBackHelpReturnClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FeedBackHelpFragment.onReturnClicked((FeedBackHelpFragment)state[0],(View) state[1],(JoinPoint) state[2]);
        return null;
    }
}

/*
 * Closure handed to the click aspect. When the aspect proceeds, run unpacks the adapter, view and
 * join point stored at construction and calls FeedbackListAdapter.dispatchClick.
 */
package com.obrinex.main.adapter;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class FeedbackListClickClosure extends AroundClosure {
    public FeedbackListClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FeedbackListAdapter.dispatchClick((FeedbackListAdapter) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

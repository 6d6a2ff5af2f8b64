package com.obrinex.main.adapter;

import android.view.View;

import g.a.b.b.a_2;

import org.aspectj.lang.c_2;

public class FeedbackListClickClosure extends a_2 {
    public FeedbackListClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        // The array order is fixed by onClick in FeedbackListAdapter: adapter, clicked view, join
        // point. Changing the order on either side breaks these casts.
        Object[] state = this.a_5;
        FeedbackListAdapter.dispatchClick((FeedbackListAdapter) state[0], (View) state[1], (c_2) state[2]);
        return null;
    }
}

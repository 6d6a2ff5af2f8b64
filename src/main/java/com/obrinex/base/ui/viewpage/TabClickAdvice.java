package com.obrinex.base.ui.viewpage;

import android.view.View;

import org.aspectj.lang.JoinPoint;

public class TabClickAdvice extends org.aspectj.runtime.internal.AroundClosure {

    public TabClickAdvice(Object[] args) {
        super(args);
    }

    /**
     * The constructor's array holds the indicator, the clicked view and the join point, in that
     * order.
     */
    @Override
    public Object run(Object[] args) {
        Object[] pObjs = this.state;
        TitleFlowIndicator.selectTabForView((TitleFlowIndicator) pObjs[0], (View) pObjs[1], (JoinPoint) pObjs[2]);
        return null;
    }
}

package com.obrinex.base.ui.viewpage;

import android.view.View;

import org.aspectj.lang.JoinPoint;

public class TabClickAdvice extends g.a.b.b.a_2 {

    public TabClickAdvice(Object[] args) {
        super(args);
    }

    /**
     * The constructor's array holds the indicator, the clicked view and the join point, in that
     * order.
     */
    @Override
    public Object a(Object[] args) {
        Object[] pObjs = this.a_5;
        TitleFlowIndicator.selectTabForView((TitleFlowIndicator) pObjs[0], (View) pObjs[1], (JoinPoint) pObjs[2]);
        return null;
    }
}

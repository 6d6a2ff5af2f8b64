/*
 * A closure that holds an indicator, a clicked tab view and a join point, and when run passes them
 * to TitleFlowIndicator.selectTabForView.
 */
package com.obrinex.base.ui.viewpage;

import android.view.View;

import org.aspectj.lang.JoinPoint;

public class TabClickAdvice extends org.aspectj.runtime.internal.AroundClosure {

    public TabClickAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The state order is indicator, view, join point, matching the array that
        // TitleFlowIndicator.onClick builds.
        Object[] captured = this.state;
        TitleFlowIndicator.selectTabForView((TitleFlowIndicator) captured[0], (View) captured[1], (JoinPoint) captured[2]);
        return null;
    }
}

/*
 * Handles the language screen's back click by passing it through BigDataAspect.aroundClickAsync
 * and not acting on it directly. onClick packs the listener, view and join point into a
 * LanguageBackDispatch closure, and the aspect decides when that closure runs closeActivity, which
 * finishes the screen.
 */
package com.obrinex.main.activity.settting;

import android.view.View;

import com.obrinex.aop.aspect.BigDataAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LanguageBackClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart staticPart;
    final EcoChooseLanguage activity;

    LanguageBackClickListener(EcoChooseLanguage ecoChooseLanguage) {
        this.activity = ecoChooseLanguage;
    }

    /**
     * Finishes the activity returned by the screen's getContext().
     */
    static final void closeActivity(LanguageBackClickListener listener, View view, JoinPoint joinPoint) {
        listener.activity.getContext().finish();
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("EcoChooseLanguage.java", LanguageBackClickListener.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obrinex.main.activity.settting.EcoChooseLanguage$3", "android.view.View", "view", "", "void"), 147);
    }

    static {
        // Runs at class load, so staticPart is set before any onClick passes it to makeJP.
        initJoinPoint();
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
        try {
            BigDataAspect aspect = BigDataAspect.getAspect();
            Object[] args = new Object[]{this, view, joinPoint};
            aspect.aroundClickAsync(new LanguageBackDispatch(args).linkClosureAndJoinPoint(69648), view);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}

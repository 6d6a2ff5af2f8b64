/*
 * Handles the Cancel click on the country chooser's action bar by routing it through
 * BigDataAspect's click hook instead of acting directly. A static AspectJ static part describing
 * onClick is built once, when the class loads, and each click wraps it into a join point.
 * finishActivity holds the effect of the click, which is to close the activity that owns the
 * listener.
 */
package com.obrinex.main.activity.settting;

import android.view.View;

import com.obrinex.aop.aspect.BigDataAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BackClickListener implements View.OnClickListener {

    private static JoinPoint.StaticPart ajc$tjp_0;

    final EcoChooseCountry country;

    static {
        initPointcut();
    }

    BackClickListener(EcoChooseCountry ecoChooseCountry) {
        this.country = ecoChooseCountry;
    }

    private static void initPointcut() {
        Factory factory = new Factory("EcoChooseCountry.java", BackClickListener.class);

        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obrinex.main.activity.settting.EcoChooseCountry$1", "android.view.View", "view", "", "void"), 114);
    }

    @Override
    public void onClick(View view) {
        try {
            // Packs the listener, the clicked view and this join point in the same order that
            // finishActivity's parameters take them. Any throwable from the hook is rethrown
            // unchecked.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            BigDataAspect aspect = BigDataAspect.getAspect();
            Object[] args = {this, view, joinPoint};
            aspect.aroundClickAsync(new ChooseCountryBackDispatch(args).linkClosureAndJoinPoint(69648), view);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void finishActivity(BackClickListener listener, View view, JoinPoint joinPoint) {
        listener.country.getContext().finish();
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

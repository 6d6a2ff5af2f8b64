/*
 * Handles the Save click on the country chooser, routed through BigDataAspect's click hook like
 * the Cancel listener, with handleSaveClick making the decision. From the settings main page, an
 * unchanged or absent starting code just closes the screen. A different selection starts the
 * server area change, which ChangeAreaCallback answers. From any other caller, the choice is saved
 * locally with no re-login flag and the screen closes.
 */
package com.obrinex.main.activity.settting;

import android.view.View;

import com.obrinex.aop.aspect.BigDataAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SaveClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;

    final EcoChooseCountry country;

    static {
        initPointcut();
    }

    SaveClickListener(EcoChooseCountry ecoChooseCountry) {
        this.country = ecoChooseCountry;
    }

    private static void initPointcut() {
        Factory factory = new Factory("EcoChooseCountry.java", SaveClickListener.class);

        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obrinex.main.activity.settting.EcoChooseCountry$2", "android.view.View", "view", "", "void"), 122);
    }

    @Override
    public void onClick(View view) {
        try {
            // The join point and args array are built fresh for each click, and a throwable from
            // the hook is rethrown unchecked.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            BigDataAspect aspect = BigDataAspect.getAspect();
            Object[] args = {this, view, joinPoint};
            aspect.aroundClickAsync(new ChooseCountrySaveDispatch(args).linkClosureAndJoinPoint(69648), view);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void handleSaveClick(SaveClickListener listener, View view, JoinPoint joinPoint) {
        if ("app/settingsMainpage".equals(listener.country.chooseTypeKey)) {
            // A null starting code is treated like no change, so no server call is made.
            if (listener.country.countryCode == null || listener.country.countryCode.equals(listener.country.getSelectedCountryCode())) {
                listener.country.getContext().finish();
            } else {
                listener.country.supportPresenter.changeArea(listener.country.countryCode, listener.country.getSelectedCountryCode(), new ChangeAreaCallback(listener));
            }
        } else {
            // An empty flag makes saveCountry skip the IsNeedLogin extra.
            listener.country.saveCountry("");
            listener.country.finish();
        }

    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Handles the save click through BigDataAspect.aroundClickAsync, with a LanguageSaveDispatch
 * closure that calls saveAndClose. saveAndClose compares the current language with the screen's
 * flagged row. When they differ it reports the change, switches the language, stores the new code
 * and returns the display name as the lang extra with RESULT_OK. Every path finishes the screen.
 */
package com.obrinex.main.activity.settting;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.main.GlobalApplication;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LanguageSaveClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart staticPart;
    final EcoChooseLanguage activity;

    LanguageSaveClickListener(EcoChooseLanguage ecoChooseLanguage) {
        this.activity = ecoChooseLanguage;
    }

    static final void saveAndClose(LanguageSaveClickListener listener, View view, JoinPoint joinPoint) {
        String newLanguage;
        String preLanguage = LanguageManager.getInstance().getUpperLanguage();
        String toLanguage = listener.activity.getSelectedCode();
        // With no flagged row there is nothing to save, so the screen closes and no result is set.
        if (TextUtils.isEmpty(toLanguage)) {
            listener.activity.finish();
            return;
        }
        // The comparison ignores case, so a current "EN" and a picked "en" count as unchanged and
        // only close the screen.
        if (!preLanguage.equalsIgnoreCase(toLanguage)) {
            // The change is reported before switchLanguage runs and is not undone if the switch
            // fails.
            listener.activity.changeLanguage(preLanguage, toLanguage);
            // The switch gets the lower-case code, while saveLanguage and appSecret below keep the
            // code as it appears in the resource array.
            if (LanguageManager.getInstance().switchLanguage(toLanguage.toLowerCase())) {
                newLanguage = listener.activity.getSelectedName();
                listener.activity.saveLanguage(toLanguage);
                // The new code is stored in AppCredentials.appSecret and then passed to the
                // application's listener proxy.
                AppCredentials.appSecret = toLanguage;
                ((GlobalApplication) listener.activity.getApplication()).getListenerProxy().setLanguage(AppCredentials.appSecret);
                listener.activity.navigator.putStringExtra("lang", newLanguage);
                // The caller reads the display name from the lang extra.
                listener.activity.navigator.setResultCode(Activity.RESULT_OK);
            }
        }
        // This line runs after a successful switch, a failed switch or an unchanged language; only
        // the successful switch has set a result before it.
        listener.activity.getContext().finish();
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("EcoChooseLanguage.java", LanguageSaveClickListener.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obrinex.main.activity.settting.EcoChooseLanguage$4", "android.view.View", "view", "", "void"), 155);
    }

    static {
        // Runs at class load, so staticPart exists before any onClick builds its join point.
        initJoinPoint();
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
        try {
            BigDataAspect aspect = BigDataAspect.getAspect();
            Object[] args = new Object[]{this, view, joinPoint};
            aspect.aroundClickAsync(new LanguageSaveDispatch(args).linkClosureAndJoinPoint(69648), view);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

}

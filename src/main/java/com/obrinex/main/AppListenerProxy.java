/*
 * Forwards language and area changes to a single replaceable listener and drops them while none is
 * set, so callers can publish changes before any library has registered.
 */
package com.obrinex.main;

import com.obrinex.common_utils.utils.common.IApp;

public final class AppListenerProxy implements IApp.AppEventListener {
    private IApp.AppEventListener listener;

    void setListener(IApp.AppEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLanguageChanged(String language) {
        if (listener != null) {
            listener.onLanguageChanged(language);
        }
    }

    /**
     * Same as onLanguageChanged; updateCountry below does the same for areas.
     */
    public void setLanguage(String language) {
        onLanguageChanged(language);
    }

    public void updateCountry(String area) {
        onAreaChanged(area);
    }

    @Override
    public void onAreaChanged(String area) {
        if (listener != null) {
            listener.onAreaChanged(area);
        }
    }
}

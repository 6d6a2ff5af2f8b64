/*
 * Tells a listener registered with LanguageManager whether a language switch succeeded or failed.
 */
package com.obrinex.globalapp.multilang.core;

public interface LoadCallback {
    void onSuccess();
    void onFailure();
}

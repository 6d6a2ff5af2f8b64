/*
 * Pairs a string key with a LoadCallback, so LanguageManager can keep a list of listeners and call
 * each one after a language switch succeeds or fails; setters return this for chaining.
 */
package com.obrinex.globalapp.multilang.core;

public class CallbackEntry {
    private String key;
    private LoadCallback callback;

    public String getKey() {
        return key;
    }

    public LoadCallback getCallback() {
        return callback;
    }

    public CallbackEntry(String key, LoadCallback callback) {
        this.key = key;
        this.callback = callback;
    }

    public CallbackEntry setKey(String key) {
        this.key = key;
        return this;
    }

    public CallbackEntry setCallback(LoadCallback callback) {
        this.callback = callback;
        return this;
    }
}

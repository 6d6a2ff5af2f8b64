/*
 * Plain holder for a translation key, its text and a boolean flag; every setter returns this so an
 * entry can be built in one chained expression, and all fields start null or false.
 */
package com.obrinex.globalapp.multilang.core;

public class TranslationEntry {
    private String key;

    private String text;

    private boolean flag;

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }

    public boolean isFlag() {
        return flag;
    }

    public TranslationEntry setKey(String key) {
        this.key = key;
        return this;
    }

    public TranslationEntry setText(String text) {
        this.text = text;
        return this;
    }

    public TranslationEntry setFlag(boolean flag) {
        this.flag = flag;
        return this;
    }
}

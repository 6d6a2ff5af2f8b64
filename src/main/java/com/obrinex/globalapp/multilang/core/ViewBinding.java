/*
 * Links one view to a translation key and the action refreshViews applies to it; ViewInjector
 * builds one per annotated field. The class does not override equals, so list lookups compare
 * references.
 */
package com.obrinex.globalapp.multilang.core;

public class ViewBinding<T> {

    private String key;

    private String action;

    private T view;

    public T getView() {
        return view;
    }

    public ViewBinding() {
    }

    public ViewBinding setKey(String key) {
        this.key = key;
        return this;
    }

    public String getKey() {
        return key;
    }

    public ViewBinding(T view) {
        this.view = view;
    }

    public ViewBinding setView(T view) {
        this.view = view;
        return this;
    }

    public String getAction() {
        return action;
    }

    public ViewBinding setAction(String action) {
        this.action = action;
        return this;
    }
}

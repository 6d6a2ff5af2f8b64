/*
 * Method annotation whose ListenerBinding names setOnClickListener, View.OnClickListener and
 * onClick, the three values bindListeners uses to build a click-listener proxy; it carries an int
 * array of view ids.
 */
package com.obrinex.globalapp.multilang.inject;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ListenerBinding(
        listenerSetter = "setOnClickListener",
        listenerType = View.OnClickListener.class,
        callBackMethod = "onClick"
)
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick2 {
    int[] id();
}

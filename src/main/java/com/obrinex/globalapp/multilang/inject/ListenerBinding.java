/*
 * Meta-annotation placed on listener annotation types; bindListeners reads the setter name, the
 * listener interface to proxy and the callback name to route.
 */
package com.obrinex.globalapp.multilang.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ListenerBinding {

    String listenerSetter();

    Class<?> listenerType();

    String callBackMethod();

}

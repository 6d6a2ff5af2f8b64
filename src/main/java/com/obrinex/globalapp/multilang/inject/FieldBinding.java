/*
 * Runtime field annotation read by ViewInjector.bindViews. It names the view either by numeric id
 * or by resource name, gives the translation key, and picks the action: setText by default, or
 * setHint for EditText hints.
 */
package com.obrinex.globalapp.multilang.inject;

import androidx.annotation.IdRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldBinding {

    /**
     * 通过id注入值
     */
    @IdRes int id() default 0;

    /**
     * 通过idString注入值
     */
    String idString() default "";

    /**
     * 多语言资源文件json中的key
     */
    String key();

    String action() default "setText";
}

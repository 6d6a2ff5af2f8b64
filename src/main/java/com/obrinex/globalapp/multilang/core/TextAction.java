/*
 * Names the two action strings, setText and setHint. refreshViews compares an EditText binding's
 * action with "setHint" exactly, so FieldBinding action values must match these spellings.
 */
package com.obrinex.globalapp.multilang.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TextAction {

    public static final String SET_TEXT = "setText";

    public static final String SET_HINT = "setHint";

    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceRetention {
    }
}

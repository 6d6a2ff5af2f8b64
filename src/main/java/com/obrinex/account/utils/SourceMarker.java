/*
 * Marker annotation kept only in source; the compiler drops it, so reflection never sees it.
 */
package com.obrinex.account.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceMarker {

}

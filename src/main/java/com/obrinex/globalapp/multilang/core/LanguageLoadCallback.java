package com.obrinex.globalapp.multilang.core;

/**
 * Result of loading a language, under the name some screens use for {@link LoadCallback}.
 */
public interface LanguageLoadCallback extends LoadCallback {
}

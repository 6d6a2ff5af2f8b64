package com.obrinex.econetwork.callback;

/**
 * A ResultCallback to subclass inline, overriding only what the screen needs.
 */
public abstract class DefaultCallback<T> implements ResultCallback<T> {
}

package com.obrinex.econetwork.retrofit;

/**
 * The store's name for {@link ResponseDataMapper}.
 */
public class ResponseFunction<T> extends ResponseDataMapper<T> {
}

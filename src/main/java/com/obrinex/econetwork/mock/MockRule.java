package com.obrinex.econetwork.mock;

import okhttp3.a0;

/**
 * Pairs a request test with a canned response body string.
 */
public interface MockRule {

    boolean matches(a0 request);


    String getBody();


}

/*
 * Decides whether a request is mocked and supplies the replacement body.
 */
package com.obrinex.econetwork.mock;

import okhttp3.Request;

public interface MockRule {

    boolean matches(Request request);


    String getBody();


}

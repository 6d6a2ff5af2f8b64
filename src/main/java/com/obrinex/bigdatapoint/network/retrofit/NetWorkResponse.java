/*
 * Adds a typed body of type E to the shared response header.
 */
package com.obrinex.bigdatapoint.network.retrofit;

import java.io.Serializable;

public class NetWorkResponse<E> extends BaseResponse implements Serializable {
    private E body;

    public E getBody() {
        return body;
    }
}

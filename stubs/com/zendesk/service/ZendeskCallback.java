// Stand-in for the Zendesk Support SDK (not served).
package com.zendesk.service;

/** Stand-in for the Zendesk SDK's result callback (SDK not served). */
public abstract class ZendeskCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onError(ErrorResponse error);
}

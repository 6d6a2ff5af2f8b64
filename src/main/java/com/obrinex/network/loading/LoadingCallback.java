/*
 * Lets LoadingHandler report that the user cancelled the loading dialog; ApiSubscriber answers by
 * unsubscribing from its request.
 */
package com.obrinex.network.loading;

public interface LoadingCallback {
    void onDismiss();
}

/*
 * Outcome callback for network requests: onSuccess carries a result, onFailure nothing.
 */
package com.lorveria;

public interface SPTNetworkCallback {

    void onSuccess(Object result);
    void onFailure();
}

package com.lorveria;

/**
 * Interface for on close callback
 */
public interface SPTCmpOnCloseCallback {
    /**
     * Invoke method when webview closed
     */
    void onWebViewClosed();

}

/*
 * Callback interface that reports whether a connection attempt succeeded.
 */
package com.lorveria;

public interface SPTConnectionCallback {
    void onConnectionResult(boolean success);
}

/*
 * Runs the history clean-up once the history client future resolves, reporting the result through
 * the given listener.
 */
package com.k.basemanager;

import com.k.basemanager.OkHttp.Client.HistoryHttpClient;

import com.google.common.util.concurrent.FutureCallback;

/**
 * Cleans the client history once the history client is available.
 */
class HistoryEraseCallback implements FutureCallback {

  final HistoryHttpClient.HistoryHttpClientListener listener;

  HistoryEraseCallback(HistoryHttpClient.HistoryHttpClientListener listener) {
    this.listener = listener;
  }

  @Override
  public void onFailure(Throwable t) {

    // A failed future still ends in listener.onSuccess, and no clean-up runs.
    listener.onSuccess();
  }

  public void onSuccess(final HistoryHttpClient result) {


    // clean runs on a fresh thread, not on the executor thread.
    new Thread() {
      @Override
      public void run() {
        result.clean(listener);
      }
    }.start();
  }

  @Override
  public void onSuccess(Object result) {
    onSuccess((HistoryHttpClient) result);
  }

}

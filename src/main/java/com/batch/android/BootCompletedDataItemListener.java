/*
 * Forwards the success and failure callbacks of a data-item request unchanged to a
 * DefaultDataItemListener made in the constructor, and keeps the BootCompletedBroadcastReceiver it
 * was built with in a package-visible field.
 */
package com.batch.android;

import com.batch.android.data.model.DataItem;
import com.batch.android.response.listener.DataItemListener;
import com.batch.android.response.listener.impl.DefaultDataItemListener;

import java.util.List;

class BootCompletedDataItemListener implements DataItemListener
{
  final BootCompletedBroadcastReceiver receiver;
  private DataItemListener delegate;

  BootCompletedDataItemListener(BootCompletedBroadcastReceiver receiver)
  {
    this.receiver = receiver;
    this.delegate = new DefaultDataItemListener();
  }

  @Override
  public void onFailure(FailReason reason)
  {
    this.delegate.onFailure(reason);
  }

  @Override
  public void onSuccess(List<DataItem> items)
  {
    this.delegate.onSuccess(items);
  }
}

// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): the listener that
// ignores the answer.
package com.batch.android.response.listener.impl;

import com.batch.android.FailReason;
import com.batch.android.data.model.DataItem;
import com.batch.android.response.listener.DataItemListener;

import java.util.List;

public class DefaultDataItemListener implements DataItemListener {

    @Override
    public void onSuccess(List<DataItem> items) {
    }

    @Override
    public void onFailure(FailReason reason) {
    }
}

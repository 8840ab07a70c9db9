// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): the listener of a
// request for data items.
package com.batch.android.response.listener;

import com.batch.android.FailReason;
import com.batch.android.data.model.DataItem;

import java.util.List;

public interface DataItemListener {

    void onSuccess(List<DataItem> items);

    void onFailure(FailReason reason);
}

/*
 * Starts the work that computes device tracking parameters off the caller's thread, using the
 * stored Context plus a Logger and PrivacyManagerV2 supplied by the producer graph.
 */
package com.k.basemanager.Injection.Async.Producer;

import android.content.Context;

import com.k.basemanager.Logger;
import com.k.basemanager.Privacy.DeviceTrackingParametersTask;
import com.k.basemanager.Privacy.PrivacyManagerV2;

import java.util.concurrent.Executors;

import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;

public class ProducerTrackingParameters {

    protected Context mContext;

    public ProducerTrackingParameters(Context context)
    {
        mContext= context;
    }

    // Async
    ListenableFuture getTrackingParameters(Logger logger, PrivacyManagerV2 privacyManager)
    {
        // Each call gets its own single-thread executor. Calling shutdown right after submit still
        // lets the one queued task run, and the thread then ends once that task finishes.
        ListeningExecutorService executor = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());
        ListenableFuture future = executor.submit(new DeviceTrackingParametersTask(this.mContext, logger, privacyManager));
        executor.shutdown();
        return future;
    }

}

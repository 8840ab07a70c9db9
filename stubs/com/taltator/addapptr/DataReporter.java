// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// Base of the SDK's statistics reports.
package com.taltator.addapptr;

import com.taltator.addapptr.http.GetRequest;

import java.util.HashMap;

public abstract class DataReporter {

    public abstract String getReportUrl();

    /** A report that fails is not sent again here: the stand-in keeps no queue. */
    public GetRequest.Listener createRetryListener(HashMap<String, String> parameters) {
        return null;
    }
}

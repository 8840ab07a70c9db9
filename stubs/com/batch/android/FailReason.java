// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): why a request of the
// SDK failed.
package com.batch.android;

public enum FailReason {
    NETWORK_ERROR, INVALID_API_KEY, DEACTIVATED_API_KEY, UNEXPECTED_ERROR
}

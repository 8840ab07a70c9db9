/*
 * Holds the outcome of an application launch or connection; all fields are final and each getter
 * returns the value passed at construction.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class LaunchResult implements CastApi.ApplicationConnectionResult {
    private final Status status;
    private final AppMetadata applicationMetadata;
    private final String applicationStatus;
    private final String sessionId;
    private final boolean wasLaunched;

    public LaunchResult(Status status, AppMetadata applicationMetadata, String applicationStatus, String sessionId, boolean wasLaunched) {
        this.status = status;
        this.applicationMetadata = applicationMetadata;
        this.applicationStatus = applicationStatus;
        this.sessionId = sessionId;
        this.wasLaunched = wasLaunched;
    }

    @Override
    public final AppMetadata getApplicationMetadata() {
        return this.applicationMetadata;
    }

    @Override
    public final String getApplicationStatus() {
        return this.applicationStatus;
    }

    @Override
    public final String getSessionId() {
        return this.sessionId;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }

    @Override
    public final boolean getWasLaunched() {
        return this.wasLaunched;
    }

    /**
     * For results that carry only a status: metadata, status text and session id are null and
     * wasLaunched is false, so callers must expect nulls from those getters.
     */
    public LaunchResult(Status status) {
        this(status, null, null, null, false);
    }
}

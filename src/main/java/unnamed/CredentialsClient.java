/*
 * Declares two credential operations, deleting a stored credential and turning off automatic
 * sign-in, each run through a Google API client and returning a pending Status result.
 */
package unnamed;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public interface CredentialsClient {
    @RecentlyNonNull
    PendingStatusResult<Status> delete(@RecentlyNonNull GoogleApiClient googleApiClient, @RecentlyNonNull Credential credential);

    @RecentlyNonNull
    PendingStatusResult<Status> disableAutoSignIn(@RecentlyNonNull GoogleApiClient googleApiClient);
}

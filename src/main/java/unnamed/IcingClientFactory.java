/*
 * Creates the icing API client used by a Google API client connection.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.icing.zzav;

final class IcingClientFactory extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // Passes on the context, both connection callbacks and the settings; the looper and
        // options given here are not passed on.
        return new zzav(context, connectionCallbacks, connectionFailedListener, settings);
    }
}

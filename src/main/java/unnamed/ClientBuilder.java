/*
 * Builds the API client for a Google Play services Api. It casts the API options to
 * ConnectionApi.Options and requires them to be non-null. Their target, flags, listener and extras
 * then go, together with the connection callbacks, into a new ApiClientImpl.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.Preconditions;

final class ClientBuilder extends Api.AbstractClientBuilder {
  @Override
  public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object apiOptions, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
    ConnectionApi.Options options = (ConnectionApi.Options)apiOptions;
    // checkNotNull throws NullPointerException with this message before any option field is read.
    Preconditions.checkNotNull(options, "Setting the API options is required.");
    return new ApiClientImpl(context, looper, clientSettings, options.target, options.flags, options.listener, options.extras, connectionCallbacks, connectionFailedListener);
  }
}

/*
 * Builds server endpoint URIs from a base URI by appending a version segment, which defaults to
 * "v1" when null, and then an endpoint name. The "full" builders call the matching short builder
 * and append further segments, including the three identifiers of a beacon. No state is kept, and
 * the base URI is only read.
 */
package com.k.basemanager.Utils;

import android.net.Uri;

import org.altbeacon.beacon.Beacon;

public class UriGenerator
{
  public static final String BEST_NOTIFICATION_ENDPOINT = "notification";
  public static final String ERASE_HISTORY_ENPOINT = "erase_client_history";
  public static final String MULTI_ANALYTICS_ENDPOINT = "analytics";
  public static final String SDK_PARAMETERS = "sdk_parameter";
  public static final String TRANSACTION_ENDPOINT = "start_transaction";
  
  public static Uri getEraseClientHistoryUri(String version, String clientId, Uri baseUri)
  {
    if (version == null) {
		version = "v1";
	}
    // Gives base/v1/erase_client_history/<client id> when the version is null.
    return baseUri.buildUpon().appendPath(version).appendPath("erase_client_history").appendPath(clientId).build();
  }
  
  /**
   * Takes (version, baseUri) in the opposite order to getMultiAnalyticsUri, then adds "multi",
   * e.g. base/v1/analytics/multi for a null version.
   */
  public static Uri getFullMultiAnalyticsUri(String version, Uri baseUri)
  {
    return getMultiAnalyticsUri(baseUri, version).buildUpon().appendPath("multi").build();
  }
  
  /**
   * Segment order is
   * version/notification/paramString2/paramString3/id1/id2/id3/paramString4/paramString5, with
   * each beacon id taken from its toString; appendPath encodes each segment, and paramBeacon must
   * not be null.
   */
  public static Uri getFullNotificationUri(String paramString1, String paramString2, String paramString3, Beacon paramBeacon, String paramString4, String paramString5, Uri paramUri)
  {
    return getNotificationUri(paramUri, paramString1).buildUpon().appendPath(paramString2).appendPath(paramString3).appendPath(paramBeacon.getId1().toString()).appendPath(paramBeacon.getId2().toString()).appendPath(paramBeacon.getId3().toString()).appendPath(paramString4).appendPath(paramString5).build();
  }
  
  /**
   * Gives version/start_transaction/paramString2/id1/id2/id3 under the base, with paramString1 as
   * the version.
   */
  public static Uri getFullTransactionUri(String paramString1, String paramString2, Beacon paramBeacon, Uri paramUri)
  {
    return getTransactionUri(paramUri, paramString1).buildUpon().appendPath(paramString2).appendPath(paramBeacon.getId1().toString()).appendPath(paramBeacon.getId2().toString()).appendPath(paramBeacon.getId3().toString()).build();
  }
  
  /**
   * buildUpon works on a builder, so baseUri itself is left as it was; the other short builders
   * share this null-to-"v1" rule.
   */
  public static Uri getMultiAnalyticsUri(Uri baseUri, String version)
  {
    if (version == null) {
		version = "v1";
	}
    return baseUri.buildUpon().appendPath(version).appendPath("analytics").build();
  }
  
  public static Uri getNotificationUri(Uri baseUri, String version)
  {
    if (version == null) {
		version = "v1";
	}
    return baseUri.buildUpon().appendPath(version).appendPath("notification").build();
  }
  
  public static Uri getSdkParametersUri(String version, Uri baseUri)
  {
    if (version == null) {
		version = "v1";
	}
    return baseUri.buildUpon().appendPath(version).appendPath("sdk_parameter").build();
  }
  
  public static Uri getTransactionUri(Uri baseUri, String version)
  {
    if (version == null) {
		version = "v1";
	}
    return baseUri.buildUpon().appendPath(version).appendPath("start_transaction").build();
  }
}

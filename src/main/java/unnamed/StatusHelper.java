/*
 * Converts plain codes into Status objects and folds codes outside the allowed ranges into 1.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

@Deprecated
public final class StatusHelper {
  public static Status statusForCode(int code) {
    int statusCode = code;
    if (code == 1)
      statusCode = 13; 
    return new Status(statusCode);
  }
  
  public static int sanitizeStatusCode(int code) {
    // For example, 0, 1 and 1003 pass through unchanged, while 2, 1006 and -5 all become 1.
    return (code >= 0 && code <= 1) ? code : ((1000 <= code && code < 1006) ? code : 1);
  }
}

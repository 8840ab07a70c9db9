/*
 * Returns a ResolvableException when the status's n() code is 8 and an ApiException2 otherwise,
 * both built from status.A().
 */
package unnamed;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Status;

/**
 * Converts a {@link Status} into an exception.
 */
public class StatusExceptionFactory implements StatusConverter {
  @Override
  @RecentlyNonNull public Exception toException(@RecentlyNonNull Status status) {
    if (status.n() == 8) {
      return new ResolvableException(status.A());
    }
    return new ApiException2(status.A()); 
  }
}

/*
 * Receives one non-null result of the callback's result type.
 */
package unnamed;

import androidx.annotation.RecentlyNonNull;

public interface ResultCallback<R extends Result> {
  public void onResult(@RecentlyNonNull R result);
}

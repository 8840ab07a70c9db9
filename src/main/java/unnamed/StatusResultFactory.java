package unnamed;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Status;

/**
 * Factory for converting a {@link Status} to its respective {@link StatusResult}.
 */
public class StatusResultFactory {
  public static StatusResult fromStatus(@RecentlyNonNull Status status) {
    if (status.p()) {
      return new SuccessResult(status); 
    } else {
      return new StatusResult(status); 
    }
  }
}

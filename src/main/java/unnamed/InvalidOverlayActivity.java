/*
 * Fallback overlay that logs an error, records the overlay type as OTHER and finishes the host
 * activity as soon as it is created, so no overlay content is shown.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public final class InvalidOverlayActivity extends BaseOverlayActivity {
  public InvalidOverlayActivity(Activity activity) {
    super(activity);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    AdLogger.error("AdOverlayParcel is null or does not contain valid overlay type.");
    this.overlayType = com.google.android.gms.ads.internal.overlay.a.OTHER;
    this.activity.finish();
  }
}

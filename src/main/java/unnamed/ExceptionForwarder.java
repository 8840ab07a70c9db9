/*
 * Callback that fails the wrapped future with the exception it receives, so whoever waits on that
 * future sees the error.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzaj;
import com.google.android.gms.internal.ads.zzap;
import com.google.android.gms.internal.ads.zzbbe;

final class ExceptionForwarder implements zzaj {
    private final zzbbe future;

    ExceptionForwarder(zzbbe future) {
        this.future = future;
    }

    @Override
    public final void zzd(zzap exception) {
        this.future.setException(exception);
    }
}

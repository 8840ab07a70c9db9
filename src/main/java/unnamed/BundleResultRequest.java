/*
 * Wraps a request whose reply is a Bundle: it completes with the reply's nested "data" bundle, or
 * Bundle.EMPTY when that is absent, and is never cached.
 */
package unnamed;

import android.os.Bundle;

final class BundleResultRequest extends RpcRequest<Bundle> {

    BundleResultRequest(int requestId, int what, Bundle bundle) {
        super(requestId, 1, bundle);
    }

    @Override
    final void onResult(Bundle bundle) {
        Bundle bundle1 = bundle.getBundle("data");
        complete(bundle1 == null ? Bundle.EMPTY : bundle1);
    }

    @Override
    final boolean isCacheable() {
        return false;
    }
}

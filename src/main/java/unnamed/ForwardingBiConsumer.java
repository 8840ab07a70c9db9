/*
 * Turns a two-argument accept call into target.dispatch with the namespace and message fixed at
 * construction, casting the arguments to Request and TaskSource, so a wrong type throws
 * ClassCastException.
 */
package unnamed;

import com.google.android.gms.internal.cast.zzen;

final class ForwardingBiConsumer implements ActionBiConsumer {
    private final ServiceTarget target;
    private final String namespace;
    private final String message;

    ForwardingBiConsumer(ServiceTarget target, zzen client, String namespace, String message) {
        this.target = target;
        this.namespace = namespace;
        this.message = message;
    }

    @Override
    public final void accept(Object request, Object taskSource) {
        this.target.dispatch(null, this.namespace, this.message, (Request) request, (TaskSource) taskSource);
    }
}

/*
 * Task bound to a Dispatcher that, when run, sends the request with the stored cast options
 * through that dispatcher's channel.
 */
package unnamed;

final class CastActionTask extends Dispatcher.BaseTask {
    private final Dispatcher host;
    private final com.google.android.gms.cast.e options;

    CastActionTask(Dispatcher dispatcher, com.google.android.gms.cast.e options) {
        // The qualified super call binds the inner base task to this dispatcher.
        dispatcher.super();
        this.host = dispatcher;
        this.options = options;
    }

    @Override
    protected final void execute() {
        this.host.channel.send(request, this.options);
    }
}

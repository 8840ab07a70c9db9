/*
 * Dispatcher task whose execute hands the inherited payload to dispatcher.client.release.
 */
package unnamed;

final class ReleaseTask extends Dispatcher.BaseTask {
    private final Dispatcher dispatcher;

    ReleaseTask(Dispatcher dispatcher, boolean wifi) {
        // BaseTask is an inner class of Dispatcher, so its outer instance is supplied through
        // qualified super syntax.
        dispatcher.super(true);
        this.dispatcher = dispatcher;
    }

    @Override
    protected final void execute() throws TaskException {
        dispatcher.client.release(payload);
    }
}

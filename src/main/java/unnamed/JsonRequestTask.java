/*
 * A Dispatcher task that, when executed, sends its JSON payload through the dispatcher's channel,
 * tagged with the task's request id.
 */
package unnamed;

import org.json.JSONObject;

final class JsonRequestTask extends Dispatcher.BaseTask {
    private final JSONObject payload;
    private final Dispatcher outer;

    JsonRequestTask(Dispatcher dispatcher, JSONObject payload) {
        // The qualified super call is needed because BaseTask is an inner class of Dispatcher and
        // requires an enclosing instance.
        dispatcher.super();
        this.outer = dispatcher;
        this.payload = payload;
    }

    @Override
    protected final void execute() throws RequestFailedException {
        this.outer.channel.sendRequest(this.requestId, 0, -1L, null, 1, null, this.payload);
    }
}

/*
 * A Runnable that takes one post from its own queue each time it runs and hands it to the
 * listener. A run that finds the queue empty throws IllegalStateException.
 */
package unnamed;

class PendingPostDispatcher implements Runnable, Marker {
    private final PostQueue pendingQueue;
    private final PostListener listener;

    PendingPostDispatcher(PostListener listener) {
        this.listener = listener;
        pendingQueue = new PostQueue();
    }

    @Override
    public void run() {
        PendingPost pendingPost = pendingQueue.poll();
        if (pendingPost == null) {
            throw new IllegalStateException("No pending post available");
        }
        listener.dispatch(pendingPost);
    }
}

package unnamed

// Child handle whose childCancelled always returns false
private class NoCancelHandle(job: Job) : ChildHandle2(job) {
    /**
     * The cause is ignored; every call gives the same answer.
     */
    override fun childCancelled(cause: Throwable): Boolean = false
}

package unnamed

/**
 * Coroutine context element that keeps its state for each context.
 */
interface StateHolder<S> : CoroutineContext.ContextElement {

  /**
   * Sets the state for the given [context].
   */
  public fun setState(context: CoroutineContext, state: S)

  /**
   * Returns the state for the given [context].
   */
  public fun getState(context: CoroutineContext): S
}

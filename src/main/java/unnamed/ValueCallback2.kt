/*
 * A Job that also takes a CancellableScope value through accept.
 */
package unnamed

interface ValueCallback2 : Job {
    public fun accept(value: CancellableScope)
}

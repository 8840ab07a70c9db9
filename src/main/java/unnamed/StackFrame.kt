/*
 * Lets callers step outward through frames with getCallerFrame; both getters may return null.
 */
package unnamed

public interface StackFrame {
    public fun getCallerFrame(): StackFrame?
    public fun getStackTraceElement(): StackTraceElement?
}

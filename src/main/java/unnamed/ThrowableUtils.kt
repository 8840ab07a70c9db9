/*
 * Exposes ExceptionUtils.addSuppressedIfDistinct as a static companion method callable from Java.
 */
package unnamed

public class ThrowableUtils : ExceptionUtils() {
    public companion object {
        @JvmStatic
        public fun addSuppressedIfDistinct(primary: Throwable, suppressed: Throwable) {
            ExceptionUtils.addSuppressedIfDistinct(primary, suppressed)
        }
    }
}

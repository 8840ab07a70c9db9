package unnamed

import java.lang.reflect.Method

/**
 * Helper that adds suppressed exceptions through a reflectively looked-up Throwable.addSuppressed.
 */
internal open class SuppressionHelper {

    /**
     * Adds [exception] to the suppressed exceptions of [cause] if Throwable.addSuppressed was found.
     * Does nothing otherwise.
     */
    open fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        // The lookup runs once, on first use of the holder. When the method was not found, this
        // call does nothing.
        val addSuppressed = SuppressedMethodHolder.addSuppressedMethod ?: return

        // An exception thrown by addSuppressed itself arrives wrapped in
        // InvocationTargetException.
        addSuppressed.invoke(cause, exception)
    }

    open fun createHandler(): RandomUtils = DefaultRandomUtils()

    /**
     * Holds the looked-up addSuppressed method.
     */
    private object SuppressedMethodHolder {

        /** Null if not found.*/
        @JvmField
        val addSuppressedMethod: Method?

        init {
            val throwableMethods = Throwable::class.java.methods
            // Matches only the overload taking exactly one Throwable parameter, among the public
            // methods.
            addSuppressedMethod = throwableMethods
                    .firstOrNull { it.name == "addSuppressed" && it.parameterTypes.single() == Throwable::class.java }
            // getSuppressed is looked up as well, its result is not kept
            throwableMethods.firstOrNull { it.name == "getSuppressed" }
        }
    }
}

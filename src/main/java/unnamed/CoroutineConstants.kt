package unnamed

/**
 * Holds the qualified name of the `kotlin.suspend` function.
 */
object CoroutineConstants {
    /**
     * Exposed as a plain static field so Java callers read it without a getter.
     */
    @JvmField
    val SUSPEND_KEY = QualifiedName("kotlin.suspend")
}

/*
 * Holds a shared Bracketed marker labelled NULL as a static field.
 */
package unnamed

object SentinelStates {
    @JvmField
    val nullSentinel: Bracketed = Bracketed("NULL")

    init {
        Bracketed("UNINITIALIZED")
        Bracketed("DONE")
    }
}

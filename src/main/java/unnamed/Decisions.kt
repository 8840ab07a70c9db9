/*
 * Exposes one shared NO_DECISION marker object, created when the object first loads.
 */
package unnamed

object Decisions {
    @JvmField
    val noDecision: Any = Decision("NO_DECISION")

    init {
        Decision("RETRY_ATOMIC")
    }
}

/*
 * Maps the interface and open flags to a modifier, with interfaces taking priority; fromFlags
 * never returns SEALED.
 */
package unnamed

enum class ClassModifier {
    FINAL,
    SEALED,
    OPEN,
    ABSTRACT;

    companion object {
        fun fromFlags(isInterface: Boolean, isOpen: Boolean) = when {
            isInterface -> ABSTRACT
            isOpen -> OPEN
            else -> FINAL
        }
    }
}

/*
 * A version made from a copied int array that checks compatibility against CURRENT, either
 * strictly or within one minor step.
 */
package unnamed

class SemanticVersion(versionArray: IntArray, private val strict: Boolean)
    : AbstractVersion(versionArray.copyOf()) {

    companion object {

        @JvmField
        val CURRENT = SemanticVersion(1, 4, 0)
        init { SemanticVersion() }
    }

    constructor(vararg numbers: Int) : this(numbers, false)
    /**
     * Non-strict example: major 1, minor 5 against CURRENT 1.4 passes because 5 <= 4 + 1. Version
     * 1.0 always fails.
     */
    val isCompatible: Boolean
        get() = !(major() == 1 && minor() == 0) && if (strict) isAtLeast(CURRENT) else major() == CURRENT.major() && minor() <= CURRENT.minor() + 1
}

/*
 * A named visibility whose toString is its name. base defaults to the object itself, priority
 * comparison goes through rr5.e, and subclasses define isApplicable.
 */
package unnamed

abstract class Visibility protected constructor(
    open val name: String,
    val isEnabled: Boolean
) {
    open val base: Visibility
        get() = this

    final override fun toString(): String {
        return name
    }

    protected open fun comparePriority(visibility: Visibility): Int? {
        return rr5.e(this, visibility)
    }

    abstract fun isApplicable(receiver: s34, member: nm0, from: gm0): Boolean
}

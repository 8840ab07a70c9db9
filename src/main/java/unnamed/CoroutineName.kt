/*
 * Context element found through its companion Key, whose equality and hash code depend only on
 * name, with null hashing to 0; name starts null and can only be set from within the class.
 */
package unnamed

class CoroutineName protected constructor() :
    ContextElement (null) {
    var name: String? = null
        private set

    override fun toString(): String {
        return "CoroutineName($name)"
    }

    companion object Key : ContextKey<CoroutineName>

    override operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CoroutineName) return false

        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        return name?.hashCode() ?: 0
    }
}

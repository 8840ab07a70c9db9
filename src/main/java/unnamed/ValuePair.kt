/*
 * Holds two values in an immutable, Serializable pair whose equality and hash code depend only on
 * the two components.
 */
package unnamed

import java.io.Serializable

/**
 * A generic class that holds a pair of two values.
 */
class ValuePair<A, B>(val first: A, val second: B) : Serializable {

    val firstValue: A
        get() = first

    val secondValue: B
        get() = second

    override fun toString(): String {
        return "($first, $second)"
    }


    /**
     * Type arguments are erased at runtime, so two pairs with equal components are equal whatever
     * their declared types.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        if (o !is ValuePair<*, *>) { // this handles null as well
            return false
        }

        return first == o.first &&
            second == o.second
    }

    /**
     * A null component adds 0; for example, first null and a second with hash 7 gives 31·0+0 = 0,
     * then 31·0+7 = 7.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + if (first != null) first!!.hashCode() else 0
        result = 31 * result + if (second != null) second!!.hashCode() else 0
        return result
    }

}

/*
 * Holds an index, an optional key and a value, with field-by-field equality, hashing and a
 * readable string, so instances can be compared or used as map keys.
 */
package unnamed

class CustomProperty(
    val index: Int,
    val key: String?,
    val value: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomProperty) return false

        if (index != other.index) return false
        if (key != other.key) return false
        if (value != other.value) return false

        return true
    }

    /**
     * Combines the fields with multiplier 31; a null key adds 0, in line with equals treating two
     * null keys as equal.
     */
    override fun hashCode(): Int {
        var result = index
        result = 31 * result + (key?.hashCode() ?: 0)
        result = 31 * result + value.hashCode()
        return result
    }

    override fun toString(): String {
        return "CustomProperty(index=$index, key=$key, value=$value)"
    }


    companion object

}

/*
 * Formats a key's full name, adding "::" and a non-null qualifier value, e.g. "a.B::x".
 */
package unnamed

fun format(clazz: Key<*>, qualifier: ValueProvider2?): String {
    return if (qualifier?.getValue() != null) {
        getFullName(clazz) + "::" + qualifier.getValue()
    } else {
        getFullName(clazz)
    }
}

/*
 * Merges the classifier names of all scopes into one set, returning null as soon as any scope
 * reports null.
 */
package unnamed

fun Iterable<MemberScope3>.flatMapClassifierNamesOrNull(): Set<TreeContext>? {
    var result: HashSet<TreeContext>? = HashSet()
    for (scope in this) {
        val names = scope.getClassifierNames() ?: return null
        result?.addAll(names)
    }
    return result
}

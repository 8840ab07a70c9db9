package unnamed

import java.util.LinkedHashSet

/**
 * @return [into] combined with [from].
 * It combines the input collections if none of them is empty and optimises for trivial cases.
 */
fun <T> mergeCollections(
    into: Collection<T>?,
    from: Collection<T>
): Collection<T>? {
    // An empty from returns into unchanged, even when into is null.
    if (from.isEmpty()) {
        return into
    }

    if (into == null) {
        return from
    }

    // Here into is changed in place, so the caller's set grows.
    if (into is LinkedHashSet) {
        into.addAll(from)
        return into
    }

    // The copy keeps order and drops duplicates: [a, b] plus [b, c] gives [a, b, c].
    val set = LinkedHashSet<T>(into)
    set.addAll(from)

    return set
}

/**
 * @return the given scopes except for null and the empty member scope
 */
fun filterScopes(scopes: Iterable<MemberScope?>): ScopeList<MemberScope> {
    val set = ScopeList<MemberScope>()
    for (scope in scopes) {
        // Compared by identity with the shared empty scope.
        if (scope == null || scope === MemberScope.EmptyMemberScope) {
            continue
        }
        set.add(scope)
    }
    return set
}

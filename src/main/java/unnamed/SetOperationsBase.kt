/*
 * Companion helpers that build read-only and insertion-ordered sets, returning SetFactory's empty
 * or singleton sets when zero or one element is involved.
 */
package unnamed

import java.util.LinkedHashSet

internal open class SetOperationsBase : SetOperationsRoot() {

    companion object {
        @JvmStatic
        public fun <T> emptySet(): Set<T> {
            return EmptyReadOnlySet
        }

        @Suppress("NOTHING_TO_INLINE")
        @JvmStatic
        public inline fun <T> setOf(vararg elements: T): Set<T> =
            if (elements.size > 0) elements.toSet() else SetFactory.empty()

        @Suppress("NOTHING_TO_INLINE")
        @JvmStatic
        public inline fun <T> linkedSetOf(vararg elements: T): LinkedHashSet<T> =
            elements.toCollection(LinkedHashSet(CollectionCapacity.mapCapacity(elements.size)))

        @Suppress("NOTHING_TO_INLINE")
        @JvmStatic
        public inline fun <T> optimizeReadOnlySet(set: Set<T>): Set<T> =
            when (set.size) {
                0 -> SetFactory.empty()
                1 -> SetFactory.singleton(set.iterator().next())
                else -> set
            }

    }

}

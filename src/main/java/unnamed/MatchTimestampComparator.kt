/*
 * Orders matches by ascending timestamp, so the earliest match sorts first when a list is sorted.
 */
package unnamed

import elleria.section.sport.library.model.SportCompet

class MatchTimestampComparator<T> : Comparator<SportCompet.Set.Match> {
    override fun compare(o1: SportCompet.Set.Match, o2: SportCompet.Set.Match): Int {
        return compareValues(o1.timestamp, o2.timestamp)
    }
}

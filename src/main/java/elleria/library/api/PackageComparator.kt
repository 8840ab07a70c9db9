/*
 * Orders channel groups by sortOrder from highest to lowest, because o2 is compared before o1.
 */
package elleria.library.api

import unnamed.ChannelGroup

class PackageComparator : Comparator<ChannelGroup> {

    override fun compare(o1: ChannelGroup, o2: ChannelGroup): Int {
        return compareValues(o2.sortOrder, o1.sortOrder)
    }
}

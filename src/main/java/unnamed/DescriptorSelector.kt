/*
 * Returns the highest-ranked descriptor per RankComparator, keeping the earliest one on ties; the
 * collection must not be empty.
 */
package unnamed

fun <D : RankedDescriptor> pickBestDescriptor(descriptors: Collection<D>): D {
    assert(!descriptors.isEmpty())
    var result: D? = null
    for (descriptor in descriptors) {
        // an undecided comparison keeps the current result
        if (result == null || (RankComparator.compare(result!!.rank(), descriptor.rank()) ?: 0) < 0) {
            result = descriptor
        }
    }
    return result!!
}

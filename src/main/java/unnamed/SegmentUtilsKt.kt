package unnamed

/**
 * Binary search of [key] within the sorted range [fromIndex, toIndex) of this array.
 * Returns the index of the key, or `-(insertion point) - 1` when it is absent.
 */
fun IntArray.binarySearch(key: Int, fromIndex: Int, toIndex: Int): Int {
  var low = fromIndex
  var high = toIndex - 1

  while (low <= high) {
    val mid = (low + high).ushr(1) // safe from overflows
    val midVal = this[mid]

    when {
      midVal < key -> low = mid + 1
      midVal > key -> high = mid - 1
      else -> return mid
    }
  }
  // E.g. key 5 in [1, 3, 7] gives insertion point 2, so -3.
  return -low - 1
}

/**
 * Searches for the segment that contains given position (using binary search algorithm).
 */
fun SegmentTimeline.segment(position: Int): Int {
  // Searching position + 1 returns the first index whose entry is above position. With directory
  // [4, 9, 15]: position 3 gives 0, position 4 gives 1. A position past every entry gives
  // segments.size.
  val j = directory.binarySearch(position + 1, 0, segments.size)
  return if (j < 0) j.inv() else j
}

package unnamed

/**
 * Helpers for a value that holds either a segment or [NO_SEGMENT].
 */
internal object SegmentUtils {
    @JvmStatic
    inline fun <S : Segment2<S>> wrap(segment: Any?): Any? = segment

    @JvmStatic
    inline fun <S : Segment2<S>> castSegment(value: Any?): S =
        if (value === NO_SEGMENT) throw IllegalStateException("Does not contain segment") else {
            @Suppress("UNCHECKED_CAST")
            value as S
        }

    @JvmStatic
    fun isNoSegment(segment: Any?): Boolean = segment === NO_SEGMENT
}

package unnamed

import java.util.concurrent.atomic.AtomicReference
import okio.Segment

/**
 * A collection of unused segments, necessary to avoid GC churn and zero-fill.
 * This pool is a thread-safe static singleton.
 *
 * Each bucket stores its segments in an intrusive singly-linked list.
 */
internal object SegmentPool {

    /** The maximum number of bytes to pool.  */
    private const val MAX_SIZE_BYTES = 64 * 1024

    /**
     * Buckets of pooled segments, selected by thread id. Each segment's `next`
     * field points to the next segment in its bucket.
     */
    private val HASH_BUCKET_COUNT: Int
    /**
     * The bucket count is a power of two, so masking a thread id selects a bucket.
     */
    private val hashBuckets: Array<AtomicReference<Segment?>>

    /**
     * Sentinel marking a bucket as claimed while one thread takes its head.
     */
    private val EMPTY_SEGMENT = Segment(ByteArray(0), 0, 0, false, false)

    init {
        val numCores = Runtime.getRuntime().availableProcessors()
        // Rounds down to a power of two: 4 cores gives highestOneBit(7) = 4 buckets, 1 core gives
        // 1.
        HASH_BUCKET_COUNT = Integer.highestOneBit(numCores * 2 - 1)
        hashBuckets = Array(HASH_BUCKET_COUNT) { AtomicReference() }
    }

    /** Returns a bucket based on the current thread's ID.  */
    private fun bucketForCurrentThread(): AtomicReference<Segment?> {
        val thread = Thread.currentThread()
        // Masking with count - 1 equals the thread id modulo the power-of-two count.
        val i = ((thread.id).toInt() and (HASH_BUCKET_COUNT - 1)).toInt()
        return hashBuckets[i]
    }

    @JvmStatic
    fun recycle(segment: Segment) {
        // Only a detached segment, with no next or prev link, may be pooled.
        require(!(segment.next != null || segment.prev != null))
        if (segment.shared) return  // This segment cannot be recycled.
        val hashBucket = bucketForCurrentThread()
        val oldHead = hashBucket.get()
        if (oldHead === EMPTY_SEGMENT) return  // Another thread is taking from this bucket.
        val oldHeadByteCount = oldHead?.limit ?: 0
        if (oldHeadByteCount >= MAX_SIZE_BYTES) return  // Pool is full.
        segment.next = oldHead
        segment.pos = 0
        // A pooled head's limit holds its bucket's running byte total; the third segment stores 3
        // * Segment.SIZE.
        segment.limit = oldHeadByteCount + Segment.SIZE
        // Under contention the segment is dropped rather than retried.
        if (!hashBucket.compareAndSet(oldHead, segment)) {
            segment.next = null // Contended, scrap this segment.
        }
    }

    /**
     * Removes a reusable [Segment] from the pool.
     *
     * @return A segment ready for reuse, or a new segment if none are
     *         available.
     */
    @JvmStatic
    fun take(): Segment {
        val hashBucket = bucketForCurrentThread()
        // Swapping in the sentinel claims the bucket, so concurrent take and recycle calls leave
        // it alone.
        val result = hashBucket.getAndSet(EMPTY_SEGMENT)
        when {
            result === EMPTY_SEGMENT -> {
                // We lost a race with another thread to allocate a segment. Create a new one.
                return Segment()
            }
            result == null -> {
                // We didn't race, but there are no pooled segments. Create a new one.
                hashBucket.set(null)
                return Segment()
            }
            else -> {
                // We removed the existing head without a race! Use that to avoid an allocation.
                hashBucket.set(result.next)
                // Clears the pool's list link and byte total so the segment is handed out empty.
                result.next = null
                result.limit = 0
                return result
            }
        }
    }

}

/*
 * Timestamp source backed by System.nanoTime, meant for measuring elapsed time only.
 */
package unnamed

object NanoTimeSource : TimestampSource() {

    public override fun getTimestamp(): Long {
        return System.nanoTime()
    }
}

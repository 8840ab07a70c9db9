/*
 * Abstract source that subclasses implement to supply a Long timestamp.
 */
package unnamed

abstract class TimestampSource {

    abstract fun getTimestamp(): Long

}

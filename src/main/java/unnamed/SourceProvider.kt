/*
 * Supplies a Protocol through provide, which may return null.
 */
package unnamed

interface SourceProvider {
    fun provide(): Protocol?
}

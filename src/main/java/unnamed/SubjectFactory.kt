/*
 * Each call returns a new DefaultPropertyDelegate, typed as PropertyDelegate<Any, T>.
 */
package unnamed

object SubjectFactory {
    fun <T> create(): PropertyDelegate<Any, T> = DefaultPropertyDelegate()
}

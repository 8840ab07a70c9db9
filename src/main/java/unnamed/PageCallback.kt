/*
 * Declares a single callback that receives a BaseAppException from page events.
 */
package unnamed

interface PageCallback {

    fun onPageEvent(error: BaseAppException)
}

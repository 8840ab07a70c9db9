/*
 * For any xo receiver, calls a("isViewModel", true) on the result of e().
 */
package unnamed

fun xo<*>.setIsViewModel() {
    e().a("isViewModel", true)
}

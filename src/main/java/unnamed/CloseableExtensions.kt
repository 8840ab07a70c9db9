/*
 * Closes a possibly null Closeable, and when e is given keeps it as the primary failure and passes
 * any close failure to addSuppressedIfDistinct.
 */
package unnamed

import java.io.Closeable

fun Closeable?.closeFinally(e: Throwable?) = when {
    this == null -> {}
    e == null -> close()
    else ->
        try {
            close()
        } catch (closeException: Throwable) {
           e.addSuppressedIfDistinct(closeException)
        }
}

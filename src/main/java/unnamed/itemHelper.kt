package unnamed

import android.content.Context

/**
 * Layout checks of the VOD home's large cards (VodAdapter).
 */
object itemHelper {

    /** A wide screen (a tablet): the cards take a narrower part of its width. */
    fun isWideLayout(context: Context): Boolean = ConnectivityUtils.isTablet(context)

    /** Cards that span the whole width (a phone) have square corners; narrower ones rounded. */
    fun isSquareLayout(context: Context): Boolean = !isWideLayout(context)
}

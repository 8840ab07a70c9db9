package unnamed

import android.os.Bundle
import android.os.Parcelable

/**
 * The home screen: the guide of the day by channel, in pages (now, tonight, ...) with the date
 * spinner and the genre drawer of [TvGuideFragment].
 */
class HomeFactory : TvGuideFragment() {

    /**
     * Closes what covers the guide (the genre drawer). Returns true when something was closed, so
     * that the back press is consumed.
     */
    fun dismissOverlay(): Boolean = closeDrawer()

    /**
     * True while the home shows what a freshly opened home shows (no genre filter, nothing pushed
     * over the guide): choosing Home in the drawer then does nothing.
     */
    fun isAtHomeRoot(): Boolean = isAllGenres && (!isAdded || childFragmentManager.backStackEntryCount == 0)

    companion object {

        /**
         * The signup service, when given, travels to the program pages under "signup_service".
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(signupService: Parcelable? = null): HomeFactory {
            val fragment = HomeFactory()
            if (signupService != null) {
                fragment.arguments = Bundle(1).apply { putParcelable("signup_service", signupService) }
            }
            return fragment
        }
    }
}

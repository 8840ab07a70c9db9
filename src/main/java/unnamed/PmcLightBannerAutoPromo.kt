/*
 * Builds a dismissible account-creation promo item for a list adapter, and decides whether it may
 * be shown. shouldShow is meant to be checked before createPromo. createPromo fills the title,
 * message and button label, and attaches click listeners keyed by view id. The close listener
 * removes the item from the adapter. The subscribe listener starts the sign-up flow from the given
 * fragment.
 */
package unnamed

import android.app.Activity
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.taltator.addapptr.R
import elleria.library.manager.BaseAccountManager

class PmcLightBannerAutoPromo(
        override val type: String,
        val title: String?,
        val message: String?,
        @DrawableRes val featurePicture: Int,
        val labelButtons: Map<Int, String>?,
        val clickButtons: Map<Int, RecyclerViewTypedAdapter.OnItemClickListener<PmcLightBannerAutoPromo>>) : BaseItem() {

    companion object {

        /**
         * Returns true only if every check passes: the grid style is LIGHT, the device is online
         * and no account is connected. The first failing check returns false.
         */
        fun shouldShow(activity: Activity): Boolean {
            val accountManager = BaseAccountManager.getInstance()

            if (accountManager.gridStyle != BaseAccountManager.GridStyle.LIGHT) return false

            if (ConnectivityUtils.isOffline(activity)) return false

            if (accountManager.isConnected(activity.applicationContext)) return false

            return true
        }

        /**
         * The subscribe button id is a key in both labelButtons and clickButtons, so its label and
         * its action stay paired. The close button has only an action.
         */
        fun createPromo(activity: Activity, fragment: Fragment, adapter: RecyclerViewTypedAdapter<PmcLightBannerAutoPromo>?, service: AppSignupService?): PmcLightBannerAutoPromo {
            val context = activity.applicationContext
            val title = context.getString(2131951796)
            val message = context.getString(2131951795)

            val labelButtons = hashMapOf<Int, String>().apply {
                put(R.id.acquisitionSubscribeButton, context.getString(2131951794))
            }

            // Logs the dismissal and removes the clicked item. If adapter is null, only the
            // tracking runs.
            val close = RecyclerViewTypedAdapter.OnItemClickListener.create<PmcLightBannerAutoPromo> { data, _ ->
                Analytics.trackEventFromResource(context, 2131952275)
                adapter?.removeItem(data)
            }
            val subscribe = RecyclerViewTypedAdapter.OnItemClickListener.create<PmcLightBannerAutoPromo> { _, _ ->
                Analytics.trackEventFromResource(context, 2131952276)
                // If service is null, fromInterface falls back to a fixed value, and content is
                // picked from the grid style read here.
                val accountManager = BaseAccountManager.getInstance()
                // Default login service, tagged with the grid placement and the caller's origin
                val signupService = Constants.SERVICE_LOGIN_DEFAULT.copy(placement = "GRILLE-FORMAT", fromInterface = service?.fromInterface
                        ?: "BOUTON-HOME", content = service?.content
                        ?: if (accountManager.gridStyle == BaseAccountManager.GridStyle.LIGHT) "FORMAT-ALLEGEE" else "FORMAT-DEFAULT")
                // The sign-up result is delivered back to this fragment under request code 457.
                fragment.startActivityForResult(accountManager.getIntentForItem(activity, signupService)?.putWelcomeTitle(activity.getString(2131952776))?.putWelcomeSubtitle(activity.getString(2131952775)), 457)
            }

            val clickButtons = hashMapOf<Int, RecyclerViewTypedAdapter.OnItemClickListener<PmcLightBannerAutoPromo>>().apply {
                put(R.id.closeButton, close)
                put(R.id.acquisitionSubscribeButton, subscribe)
            }

            return PmcLightBannerAutoPromo(
                    type = "pmc-onboarding-create-account-with-custom-tvgrid",
                    title = title,
                    message = message,
                    featurePicture = 2131231660,
                    labelButtons = labelButtons,
                    clickButtons = clickButtons)
        }
    }

    /**
     * Two items can be equal only if both are this class; the rest of the comparison is left to
     * BaseItem. hashCode mixes type into the base hash with the usual multiplier of 31.
     */
    override fun equals(other: Any?): Boolean {
        return if (other !is PmcLightBannerAutoPromo) false else super.equals(other)
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "PMCLightBannerAutoPromo(type=$type, title=$title, message=$message, featurePicture=$featurePicture, labelButtons=$labelButtons, clickButtons=$clickButtons)"
    }
}

/*
 * Builds two kinds of promo banners and decides when each may be shown. Each banner holds a title,
 * an optional message, button labels and click handlers, all keyed by view id. Each factory wires
 * a "not now" handler that removes the banner through the given actions, stores the current time
 * under a preference key and tracks an event. The matching should-show check reads that same key,
 * so dismissing a banner hides it until a remotely configured number of days has passed. The other
 * button starts either the account flow or the custom guide screen.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.taltator.addapptr.R
import elleria.library.manager.BaseAccountManager

/**
 * Both maps are keyed by view id; a button id with no label entry still gets its listener if it
 * appears in clickButtons.
 */
class AutoPromoBanner internal constructor(
    override val type: String,
    val title: String?,
    val message: String?,
    val labelButtons: Map<Int, String>?,
    val clickButtons: Map<Int, AutoPromoActions.OnItemClickListener<AutoPromoBanner>>
) : BaseItem() {

    companion object AutoPromoFactory {

        fun createAccountPromo(
            activity: Activity,
            fragment: Fragment,
            actions: AutoPromoActions?,
            signup: AppSignupService?
        ): AutoPromoBanner {
            // Strings, preferences and analytics go through the application context; the activity
            // and fragment are used only when a click starts a screen.
            val appContext = activity.applicationContext
            val title = appContext.getString(2131952462)
            val message = appContext.getString(2131952461)
            val labels = HashMap<Int, String>()
            labels[R.id.primaryButton] = appContext.getString(2131952460)
            val clickButtons = HashMap<Int, AutoPromoActions.OnItemClickListener<AutoPromoBanner>>()
            // Removal is skipped when actions is null, but the timestamp and event are still
            // recorded, and shouldShowAccountCustomGuide reads that timestamp.
            val notNowListener: AutoPromoActions.OnItemClickListener<AutoPromoBanner> =
                    AutoPromoActions.OnItemClickListener { data, _ ->
                        actions?.removeItem(data)
                        PrefsHelper.putLong2(appContext, "pref_banner_account_customguid_last_ask", System.currentTimeMillis())
                        Analytics.trackEventFromResource(appContext, 2131952277)
                    }
            val createAccountListener: AutoPromoActions.OnItemClickListener<AutoPromoBanner> =
                    AutoPromoActions.OnItemClickListener { _, _ ->
                        val defaultService = Constants.serviceAccount?.let {
                            it.copy(
                                fromInterface = signup?.fromInterface ?: it.fromInterface,
                                content = signup?.content ?: it.content
                            )
                        }
                        // The welcome title and subtitle are added only when getIntentForItem
                        // returns an intent, because of the safe calls.
                        val intent = BaseAccountManager.getInstance().getIntentForItem(activity, defaultService)
                                ?.putWelcomeTitle(activity.getString(2131952774))
                                ?.putWelcomeSubtitle(activity.getString(2131952773))
                        fragment.startActivity(intent)
                        Analytics.trackEventFromResource(appContext, 2131952278)
                    }
            // Here the close button dismisses the banner; the custom guide banner uses the
            // secondary button for that.
            clickButtons[R.id.closeButton] = notNowListener
            clickButtons[R.id.primaryButton] = createAccountListener
            // The type string also feeds hashCode, which tells the two banner kinds apart.
            return AutoPromoBanner("pmc-onboarding-create-account", title, message, labels, clickButtons)
        }

        fun createCustomGuidePromo(
            activity: Activity,
            fragment: Fragment,
            actions: AutoPromoActions?,
            signup: AppSignupService?
        ): AutoPromoBanner {
            val appContext = activity.applicationContext
            val title = appContext.getString(2131952465)
            val labels = HashMap<Int, String>()
            labels[R.id.primaryButton] = appContext.getString(2131952464)
            labels[R.id.secondaryButton] = appContext.getString(2131952463)
            val clickButtons = HashMap<Int, AutoPromoActions.OnItemClickListener<AutoPromoBanner>>()
            val notNowListener: AutoPromoActions.OnItemClickListener<AutoPromoBanner> =
                    AutoPromoActions.OnItemClickListener { data, _ ->
                        actions?.removeItem(data)
                        PrefsHelper.putLong2(appContext, "pref_banner_onboarding_customguide_last_ask", System.currentTimeMillis())
                        Analytics.trackEventFromResource(appContext, 2131952279)
                    }
            val openCustomGuideListener: AutoPromoActions.OnItemClickListener<AutoPromoBanner> =
                    AutoPromoActions.OnItemClickListener { _, _ ->
                        val defaultService = signup ?: Constants.SERVICE_LOGIN_DEFAULT.copy(fromInterface = "BOUTON-HOME")
                        val intent = AppIntents.newCustomGuideIntent(activity, true, defaultService)
                        // The screen is started for a result with request code 456, which the
                        // fragment's result handling has to match.
                        fragment.startActivityForResult(intent, 456)
                        Analytics.trackEventFromResource(appContext, 2131952280)
                    }
            clickButtons[R.id.primaryButton] = openCustomGuideListener
            clickButtons[R.id.secondaryButton] = notNowListener
            // This banner has no message, only a title and two labelled buttons.
            return AutoPromoBanner("pmc-onboarding-custom-guide", title, null, labels, clickButtons)
        }

        // Shown when a guide setting exists but the user is not connected, then again every configured number of days
        fun shouldShowAccountCustomGuide(appContext: Context): Boolean {
            val account = BaseAccountManager.getInstance()
            if (!TextUtils.isEmpty(account.getSetting(appContext, "tvguideElleria")) && !account.isConnected(appContext)) {
                val start = PrefsHelper.getLong2(appContext, "pref_banner_account_customguid_last_ask")
                // A negative stored time counts as never asked, so the banner shows at once.
                if (start < 0) return true
                // RemoteConfigHelper is taken from Koin's root scope through the Application, so
                // appContext must belong to an Application that has Koin started.
                val delay = (appContext.applicationContext as Application).getKoin().scopeRegistry.rootScope
                        .get(RemoteConfigHelper::class, null, null) as RemoteConfigHelper
                val nbDays = delay.getLong("banner_custom_guide_nb_relaunch")
                // A day is 24 × 3,600,000 = 86,400,000 ms; with nbDays = 3 the banner returns once
                // more than 259,200,000 ms have passed since the last dismissal, and nbDays of 0
                // or less stops it from ever coming back.
                return nbDays > 0 && System.currentTimeMillis() - start > nbDays * (24 * 3600000)
            }
            return false
        }

        /**
         * Shows the onboarding banner only when no guide setting exists and the user is not
         * connected, the reverse of the account banner's setting check.
         */
        fun shouldShowOnboardingCustomGuide(appContext: Context): Boolean {
            val application = appContext.applicationContext as Application
            // Both dependencies are resolved before the version gate, so both must be registered
            // even when the gate returns false.
            val apiConfig = application.getKoin().scopeRegistry.rootScope.get(ApiConfig::class, null, null) as ApiConfig
            val delay = application.getKoin().scopeRegistry.rootScope.get(RemoteConfigHelper::class, null, null) as RemoteConfigHelper

            // An API config version below 5 never shows this banner, whatever the preferences
            // hold.
            if (apiConfig.version() < 5) return false
            val account = BaseAccountManager.getInstance()
            if (TextUtils.isEmpty(account.getSetting(appContext, "tvguideElleria")) && !account.isConnected(appContext)) {
                val start = PrefsHelper.getLong2(appContext, "pref_banner_onboarding_customguide_last_ask")
                if (start < 0) return true
                val nbDays = delay.getLong("banner_create_custom_guide_nb_relaunch")
                // Same day-based throttle as the account banner, but with its own remote config
                // key and preference key.
                return nbDays > 0 && System.currentTimeMillis() - start > nbDays * (24 * 3600000)
            }
            return false
        }
    }

    override fun toString(): String {
        return "PMCBannerAutoPromo(type=$type, title=$title, message=$message, labelButtons=$labelButtons, clickButtons=$clickButtons)"
    }

    override fun equals(other: Any?): Boolean {
        // Only another AutoPromoBanner can be equal; the rest of the comparison is left to
        // BaseItem.equals.
        if (other !is AutoPromoBanner) return false
        return super.equals(other)
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // Mixes type into BaseItem's hash with the usual 31 multiplier.
        result = 31 * result + type.hashCode()
        return result
    }
}

package unnamed

/**
 * The ads manager as the screens see it: the user's premium level (which turns ads off) and the
 * device class that ad layouts depend on. Koin serves it (BaseFragment3.analytics, SettingsFragment,
 * BillingManager). PremiumManager holds the logic behind these answers.
 */
interface AdManager {

    /** True when the user has any paid level (ads off). */
    fun isPremium(): Boolean

    /** True when ads use the tablet layouts. */
    fun isTablet(): Boolean

    /**
     * True while the user is kept out of the location features: a new user, in the first launches
     * that the app gives as a free premium trial.
     */
    val isExcluded: Boolean

    /** The user's premium status, by name (NOT_PREMIUM, PREMIUM_TEMPORARY, ...). */
    val userStatus: String
}

package elleria

/**
 * The ad-free licence that the user holds (BillingManager finds it from the purchases): none, the
 * lifetime licence, or a monthly or yearly subscription.
 */
enum class LicenseType {
    NO_LICENSE,
    LICENSE_LIFE,
    LICENSE_SUBSCRIPTION_MONTHLY,
    LICENSE_SUBSCRIPTION_YEARLY
}

package unnamed

import android.app.Activity
import com.android.billingclient.api.Purchase

/**
 * The ad-free offer's purchases as the billing screen receives them from the store: a bought
 * lifetime licence ("lic_adfree") or subscription ("sub_adfree") makes the app ad-free; without
 * one (and always without a store) the user stays unpaid.
 */
object BillingHelper {

    const val PREF_AD_FREE = "pref_adfree"

    private val AD_FREE_SKUS = setOf("lic_adfree", "sub_adfree")

    /** Whether a purchase of the ad-free offer is stored. */
    @JvmStatic
    fun isAdFree(activity: Activity): Boolean = PrefsHelper.getBoolean2(activity, PREF_AD_FREE, false)

    /**
     * Stores the ad-free state that [purchases] give. [fromHistory] is set when the user asked to
     * restore his purchases: he is then told whether one was found.
     */
    @JvmStatic
    fun handlePurchases(activity: Activity, purchases: List<Purchase>, fromHistory: Boolean) {
        val adFree = purchases.any { purchase ->
            purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                purchase.skus.any { it in AD_FREE_SKUS }
        }
        PrefsHelper.putBoolean2(activity, PREF_AD_FREE, adFree)
        if (fromHistory) {
            ToastUtils.show(activity,
                if (adFree) R.string.account_billing_purchase_restored else R.string.account_billing_no_purchase)
        }
    }
}

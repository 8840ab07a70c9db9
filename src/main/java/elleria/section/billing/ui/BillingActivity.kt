/*
 * Screen for buying ad-free access as a subscription or a one-time product, and for requesting
 * purchase history. onCreate builds a BillingManager whose ready callback loads owned purchases
 * and product details. Those details fill the price labels and the skuDetails list that the buy
 * buttons search by product id. Loaded purchases go to BillingHelper together with the
 * loadingHistory flag. The history button sets that flag, and only a purchase load or an error
 * clears it.
 */
package elleria.section.billing.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetailsResponseListener

import elleria.section.billing.library.BillingManager
import fr.playsoft.elleria.R

import unnamed.BaseActivity
import unnamed.BillingHelper
import unnamed.ConnectivityUtils
import unnamed.PrefsHelper
import unnamed.ToastUtils

class BillingActivity : BaseActivity() {

    var billingManager: BillingManager? = null

    private var inAppTextView: TextView? = null
    private var subsTextView: TextView? = null

    private var loadingHistory: Boolean = false

    /**
     * Filled asynchronously by loadSkuDetails. Until those queries succeed it stays empty, and
     * taps on the buy buttons do nothing.
     */
    val skuDetails = ArrayList<SkuDetails>()

    private val clickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {

            when (v!!.id) {
                R.id.btn_buy_adfree -> {

                    // Runs the subscription feature check on every tap; on failure nothing
                    // launches and the manager's onError clears loadingHistory.
                    if (billingManager?.areSubscriptionsSupported2() == true) {
                        if (ConnectivityUtils.isConnected(this@BillingActivity)) {
                            skuDetails.firstOrNull { it.sku == "sub_adfree" }?.let {
                                billingManager?.launchPurchaseFlow(this@BillingActivity, it)
                            }

                        } else {
                            Toast.makeText(this@BillingActivity, R.string.error_no_internet, Toast.LENGTH_SHORT)
                                    .show()
                        }
                    }
                }
                R.id.btn_buy_adfree_inapp -> {

                    // The one-time purchase only needs a manager, with no feature check.
                    if (billingManager != null) {
                        if (ConnectivityUtils.isConnected(this@BillingActivity)) {
                            skuDetails.firstOrNull { it.sku == "lic_adfree" }?.let {
                                billingManager?.launchPurchaseFlow(this@BillingActivity, it)
                            }

                        } else {
                            Toast.makeText(this@BillingActivity, R.string.error_no_internet, Toast.LENGTH_SHORT)
                                    .show()
                        }
                    }
                }
                R.id.btn_purchase_history -> {
                    // Ignores repeated taps until a purchase load or an error clears the flag.
                    if (loadingHistory) {
                        return
                    }
                    loadingHistory = true
                    billingManager?.queryPurchaseHistory()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing)

        findViewById<View>(R.id.btn_buy_adfree_inapp).setOnClickListener(clickListener)
        findViewById<View>(R.id.btn_buy_adfree).setOnClickListener(clickListener)
        findViewById<View>(R.id.btn_purchase_history).setOnClickListener(clickListener)

        subsTextView = findViewById(R.id.txt_subs_details)

        inAppTextView = findViewById(R.id.txt_inapp_details)
        inAppTextView!!.text = getString(R.string.text_in_app_product_info, getString(R.string.button_buy_adfree))
        subsTextView!!.text = getString(R.string.text_subs_product_info, getString(R.string.button_subs_adfree))
        // Receives the application context, and its callbacks reach this screen through the
        // billingManager field. Every call on that field is null-safe, because onDestroy sets it
        // to null.
        billingManager = BillingManager(applicationContext, getString(R.string.billing_public_key), object : BillingManager.PurchaseListener {
            override fun onBillingReady() {
                billingManager?.queryPurchases2()
                loadSkuDetails()
            }

            override fun onPurchasesLoaded(purchases: List<Purchase>) {
                // The current flag value is passed before it is reset, so the helper sees whether
                // the load followed a history tap.
                BillingHelper.handlePurchases(this@BillingActivity, purchases, loadingHistory)
                loadingHistory = false
            }

            override fun onPurchaseHistory(purchases: List<PurchaseHistoryRecord>) {
            }

            override fun onError(message: String, code: Int) {
                loadingHistory = false
            }
        })

        // Records the visit under the "pref_billing_seen" key on every creation.
        PrefsHelper.putBoolean2(this, "pref_billing_seen", true)
        setupToolbar(R.string.section_parameters_billing, true)
    }

    private fun loadSkuDetails() {
        // A local copy avoids repeated null checks on the mutable field.
        val billingManager = this.billingManager ?: return

        billingManager.querySkuDetails("inapp", listOf("lic_adfree"), object : SkuDetailsResponseListener {
            override fun onSkuDetailsResponse(result: BillingResult, skuDetailList: MutableList<SkuDetails>?) {
                // Only the first returned detail's price goes into the label, but every returned
                // detail is appended for the button lookups.
                if (result.responseCode == 0 && skuDetailList?.isNotEmpty() == true) {

                    inAppTextView!!.text = getString(R.string.text_in_app_product_info, skuDetailList.first().price)
                    skuDetails.addAll(skuDetailList)
                }
            }
        })
        billingManager.querySkuDetails("subs", listOf("sub_adfree"), object : SkuDetailsResponseListener {
            override fun onSkuDetailsResponse(resultSubs: BillingResult, skuDetailListSubs: MutableList<SkuDetails>?) {

                if (resultSubs.responseCode == 0 && skuDetailListSubs?.isNotEmpty() == true) {
                    subsTextView!!.text = getString(R.string.text_subs_product_info, skuDetailListSubs.first().price)
                    skuDetails.addAll(skuDetailListSubs)
                }
            }
        })
    }

    override fun onDestroy() {
        // Ends the billing connection before the field is cleared, so pending callbacks hit
        // null-safe calls.
        billingManager?.dispose()
        billingManager = null

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        ToastUtils.show(this, R.string.toast_review_inapps)
    }
}

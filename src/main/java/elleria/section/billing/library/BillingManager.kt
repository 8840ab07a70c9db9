package elleria.section.billing.library

import android.app.Activity
import android.content.Context

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.d
import com.android.billingclient.api.e
import com.android.billingclient.api.f
import com.android.billingclient.api.i
import com.android.billingclient.api.j
import com.android.billingclient.api.k
import com.android.billingclient.api.l

import java.io.IOException

/**
 * Each instance owns one billing client, built in init with this object registered through
 * c(this), so the client's callback lands in a() below.
 */
class BillingManager(context: Context, private val publicKey: String, private var listener: PurchaseListener) : j {

    interface PurchaseListener {
        fun onBillingReady()
        fun onPurchasesLoaded(purchases: List<Purchase>)
        fun onPurchaseHistory(purchases: List<PurchaseHistoryRecord>)
        fun onError(message: String, code: Int)
    }

    private var billingClient: com.android.billingclient.api.b? = null
    private val purchases = ArrayList<Purchase>()
    private var connectRetries = 0
    private var disposed = false

    init {
        val builder = com.android.billingclient.api.b.e(context.applicationContext)
        builder.b()
        builder.c(this)
        billingClient = builder.a()

        // Connecting starts at once; onBillingReady fires only if setup ends with code 0 while c()
        // reports true.
        startServiceConnection(Runnable {
            listener.onBillingReady()
        })
    }

    /**
     * Reached from the client and from processPurchaseResult. Code 0 keeps the valid purchases;
     * code 1 is ignored; any other code goes to onError.
     */
    override fun a(result: f, purchases: List<Purchase>?) {

        // If c() is not true, no purchase is handled and onError gets the result's code.
        if (billingClient?.c() != true) {
            handleError("startServiceConnection - billing client not ready", result.d(), false)
            return
        }

        when (result.d()) {
            0 -> {
                purchases?.forEach { handlePurchase(it) }
                // Passes the kept list, not the parameter, so the listener sees every purchase
                // kept so far.
                listener.onPurchasesLoaded(this.purchases)
            }
            1 -> {
                // The user cancelled the purchase flow: nothing to handle
            }
            else -> {
                handleError("onPurchasesUpdated", result.d(), true)
                log("onPurchasesUpdated() got unknown resultCode: " + result.d())
            }
        }
    }

    fun querySkuDetails(skuType: String, skuList: List<String>,
            skuDetailsListener: l) {
        executeWhenReady(Runnable {

            val skuDetailsParams = k.e()
                    .b(skuList)
                    .c(skuType)
                    .a()
            billingClient?.h(skuDetailsParams, object : l {
                override fun a(result: f, skuDetails: List<SkuDetails>?) {
                    skuDetailsListener.a(result, skuDetails)
                }
            })
        })
    }

    fun queryPurchaseHistory() {
        executeWhenReady(Runnable {

            // Both queries add to this one list, so the listener gets in-app records followed by
            // subscription records in a single call.
            val purchaseHistory = ArrayList<PurchaseHistoryRecord>()
            billingClient?.f("inapp", object : i {
                override fun a(result: f,
                        purchases: List<PurchaseHistoryRecord>?) {
                    if (result.d() == 0) {
                        if (purchases != null && purchases.isNotEmpty()) {
                            purchaseHistory.addAll(purchases)
                        }
                    } else {
                        handleError(result.c(), result.d(), false)
                    }

                    // The subs query is started from inside the in-app callback, so
                    // onPurchaseHistory fires once, after both queries, even if either failed.
                    if (areSubscriptionsSupported2()) {
                        billingClient?.f("subs", object : i {
                            override fun a(result: f,
                                    purchases: List<PurchaseHistoryRecord>?) {
                                if (result.d() == 0) {
                                    if (purchases != null && purchases.isNotEmpty()) {
                                        purchaseHistory.addAll(purchases)
                                    }
                                } else {
                                    handleError(result.c(), result.d(), false)
                                }

                                listener.onPurchaseHistory(purchaseHistory)
                            }
                        })
                    } else {
                        listener.onPurchaseHistory(purchaseHistory)
                    }
                }
            })
        })
    }

    /**
     * When c() is not true, the runnable waits for a new connection. If the connection cap is
     * reached, it is dropped without a callback.
     */
    private fun executeWhenReady(runnable: Runnable) {

        if (billingClient?.c() == true) {
            runnable.run()
        } else {
            startServiceConnection(runnable)
        }
    }

    fun launchPurchaseFlow(activity: Activity, skuDetail: SkuDetails) {
        launchFlow(activity, skuDetail, null)
    }

    private fun handlePurchase(purchase: Purchase) {

        // A purchase whose signature fails the check against publicKey, or whose check throws
        // IOException, is dropped without telling the listener.
        if (!isPurchaseValid(purchase.a(), purchase.d())) {
            return
        }

        log("Got a verified purchase: state = " + purchase.b() + ". isAcknowledged: " + purchase.f())

        // Only purchases in state 1 (purchased) are kept
        if (purchase.b() == 1) {
            purchases.add(purchase)
        } else {
            log("Got a purchase: " + purchase + "; but signature is bad. Skipping...")
        }
    }

    private fun startServiceConnection(runnable: Runnable) {

        if (disposed) {
            return
        }
        // connectRetries is never reset, so at most five attempts, the first one in init included,
        // happen over the object's lifetime.
        if (connectRetries >= 5) {
            return
        }
        connectRetries += 1

        billingClient?.i(object : d {
            override fun a(billingResult: f) {
                log("Setup finished. Response code: " + billingResult.d())
                if (billingClient?.c() == true) {
                    if (billingResult.d() == 0) {
                        runnable.run()
                    } else {
                        handleError("startServiceConnection", billingResult.d(), false)
                    }
                } else {
                    handleError("startServiceConnection - billing client not ready", billingResult.d(), false)
                }
            }

            // Starts a new attempt with the same runnable; it counts toward the same cap.
            override fun b() {
                startServiceConnection(runnable)
            }
        })
    }

    private fun log(message: String) {
        // Messages are not written anywhere
    }

    private fun handleError(message: String, errorCode: Int, rethrow: Boolean) {

        // The listener is always told first, whatever rethrow is.
        listener.onError(message, errorCode)

        if (rethrow) {
            val e = BillingException(errorCode, message)
        }
        log("$message: errorCode-> $errorCode")
    }

    private fun isPurchaseValid(signedData: String, signature: String): Boolean {
        try {
            return ErrorReporter.c(publicKey, signedData, signature)
        } catch (e: IOException) {
            log("Got an exception trying to validate a purchase: $e")
        }

        return false
    }

    /**
     * A nonzero code also goes to onError, so on a device without subscription support each call
     * to this method raises onError.
     */
    fun areSubscriptionsSupported2(): Boolean {
        val billingResult = billingClient?.b("subscriptions")
        if (billingResult?.d() != 0) {
            log("areSubscriptionsSupported() got an error response: $" + billingResult!!.d())
            handleError("areSubscriptionsSupported", billingResult!!.d(), true)
        }
        return billingResult?.d() == 0
    }

    /**
     * Setting disposed stops pending reconnects, and nulling billingClient makes later ?. calls do
     * nothing.
     */
    fun dispose() {
        if (billingClient != null) {
            if (billingClient!!.c() == true) {
                billingClient!!.a()
            }
            billingClient = null
        }
        disposed = true
    }

    fun queryPurchases2() {

        executeWhenReady(object : Runnable {

            override fun run() {
                val newPurchases = java.util.ArrayList<Purchase>()
                val resultPurchases = billingClient?.g("inapp")
                if (resultPurchases != null) {
                    if (resultPurchases.a().d() == 0) {
                        val purchasesList = resultPurchases.b()
                        if (purchasesList != null && purchasesList.isNotEmpty()) {
                            newPurchases.addAll(resultPurchases.b())
                        }
                    }

                    // A failed subs query is reported, but the in-app purchases are still
                    // processed.
                    if (areSubscriptionsSupported2()) {
                        billingClient!!.g("subs").let {
                            if (it.a().d() == 0) {
                                val purchasesList = it.b()
                                if (purchasesList != null && purchasesList.isNotEmpty()) {
                                    newPurchases.addAll(it.b())
                                }
                            } else {
                                handleError("queryPurchases() subs",
                                        it.c(), true)
                            }
                        }
                        // Both branches use the in-app result, so subscription purchases are
                        // delivered only when the in-app query returned 0.
                        processPurchaseResult(resultPurchases.a(), newPurchases)
                    } else {
                        processPurchaseResult(resultPurchases.a(), newPurchases)
                    }

                    // Processing already stopped for a nonzero in-app code; this only reports it.
                    if (resultPurchases.a().d() != 0) {
                        handleError("queryPurchases() inapp",
                                resultPurchases.c(), true)
                        resultPurchases.c()
                    }
                }
            }
        })
    }

    private fun processPurchaseResult(billingResult: f,
            purchases: List<Purchase>?) {
        if (billingClient?.c() != true
                || billingResult.d() != 0) {
            log(
                    "Billing client was null, not ready or result code (" + billingResult.d() + ") was bad - quitting")
            return
        }

        // Cleared before a() adds purchases again, so repeated queries don't duplicate entries.
        this.purchases.clear()
        a(billingResult, purchases)
    }

    private fun launchFlow(activity: Activity, skuDetail: SkuDetails, oldSkuType: String?) {

        executeWhenReady(Runnable {

            log("Launching in-app (" + skuDetail.d() + ") purchase flow. Replace old SKU? %s")
            val purchaseParamsBuilder = e.r().c(skuDetail)
            if (oldSkuType != null) {
                // launchPurchaseFlow always passes null, so this is skipped for its calls.
                purchaseParamsBuilder.b(oldSkuType)
            }
            val billingFlowParams = purchaseParamsBuilder.a()
            val result = billingClient?.d(activity, billingFlowParams)

            log("result in-app purchase flow: responseCode: " + result!!.d())

            // Code 7 starts a new purchase query, which ends in onPurchasesLoaded.
            if (result.d() == 7) {
                queryPurchases2()
            }
        })
    }

    class BillingException(errorCode: Int, message: String) : Exception("errorCode: " + errorCode + " -  " + message)
}

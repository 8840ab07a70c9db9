/*
 * Wraps one Play Billing client and reports readiness, owned purchases, purchase history and
 * errors to a single PurchaseListener. Every public query goes through executeWhenReady, which
 * runs the work at once if the client is connected, or else hands it to a new connection attempt
 * as its success callback. Purchases from queryPurchases2 or from the client's update callback
 * pass through handlePurchase. handlePurchase keeps only verified purchases in state 1 in the
 * shared purchases list, and the listener then receives that list. After dispose the client is
 * null and no more connection attempts start, so work routed through executeWhenReady never runs
 * again.
 */
package elleria.section.billing.library

import android.app.Activity
import android.content.Context

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

import java.io.IOException

/**
 * Each instance owns one billing client, built in init with this object registered through
 * setListener(this), so the client's callback lands in onPurchasesUpdated() below.
 */
class BillingManager(context: Context, private val publicKey: String, private var listener: PurchaseListener) : PurchasesUpdatedListener {

    /**
     * Callbacks to the owner. onError receives every problem routed through handleError, including
     * failed connections, failed queries and unsupported subscriptions.
     */
    interface PurchaseListener {
        fun onBillingReady()
        fun onPurchasesLoaded(purchases: List<Purchase>)
        fun onPurchaseHistory(purchases: List<PurchaseHistoryRecord>)
        fun onError(message: String, code: Int)
    }

    /**
     * Nullable only so that dispose can drop the client. Every use goes through a safe call or a
     * readiness check.
     */
    private var billingClient: BillingClient? = null
    /**
     * Verified purchases in purchased state. Only processPurchaseResult clears it, so purchases
     * arriving through the client's own update callback are appended to whatever an earlier query
     * left here.
     */
    private val purchases = ArrayList<Purchase>()
    /**
     * Counts every startServiceConnection call, including reconnects after a disconnect, and is
     * never reset. After five calls, any work that needs a connection is dropped with no callback.
     */
    private var connectRetries = 0
    private var disposed = false

    init {
        val builder = BillingClient.newBuilder(context.applicationContext)
        builder.enablePendingPurchases()
        builder.setListener(this)
        billingClient = builder.build()

        // onBillingReady fires only when setup returns code 0 and the client reports ready; setup
        // failures go to onError instead.
        startServiceConnection(Runnable {
            listener.onBillingReady()
        })
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {

        // Guards against callbacks arriving after dispose or a disconnect; the update is reported
        // as an error and its purchases are not kept.
        if (billingClient?.isReady != true) {
            handleError("startServiceConnection - billing client not ready", result.responseCode, false)
            return
        }

        when (result.responseCode) {
            0 -> {
                // The listener gets the whole accumulated list, not just this batch. For example,
                // one purchase already kept plus one new verified purchase gives a list of two.
                purchases?.forEach { handlePurchase(it) }
                listener.onPurchasesLoaded(this.purchases)
            }
            1 -> {
                // The user cancelled the purchase flow: nothing to handle
            }
            else -> {
                handleError("onPurchasesUpdated", result.responseCode, true)
                log("onPurchasesUpdated() got unknown resultCode: " + result.responseCode)
            }
        }
    }

    /**
     * Hands the caller's listener the client's result and details unchanged. If no connection
     * succeeds, that listener is never called.
     */
    fun querySkuDetails(skuType: String, skuList: List<String>,
            skuDetailsListener: SkuDetailsResponseListener) {
        executeWhenReady(Runnable {

            val skuDetailsParams = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType(skuType)
                    .build()
            billingClient?.querySkuDetailsAsync(skuDetailsParams, object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(result: BillingResult, skuDetails: List<SkuDetails>?) {
                    skuDetailsListener.onSkuDetailsResponse(result, skuDetails)
                }
            })
        })
    }

    /**
     * Chains two asynchronous queries, in-app first and then subscriptions, into one list. An
     * error on either is reported but does not stop the chain, so onPurchaseHistory is still
     * called, possibly with an empty list.
     */
    fun queryPurchaseHistory() {
        executeWhenReady(Runnable {

            val purchaseHistory = ArrayList<PurchaseHistoryRecord>()
            billingClient?.queryPurchaseHistoryAsync("inapp", object : PurchaseHistoryResponseListener {
                override fun onPurchaseHistoryResponse(result: BillingResult,
                        purchases: List<PurchaseHistoryRecord>?) {
                    if (result.responseCode == 0) {
                        if (purchases != null && purchases.isNotEmpty()) {
                            purchaseHistory.addAll(purchases)
                        }
                    } else {
                        handleError(result.debugMessage, result.responseCode, false)
                    }

                    // Reached inside the in-app callback, so the subscription query only starts
                    // after the first result is in. If the feature check fails, it also fires
                    // onError.
                    if (areSubscriptionsSupported2()) {
                        billingClient?.queryPurchaseHistoryAsync("subs", object : PurchaseHistoryResponseListener {
                            override fun onPurchaseHistoryResponse(result: BillingResult,
                        purchases: List<PurchaseHistoryRecord>?) {
                                if (result.responseCode == 0) {
                                    if (purchases != null && purchases.isNotEmpty()) {
                                        purchaseHistory.addAll(purchases)
                                    }
                                } else {
                                    handleError(result.debugMessage, result.responseCode, false)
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
     * Readiness is checked at call time; a not-ready client causes a reconnect attempt that counts
     * toward the five-attempt cap.
     */
    private fun executeWhenReady(runnable: Runnable) {

        if (billingClient?.isReady == true) {
            runnable.run()
        } else {
            startServiceConnection(runnable)
        }
    }

    fun launchPurchaseFlow(activity: Activity, skuDetail: SkuDetails) {
        launchFlow(activity, skuDetail, null)
    }

    private fun handlePurchase(purchase: Purchase) {

        // A purchase that fails the signature check, or whose check throws, is dropped without
        // notice.
        if (!isPurchaseValid(purchase.originalJson, purchase.signature)) {
            return
        }

        log("Got a verified purchase: state = " + purchase.purchaseState + ". isAcknowledged: " + purchase.isAcknowledged)

        // Only purchases in state 1 (purchased) are kept
        if (purchase.purchaseState == 1) {
            purchases.add(purchase)
        } else {
            log("Got a purchase: " + purchase + "; but signature is bad. Skipping...")
        }
    }

    /**
     * Each attempt keeps its own runnable, so a request queued here runs at most once per
     * successful setup.
     */
    private fun startServiceConnection(runnable: Runnable) {

        if (disposed) {
            return
        }
        if (connectRetries >= 5) {
            return
        }
        connectRetries += 1

        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                log("Setup finished. Response code: " + billingResult.responseCode)
                if (billingClient?.isReady == true) {
                    if (billingResult.responseCode == 0) {
                        runnable.run()
                    } else {
                        handleError("startServiceConnection", billingResult.responseCode, false)
                    }
                } else {
                    handleError("startServiceConnection - billing client not ready", billingResult.responseCode, false)
                }
            }

            // Reconnects with the same runnable. Each disconnect therefore uses up one of the five
            // attempts and can rerun the queued work once setup succeeds again.
            override fun onBillingServiceDisconnected() {
                startServiceConnection(runnable)
            }
        })
    }

    private fun log(message: String) {
        // Messages are not written anywhere
    }

    private fun handleError(message: String, errorCode: Int, rethrow: Boolean) {

        // The listener is notified first, whatever the value of rethrow.
        listener.onError(message, errorCode)

        if (rethrow) {
            val e = BillingException(errorCode, message)
        }
        log("$message: errorCode-> $errorCode")
    }

    private fun isPurchaseValid(signedData: String, signature: String): Boolean {
        try {
            // Delegates to Security.verifyPurchase with the key passed to the constructor; an
            // IOException counts as invalid.
            return Security.verifyPurchase(publicKey, signedData, signature)
        } catch (e: IOException) {
            log("Got an exception trying to validate a purchase: $e")
        }

        return false
    }

    /**
     * True only when the client answers the subscriptions feature check with code 0. Any other
     * answer also sends onError to the listener, so each call on a device without subscriptions
     * raises one error.
     */
    fun areSubscriptionsSupported2(): Boolean {
        val billingResult = billingClient?.isFeatureSupported("subscriptions")
        if (billingResult?.responseCode != 0) {
            log("areSubscriptionsSupported() got an error response: $" + billingResult!!.responseCode)
            handleError("areSubscriptionsSupported", billingResult!!.responseCode, true)
        }
        return billingResult?.responseCode == 0
    }

    fun dispose() {
        if (billingClient != null) {
            // endConnection is skipped when the client is not ready, but the reference is still
            // dropped.
            if (billingClient!!.isReady == true) {
                billingClient!!.endConnection()
            }
            billingClient = null
        }
        disposed = true
    }

    /**
     * Uses the synchronous queryPurchases inside the ready runnable. It merges in-app and
     * subscription results, then replaces the kept list through processPurchaseResult. For
     * example, one in-app and one subscription purchase both with code 0 give a list of two, and
     * each then passes through handlePurchase.
     */
    fun queryPurchases2() {

        executeWhenReady(object : Runnable {

            override fun run() {
                val newPurchases = java.util.ArrayList<Purchase>()
                val resultPurchases = billingClient?.queryPurchases("inapp")
                if (resultPurchases != null) {
                    if (resultPurchases.billingResult.responseCode == 0) {
                        val purchasesList = resultPurchases.purchasesList
                        if (purchasesList != null && purchasesList.isNotEmpty()) {
                            newPurchases.addAll(purchasesList)
                        }
                    }

                    if (areSubscriptionsSupported2()) {
                        billingClient!!.queryPurchases("subs").let {
                            if (it.billingResult.responseCode == 0) {
                                val purchasesList = it.purchasesList
                                if (purchasesList != null && purchasesList.isNotEmpty()) {
                                    newPurchases.addAll(purchasesList)
                                }
                            } else {
                                handleError("queryPurchases() subs",
                                        it.responseCode, true)
                            }
                        }
                        // Passes the in-app result code. If in-app failed, processPurchaseResult
                        // returns early and the merged subscription purchases are never delivered.
                        processPurchaseResult(resultPurchases.billingResult, newPurchases)
                    } else {
                        processPurchaseResult(resultPurchases.billingResult, newPurchases)
                    }

                    if (resultPurchases.billingResult.responseCode != 0) {
                        handleError("queryPurchases() inapp",
                                resultPurchases.responseCode, true)
                        resultPurchases.responseCode
                    }
                }
            }
        })
    }

    private fun processPurchaseResult(billingResult: BillingResult,
            purchases: List<Purchase>?) {
        // Nothing is cleared on a bad result, so the previous list survives a failed refresh.
        if (billingClient?.isReady != true
                || billingResult.responseCode != 0) {
            log(
                    "Billing client was null, not ready or result code (" + billingResult.responseCode + ") was bad - quitting")
            return
        }

        // Clearing first makes the listener see a fresh snapshot of owned purchases rather than an
        // ever-growing list.
        this.purchases.clear()
        onPurchasesUpdated(billingResult, purchases)
    }

    /**
     * oldSkuType is passed as the old purchase token for a subscription change. launchPurchaseFlow
     * always passes null, so plain purchases never set update parameters.
     */
    private fun launchFlow(activity: Activity, skuDetail: SkuDetails, oldSkuType: String?) {

        executeWhenReady(Runnable {

            log("Launching in-app (" + skuDetail.sku + ") purchase flow. Replace old SKU? %s")
            val purchaseParamsBuilder = BillingFlowParams.newBuilder().setSkuDetails(skuDetail)
            if (oldSkuType != null) {
                purchaseParamsBuilder.setSubscriptionUpdateParams(
                        BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldSkuPurchaseToken(oldSkuType).build())
            }
            val billingFlowParams = purchaseParamsBuilder.build()
            val result = billingClient?.launchBillingFlow(activity, billingFlowParams)

            log("result in-app purchase flow: responseCode: " + result!!.responseCode)

            // Code 7 means the item is already owned; re-querying purchases lets the listener
            // learn of the existing ownership.
            if (result.responseCode == 7) {
                queryPurchases2()
            }
        })
    }

    /**
     * Formats its message as "errorCode: " + code + " -  " + message; for example, code 5 with
     * message "x" gives "errorCode: 5 -  x".
     */
    class BillingException(errorCode: Int, message: String) : Exception("errorCode: " + errorCode + " -  " + message)
}

/*
 * Wraps the Play Billing client to connect, load product details, read existing purchases and
 * reduce them to a single LicenseType. startConnection builds the client on demand. Once setup
 * succeeds it runs fetchPurchases, which queries in-app and subscription purchases in parallel,
 * picks a license with findLicenseType and pushes it on the main thread to LicenseListener
 * instances and the AdManager. New purchases arrive through purchasesUpdatedListener and follow
 * the same license path. When an ErrorListener is given, each step is appended to a shared log
 * that is handed to it after setup or on disconnect.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleCoroutineScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode.OK
import com.android.billingclient.api.BillingClient.BillingResponseCode.USER_CANCELED
import com.android.billingclient.api.BillingClient.SkuType
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import elleria.LicenseType
import elleria.LicenseType.LICENSE_LIFE
import elleria.LicenseType.LICENSE_SUBSCRIPTION_MONTHLY
import elleria.LicenseType.LICENSE_SUBSCRIPTION_YEARLY
import elleria.LicenseType.NO_LICENSE

/**
 * Whether errorListener is present switches two behaviours: it turns on log collection, and it
 * replaces automatic reconnecting with an error report.
 */
class BillingManager(
    private val application: Application,
    private val errorListener: ErrorListener? = null,
    private val logEnabled: Boolean = false
) {
    // billing client
    private var billingClient: BillingClient? = null
    /**
     * Runs the delayed reconnect on the main looper, and is kept so disconnect can cancel it.
     */
    private var retryHandler: Handler? = null
    /**
     * Delay before the next reconnect, doubled each time a retry fires (3000, 6000, 12000 ms and
     * so on) until disconnect resets it.
     */
    private var retryDelayMs = 3000L

    /**
     * Holds every kind of listener together; each notify method picks out the ones that implement
     * its own interface.
     */
    private val listeners = mutableListOf<BillingListener>()
    /**
     * Created lazily by appendLog and never cleared, so each onError call receives the full
     * history since the first message.
     */
    private var log: StringBuilder? = null

    /*
     * Purchase Updated Listener
     */
    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult: BillingResult, purchases: MutableList<Purchase>? ->
            handlePurchasesUpdated(billingResult, purchases)
        }

    /**
     * An OK response recomputes the license from only the purchases in this update, and a null
     * list yields NO_LICENSE. Response codes other than OK and USER_CANCELED are ignored.
     */
    private fun handlePurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == OK) {
            AnalyticsTracker.trackEvent(application, TrackingEvent.PurchaseAction)
            notifyLicenseListeners(findLicenseType(purchases ?: emptyList()))
        } else if (billingResult.responseCode == USER_CANCELED) {
            AnalyticsTracker.trackEvent(application, TrackingEvent.PurchaseCancelAction)
        }
    }

    /**
     * A null record list is forwarded as empty, so PurchaseListener always gets a list even when
     * the query failed.
     */
    private fun handlePurchaseHistory(billingResult: BillingResult, type: String, list: List<PurchaseHistoryRecord>?) {
        appendLog("response purchase history type=$type -> result:${billingResult.responseCode} (ok = $OK) records: $list")
        notifyPurchaseHistory(list ?: emptyList())
    }

    /*
     * Retry connexion
     */
    private fun scheduleRetry(scope: LifecycleCoroutineScope) {
        appendLog("retry connection in $retryDelayMs sec")
        retryHandler = Handler(Looper.getMainLooper())
        retryHandler?.postDelayed({
            // The delay doubles before reconnecting, so the next failed connection waits twice as
            // long.
            retryDelayMs *= 2
            startConnection(scope)
        }, retryDelayMs)
    }

    /*
     * Connection
     */
    fun startConnection(scope: LifecycleCoroutineScope) {
        // The client is built on first use, or rebuilt after disconnect has cleared it.
        val client = ensureBillingClient()
        appendLog("BillingHelper startConnection")
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                appendLog("onBillingSetupFinished responseCode = ${billingResult.responseCode} (ok = $OK), debugMessage=${billingResult.debugMessage}")
                when (billingResult.responseCode) {
                    OK -> {
                        // Purchases are read off the main thread, and the log is reported only
                        // afterwards so it includes the purchase query steps.
                        scope.launch(Dispatchers.IO) {
                            fetchPurchases()
                            withContext(Dispatchers.Main) {
                                errorListener?.onError("$log")
                            }
                        }
                    }
                    else -> errorListener?.onError("$log")
                }
            }

            override fun onBillingServiceDisconnected() {
                appendLog("onBillingServiceDisconnected")
                // Without an error listener the manager reconnects by itself; with one, it reports
                // the log and leaves reconnecting to the caller.
                if (errorListener == null) {
                    scheduleRetry(scope)
                } else {
                    errorListener.onError("$log")
                }
            }
        })
    }

    fun disconnect() {
        appendLog("disconnect")
        // Cancels a pending reconnect before ending the connection, so a queued retry cannot
        // rebuild the client afterwards.
        retryHandler?.removeCallbacksAndMessages(null)
        retryHandler = null
        billingClient?.endConnection()
        billingClient = null
        retryDelayMs = 3000L
    }

    /**
     * Subscriptions and the lifetime product are different product types, so two sequential
     * queries are made and their results concatenated. A failed query adds an empty list, and
     * listeners are notified on the main thread.
     */
    suspend fun fetchProducts() {
        val skuDetailsList = mutableListOf<SkuDetails>()
        skuDetailsList += querySkuDetailsList(
            SkuDetailsParams.newBuilder()
                .setSkusList(listOf(LICENSE_SUBSCRIPTION_MONTHLY_SKU, LICENSE_SUBSCRIPTION_YEARLY_SKU))
                .setType(SkuType.SUBS)
                .build()
        )
        skuDetailsList += querySkuDetailsList(
            SkuDetailsParams.newBuilder()
                .setSkusList(listOf(LICENSE_LIFE_SKU))
                .setType(SkuType.INAPP)
                .build()
        )
        withContext(Dispatchers.Main) {
            notifySkuDetailsListeners(skuDetailsList)
        }
    }

    /**
     * Returns the combined purchases of both types and also notifies license listeners and the
     * AdManager on the main thread.
     */
    suspend fun fetchPurchases(): List<Purchase> {
        appendLog("fetchPurchases")
        // Both purchase types are queried in parallel and their results collected from the channel
        val purchases = coroutineScope {
            // The channel is unbuffered, so each child suspends in send until the loop below
            // receives. Exactly two receives match the two launched queries, and results are
            // appended in whichever order the queries finish.
            val channel = Channel<List<Purchase>>()
            listOf(SkuType.INAPP, SkuType.SUBS).forEach { skuType ->
                launch {
                    queryPurchases(skuType, channel)
                }
            }
            var allPurchases = emptyList<Purchase>()
            repeat(2) {
                allPurchases = allPurchases + channel.receive()
            }
            allPurchases
        }
        appendLog("all purchase = $purchases")
        val licenseType = findLicenseType(purchases)
        withContext(Dispatchers.Main) {
            notifyLicenseListeners(licenseType)
            appendLog("findLicenseType: $licenseType")
        }
        return purchases
    }

    /**
     * Bridges the callback API into a suspend call. A non-OK response resumes with an empty list
     * instead of failing, so the caller still gets one value per type and its two receives
     * complete.
     */
    private suspend fun queryPurchases(skuType: String, channel: SendChannel<List<Purchase>>) {
        appendLog("queryPurchases: $skuType")
        val purchases = suspendCoroutine<List<Purchase>> {
            ensureBillingClient().queryPurchasesAsync(skuType, object : PurchasesResponseListener {
                override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
                    appendLog("queryPurchases responseCode = ${billingResult.responseCode} (ok = $OK), billingResultdebugMessage=${billingResult.debugMessage}")
                    when (billingResult.responseCode) {
                        OK -> it.resume(purchases)
                        else -> it.resume(ArrayList())
                    }
                }

            })
        }
        channel.send(purchases)
    }

    /**
     * True means only that the purchase screen was launched; the outcome arrives later through
     * purchasesUpdatedListener.
     */
    fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails): Boolean {
        val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        val billingResult = ensureBillingClient().launchBillingFlow(activity, flowParams)
        return billingResult.responseCode == OK
    }

    /**
     * Only in-app history is queried, and the results reach PurchaseListener instances through
     * handlePurchaseHistory.
     */
    fun queryInAppPurchaseHistory() {
        listOf(SkuType.INAPP).forEach { skuType ->
            ensureBillingClient().queryPurchaseHistoryAsync(skuType) { billingResult, list ->
                handlePurchaseHistory(billingResult, skuType, list)
            }
        }
    }

    fun isReady(): Boolean {
        // False when no client exists yet or when it is not connected.
        return billingClient?.isReady ?: false
    }

    // --- Client

    private fun ensureBillingClient(): BillingClient {
        // The listener is set at build time, so every client created here reports purchase updates
        // to handlePurchasesUpdated.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(application)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build()
        }
        return billingClient!!
    }

    private suspend fun querySkuDetailsList(skuDetailsParams: SkuDetailsParams): List<SkuDetails> {
        val skuDetailsResult = ensureBillingClient().querySkuDetails(skuDetailsParams)
        val billingResult = skuDetailsResult.billingResult
        val list = skuDetailsResult.skuDetailsList
        appendLog("fetchProducts type:${skuDetailsParams.skuType} result: ${billingResult.responseCode} (ok = $OK) skuDetailsCount:${list?.size ?: 0}")
        // A null detail list becomes empty, and the response code is only logged.
        return list ?: emptyList()
    }

    private fun acknowledgePurchaseIfNeeded(purchase: Purchase) {
        appendLog("markIsAcknolegedPurchase purchase,isAcknowledged: ${purchase.isAcknowledged} ")
        // Already acknowledged purchases are skipped, so the refetch triggered by a successful
        // acknowledgement does not acknowledge them again.
        if(!purchase.isAcknowledged){
            val listener = AcknowledgePurchaseResponseListener { billingResult -> onAcknowledgeResult(billingResult) }
            val params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken).build()
            ensureBillingClient().acknowledgePurchase(params, listener)
        }
    }

    private fun onAcknowledgeResult(billingResult: BillingResult) {
        appendLog("setPurchaseToken result: ${billingResult.responseCode}, debugMessage=${billingResult.debugMessage}")
        if(billingResult.responseCode == OK){
            // A successful acknowledgement starts a fresh purchase read so listeners see the
            // updated state; this work is not tied to any lifecycle scope.
            GlobalScope.launch(Dispatchers.IO) {
                fetchPurchases()
            }
        }
    }

    /*
     * Listener
     */
    fun addListener(billingListener: BillingListener) {
        // Duplicate registration is ignored, so a listener is called once per notification.
        if (!listeners.contains(billingListener)) {
            listeners.add(billingListener)
        }
    }

    fun removeListener(billingListener: BillingListener) {
        listeners.remove(billingListener)
    }

    /*
     * Purchase
     */
    private fun findLicenseType(purchases: List<Purchase>): LicenseType {
        // A purchased lifetime product wins over any subscription, whatever their order in the
        // list. Only the first SKU of each purchase is checked, and any state other than PURCHASED
        // is ignored.
        purchases.forEach {
            if (it.skus.first() == LICENSE_LIFE_SKU && it.purchaseState == PurchaseState.PURCHASED) {
                return LICENSE_LIFE
            }
        }
        // The first purchased subscription in list order decides between monthly and yearly, and
        // it is acknowledged if needed before returning. For example, [pending monthly, purchased
        // yearly] gives LICENSE_SUBSCRIPTION_YEARLY.
        purchases.forEach {
            val skuId = it.skus.first()
            if (skuId == LICENSE_SUBSCRIPTION_MONTHLY_SKU || skuId == LICENSE_SUBSCRIPTION_YEARLY_SKU) {
                if (it.purchaseState == PurchaseState.PURCHASED) {
                    acknowledgePurchaseIfNeeded(it)
                    return if (skuId == LICENSE_SUBSCRIPTION_MONTHLY_SKU) {
                        LICENSE_SUBSCRIPTION_MONTHLY
                    } else {
                        LICENSE_SUBSCRIPTION_YEARLY
                    }
                }
            }
        }
        // Also returned for an empty list.
        return NO_LICENSE
    }

    /*
     * Notify Listener
     */
    private fun notifyPurchaseHistory(records: List<PurchaseHistoryRecord>) {
        // filterIsInstance lets one object that implements several listener interfaces receive
        // each kind of event.
        listeners.filterIsInstance(PurchaseListener::class.java).forEach {
            it.onPurchaseHistory(records)
        }
    }

    private fun notifyLicenseListeners(licenseType: LicenseType) {
        listeners.filterIsInstance(LicenseListener::class.java).forEach {
            it.onLicenseChanged(licenseType)
        }
        // Besides the listeners, the license is always applied to the AdManager taken from the
        // root dependency scope.
        val adManager = DependencyInjector.container(application).scopeRegistry().rootScope().get(AdManager::class, null, null) as AdManager
        adManager.applyLicenseType(licenseType)
    }

    private fun notifySkuDetailsListeners(skuDetails: List<SkuDetails>) {
        listeners.filterIsInstance(SkuDetailsListener::class.java).forEach {
            it.onSkuDetails(skuDetails)
        }
    }

    fun appendLog(message: String) {
        // Messages are kept only when an ErrorListener exists, since the log is read only to pass
        // it to that listener.
        if (errorListener != null) {
            if (log == null) {
                log = StringBuilder()
            }
            log!!.append(message).append("\n")
        }
    }

    companion object LicenseSkus {

        /**
         * Maps a license to its store product ID; NO_LICENSE and any other value return null.
         */
        fun skuForLicense(licenseType: LicenseType): String? {
            return when (licenseType) {
                LICENSE_LIFE -> LICENSE_LIFE_SKU
                LICENSE_SUBSCRIPTION_MONTHLY -> LICENSE_SUBSCRIPTION_MONTHLY_SKU
                LICENSE_SUBSCRIPTION_YEARLY -> LICENSE_SUBSCRIPTION_YEARLY_SKU
                else -> null
            }
        }

        /**
         * Product IDs used in the product queries and compared against the first SKU of each
         * purchase.
         */
        private const val LICENSE_LIFE_SKU = "lic_adfree"
        private const val LICENSE_SUBSCRIPTION_MONTHLY_SKU = "sub_adfree"
        private const val LICENSE_SUBSCRIPTION_YEARLY_SKU = "sub_adfree_year"
    }

    /**
     * Common supertype, so one list and one add/remove pair serve every listener kind.
     */
    interface BillingListener

    interface LicenseListener : BillingListener {
        fun onLicenseChanged(licenseType: LicenseType)
    }

    interface SkuDetailsListener : BillingListener {
        fun onSkuDetails(skuDetails: List<SkuDetails>)
    }

    interface PurchaseListener : BillingListener {
        fun onPurchaseHistory(records: List<PurchaseHistoryRecord>)
    }

    /**
     * Receives the accumulated log text rather than a single error, and it is called after a
     * successful setup too.
     */
    interface ErrorListener {
        fun onError(message: String)
    }
}

/*
 * Decides whether ad consent was accepted and opens `ConsentActivity` for a result. With a version
 * provider, `checkConsent` reads the stored `ConsentStatus`: when consent is accepted it
 * relaunches the consent screen with showPM true and answers true, otherwise it answers false.
 * Without a version provider, it shows a CMP dialog and suspends until the user accepts (true),
 * cancels (false) or an error occurs (false). On accept, it also starts the consent screen once
 * the activity is resumed. `validateConsent` runs this check on a main-thread scope and calls
 * `onFailed` when the answer is false. Every launch path builds its intent through `createIntent`.
 */
package tv.zenbetix.adsmanager.cmp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.lang.ref.WeakReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.android.parcel.Parcelize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import unnamed.CancelEvent
import unnamed.CmpBuilder
import unnamed.CmpClient
import unnamed.ErrorEvent

class ConsentHelper(
    private val accountId: Int,
    private val consentProperty: String,
    private val consentPropertyId: Int,
    private val pmId: String,
    private val staging: Boolean,
    private val geolocMarketId: String,
    private val versionProvider: VersionProvider?
) {
    /**
     * With a SupervisorJob, one failing validation coroutine does not cancel the others. The Main
     * dispatcher keeps dialog display and activity starts on the UI thread.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    private class ClickListener : CmpClient.ClickListener {
        // Ignores clicks outside the accept action, so only the accept, cancel and error listeners
        // affect the answer.
        override fun onClick(v: View) = Unit
    }

    private class ErrorListener(private val continuation: Continuation<Boolean>) :
        CmpClient.ErrorListener {
        /**
         * Reports the error, then answers false unless the caller was already answered.
         */
        override fun onError(event: ErrorEvent) {
            ErrorReporter.report(event)
            try {
                continuation.resume(false)
            } catch (e: IllegalStateException) {
                // The continuation was already resumed, nothing left to do
            }
        }
    }

    private class CancelListener(private val continuation: Continuation<Boolean>) :
        CmpClient.CancelListener {
        /**
         * Answers false on cancel. The catch covers the case where an accept or error callback
         * already resumed the continuation, which would otherwise throw.
         */
        override fun onCancel(event: CancelEvent) {
            try {
                continuation.resume(false)
            } catch (e: IllegalStateException) {
                // The continuation was already resumed, nothing left to do
            }
        }
    }

    /**
     * Checks the stored consent when a version provider is set, otherwise runs the CMP.
     * @return true when the consent was accepted.
     */
    suspend fun checkConsent(
        activity: FragmentActivity,
        requestCode: Int
    ): Boolean = suspendCoroutine { continuation ->
        if (versionProvider != null) {
            val consentStatus = ConsentStatus(activity, versionProvider)
            if (consentStatus.isAccepted) {
                // Even when consent is already accepted, the consent screen is opened with showPM
                // true before the caller is answered.
                relaunchConsent(activity, requestCode)
                continuation.resume(true)
            } else {
                continuation.resume(false)
            }
        } else {
            // The continuation is passed on and stays suspended until one of the CMP listeners
            // resumes it.
            runCMPToCheckIfItShouldBeValidated(continuation, activity, requestCode)
        }
    }

    fun validateConsent(
        activity: FragmentActivity,
        requestCode: Int,
        onFailed: () -> Unit
    ) {
        scope.launch {
            // `onFailed` runs on the main thread, because the scope uses `Dispatchers.Main`.
            if (!checkConsent(activity, requestCode)) onFailed()
        }
    }

    private fun runCMPToCheckIfItShouldBeValidated(
        continuation: Continuation<Boolean>,
        activity: FragmentActivity,
        requestCode: Int
    ) {
        // The CMP client holds the accept listener. A weak reference keeps that listener from
        // holding the activity in memory, and if the activity has been collected only the true
        // answer is delivered.
        val weakRef = WeakReference(activity)
        val cmpClient =
            createCmpClient(accountId, consentProperty, consentPropertyId, pmId, activity, staging)

        cmpClient.setOnAcceptListener(object : CmpClient.AcceptListener {
            override fun onClick(v: View) {
                // The caller is answered before the screen is launched, so it continues whether or
                // not the consent screen ever starts.
                continuation.resume(true)
                weakRef.get()?.run {
                    // For example, a STARTED activity (visible but not resumed) gets an observer
                    // that launches later. A DESTROYED activity launches nothing at all.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        launchConsent(this, requestCode)
                    } else if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
                        // Wait until the activity is resumed before launching the consent screen
                        lifecycle.addObserver(object : LifecycleObserver {
                            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                            fun onResume() {
                                // The observer removes itself first, so the consent screen opens
                                // on the first resume only and not on every later one.
                                lifecycle.removeObserver(this)
                                launchConsent(this@run, requestCode)
                            }
                        })
                    }
                }
            }
        })

        cmpClient.setOnCancelListener(CancelListener(continuation))
        cmpClient.setOnErrorListener(ErrorListener(continuation))
        cmpClient.setOnClickListener(ClickListener())
        cmpClient.build().show()
    }

    /**
     * showPM is false on this accept path, while `relaunchConsent` and `launchFromFragment` pass
     * true.
     */
    private fun launchConsent(activity: Activity, requestCode: Int) {
        startFromActivity(
            activity, accountId, consentProperty, consentPropertyId, pmId, staging, false,
            geolocMarketId, versionProvider, requestCode
        )
    }

    fun relaunchConsent(activity: Activity, requestCode: Int) {
        startFromActivity(
            activity, accountId, consentProperty, consentPropertyId, pmId, staging, true,
            geolocMarketId, versionProvider, requestCode
        )
    }

    fun launchFromFragment(fragment: Fragment, requestCode: Int) {
        // Started through the fragment, so the result is delivered to the fragment's
        // `onActivityResult` and not only to its host activity.
        startFromFragment(
            fragment.requireContext(),
            fragment,
            accountId,
            consentProperty,
            consentPropertyId,
            pmId,
            staging,
            true,
            geolocMarketId,
            versionProvider,
            requestCode
        )
    }

    @Parcelize
    data class Result(
        val geolocConsentAccepted: Boolean,
        val adSelectionDeliveryReportingEnabled: Boolean
    ) : Parcelable

    companion object {
        /**
         * Returns the builder unbuilt and with staging set, so callers can attach listeners before
         * calling `build`.
         */
        fun createCmpClient(
            accountId: Int, consentProperty: String, consentPropertyId: Int, pmId: String,
            activity: Activity, staging: Boolean
        ): CmpBuilder {
            val cmpClient = CmpClient.create(
                accountId, consentProperty, consentPropertyId, pmId, activity
            )
            cmpClient.setStaging(staging)
            return cmpClient
        }

        private fun createIntent(
            accountId: Int, consentProperty: String, consentPropertyId: Int, pmId: String,
            context: Context, staging: Boolean, showPM: Boolean,
            geolocMarketId: String, customVersion: Long
        ) = Intent(context, ConsentActivity::class.java).apply {
            putExtra("CONSENT_PROPERTY_ID", consentPropertyId)
            putExtra("CONSENT_PROPERTY", consentProperty)
            putExtra("CONSENT_PM_ID", pmId)
            putExtra("STAGING", staging)
            putExtra("ACCOUNT_ID", accountId)
            putExtra("CONSENT_SHOW_PM", showPM)
            // Zero means "no custom version": with a null versionProvider the caller passes 0L,
            // and the extra is left out of the intent.
            if (customVersion != 0L) {
                putExtra("CONSENT_CUSTOM_VERSION", customVersion)
            }
            // `TextUtils.isEmpty` is true for both null and zero length, so an empty market id
            // adds no extra at all.
            if (!TextUtils.isEmpty(geolocMarketId)) {
                putExtra("GEOLOC_MARKET_ID", geolocMarketId)
            }
        }

        private fun startFromActivity(
            activity: Activity, accountId: Int, consentProperty: String, consentPropertyId: Int,
            pmId: String, staging: Boolean, showPM: Boolean,
            geolocMarketId: String, versionProvider: VersionProvider?,
            requestCode: Int
        ) {
            // The requestCode comes back in `onActivityResult`, which lets the caller tell this
            // consent result apart from other results.
            activity.startActivityForResult(
                createIntent(
                    accountId, consentProperty, consentPropertyId, pmId, activity, staging, showPM,
                    geolocMarketId,
                    (versionProvider?.version ?: 0L)
                ), requestCode
            )
        }

        private fun startFromFragment(
            context: Context, fragment: Fragment, accountId: Int, consentProperty: String,
            consentPropertyId: Int, pmId: String, staging: Boolean, showPM: Boolean,
            geolocMarketId: String, versionProvider: VersionProvider?, requestCode: Int
        ) {
            fragment.startActivityForResult(
                createIntent(
                    accountId, consentProperty, consentPropertyId, pmId, context, staging, showPM,
                    geolocMarketId,
                    (versionProvider?.version ?: 0L)
                ), requestCode
            )
        }
    }
}

/*
 * Decides whether a consent screen must be shown and launches it, either by asking ConsentManager
 * when a ConsentConfig is present or by running the GDPRConsentLib flow and waiting for its
 * callbacks. The suspend displayConsentIfNeeded turns those synchronous or callback-based answers
 * into one Boolean through suspendCoroutine, and the public wrapper hands that Boolean to a plain
 * callback. Every launch ends in ConsentActivity, started with an Intent that createIntent builds
 * from the constructor's account, property and privacy manager values. The companion keeps one
 * auth id in default shared preferences: createCmpBuilder creates or adopts it when none is
 * stored, and getAuthScript writes the same value into a WebView cookie.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import androidx.activity.result.ActivityResultLauncher
import com.sourcepoint.gdpr_cmplibrary.ConsentLibBuilder
import com.sourcepoint.gdpr_cmplibrary.GDPRConsentLib
import tv.zenbetix.adsmanager.cmp.ConsentActivity
import unnamed.PermissionState

/**
 * Holds fixed campaign settings; cmpConfig picks the path in displayConsentIfNeeded, with a
 * non-null value using ConsentManager and null using the library flow.
 */
class ConsentHelper(
    private val context: Context,
    private val accountId: Int,
    private val property: String,
    private val propertyId: Int,
    private val pmId: String,
    private val isStagingCampaign: Boolean,
    private val geolocPurposeId: String?,
    private val cmpConfig: ConsentConfig?,

    private val authId: String?,
) {

    /**
     * The one canBeDismissed flag fills both the showPM and canBeDismissed slots of Data, so
     * createData(false) gives a Data with both set to false and customCmpVersion left at its
     * default of 0.
     */
    private fun createData(canBeDismissed: Boolean) = Data(
        accountId,
        property,
        propertyId,
        pmId,
        isStagingCampaign,
        canBeDismissed,
        geolocPurposeId,
        canBeDismissed,
    )

    /**
     * Triggers a CMP popup if needed.
     * Returns `true` if User should be asked for consent
     */
    private suspend fun displayConsentIfNeeded(
        activity: FragmentActivity,
        consentCallback: ActivityResultLauncher<Data>?,
        requestCode: Int,
    ): Boolean {
        // Suspends until exactly one branch resumes cont; true means a consent screen is being
        // launched, false means none is needed.
        return suspendCoroutine { cont ->
            val config = cmpConfig
            if(config!=null){
                // With a config, the decision and the launch both happen synchronously inside the
                // suspend block, before the continuation resumes.
                val consentResolver = ConsentManager(activity, config)
                if(consentResolver.shouldShowConsent()){
                    // A registered result launcher takes precedence; without one, the screen
                    // starts with startActivityForResult under requestCode.
                    if(consentCallback!=null){
                        consentCallback.launch(createData(false))
                    }else{
                        startConsentActivity(activity, false, requestCode)
                    }
                    cont.resume(true)
                }else{
                    cont.resume(false)
                }
            }else{ // classic CMP
                // Without a config, the answer arrives later from whichever library callback fires
                // first.
                runCMPToCheckIfItShouldBeValidated(cont, activity, consentCallback, requestCode)
            }
        }
    }

    private fun runCMPToCheckIfItShouldBeValidated(
        cont: Continuation<Boolean>,
        activity: FragmentActivity,
        consentCallback: ActivityResultLauncher<Data>?,
        requestCode: Int,
    ) {
        // The callback may fire after the activity is gone; the weak reference avoids holding it,
        // and if it was collected no screen is launched even though true was already returned.
        val reference = WeakReference<FragmentActivity>(activity)
        createCmpBuilder(
            accountId,
            property,
            propertyId,
            pmId,
            context,
            isStagingCampaign,
            authId,
        ).setOnConsentUIReady {
            // Resumes with true first so the caller learns the answer at once, while the actual
            // launch waits until the activity reaches the resumed state.
            cont.resume(true)
            reference.get()?.also { act -> act.lifecycleScope.launchWhenResumed {
                if(consentCallback!=null){
                    consentCallback.launch(createData(false))
                }else{
                    startConsentActivity(act, false, requestCode)
                }
            } }
        }.setOnConsentReady {
            // A second resume of the same continuation throws IllegalStateException; catching it
            // lets this callback run harmlessly after the UI-ready callback has already resumed
            // with true.
            try {
                cont.resume(false)
            } catch (e: IllegalStateException) {
                // the continuation may already have been resumed
            }
        }.setOnError {
            // Errors are passed to ConsentStatusProvider.Factory and then reported to the caller
            // as "no consent screen needed".
            ConsentStatusProvider.Factory.onError(it)
            try {
                cont.resume(false)
            } catch (e: IllegalStateException) {
                // the continuation may already have been resumed
            }
        }.setOnConsentUIFinished { _ ->
        }.build().run()
    }

    /**
     * Used by the automatic flow: showPM is always false here, and the shown callers always pass
     * canBeDismissed as false.
     */
    private fun startConsentActivity(
        activity: Activity,
        canBeDismissed: Boolean,
        requestCode: Int,
    ) {
        startActivityWithIntent(
            activity,
            accountId,
            property,
            propertyId,
            pmId,
            isStagingCampaign,
            false,
            geolocPurposeId,
            cmpConfig,
            canBeDismissed,
            requestCode
        )
    }

    /**
     * Opens the privacy manager on demand, with showPM and canBeDismissed both true; the result
     * comes back to the activity under requestCode.
     */
    fun showConsentActivity(activity: Activity, requestCode: Int) {
        startActivityWithIntent(
            activity,
            accountId,
            property,
            propertyId,
            pmId,
            isStagingCampaign,
            true,
            geolocPurposeId,
            cmpConfig,
            true,
            requestCode

        )
    }

    /**
     * Same as showConsentActivity, but startActivityForResult runs on the fragment, so the
     * fragment receives the result.
     */
    fun showConsentFragment(fragment: Fragment, requestCode: Int) {
        startFragmentWithIntent(
            fragment.requireContext(),
            fragment,
            accountId,
            property,
            propertyId,
            pmId,
            isStagingCampaign,
            true,
            geolocPurposeId,
            cmpConfig,
            true,
            requestCode
        )
    }

    /**
     * Callback form of the suspend check; it passes no launcher, so any screen starts through
     * startActivityForResult on host with requestCode.
     */
    fun displayConsentIfNeeded(
        host: FragmentActivity,
        requestCode: Int,
        callback: (Boolean) -> kotlin.Unit
    ) {
        // Runs in the process-wide scope rather than the host's own, so the check is not cancelled
        // when host is destroyed; the scope dispatches on the main thread.
        val lifecycleScope = ProcessLifecycleOwner.get().lifecycleScope
        lifecycleScope.launch {
            callback.invoke(displayConsentIfNeeded(host, null, requestCode))
        }

    }

    /**
     * Wraps a builder that has not yet been built or run; creating it may also create and store
     * the auth id as a side effect.
     */
    fun createClient(): EnumLookup {

        val presentation = createCmpBuilder(
            accountId,
            property,
            propertyId,
            pmId,
            context,
            isStagingCampaign,
            authId,
        )
        // geolocPurposeId is passed through unchanged and may be null.
        return ConsentStatusProvider(presentation, geolocPurposeId)
    }

    /**
     * For Webview & storing into cookies
     */
    fun getAuthScript(context: Context, propertyHref: String): String {
        // Concatenates a cookie script carrying the stored auth id (the text "null" when none is
        // stored), a TCF API stub, a configuration block and a messaging script, then fills the
        // two placeholders; propertyHref is inserted verbatim into a quoted JavaScript string.
        return """<script type="text/javascript">document.cookie = "authId=${readAuthId(context)}"</script>""" + """<script type="text/javascript">
    !function () { var e = function () { var e, t = "__tcfapiLocator", a = [], n = window; for (; n;) { try { if (n.frames[t]) { e = n; break } } catch (e) { } if (n === window.top) break; n = n.parent } e || (!function e() { var a = n.document, r = !!n.frames[t]; if (!r) if (a.body) { var i = a.createElement("iframe"); i.style.cssText = "display:none", i.name = t, a.body.appendChild(i) } else setTimeout(e, 5); return !r }(), n.__tcfapi = function () { for (var e, t = arguments.length, n = new Array(t), r = 0; r < t; r++)n[r] = arguments[r]; if (!n.length) return a; if ("setGdprApplies" === n[0]) n.length > 3 && 2 === parseInt(n[1], 10) && "boolean" == typeof n[3] && (e = n[3], "function" == typeof n[2] && n[2]("set", !0)); else if ("ping" === n[0]) { var i = { gdprApplies: e, cmpLoaded: !1, cmpStatus: "stub" }; "function" == typeof n[2] && n[2](i) } else a.push(n) }, n.addEventListener("message", (function (e) { var t = "string" == typeof e.data, a = {}; try { a = t ? JSON.parse(e.data) : e.data } catch (e) { } var n = a.__tcfapiCall; n && window.__tcfapi(n.command, n.version, (function (a, r) { var i = { __tcfapiReturn: { returnValue: a, success: r, callId: n.callId } }; t && (i = JSON.stringify(i)), e.source.postMessage(i, "*") }), n.parameter) }), !1)) }; "undefined" != typeof module ? module.exports = e : e() }();
</script>
<script>
        window._sp_ = {
            config: {
                accountId: [ACCOUNT_ID],
                baseEndpoint: 'https://cdn.privacy-mgmt.com',
                propertyHref: '[PROPERTY_HREF]',
                targetingParams: { type: 'GDPR' }
            }
        }
</script>
<script src="https://cdn.privacy-mgmt.com/wrapperMessagingWithoutDetection.js"></script>""".replace("[ACCOUNT_ID]", accountId.toString())
            .replace("[PROPERTY_HREF]", propertyHref)
    }

    /**
     * Parcelable outcome of the consent screen; writeToParcel and createFromParcel must keep the
     * same order, an int followed by a string.
     */
    data class Result(
        val geolocConsentAccepted: Boolean,
        val consentState: PermissionState,
    ) : Parcelable {
        /* Parcelable > */
        override fun writeToParcel(out: Parcel, flags: Int) {
            // The Boolean is stored as 1 or 0 so that createFromParcel can restore it with
            // readInt() != 0.
            out.writeInt(if (geolocConsentAccepted) 1 else 0)
            out.writeString(consentState.name)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR exposes the static field that Android's Parcelable
         * machinery looks up by that name.
         */
        companion object CREATOR : Parcelable.Creator<Result> {
            override fun createFromParcel(parcel: Parcel): Result {
                val geoloc = parcel.readInt()!=0
                // The enum is restored by name, so renaming a PermissionState constant breaks parcels
                // written earlier, and valueOf throws on an unknown name.
                val state = PermissionState.valueOf(parcel.readString()!!)
                val result = Result(geoloc, state)
                return result
            }

            /**
             * Elements start as null and are filled by the caller.
             */
            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Input for the result launcher; customCmpVersion defaults to 0, which createIntent treats as
     * "no custom version".
     */
    data class Data(
        val accountId: Int,
        val property: String,
        val propertyId: Int,
        val pmId: String,
        val isStagingCampaign: Boolean,
        val showPM: Boolean,
        val geolocPurposeId: String?,
        val canBeDismissed: Boolean,
        val customCmpVersion: Long = 0L,
    )


    /**
     * Stateless helpers; the private ones are reachable from the instance methods above because
     * they sit in the class's companion.
     */
    companion object ConsentLauncher {

        private fun generateUuid() = UUID.randomUUID().toString()

        private fun startActivityWithIntent(
            activity: Activity,
            accountId: Int,
            property: String,
            propertyId: Int,
            pmId: String,
            isStagingCampaign: Boolean,
            showPM: Boolean,
            geolocPurposeId: String?,
            cmpConfig: ConsentConfig?,
            canBeDismissed: Boolean,
            requestCode: Int,
        ) {
            // Uses the config's version, or 0 when there is no config, and 0 means the
            // custom-version extra is left out.
            val intent = createIntent(
                accountId, property, propertyId, pmId, activity,
                isStagingCampaign, showPM, geolocPurposeId, canBeDismissed, cmpConfig?.version ?: 0L
            )
            activity.startActivityForResult(intent, requestCode)
        }

        private fun startFragmentWithIntent(
            context: Context,
            fragment: Fragment,
            accountId: Int,
            property: String,
            propertyId: Int,
            pmId: String,
            isStagingCampaign: Boolean,
            showPM: Boolean,
            geolocPurposeId: String?,
            cmpConfig: ConsentConfig?,
            canBeDismissed: Boolean,
            requestCode: Int,
        ) {
            val intent = createIntent(
                accountId, property, propertyId, pmId, context,
                isStagingCampaign, showPM, geolocPurposeId, canBeDismissed, cmpConfig?.version ?: 0L
            )
            fragment.startActivityForResult(intent, requestCode)
        }

        private fun storeAuthId(context: Context, authId: String?) {
            // apply() updates the in-memory preferences at once and writes to disk later, so
            // readAuthId called right after already sees the new id.
            PreferenceManager.getDefaultSharedPreferences(context.applicationContext).edit().putString("pref_key_cmp_auth_id", authId)
                .apply()
        }

        fun createCmpBuilder(
            accountId: Int,
            property: String,
            propertyId: Int,
            pmId: String,
            context: Context,
            isStagingCampaign: Boolean,
            authId: String?,
        ): ConsentLibBuilder {
            // A stored id always wins: stored "x" with authId "y" gives "x"; with nothing stored
            // and authId "y", "y" is stored and used; with both empty, a random UUID is stored and
            // used.
            val internalAuthId = readAuthId(context).let {
                if (it.isNullOrEmpty()) {
                    val newId = if (authId.isNullOrEmpty()) {
                        generateUuid()
                    } else {
                        authId
                    }
                    storeAuthId(context, newId)
                    newId
                } else it
            }
            // Returns the builder unbuilt so callers can attach callbacks before build().run().
            return GDPRConsentLib.newBuilder(accountId, property, propertyId, pmId, context).setStagingCampaign(isStagingCampaign)
                .setAuthId(internalAuthId)
        }

        fun createIntent(
            accountId: Int, property: String, propertyId: Int, pmId: String, context: Context,
            isStagingCampaign: Boolean, showPM: Boolean, geolocPurposeId: String?, canBeDismissed: Boolean,
            customCmpVersion: Long
        ): Intent {
            // Extras are keyed by fixed strings, and any receiver must read exactly these keys.
            val intent = Intent(context, ConsentActivity::class.java)
            intent.putExtra("CONSENT_PROPERTY_ID", propertyId)
            intent.putExtra("CONSENT_PROPERTY", property)
            intent.putExtra("CONSENT_PM_ID", pmId)
            intent.putExtra("STAGING", isStagingCampaign)
            intent.putExtra("ACCOUNT_ID", accountId)
            intent.putExtra("CONSENT_SHOW_PM", showPM)

            intent.putExtra("CAN_BE_DISMISSED", canBeDismissed)
            // Custom CMP version
            if(customCmpVersion!=0L) {
                intent.putExtra("CONSENT_CUSTOM_VERSION", customCmpVersion)
            }
            // Add geoloc
            if (!TextUtils.isEmpty(geolocPurposeId)) {
                intent.putExtra("GEOLOC_MARKET_ID", geolocPurposeId)
            }

            return intent
        }

        /**
         * Returns null until storeAuthId has saved a value.
         */
        fun readAuthId(context: Context) =
            PreferenceManager.getDefaultSharedPreferences(context.applicationContext).let { prefs ->
                prefs.getString("pref_key_cmp_auth_id", null)
            }

    }

}

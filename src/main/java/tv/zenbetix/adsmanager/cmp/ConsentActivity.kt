/*
 * Shows a consent popup driven by intent extras and reports the user's choice back to the caller.
 * onCreate reads the extras, shows a progress bar, sets a cancelled result and builds a consent
 * library instance through ConsentHelper with four callbacks. The library then either shows the
 * privacy manager or runs its normal flow. When the library hands over its view, showView2 puts
 * the view in the container and hides the progress bar. The activity finishes only once the
 * UI-finished callback has set readyToFinish and consent is then ready, or when an error is
 * reported. Both paths notify AdsLoader's consent listeners.
 */
package tv.zenbetix.adsmanager.cmp

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.ContentLoadingProgressBar
import com.sourcepoint.gdpr_cmplibrary.ConsentLibException
import com.sourcepoint.gdpr_cmplibrary.GDPRConsentLib
import com.sourcepoint.gdpr_cmplibrary.GDPRUserConsent
import tv.zenbetix.adsmanager.R
import unnamed.AdsLoader
import unnamed.ConsentHelper
import unnamed.ConsentManager
import unnamed.ConsentStatusProvider

/**
 * This activity displays a consent popup if needed.
 *
 * Supported extras :
 *
 *             ACCOUNT_ID
 *             CONSENT_PM_ID
 *             CONSENT_PROPERTY
 *             CONSENT_PROPERTY_ID
 *             STAGING
 *             USER_ID
 *             CONSENT_SHOW_PM
 *             CONSENT_CUSTOM_VERSION
 *             GEOLOC_MARKET_ID
 *             CAN_BE_DISMISSED
 */

internal class ConsentActivity : AppCompatActivity() {

    companion object {

        /**
         * Extra key read for the user auth id that is passed on to the consent builder.
         */
        private const val FAKE_USER_AUTH_ID_KEY = "USER_ID"
    }

    private lateinit var consentContainer: ViewGroup

    private val progressBarLazy = lazy { findViewById<ContentLoadingProgressBar>(R.id.progressBar) }

    /**
     * Read from CAN_BE_DISMISSED in onCreate. When it is false, onBackPressed ignores back
     * presses, so the user cannot close the popup that way.
     */
    private var canBeDismissed = true

    /**
     * Category id that is looked up in the user's accepted categories. When it is null, the result
     * flag is always false.
     */
    private var geolocMarketId: String? = null

    private val sharedPrefLazy = lazy { androidx.preference.PreferenceManager.getDefaultSharedPreferences(this) }
    private val sharedPref: SharedPreferences by sharedPrefLazy

    /**
     * Set by onConsentUiFinished. onConsentReady sets a result and finishes only after this is
     * true.
     */
    private var readyToFinish = false
    private var showPm = false
    /**
     * Saved with the validation only on the privacy-manager path. It is 0 when the extra is
     * missing.
     */
    private var customConsentVersion: Long = 0
    /**
     * Kept so that onDestroy can destroy the consent WebView.
     */
    private var webView: WebView? = null

    /**
     * The result flag is true only when geolocMarketId is non-null and listed in
     * acceptedCategories. For example, "x" with accepted categories ["x","y"] gives true, while a
     * null id gives null == true, which is false.
     */
    private fun GDPRUserConsent.toConsentResult(): ConsentHelper.Result {
        val res = geolocMarketId?.let {
            acceptedCategories.contains(it)
        } == true
        return ConsentHelper.Result(res, ConsentStatusProvider.Factory.fromConsent(this))
    }

    private fun Activity.createConsentFromIntent(): GDPRConsentLib {
        val pmId = intent.getStringExtra("CONSENT_PM_ID")
        val accountId = intent.getIntExtra("ACCOUNT_ID", -1)
        val property = intent.getStringExtra("CONSENT_PROPERTY")
        val propertyId = intent.getIntExtra("CONSENT_PROPERTY_ID", -1)
        val staging = intent.getBooleanExtra("STAGING", false)
        val userAuthId = intent.getStringExtra(FAKE_USER_AUTH_ID_KEY)
        val activity: Activity = this
        // finish() only schedules the close, so the check on the next line still throws when the
        // account id is missing.
        if (accountId == -1) {
            finish()
        }
        // Int extras use -1 to mean "not set". Each required extra that is missing makes onCreate
        // throw IllegalStateException.
        check(accountId != -1) { "you should set an account id" }
        checkNotNull(pmId) { "you should set a pm id" }
        checkNotNull(property) { "you should set a property" }
        check(propertyId != -1) { "you should set a propertyId" }

        val scmLib = buildConsentView(accountId, property!!, propertyId, pmId, activity, staging, userAuthId)
        return scmLib
    }

    /**
     * Routes each library callback to a handler in this activity. The built library does nothing
     * until showConsentUi calls showPm() or run().
     */
    private fun buildConsentView(
        accountId: Int,
        property: String,
        propertyId: Int,
        pmId: String,
        activity: Activity,
        isStagingCampaign: Boolean,
        userAuthId: String?
    ) =
        ConsentHelper
            .createCmpBuilder(
                accountId,
                property,
                propertyId,
                pmId,
                activity,
                isStagingCampaign,
                userAuthId
            )
            .setOnConsentUIReady { view: View? -> onConsentUiReady(view) }
            .setOnConsentUIFinished { view: View? -> onConsentUiFinished(view) }
            .setOnConsentReady { consent: GDPRUserConsent? -> onConsentReady(consent) }
            .setOnError { error: ConsentLibException -> onConsentError(error) }
            .build()

    private fun onConsentUiReady(view: View?) {
        showView2(view)
    }

    /**
     * Only marks that the UI has closed. Finishing waits for onConsentReady.
     */
    private fun onConsentUiFinished(view: View?) {
        readyToFinish = true
    }

    private fun onConsentReady(consent: GDPRUserConsent?) {
        // The validation and customConsentVersion are stored only when the privacy manager was
        // requested.
        if (showPm) {
            ConsentManager.saveValidation(sharedPref, customConsentVersion)
        }
        // If consent arrives while readyToFinish is still false, no result is set and the activity
        // stays open.
        if (readyToFinish) {
            // A null consent keeps the RESULT_CANCELED set in onCreate, but listeners are still
            // notified and the activity still finishes.
            consent?.let {
                setResult(Activity.RESULT_OK, Intent().apply { putExtra("ConsentHelper.Result", it.toConsentResult()) })
            }
            AdsLoader.notifyConsentListeners()
            finish()
        }
    }

    /**
     * Errors keep RESULT_CANCELED. Listeners are notified on failure just as they are on success.
     */
    private fun onConsentError(error: ConsentLibException) {
        Log.e("ConsentActivity", "onConsentError: ConsentLibErrorMessage: " + error.consentLibErrorMessage, error)
        AdsLoader.notifyConsentListeners()
        finish()
    }

    /**
     * Resolved on first use, which comes after setContentView, so findViewById can find the bar.
     */
    private val contentLoadingProgressBar by progressBarLazy

    override fun onBackPressed() {
        if (canBeDismissed) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.consent_activity)

        consentContainer = findViewById(R.id.consentContainer)
        showPm = intent.getBooleanExtra("CONSENT_SHOW_PM", false)
        geolocMarketId = intent.getStringExtra("GEOLOC_MARKET_ID")
        customConsentVersion = intent.getLongExtra("CONSENT_CUSTOM_VERSION", 0L)
        canBeDismissed = intent.getBooleanExtra("CAN_BE_DISMISSED", true)

        setProgressVisible(true)

        // Canceled unless a consent result is set later
        setResult(Activity.RESULT_CANCELED)

        // Runs after showPm has been read, because showPm decides between the privacy manager and
        // the normal flow.
        showConsentUi()
    }

    private fun showConsentUi() {
        val scmLib = createConsentFromIntent()
        if (showPm) {
            scmLib.showPm()
        } else {
            scmLib.run()
        }
    }

    /**
     * The view is added only if it has no parent, because addView rejects a child that is already
     * attached. The progress bar is hidden in either case.
     */
    private fun showView2(view: View?) {
        if (view != null && view.parent == null) {
            consentContainer.removeAllViews()
            if (view is WebView) {
                webView = view
            }
            consentContainer.addView(view)
        }
        setProgressVisible(false)
    }

    /**
     * Posted to the UI thread so that callers on any thread can use it.
     */
    private fun setProgressVisible(visible: Boolean) {
        runOnUiThread {
            if (visible) {
                contentLoadingProgressBar.show()
            } else {
                contentLoadingProgressBar.hide()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        webView?.destroy()
        webView = null
    }
}

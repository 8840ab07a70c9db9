package unnamed

import androidx.fragment.app.FragmentActivity

/**
 * The main screen's start check: shows the consent screen when the consent must be (re)collected.
 * The callback gets true when a screen was shown, so that the next interstitial is skipped.
 */
object PushStatusRequester {

    const val REQUEST_CODE_CONSENT = 4210

    @JvmStatic
    fun request(consentHelper: ConsentHelper, activity: FragmentActivity, callback: (Boolean) -> kotlin.Unit) {
        consentHelper.displayConsentIfNeeded(activity, REQUEST_CODE_CONSENT, callback)
    }
}

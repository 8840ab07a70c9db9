/*
 * Runs a code-based login: obtainTVCode requests a code and publishes it through LiveData, then
 * launchAutoCheck polls the login status until one arrives and exposes it through loginStatus. The
 * client is built lazily on first use from manifest meta-data and the session's consent state.
 * Both requests run in viewModelScope, so they stop when the ViewModel is cleared, and failures
 * are only logged.
 */
package unnamed

import android.app.Application
import android.content.pm.PackageManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torvito.android.api.pojo.reponse.FacebookCodeResponse
import com.torvito.android.api.pojo.reponse.FacebookLoginStatusResponse
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FacebookViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Missing meta-data values become empty strings joined as appId|clientToken, and the !! on the
     * consent state throws on first access if it is null.
     */
    private val repository: FacebookAuthClient by lazy {
        val app = application

        val info = app.packageManager.getApplicationInfo(
            app.packageName,
            PackageManager.GET_META_DATA
        )

        val bundle = info.metaData

        val appId = bundle.getString(FACEBOOK_APP_ID) ?: ""
        val clientToken = bundle.getString(FACEBOOK_CLIENT_TOKEN) ?: ""
        val appIdClientToken = "$appId|$clientToken"
        val consentState = SessionManager.getInstance(app).getConfig().getConsentState()!!.value

        FacebookAuthClient(appIdClientToken, FACEBOOK_READ_PERMISSION, consentState)
    }

    private val codeLiveData = MutableLiveData<FacebookCodeResponse>()
    private val statusLiveData = MutableLiveData<FacebookLoginStatusResponse>()

    val loginStatus: LiveData<FacebookLoginStatusResponse> = statusLiveData

    fun launchAutoCheck(longCode: String, interval: Int) {
        viewModelScope.launch {
            // retries after every failure until a status has been posted
            while (true) {
                // Waits interval seconds before every attempt, including the first; for example,
                // interval 5 gives 5000 ms.
                delay(interval * 1000L)
                try {
                    val result = repository.checkLoginStatus(longCode)
                    statusLiveData.postValue(result)
                    break
                } catch (t: Throwable) {
                    // A failure keeps the loop going; with no attempt limit, only cancelling
                    // viewModelScope ends it.
                    AccountLinkLog.error(t, "checkLoginStatus")
                }
            }
        }
    }

    fun obtainTVCode(): MutableLiveData<FacebookCodeResponse> {
        viewModelScope.launch {
            try {
                val result = repository.requestCode()
                codeLiveData.postValue(result)
            } catch (t: Throwable) {
                AccountLinkLog.error(t, "obtainTVCode")
            }
        }
        // Returned before the request completes, so observers get the code once it is posted, and
        // nothing is posted on failure.
        return codeLiveData
    }

    companion object {
        private const val FACEBOOK_APP_ID = "com.facebook.sdk.ApplicationId"
        private const val FACEBOOK_CLIENT_TOKEN = "com.facebook.sdk.ClientToken"
        private const val FACEBOOK_READ_PERMISSION = "email,public_profile"
    }
}

package unnamed

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.torvito.android.api.LoginType
import com.torvito.android.api.pojo.GraphDataNewsletters
import com.torvito.android.api.pojo.Message
import com.torvito.android.api.pojo.NamespaceProfile
import com.torvito.android.api.pojo.TokenUser
import com.torvito.android.api.pojo.UserProfile
import com.torvito.android.api.pojo.reponse.GraphData
import kotlin.Unit
import unnamed.MessageRepository as PmcEvents
import unnamed.AppSignupService as SignupService

/**
 * The sign-in library's session as the app uses it ([PrismaSessionManager]): the signed-in user,
 * the account API's calls made with the session, and the sign-in and newsletters screens.
 */
interface PmcManager {
    fun refreshProfile()
    fun getAccountName(): String?
    fun getToken(): String?
    fun disconnect()
    fun checkIfUserShouldValidateLegals(context: FragmentActivity, runIfNotValidationNeeded: () -> Unit)
    fun getMessages(namespaceProfileStringified: String): GraphData<Message>?
    suspend fun updateNewsletters(uids: Array<String>, msAutomate: Boolean)
    suspend fun getNewsletters(): GraphDataNewsletters?

    /** The newsletters list in [parent] (the activity's content by default), or the sign-in screen first. */
    fun showNewsletterList(
        activity: FragmentActivity,
        parent: Int? = null,
        signup: SignupService? = null,
        title: String? = null,
        welcomeMessage: String? = null,
    )

    fun onSessionStarted(listener: LoginCallback)
    fun onSessionEnded(listener: LoginCallback)
    fun getNamespaceProfile(): NamespaceProfile?
    fun getConfig(): ReflectiveConfig
    fun getEventBus(): PmcEvents
    fun setPMCToken(pmcToken: TokenUser, pid: String?, loginType: LoginType?, isLegalsHit: Boolean): Boolean
    fun getUserId(): String?
    fun getWebId(): String?
    fun getShareIntent(context: Context, fast: Boolean, signupService: SignupService?): Intent
    fun isConnected(): Boolean
    fun openAccount(context: Context, signupService: SignupService?)
    fun getUserProfile(): UserProfile?
    suspend fun validateLegals(activity: FragmentActivity): Boolean
    fun getPmcApi(): GraphService
    fun getNewslettersFragment(): Fragment?
}

/*
 * Session contract covering login, logout, newsletters, sharing and deep links, obtained through
 * the companion factory, which hands back PrismaSessionManager's instance. Deep-link handling is
 * implemented here: isPrismaDeepLink gates getDeepLinkIntent, which turns the link's host and
 * first path segment into an Intent for TorviToActivity through buildActionIntent. Listeners for
 * session start and end are registered with onSessionStarted and onSessionEnded.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.torvito.android.api.LoginType
import com.torvito.android.api.pojo.GraphDataNewsletters
import com.torvito.android.api.pojo.Message
import com.torvito.android.api.pojo.NamespaceProfile
import com.torvito.android.api.pojo.TokenUser
import com.torvito.android.api.pojo.UserProfile
import com.torvito.android.api.pojo.reponse.GraphData
import com.torvito.android.ui.TorviToActivity

interface ConnectManager : BaseConnectManager {

    val sessionStore: ReflectiveConfig

    val eventBus: SessionEventBus

    val pmcToken: String?

    val clientId: String?

    val locale: String

    val isLoggedIn: Boolean

    val userProfile: UserProfile?

    val namespaceProfile: NamespaceProfile

    fun openAccount(context: Context, builder: RequestOptions)

    fun setPMCToken(user: TokenUser, token: String, type: LoginType, clear: Boolean = false): Boolean

    fun login(activity: androidx.fragment.app.e, block: () -> Unit)

    fun showNewsletterList(activity: androidx.fragment.app.e,
                           requestCode: Int? = null,
                           options: RequestOptions? = null,
                           title: String? = null,
                           message: String? = null)

    fun logout()

    fun onSessionStarted(listener: LoginCallback?)

    fun onSessionEnded(listener: LoginCallback?)

    fun getShareIntent(context: Context, replaceNullTitle: Boolean,
                       options: RequestOptions?): Intent?

    suspend fun getNewsletters(): GraphDataNewsletters

    suspend fun updateNewsletters(newsletterIds: Array<String?>, useOptIn: Boolean)


    /**
     * Returns null unless isPrismaDeepLink passes; that check guarantees a non-empty path, so
     * it[0] cannot go out of range. Example: a link whose host equals the deepLinkHost string and
     * whose path is /abc/def yields ACTION set to that host and ACTION_TOKEN "abc".
     */
    fun getDeepLinkIntent(context: Context, uri: Uri?): Intent? = if (isPrismaDeepLink(context, uri)) buildActionIntent(context, uri?.host, uri?.pathSegments?.let { it[0] }) else null

    /**
     * Both values must be non-null and non-empty, otherwise no Intent is built; with returns the
     * configured Intent itself as the result.
     */
    private fun buildActionIntent(context: Context, action: String?, token: String?): Intent? =
            if (!action.isNullOrEmpty() && !token.isNullOrEmpty())
                with(Intent(context, TorviToActivity::class.java)) {
                    putExtra("ACTION_TOKEN", token)
                        putExtra("ACTION", action)
                        this
                }
                 else null

    /**
     * A null uri gives false, since a null host never equals a string and a null segment list
     * fails the == false test; a host match with no path segments is also rejected.
     */
    fun isPrismaDeepLink(context: Context, uri: Uri?) =
            (uri?.host == context.getString(StringRes.deepLinkHost)
                    || uri?.host == context.getString(StringRes.deepLinkHostSecondary))
                    && uri?.pathSegments?.isEmpty() == false

    fun getMessages(messageId: String) : GraphData<Message>

    companion object TorviToManagerFactory {
        // Each call delegates to PrismaSessionManager.getInstance, so whether the same object
        // comes back depends on that method.
        fun getInstance(context: Context): ConnectManager = PrismaSessionManager.getInstance(context)
    }
}

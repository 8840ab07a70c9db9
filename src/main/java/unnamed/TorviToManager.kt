package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri

/** The sign-in library's session under the name the app's managers use. */
typealias TorviToManager = PrismaSessionManager

/** The session under the names its screens use (the sign-in screens, the account's links). */
typealias SessionManager = PrismaSessionManager

typealias TorviToLinkHandler = PrismaSessionManager

/** The app's listener of the sign-in flow ([PrismaSessionManager.getLegalsStore]). */
val PrismaSessionManager.legalsStore: LoginFlowListener? get() = getLegalsStore()

/** The session's access token, as the account's box API takes it (its Authorization); "" when signed out. */
fun PrismaSessionManager.settingsLabel(): String = getToken() ?: ""

/**
 * The sign-in screen for an account link (activation, password reset): the link's host is
 * the action and its first path segment the action token.
 */
fun PrismaSessionManager.getDeepLinkIntent(context: Context, uri: Uri): Intent {
    val intent = getShareIntent(context, true, null)
    val token = uri.pathSegments?.firstOrNull()
    if (!uri.host.isNullOrEmpty() && !token.isNullOrEmpty()) {
        intent.putExtra("ACTION", uri.host)
        intent.putExtra("ACTION_TOKEN", token)
    }
    return intent
}

package elleria.library.manager

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import elleria.library.model.gson.program.ProgramLite
import unnamed.AppSignupService

/**
 * A signed-out account with no settings, for the tests of the guide's screens, which read the
 * account's settings (grid style, custom guide): the screens as a new user first sees them.
 */
class SignedOutAccount(app: Application) : BaseAccountManager(app) {
    override fun getUserInfos(context: Context): UserInfos? = null
    override fun getUserName(context: Context): String? = null
    override fun getAccountId(context: Context): String? = null
    override fun getUserId(context: Context): String? = null
    override fun getGridStyleLabel(context: Context) = ""
    override fun isLoggedIn(context: Context) = false
    override fun isConnected(context: Context) = false
    override fun logout(context: Context) {}
    override fun getLoginFragment(): Fragment? = null
    override fun getIntentForItem(context: Context, item: AppSignupService?): Intent? = null
    override fun getSetting(context: Context, key: String): String? = null
    override fun saveSetting(context: Context, key: String, value: String) {}
    override fun setSettingValue(context: Context, key: String, value: String?, sync: Boolean) {}
    override suspend fun loadChannelGuide(channelId: Int) {}
    override fun getLoginIntent(context: Context): Intent? = null
    override fun getSettingsIntent(context: Context?): Intent? = null
    override fun getDeepLinkIntent(context: Context, uri: Uri): Intent? = null
    override suspend fun syncSubscription(code: String) {}
    override suspend fun checkAccount(context: Context): Boolean? = false
    override fun checkCguValidity(activity: FragmentActivity, onCgvChanged: () -> Unit) {}
    override suspend fun addToRecordings(program: ProgramLite) {}
    override fun getBookmarksManager(): BookmarksManager? = null
    override suspend fun fetchBookmarks(): List<BookmarksManager.Bookmark> = emptyList()
    override fun getFragment(): Fragment? = null
    override fun getSettings() = java.util.HashMap<String, String>()
    override suspend fun fetchNewsletterSubscriptions(): List<NewsletterSubscriptionsManager.NewsletterSubscription> = emptyList()
    override fun getChannelCount(context: Context) = 0
    override fun isAccountBlocked() = false
}

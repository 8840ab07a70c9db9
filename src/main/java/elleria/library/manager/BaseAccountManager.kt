/*
 * Defines the abstract account layer the app uses for session state, per-user settings, bookmarks,
 * recordings and sign-in screens, while concrete subclasses supply the backend behaviour. The
 * shared logic here is built on the abstract setting accessors. The grid style is written through
 * saveSetting and read back through getSetting, and resetBroadcastsGridDisplay clears it through
 * setSettingValue. Listeners are kept in an in-memory list, while login, logout and channel-count
 * changes are announced as local broadcasts through the companion. Callers reach the single
 * instance through getInstance, which resolves it from Koin on first use and caches it.
 */
package elleria.library.manager

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import elleria.library.R
import elleria.library.model.gson.program.ProgramLite
import org.koin.core.context.GlobalContext
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import unnamed.PrefsHelper
import androidx.activity.result.contract.ActivityResultContract
import unnamed.AppSignupService

abstract class BaseAccountManager(protected val application: Application) {
    /**
     * addAccountListener fills this list without duplicates; no code in this class calls onLogin
     * or onLogout, so subclasses must notify the listeners themselves.
     */
    protected val accountListeners: ArrayList<AccountListener> = ArrayList()

    /**
     * value is the exact string stored under the "broadcastsGridDisplay" setting, and the
     * gridStyle getter maps that string back to a constant.
     */
    enum class GridStyle(val value: String) {
        DEFAULT("default"),
        LIGHT("light")
    }

    data class UserInfos(
        val email: String,
        val firstname: String?,
        val lastname: String?
    )

    abstract fun getUserInfos(context: Context): UserInfos?

    abstract fun getUserName(context: Context): String?

    abstract fun getAccountId(context: Context): String?

    abstract fun getUserId(context: Context): String?

    /** The session's access token (the box API's Authorization, see ApiHelper.buildHeader), "" when signed out. */
    abstract fun getGridStyleLabel(context: Context): String

    abstract fun isLoggedIn(context: Context): Boolean

    abstract fun isConnected(context: Context): Boolean

    abstract fun logout(context: Context)

    interface AccountListener {
        fun onLogin()
        fun onLogout()
    }

    abstract fun getLoginFragment(): Fragment?

    abstract fun getIntentForItem(context: Context, item: AppSignupService?): Intent?

    protected fun resetBroadcastsGridDisplay() {
        // Passes null with sync set to false, which clears the stored grid choice; after that,
        // gridStyle reads DEFAULT unless getSetting returns some other fallback.
        setSettingValue(application, "broadcastsGridDisplay", null, false)
    }

    abstract fun getSetting(context: Context, key: String): String?

    abstract fun saveSetting(context: Context, key: String, value: String)

    /**
     * Unlike saveSetting, this accepts a null value, and sync defaults to true when the caller
     * omits it.
     */
    abstract fun setSettingValue(context: Context, key: String, value: String?, sync: Boolean = true)

    abstract suspend fun loadChannelGuide(channelId: Int)

    abstract fun getLoginIntent(context: Context): Intent?

    abstract fun getSettingsIntent(context: Context?): Intent?

    abstract fun getDeepLinkIntent(context: Context, uri: Uri): Intent?

    abstract suspend fun syncSubscription(code: String)

    abstract suspend fun checkAccount(context: Context): Boolean?

    abstract fun checkCguValidity(activity: androidx.fragment.app.FragmentActivity, onCgvChanged: () -> Unit = {})

    abstract suspend fun addToRecordings(
        program: ProgramLite
    )

    abstract fun getBookmarksManager(): BookmarksManager?

    abstract suspend fun fetchBookmarks(): List<BookmarksManager.Bookmark>

    abstract fun getFragment(): Fragment?

    abstract class ProgramPicker : ActivityResultContract<ProgramPicker.PickerItem, String?>() {

        // Parcelled by hand, so writeToParcel and createFromParcel must keep the same field order
        // (contentId, name, score); otherwise each read lands on the wrong field.
        class ProgramReference(
            val contentId: String,
            val name: String?,
            val score: Float,
        ): Parcelable {
            override fun describeContents() = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(contentId)
                dest.writeString(name)
                dest.writeFloat(score)
            }

            /**
             * The companion is named CREATOR because Parcelable looks up the static creator field
             * by that name.
             */
            companion object CREATOR : Parcelable.Creator<ProgramReference> {
                /**
                 * contentId is read with !!, so a parcel holding a null in that slot throws here;
                 * name may stay null.
                 */
                override fun createFromParcel(parcel: Parcel): ProgramReference =
                    ProgramReference(parcel.readString()!!, parcel.readString(), parcel.readFloat())

                override fun newArray(size: Int): Array<ProgramReference?> = arrayOfNulls(size)
            }

        }

        class PickerItem(
            val selected: Boolean,
            val type: AppSignupService,
            val title: CharSequence? = null,
            val subtitle: CharSequence? = null,
            val iconRes: Int? = null,
        )
    }


    abstract class ChannelPicker : ActivityResultContract<ChannelPicker.ChannelPickerItem, String?>() {

        class ChannelPickerItem(
            val selected: Boolean,
            val type: AppSignupService?,
            val title: CharSequence? = null,
            val subtitle: CharSequence? = null,
            val iconRes: Int? = null,
        )
    }

    /**
     * Unknown keys give null, and so does advertisingIds. tvguideElleria gives an empty
     * string, which is a value and not an absent one.
     */
    protected fun getDefaultSetting(key: String): String? {
        return when (key) {
            "provider" -> "-2"
            "recordAuto" -> "false"
            "recordSmart", "recordAutoAlert" -> "false"
            "recordMarginBefore" -> "15"
            "recordMarginAfter" -> "15"
            "connectedFrom" -> "Unknown"
            "alertDelayEmail" -> "180"
            "alertDelayDevice" -> "10"
            "broadcastsGridDisplay" -> GridStyle.DEFAULT.value
            "advertisingIds" -> null
            "tvguideElleria" -> ""
            else -> null
        }
    }

    abstract fun getSettings(): java.util.HashMap<String, String>

    abstract suspend fun fetchNewsletterSubscriptions(): List<NewsletterSubscriptionsManager.NewsletterSubscription>

    fun removeAccountListener(listener: AccountListener) {
        accountListeners.remove(listener)
    }

    fun setGridStyle(style: GridStyle) {
        // After saving, the change time is stored in epoch milliseconds under
        // CUSTOM_GRID_LAST_MODIFICATION.
        saveSetting(application, "broadcastsGridDisplay", style.value)
        PrefsHelper.putLong2(application, "CUSTOM_GRID_LAST_MODIFICATION", System.currentTimeMillis())
    }

    val gridStyle: GridStyle
        get() {
            val gridStyleStr = getSetting(application, "broadcastsGridDisplay")
            // Only an exact "light" string gives LIGHT; null, "default" or any unknown string
            // falls back to DEFAULT.
            return if (GridStyle.LIGHT.value == gridStyleStr) {
                GridStyle.LIGHT
            } else {
                GridStyle.DEFAULT
            }
        }

    fun addAccountListener(listener: AccountListener) {
        // contains compares with equals, so an equal listener is not added twice;
        // removeAccountListener likewise removes the first equal entry.
        if (!accountListeners.contains(listener)) {
            accountListeners.add(listener)
        }
    }

    abstract fun getChannelCount(context: Context): Int

    /**
     * Invites a signed-out user, once, to sign in: a dialog whose button opens the sign-in screen
     * ([getSettingsIntent]). The main screen calls it at launch when it showed no other prompt.
     */
    open fun showPrompt(activity: FragmentActivity) {
        // Returns early when the user is connected or the shown flag is already true, so the
        // dialog appears at most once while that preference persists.
        if (isConnected(activity) || PrefsHelper.getBoolean2(activity, "account_prompt_shown", false)) return
        // With no settings intent, nothing is shown and the flag stays false, so a later call can
        // still prompt.
        val intent = getSettingsIntent(activity) ?: return
        // The flag is set before the dialog shows, so dismissing it or choosing Later still counts
        // as shown.
        PrefsHelper.putBoolean2(activity, "account_prompt_shown", true)
        AlertDialog.Builder(activity)
            .setTitle(R.string.account_billing_prompt_title)
            .setMessage(R.string.account_billing_prompt_message)
            .setPositiveButton(R.string.account_billing_prompt_connect) { _, _ -> activity.startActivity(intent) }
            .setNegativeButton(R.string.account_billing_prompt_later, null)
            .show()
    }

    abstract fun isAccountBlocked(): Boolean

    companion object {
        /**
         * Cache for getInstance; the first lookup fills it and nothing here clears it.
         */
        private var sInstance: BaseAccountManager? = null

        fun sendLoginBroadcast(context: Context) {
            // These broadcasts only reach receivers registered with LocalBroadcastManager in the
            // same process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("action_login"))
        }

        fun sendLogoutBroadcast(context: Context) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("action_logout"))
        }

        fun sendChannelCountChanged(context: Context, channelCount: Int) {
            // Receivers read the new count from the "extra_channel_count" extra.
            val intent = Intent("action_custom_guid_change").apply {
                putExtra("extra_channel_count", channelCount)
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }

        // Falls back to the instance registered in Koin and caches it
        @JvmStatic
        fun getInstance(): BaseAccountManager {
            var inst = sInstance
            if (inst == null) {
                // Looks up the Koin binding by class, with no qualifier and no parameters; Koin
                // throws if it was not started or has no such definition.
                inst = GlobalContext.get().get(BaseAccountManager::class, null, null) as BaseAccountManager
            }
            if (sInstance == null) {
                sInstance = inst
            }
            return inst
        }
    }
}

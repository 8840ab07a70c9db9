/*
 * Keeps user attributes on the BatchTracker base in step with account, opt-in, bouquet, premium,
 * grid and paired-box state. Construction resets the tracked segment set and runs the base setup.
 * onStartup pushes each attribute once and then registers an inner receiver, which refreshes only
 * the attributes a given broadcast affects. The segment callbacks record the news opt-in and push
 * the opt-in attributes again. fetchSegmentValue answers from a shared cache.
 */
package unnamed

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import elleria.library.manager.BaseAccountManager
import org.koin.android.ext.android.get

class SegmentAttributeTracker(application: Application) : BatchTracker(application) {

    /**
     * These calls run before the receiver property is initialised, so they must not use receiver.
     */
    init {
        initSegments()
        initBatch(application)
        initLocalState(application)
    }

    // Created only after the setup calls above have run
    private val receiver: ActionReceiver = ActionReceiver()

    private fun updatePmcIdentifier(context: Context) {
        val instance = BaseAccountManager.getInstance()
        setUserIdentifier(instance.getUserName(context))
        setUserAttribute("is_pmc_identifier", true)
    }

    private fun updateCustomGuidFlag(context: Context) {
        val isLoggedIn = BaseAccountManager.getInstance().isLoggedIn(context)
        setUserAttribute("has_custom_guid", isLoggedIn)
    }

    private fun updatePremiumState() {
        setUserAttribute("is_premium", getApplication().get<PremiumManager>().isPremium)
    }

    /**
     * With no bouquet argument, the selected bouquet is read. If that is also null, the attribute
     * is left unchanged.
     */
    private fun updateBouquet(context: Context, bouquet: String? = null) {
        if (bouquet == null) {
            val selectedBouquet = getSelectedBouquet(context)
            if (selectedBouquet != null) {
                setUserAttribute("bouquet", selectedBouquet)
            }
        } else {
            setUserAttribute("bouquet", bouquet)
        }
    }

    private fun updateOptinState(context: Context) {
        setUserAttribute(
            "is_optin_push_news",
            fetchSegmentValue(context, "is_optin_push_news")
        )
        setUserAttribute("is_optin_push", isOptinPush(context))
        val notificationManager = NotificationManagerCompat.from(context)
        // The system push state for this channel id is stored in its string form.
        val notifsEnabled = getPushState(notificationManager, context, "_BATCHSDK_DEFAULT")
        setUserAttribute("system_notifs_push_state", notifsEnabled.toString())
    }

    private fun updateNewHpGrid(context: Context) {
        setUserAttribute("new_hp_grid", BaseAccountManager.getInstance().gridStyle.value)
    }

    private fun updateUserState(context: Context) {
        val isUserConnected = BaseAccountManager.getInstance().isConnected(context)
        var firstname: String? = null
        // updatePmcIdentifier runs whenever the user is connected, even when getUserInfos returns
        // null.
        if (isUserConnected) {
            val userInfos = BaseAccountManager.getInstance().getUserInfos(context)
            if (userInfos != null) {
                firstname = userInfos.firstname
            }
            updatePmcIdentifier(context)
        }

        // user_firstname is removed when the user is disconnected or has no info, so an earlier
        // name does not linger.
        if (firstname != null) {
            setUserAttribute("user_firstname", firstname)
        } else {
            removeUserAttribute("user_firstname")
        }
        setUserAttribute("is_connected", isUserConnected)
        updateBoxState(context)
    }

    fun updateBoxState(context: Context) {
        // Takes the first paired box whose provider code matches, ignoring case. A null box list
        // or a null provider gives no match, and then both box attributes are removed.
        var pairedFreebox = PairedBoxStore.getBoxes(context)?.find { it.provider?.code.equals("free", ignoreCase = true) }
        if (pairedFreebox != null) {
            setUserAttribute("box_name", pairedFreebox.Name)
            setUserAttribute("has_paired_freebox", true)
        } else {
            removeUserAttribute("box_name")
            removeUserAttribute("has_paired_freebox")
        }
    }

    protected fun initSegments() {
        // Afterwards the tracked set holds exactly the news opt-in segment.
        if (BatchSegments.trackedSegments().isNotEmpty()) {
            BatchSegments.trackedSegments().clear()
        }
        BatchSegments.trackedSegments().add("is_optin_push_news")
    }

    override fun onSegmentEnabled(appContext: Context, segment: String, enabled: Boolean, forced: Boolean) {
        // The local flag is stored before the base handler runs, and the opt-in attributes are
        // pushed again after it.
        if (enabled) {
            if (segment == "is_optin_push_news") {
                BatchSegments.setOptinPushNews(appContext, true)
            }
        }
        super.onSegmentEnabled(appContext, segment, enabled, forced)
        updateOptinState(appContext)
    }

    override fun onSegmentDisabled(appContext: Context, segment: String, enabled: Boolean, forced: Boolean) {
        // As in onSegmentEnabled, the flag is written only when the enabled argument is true, and
        // here it is set to false.
        if (enabled) {
            if (segment == "is_optin_push_news") {
                BatchSegments.setOptinPushNews(appContext, false)
            }
        }
        super.onSegmentDisabled(appContext, segment, enabled, forced)
        updateOptinState(appContext)
    }

    override fun fetchSegmentValue(appContext: Context, segment: String): Boolean {
        val segmentCache = BatchSegments.segmentStates()
        // A cache hit returns the stored value. On a miss, BatchSegments is asked for the news
        // segment and any other segment defaults to false; the result is then cached. Example: a
        // first query for an unknown segment stores and returns false.
        val value = if (segmentCache.containsKey(segment)) {
            segmentCache.getValue(segment)
        } else {
            when (segment) {
                "is_optin_push_news" -> BatchSegments.isOptinPushNewsEnabled(appContext)
                else -> false
            }
        }

        segmentCache[segment] = value
        return value
    }

    /**
     * All attributes are pushed first. The receiver is then registered for login, provider, box
     * list and custom GUID actions.
     */
    override fun onStartup(appContext: Context) {
        updateOptinState(appContext)
        updateBouquet(appContext)
        updatePremiumState()
        updateUserState(appContext)
        updateCustomGuidFlag(appContext)
        updateNewHpGrid(appContext)
        BroadcastRegistrar.registerReceivers(appContext, receiver, "action_login", "action_provider_change", "action_boxlist_change", "action_custom_guid_change")
    }

    override fun setNewsletterOptin(enabled: Boolean) {
        setUserAttribute("is_optin_nl", enabled)
    }

    override fun setOnboardingDisplay(enabled: Boolean) {
        setUserAttribute("onboarding_display", enabled)
    }

    private inner class ActionReceiver : BroadcastReceiver() {

        /**
         * Uses the application context, and a null intent or an unlisted action does nothing. On a
         * provider change, a missing extra_provider extra falls back to the selected bouquet.
         */
        override fun onReceive(context: Context, intent: Intent?) {
            if ("action_login" == intent?.action) {
                this@SegmentAttributeTracker.updateUserState(context.applicationContext)
            } else if ("action_provider_change" == intent?.action) {
                this@SegmentAttributeTracker.updateBouquet(context.applicationContext, intent.getStringExtra("extra_provider"))
            } else if ("action_boxlist_change" == intent?.action) {
                this@SegmentAttributeTracker.updateBoxState(context.applicationContext)
            } else if ("action_custom_guid_change" == intent?.action) {
                this@SegmentAttributeTracker.updateCustomGuidFlag(context.applicationContext)
            }
        }
    }

    companion object
}

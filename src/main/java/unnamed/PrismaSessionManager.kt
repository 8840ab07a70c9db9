package unnamed

import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Base64
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.torvito.android.api.LoginType
import com.torvito.android.api.pojo.GraphDataNewsletters
import com.torvito.android.api.pojo.LegalsContent
import com.torvito.android.api.pojo.Message
import com.torvito.android.api.pojo.NamespaceProfile
import com.torvito.android.api.pojo.TokenUser
import com.torvito.android.api.pojo.UserProfile
import com.torvito.android.api.pojo.reponse.GraphData
import com.torvito.android.api.pojo.reponse.GraphResponse
import com.torvito.android.ui.TorviToActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.await
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.Unit
import unnamed.AccountSession as AccountManagerStorage
import unnamed.AuthTokenProvider
import unnamed.BooleanListener
import unnamed.LoginFlowListener
import unnamed.MessageRepository as PmcEvents
import unnamed.AppSignupService as SignupService
import unnamed.TitledFragment as NewslettersFragment

/**
 * Main entry point class for TorviTo SDK.
 * Use the instance retrieved through [getOrCreate].
 *
 * @param context The Android Context needed to set up the SDK
 */
class PrismaSessionManager(
    context: Context
) : PmcManager {

    private val appContext: Context = context

    private val accountManager: AccountManager = AccountManager.get(context.applicationContext)

    private val settings: ReflectiveConfig = ReflectiveConfig(context)

    private val storage: AccountInfoStorage = AccountManagerStorage(accountManager, settings)

    // Built on first use: the account API's address and HTTP client come from the app's configuration then.
    @get:JvmName("accountApiClient")
    private val apiClient: AccountApiClient by lazy { AccountApiClient(context, getConfig()) }

    private val profileApiService: AuthTokenProvider by lazy { AuthTokenProvider(storage, apiClient) }

    private val lazyAuthApi = lazy {
        PmcRepository(
            apiClient,
            profileApiService
        )
    }

    private val lazyProfileApi = lazy {
        ProfileGraphService(
            apiClient,
            profileApiService
        )
    }

    private val listeners = mutableSetOf<LoginCallback>()

    private var userProfile: UserProfile? = null

    private var connected = storage.isLoggedIn()

    private var lastActivityCheck = 0L

    private var lastCguCheck = 0L

    init {
        updateConnectionStatus(getWebId(), false)
        storage.getUserData("TIMESTAMP_OF_LAST_CGU_CHECK")
            ?.toLongOrNull()
            ?.let { setCguCheckTimestamp(it) }
        storage.getUserData("TIMESTAMP_OF_LAST_ACTIVITY_CHECK")
            ?.toLongOrNull()
            ?.let { setActivityTimestamp(it) }
    }

    private val lazyLegalsStore = lazy { settings.configurator?.getLoginFlowListener(appContext) }

    private val lazyNewsletterStore =
        lazy { settings.configurator?.getBooleanListener(appContext) }

    private val newslettersFeatureWarning = "Newsletters feature is not enabled! Check your PMC config"

    /**
     * Check if the user is logged in.
     *
     * @return true if logged in, false otherwise.
     */
    fun isLoggedIn(): Boolean {
        return storage.hasAccount()
    }

    /**
     * Reloads the user's profile and notifies listeners.
     */
    override fun refreshProfile() {
        val wasConnected = isConnected()
        val refreshed = getToken()?.let {
            if (!TextUtils.isEmpty(it)) {
                try {
                    val response = apiClient.getUserProfile(it).execute()
                    val body = response.body()
                    if (response.isSuccessful) {
                        if (checkErrorAndNotifyListeners(body)) {
                            body?.data?.response?.apply {
                                saveProfile(this, loginType = null)
                                updateConnectionStatus(userSessionInfo?.id, isLegalsHit = false)
                            }
                        } else {
                            disconnect()
                        }
                    }
                } catch (e: IOException) {
                    AccountLinkLog.error(e, "refreshProfile")
                }
            }
        }
        if (refreshed == null && wasConnected) {
            disconnect()
        }
    }

    /**
     * Returns the account name kept in storage.
     */
    override fun getAccountName(): String? {
        return storage.accountName
    }

    /**
     * Retrieves a valid token.
     *
     * @return the token or null if there is no session.
     */
    override fun getToken(): String? {
        return profileApiService.validAccessToken
    }

    /**
     * Returns the refresh token of the current session.
     */
    fun getRefreshToken(): String? {
        return profileApiService.refreshToken
    }

    /**
     * Signs out the current session on the server and resets it locally.
     */
    override fun disconnect() {
        val accessToken = getToken()
        if (accessToken != null) {
            ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
                apiClient.sendUpdate(accessToken)
            }
        }
        resetSession()
    }

    private fun resetSession() {
        clearSession()
        SessionCache.getInstance(appContext).clear()
    }

    /**
     * Drops the current profile and the stored session.
     */
    fun clearSession() {
        setProfile(null)
        if (isLoggedIn()) {
            storage.clearSession()
            updateConnectionStatus(pid = null, isLegalsHit = false)
        }
    }

    /**
     * Runs [runIfNotValidationNeeded] unless the connected user has to validate the legals.
     */
    override fun checkIfUserShouldValidateLegals(
        context: FragmentActivity,
        runIfNotValidationNeeded: () -> Unit
    ) {
        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.Main) {
            if (!isConnected()) {
                runIfNotValidationNeeded()
                return@launch
            }
            if (!validateLegals(context)) {
                runIfNotValidationNeeded()
            }
        }
    }

    /**
     * Updates the namespace profile and returns the resulting messages.
     */
    override fun getMessages(namespaceProfileStringified: String): GraphData<Message>? {
        if (!storage.isLoggedIn()) {
            return null
        }
        try {
            val namespaceProfileResponse =
                apiClient.setNamespaceProfile(getToken() ?: return null, namespaceProfileStringified).execute()
            return if (namespaceProfileResponse.isSuccessful &&
                checkErrorAndNotifyListeners(namespaceProfileResponse.body())
            ) {
                namespaceProfileResponse.body()?.data
            } else {
                null
            }
        } catch (e: IOException) {
            AccountLinkLog.error(e, "updateNamespaceProfile")
        }
        return null
    }

    /**
     * Sends a newsletter subscription update for the given ids.
     */
    override suspend fun updateNewsletters(uids: Array<String>, msAutomate: Boolean) {
        if (!settings.isEnabled()) return
        try {
            val response = if (msAutomate) getPmcApi().getMessages(uids).await()
            else getPmcApi().getMessagesByIds(uids).await()
            response.errors.isNullOrEmpty()
        } catch (throwable: Throwable) {
            // failures are ignored
        }
    }

    /**
     * Fetch newsletters data from the API.
     */
    override suspend fun getNewsletters(): GraphDataNewsletters? {
        if (!settings.isEnabled()) return null
        try {
            val response = getPmcApi().getNewsletters().await()
            return if (response.errors.isNullOrEmpty()) {
                response.data
            } else {
                null
            }
        } catch (throwable: Throwable) {
            // failures yield no data
        }
        return null
    }

    /**
     * Save the user's password encoded in base64 in storage.
     *
     * @param password The password to be saved.
     */
    fun saveUserPassword(password: String) {
        val base64Password: String = Base64.encodeToString(password.toByteArray(), Base64.DEFAULT)
        storage.setUserData("USER_PMS_PASSWORD", base64Password)
    }

    /**
     * Add the newsletters fragment to the provided parent if connected,
     * otherwise open the newsletters screen of TorviToActivity.
     *
     * @param activity The activity context.
     * @param parent The ID of the container view to attach the fragment.
     * @param signup Optional signup service for the activity.
     * @param title Optional title for the newsletters view.
     * @param welcomeMessage Optional welcome message for the newsletters view.
     */
    override fun showNewsletterList(
        activity: FragmentActivity,
        parent: Int?,
        signup: SignupService?,
        title: String?,
        welcomeMessage: String?,
    ) {
        if (isConnected()) {
            val fragment = getNewslettersFragment()
            fragment?.let {
                activity.supportFragmentManager.apply {
                    if (findFragmentByTag("pmcNewsletters") == null) {
                        beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .setReorderingAllowed(true)
                            .add(
                                parent ?: android.R.id.content,
                                fragment,
                                "pmcNewsletters"
                            )
                            .commit()
                    }
                }
            }
        } else {
            openNewsletterActivity(activity, signup, title, welcomeMessage)
        }
    }

    /**
     * Register a listener to be notified of session changes.
     *
     * @param listener The listener to register.
     */
    override fun onSessionStarted(listener: LoginCallback) {
        synchronized(listeners) { listeners.add(listener) }
    }

    /**
     * Remove a previously registered listener.
     *
     * @param listener The listener to remove.
     */
    override fun onSessionEnded(listener: LoginCallback) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    /**
     * Get the namespace profile.
     *
     * @return The namespace profile or null if not available.
     */
    override fun getNamespaceProfile(): NamespaceProfile? {
        if (!storage.isLoggedIn()) {
            return null
        }
        getToken()?.let { accessToken ->
            try {
                val response = apiClient.getNamespaceProfile(accessToken).execute()
                return if (response.isSuccessful && checkErrorAndNotifyListeners(response.body())) {
                    response.body()?.data?.response
                } else {
                    null
                }
            } catch (e: IOException) {
                AccountLinkLog.error(e, "fetchNamespaceProfile")
                return null
            }
        }
        return null
    }

    /**
     * Returns a session store instance : see [SessionStore]
     */
    fun getSessionStore(): SessionStore? {
        return settings.configurator?.getSessionStore(appContext)
    }

    /**
     * Returns the SDK configuration.
     */
    override fun getConfig(): ReflectiveConfig {
        return settings
    }

    /**
     * Get the TorviTo Event bus
     *
     * @return The event bus.
     */
    override fun getEventBus(): PmcEvents {
        return lazyAuthApi.value
    }

    /**
     * Inject a PMC token.
     */
    override fun setPMCToken(
        pmcToken: TokenUser,
        pid: String?,
        loginType: LoginType?,
        isLegalsHit: Boolean,
    ): Boolean {
        if (getUserProfile() != null) {
            storage.saveLogin(getUserProfile(), loginType)
            storeToken(pmcToken)
            updateConnectionStatus(pid, isLegalsHit)
            return true
        }
        pmcToken.accessToken?.let {
            try {
                val response = apiClient.getUserProfile(it).execute()
                if (response.isSuccessful && checkErrorAndNotifyListeners(response.body())) {
                    response.body()?.data?.response?.apply {
                        saveProfile(this, loginType)
                        storeToken(pmcToken)
                        updateConnectionStatus(userSessionInfo?.id, isLegalsHit)
                        return true
                    }
                }
            } catch (e: IOException) {
                AccountLinkLog.info("setPMCToken: error-> " + e.message)
            }
        }
        return false
    }

    /**
     * Checks the first error of a GraphQL API response.
     * On an authentication error the session is reset.
     *
     * @param data The response body from GraphQL API.
     * @return False on an authentication error, otherwise true.
     */
    private fun <T> checkErrorAndNotifyListeners(data: GraphResponse<T>?): Boolean {
        val error = data?.errors?.firstOrNull()
        return error?.takeIf { it.isAuthError() }?.let {
            ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.Main) {
                resetSession()
            }
            false
        } ?: true
    }

    /**
     * Returns the stored user id.
     */
    override fun getUserId(): String? {
        return storage.getUserData("USER_ID")
    }

    /**
     * Returns the stored user web id.
     */
    override fun getWebId(): String? = storage.getUserData("USER_WEB_ID")

    /**
     * Get the intent to open TorviTo.
     *
     * @param context The Android context used to create the intent.
     * @param fast passed to the activity as FAST_CONNECT
     * @param signupService optional: passed to the activity when its signup flag is set
     *
     * @return The intent for [TorviToActivity].
     */
    override fun getShareIntent(context: Context, fast: Boolean, signupService: SignupService?): Intent {
        val intent = Intent(context, TorviToActivity::class.java)
        intent.putExtra("accountType", settings.sdkVersion)
        intent.putExtra("FAST_CONNECT", fast)
        if (signupService != null) {
            intent.putExtra("SIGNUP_SERVICE", signupService)
        }
        return intent
    }

    /**
     * Tells whether the session is currently connected.
     */
    override fun isConnected(): Boolean {
        return connected
    }

    /**
     * Open TorviToActivity using the given context.
     *
     * @param context The Android context used to open the activity.
     */
    override fun openAccount(context: Context, signupService: SignupService?) {
        context.startActivity(getShareIntent(context, fast = true, signupService))
    }

    /**
     * Get the loaded user profile.
     *
     * @return The user profile or null if not available.
     */
    override fun getUserProfile(): UserProfile? {
        return userProfile
    }

    /**
     * Pings the current session at most once a day and shows the disconnected dialog on an invalid result.
     */
    private suspend fun pingAlive(activity: WeakReference<FragmentActivity>) {
        if (TimeUtils.isElapsed(lastActivityCheck, 1, TimeUnit.DAYS)) {
            setActivityTimestamp(System.currentTimeMillis())
            withContext(Dispatchers.IO) {
                try {
                    val accessToken = getToken() ?: return@withContext
                    val response = apiClient.fetchDefaultMessages(accessToken)
                    if (response.isSuccessful() && !checkErrorAndNotifyListeners(response.data())) {
                        showDisconnectedDialog(activity)
                    }
                } catch (e: IOException) {
                    AccountLinkLog.error(e, "hitAlive")
                }
            }
        }
    }

    /**
     * Checks the user's legals at most every 30 days and shows the disconnected dialog
     * when they have to be validated.
     *
     * @param activity the activity used to show the dialog
     * @return true if the user has to validate the legals
     */
    override suspend fun validateLegals(activity: FragmentActivity): Boolean {
        if (!storage.isLoggedIn()) return false
        val weakTyping = WeakReference(activity)
        if (!TimeUtils.isElapsed(lastCguCheck, 30, TimeUnit.DAYS)) {
            pingAlive(weakTyping)
            return false
        }
        setCguCheckTimestamp(System.currentTimeMillis())
        val checker: LegalUserStatus? = withContext(Dispatchers.IO) {
            var userLegal: LegalUserStatus? = null
            getToken()?.let { accessToken ->
                try {
                    val legalsResponse = apiClient.fetchLegalsContent(accessToken)
                    val body = legalsResponse.data()
                    if (legalsResponse.isSuccessful()) {
                        if (checkErrorAndNotifyListeners(body)) {
                            val content: LegalsContent? = body?.data?.response
                            content?.userSessionInfo?.id?.let { webId ->
                                if (getWebId() != webId) {
                                    storage.setUserData("USER_WEB_ID", webId)
                                }
                            }
                            userLegal = content
                        } else {
                            // invalid token
                            showDisconnectedDialog(weakTyping)
                        }
                    }
                } catch (e: IOException) {
                    AccountLinkLog.error(e, "validateLegals")
                }
            } ?: run {
                AccountLinkLog.info("/!\\ user disconnected /!\\")
                showDisconnectedDialog(weakTyping)
            }
            userLegal
        }
        if (checker?.needsCguValidation == true || checker?.needsOptinValidation == true) {
            showDisconnectedDialog(weakTyping)
            return true
        }
        return false
    }

    private suspend fun showDisconnectedDialog(weakReference: WeakReference<FragmentActivity>) {
        weakReference.get()?.let { activity ->
            activity.lifecycleScope.launchWhenResumed {
                withContext(Dispatchers.Main) {
                    KillSwitchDialog.create(activity).show()
                }
            }
        }
    }

    private fun updateConnectionStatus(pid: String?, isLegalsHit: Boolean) {
        val actual = storage.isLoggedIn()
        if (connected != actual) {
            connected = actual
            ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.Main) {
                notifyListeners(actual, pid, isLegalsHit)
            }
        }
    }

    private fun saveProfile(profile: UserProfile, loginType: LoginType?) {
        setProfile(profile)
        storage.saveLogin(profile, loginType)
    }

    /*
     * Tells listeners about the new connection state.
     */
    private fun notifyListeners(newToken: Boolean, pid: String?, isLegalsHit: Boolean) {
        synchronized(listeners) {
            for (listener in listeners) {
                if (newToken) {
                    listener.onLoginResult(getSessionType(), pid, isLegalsHit)
                } else {
                    listener.onError()
                }
            }
        }
    }

    /**
     * Returns the stored login type, or [LoginType.Unknown] if missing or invalid.
     */
    fun getSessionType(): LoginType {
        return storage.getUserData("AUTH_TYPE")
            .takeUnless {
                TextUtils.isEmpty(it)
            }?.let {
                try {
                    LoginType.valueOf(it)
                } catch (e: IllegalArgumentException) {
                    LoginType.Unknown
                }
            } ?: LoginType.Unknown
    }

    private fun storeToken(tokenUser: TokenUser) {
        storage.setTokens(tokenUser)
    }

    /**
     * Returns the account API client.
     */
    fun getApiClient() = apiClient

    /**
     * Returns the graph service used for newsletter calls.
     */
    override fun getPmcApi(): GraphService = lazyProfileApi.value

    private fun setProfile(profile: UserProfile?) {
        userProfile = profile
        profile?.apply {
            synchronized(listeners) {
                for (listener in listeners) {
                    listener.onProfileLoaded(this, this.userSessionInfo?.id)
                }
            }
        }
    }

    private fun setCguCheckTimestamp(timestamp: Long) {
        if (lastCguCheck != timestamp) {
            lastCguCheck = timestamp
            storage.setUserData("TIMESTAMP_OF_LAST_CGU_CHECK", timestamp.toString())
        }
    }

    private fun setActivityTimestamp(timestamp: Long) {
        if (lastActivityCheck != timestamp) {
            lastActivityCheck = timestamp
            storage.setUserData("TIMESTAMP_OF_LAST_ACTIVITY_CHECK", timestamp.toString())
        }
    }

    private fun openNewsletterActivity(
        activity: Activity,
        signupService: SignupService?,
        title: String?,
        welcomeMessage: String?,
    ) {
        if (settings.isEnabled()) {
            activity.startActivity(
                Intent(
                    getShareIntent(activity, true, signupService)
                        .putWelcomeTitle(title)
                        .putWelcomeSubtitle(welcomeMessage)
                        .putFlowResult("newsletters")
                )
            )
        } else {
            AccountLinkLog.info(newslettersFeatureWarning)
        }
    }

    /**
     * Returns the newsletters fragment, or null if the feature is disabled.
     */
    override fun getNewslettersFragment(): Fragment? {
        return if (settings.isEnabled()) {
            NewslettersFragment.newInstance()
        } else {
            AccountLinkLog.info(newslettersFeatureWarning)
            null
        }
    }

    /**
     * Returns the legals store instance if available.
     */
    fun getLegalsStore(): LoginFlowListener? = lazyLegalsStore.value

    /**
     * Returns the newsletter store instance if available.
     */
    val newsletterStore: BooleanListener? get() = lazyNewsletterStore.value

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: PrismaSessionManager? = null

        @JvmStatic
        fun getOrCreate(context: Context): PrismaSessionManager {
            instance?.let { return it }
            synchronized(this) {
                return instance ?: PrismaSessionManager(context.applicationContext).also {
                    instance = it
                }
            }
        }

        /** The session, under the names its callers use. */
        @JvmStatic
        fun getInstance(context: Context): PrismaSessionManager = getOrCreate(context)

        @JvmStatic
        operator fun get(context: Context): PrismaSessionManager = getOrCreate(context)

        @JvmStatic
        fun factory(context: Context): PrismaSessionManager = getOrCreate(context)
    }
}

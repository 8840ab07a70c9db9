package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.squareup.moshi.Moshi
import com.torvito.android.api.LoginType
import com.torvito.android.api.pojo.GraphDataNewsletters
import com.torvito.android.api.pojo.Message
import com.torvito.android.api.pojo.NamespaceProfile
import com.torvito.android.api.pojo.TokenUser
import com.torvito.android.api.pojo.UserBookmarks
import com.torvito.android.api.pojo.UserProfile
import com.torvito.android.api.pojo.reponse.GraphData
import com.torvito.android.api.pojo.reponse.GraphQLRequest
import com.torvito.android.api.pojo.reponse.GraphResponse
import elleria.library.api.ApiBackend
import elleria.library.api.ApiHosts
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.koin.core.context.GlobalContext
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The session of the sign-in library (torvito-android), one per process: the signed-in user's
 * tokens and profile, kept in the app's preferences, and the calls of the account GraphQL API
 * (backend [ApiBackend.Pmc]) that the account manager, the bookmarks and newsletters managers and
 * the sign-in screens make. Listeners ([LoginCallback]) hear of each login and logout.
 */
class TorviToManager private constructor(context: Context) {

    private val appContext: Context = context.applicationContext

    private val prefs = appContext.getSharedPreferences("torvito_session", Context.MODE_PRIVATE)

    private val moshi: Moshi = Moshi.Builder().build()

    private val listeners = LinkedHashSet<LoginCallback>()

    @Volatile
    private var profile: UserProfile? = prefs.getString(KEY_PROFILE, null)?.let {
        try {
            moshi.adapter(UserProfile::class.java).fromJson(it)
        } catch (e: Exception) {
            null
        }
    }

    /** The account API, on the Pmc backend's base URL (the local server when one is set). */
    val service: GraphQlService by lazy {
        val client = GlobalContext.getOrNull()?.getOrNull<OkHttpClient>() ?: OkHttpClient()
        Retrofit.Builder()
            .baseUrl(ApiHosts.baseUrl(ApiBackend.Pmc))
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(GraphQlService::class.java)
    }

    /**
     * The account API's calls as the sign-in flow makes them (PMCViewModel): the same GraphQL API,
     * on the Pmc backend's base URL, answering [Outcome]s.
     */
    val apiClient: AccountApiClient by lazy {
        AccountApiClient(
            appContext,
            GlobalContext.getOrNull()?.getOrNull<OkHttpClient>(),
            ApiHosts.baseUrl(ApiBackend.Pmc),
            null,
            null,
            false
        )
    }

    /**
     * The sign-in flow's features in this app: the account is on, e-mail and password sign-in is
     * offered, the shop's (Prismashop) sign-in is not.
     */
    val sessionStore = SessionStore(isFeatureEnabled = true, isAccountVerified = true, isPmsEnabled = false)

    /** The app's configuration of the sign-in library (manifest meta-data), read on first use. */
    val config by lazy { ReflectiveConfig(appContext) }

    /**
     * The app's listener of the sign-in flow's steps (the legal consent screens tell it of a
     * logout), from its [Configurator]; null when the app names none.
     */
    fun getLegalsStore(): LoginFlowListener? = config.configurator?.getLoginFlowListener(appContext)

    /** The app's image loader, from its configuration (ConfigSource.privacy); null when the app gives none. */
    fun getImageLoader(): ImageLoader2? = config.privacy

    /** The HTTP client of the app's configuration (the other version's getConfig().getConsentState()). */
    fun getHttpClient(): OkHttpClient? = config.getAdsProvider()!!.value

    /** True while a session token is stored. */
    fun isLoggedIn(): Boolean = !getPMCToken().isNullOrEmpty()

    /** The access token (jwt) of the session, or null when signed out. */
    fun getPMCToken(): String? = prefs.getString(KEY_JWT, null)

    /** The refresh token of the session. */
    fun getRefreshToken(): String? = prefs.getString(KEY_JWT_REFRESH, null)

    /** The signed-in user's id (the account's user name for the app). */
    fun getClientId(): String? = profile?.id ?: prefs.getString(KEY_USER_ID, null)

    /** The session's web id (the `_user` id the API gives with the tokens): the account id. */
    fun getLocale(): String? = prefs.getString(KEY_WEB_ID, null) ?: profile?.userSessionInfo?.id

    /** The loaded profile of the signed-in user. */
    fun getUserProfile(): UserProfile? = profile

    /** How the session was opened (email, Facebook, Google), [LoginType.Unknown] if not known. */
    fun getSessionType(): LoginType =
        prefs.getString(KEY_AUTH_TYPE, null)?.let {
            try {
                LoginType.valueOf(it)
            } catch (e: IllegalArgumentException) {
                null
            }
        } ?: LoginType.Unknown

    /** The session's access token, as the account's box API takes it (its Authorization); "" when signed out. */
    fun settingsLabel(): String = getPMCToken() ?: ""

    fun onSessionStarted(listener: LoginCallback) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun onSessionEnded(listener: LoginCallback) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    /**
     * Signs in with an e-mail and a password (the API's login query), then loads the profile.
     * @return null when signed in, else the API's error message ("" when there is none).
     */
    suspend fun loginWithEmail(email: String, password: String, signup: SignupService2?): String? =
        withContext(Dispatchers.IO) {
            try {
                val response = service.signUp(GraphQlQueries.buildLoginRequest(email, password, signup)).execute()
                val body = response.body()
                val token = body?.data?.response
                if (!response.isSuccessful) {
                    ""
                } else if (token == null || token.accessToken.isNullOrEmpty()) {
                    body?.errors?.firstOrNull()?.message ?: ""
                } else {
                    token.sessionInfo?.id?.let { prefs.edit().putString(KEY_WEB_ID, it).apply() }
                    if (loginWithToken(token, signup, LoginType.Email)) null else ""
                }
            } catch (e: IOException) {
                ""
            }
        }

    /**
     * Opens the session of [token]: loads the user's account with it and, if the API accepts it,
     * stores the tokens and the profile and tells the listeners.
     */
    suspend fun loginWithToken(token: TokenUser, signup: SignupService2?, loginType: LoginType): Boolean =
        withContext(Dispatchers.IO) {
            val jwt = token.accessToken
            if (jwt.isNullOrEmpty()) return@withContext false
            try {
                val response = service.getUserProfile(jwt, GraphQlQueries.buildUserAccountRequest()).execute()
                val loaded = response.body()?.takeIf { response.isSuccessful && it.errors.isNullOrEmpty() }
                    ?.data?.response ?: return@withContext false
                prefs.edit()
                    .putString(KEY_JWT, jwt)
                    .putString(KEY_JWT_REFRESH, token.refreshToken)
                    .putString(KEY_USER_ID, loaded.id)
                    .putString(KEY_AUTH_TYPE, loginType.name)
                    .putString(KEY_PROFILE, moshi.adapter(UserProfile::class.java).toJson(loaded))
                    .apply()
                loaded.userSessionInfo?.id?.let { prefs.edit().putString(KEY_WEB_ID, it).apply() }
                profile = loaded
                // The listeners hear of it on the main thread, after this returns.
                ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.Main) {
                    for (listener in listenersCopy()) {
                        listener.onLoginResult(loginType, jwt, loaded.userSessionInfo?.isSignup == true)
                        listener.onProfileLoaded(loaded, jwt)
                    }
                }
                true
            } catch (e: IOException) {
                false
            }
        }

    /**
     * Runs [block] for a signed-out user or one whose session the API still accepts; a session
     * that the API refuses is closed first (its listeners hear of it).
     */
    fun login(activity: FragmentActivity, block: () -> kotlin.Unit) {
        val jwt = getPMCToken()
        if (jwt == null) {
            block()
            return
        }
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            val accepted = withContext(Dispatchers.IO) {
                try {
                    val response = service.getUserProfile(jwt, GraphQlQueries.buildUserAccountRequest()).execute()
                    !(response.isSuccessful && response.body()?.errors?.any { it.message == AUTH_ERROR } == true)
                } catch (e: IOException) {
                    true
                }
            }
            if (!accepted) logout()
            block()
        }
    }

    /** Closes the session: the stored tokens and profile go, and the listeners hear of it. */
    fun logout() {
        val jwt = getPMCToken()
        if (jwt != null) {
            ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
                try {
                    service.sendMessage(jwt, GraphQLMutations.logout()).execute()
                } catch (e: IOException) {
                    // the session is closed locally anyway
                }
            }
        }
        val wasLoggedIn = isLoggedIn()
        prefs.edit().clear().apply()
        profile = null
        if (wasLoggedIn) {
            for (listener in listenersCopy()) listener.onError()
        }
    }

    /** Closes the session (a deleted account, a refused token): as [logout]. */
    fun disconnect() = logout()

    /**
     * Opens the session of a sign-in's [token] (see [loginWithToken]); [isSignup] says whether the
     * account was just created. [userId] is the API's `_user` id, kept as the session's web id.
     */
    suspend fun setPMCToken(token: TokenUser, userId: String?, type: LoginType?, isSignup: Boolean): Boolean {
        userId?.let { prefs.edit().putString(KEY_WEB_ID, it).apply() }
        return loginWithToken(token, null, type ?: LoginType.Unknown)
    }

    /**
     * Reloads the signed-in user's profile (blocking: call it off the main thread); a token that
     * the API refuses closes the session.
     */
    fun refreshProfile() {
        val jwt = getPMCToken() ?: return
        try {
            val response = service.getUserProfile(jwt, GraphQlQueries.buildUserAccountRequest()).execute()
            val body = response.body()
            if (response.isSuccessful && body?.errors?.any { it.message == AUTH_ERROR } == true) {
                logout()
                return
            }
            val loaded = body?.takeIf { response.isSuccessful && it.errors.isNullOrEmpty() }?.data?.response ?: return
            prefs.edit().putString(KEY_PROFILE, moshi.adapter(UserProfile::class.java).toJson(loaded)).apply()
            profile = loaded
            for (listener in listenersCopy()) listener.onProfileLoaded(loaded, jwt)
        } catch (e: IOException) {
            // the profile kept so far stays
        }
    }

    /** Keeps the shop account's password (base64) for the shop's sign-in. */
    fun saveUserPassword(password: String) {
        prefs.edit().putString(KEY_PMS_PASSWORD, Base64.encodeToString(password.toByteArray(), Base64.DEFAULT)).apply()
    }

    /** The user's namespace profile (the app's settings kept online), null when signed out. */
    fun getNamespaceProfile(): NamespaceProfile? {
        val jwt = getPMCToken() ?: return null
        return try {
            val response = service.getNamespaceProfile(jwt, GraphQlQueries.buildUserProfileRequest()).execute()
            response.body()?.takeIf { response.isSuccessful && it.errors.isNullOrEmpty() }?.data?.response
        } catch (e: IOException) {
            null
        }
    }

    /** Stores [namespaceProfile] (JSON) as the user's namespace profile; the API's message back. */
    fun getMessages(namespaceProfile: String): GraphData<Message>? {
        val jwt = getPMCToken() ?: return null
        return try {
            val response = service.sendMessage(jwt, GraphQLMutations.updateProfileNamespace(namespaceProfile)).execute()
            response.body()?.takeIf { response.isSuccessful && it.errors.isNullOrEmpty() }?.data
        } catch (e: IOException) {
            null
        }
    }

    /** The newsletters and the user's subscriptions, null when signed out or on an error. */
    suspend fun getNewsletters(): GraphDataNewsletters? = withContext(Dispatchers.IO) {
        val jwt = getPMCToken() ?: return@withContext null
        try {
            val response = service.getNewsletters(jwt, GraphQlQueries.buildNewslettersRequest()).execute()
            response.body()?.takeIf { response.isSuccessful && it.errors.isNullOrEmpty() }?.data
        } catch (e: IOException) {
            null
        }
    }

    /** Subscribes to ([subscribe]) or unsubscribes from the newsletters [ids]. */
    suspend fun updateNewsletters(ids: Array<String?>, subscribe: Boolean): Boolean = withContext(Dispatchers.IO) {
        val jwt = getPMCToken() ?: return@withContext false
        val request: GraphQLRequest =
            if (subscribe) GraphQLMutations.subscribeNewsletter(ids) else GraphQLMutations.unsubscribeNewsletter(ids)
        try {
            val response = service.sendMessage(jwt, request).execute()
            response.isSuccessful && response.body()?.errors.isNullOrEmpty()
        } catch (e: IOException) {
            false
        }
    }

    /** Adds a bookmark of the user (a followed broadcast, ...) on the account API. */
    suspend fun addBookmark(brand: String, type: String, contentId: String, contentPath: String): Boolean =
        send(GraphQLMutations.addBookmark2(brand, type, contentId, contentPath))

    /** Removes a bookmark of the user on the account API. */
    suspend fun deleteBookmark(brand: String, type: String, contentId: String): Boolean =
        send(GraphQLMutations.deleteBookmark2(brand, type, contentId))

    /** A page of the user's bookmarks of [type], null when signed out or unreachable. */
    suspend fun getBookmarks(brand: String, type: String, offset: Int, limit: Int): GraphResponse<GraphData<UserBookmarks>>? =
        withContext(Dispatchers.IO) {
            val jwt = getPMCToken() ?: return@withContext null
            try {
                service.getBookmarks(jwt, GraphQlQueries.buildBookmarksRequest(brand, type, offset, limit)).execute().body()
            } catch (e: IOException) {
                null
            }
        }

    private suspend fun send(request: GraphQLRequest): Boolean = withContext(Dispatchers.IO) {
        val jwt = getPMCToken() ?: return@withContext false
        try {
            val response = service.sendMessage(jwt, request).execute()
            response.isSuccessful && response.body()?.errors.isNullOrEmpty()
        } catch (e: IOException) {
            false
        }
    }

    /**
     * The sign-in screen (TorviToActivity); [fast] goes to it as FAST_CONNECT, and [signup] (the
     * service the user comes from) as SIGNUP_SERVICE.
     */
    fun getShareIntent(context: Context, fast: Boolean, signup: SignupService2?): Intent {
        val intent = Intent().setClassName(context, SIGN_IN_ACTIVITY)
        intent.putExtra("FAST_CONNECT", fast)
        if (signup != null) {
            intent.putExtra("SIGNUP_SERVICE", signup)
        }
        return intent
    }

    /**
     * The end of a sign-in asked for the newsletters (FLOW_RESULT "newsletters"): the sign-in screen shows the
     * newsletters list (NewslettersActivity's fragment) in its [containerId].
     */
    fun openNewsletters(activity: FragmentActivity, containerId: Int) {
        activity.supportFragmentManager.beginTransaction()
            .replace(containerId, TitledFragment.newInstance(), "Newsletters")
            .commit()
    }

    /**
     * The sign-in screen for an account link (activation, password reset): the link's host is
     * the action and its first path segment the action token.
     */
    fun getDeepLinkIntent(context: Context, uri: Uri): Intent {
        val intent = getShareIntent(context, true, null)
        val token = uri.pathSegments?.firstOrNull()
        if (!uri.host.isNullOrEmpty() && !token.isNullOrEmpty()) {
            intent.putExtra("ACTION", uri.host)
            intent.putExtra("ACTION_TOKEN", token)
        }
        return intent
    }

    private fun listenersCopy(): List<LoginCallback> = synchronized(listeners) { listeners.toList() }

    companion object {
        private const val SIGN_IN_ACTIVITY = "com.torvito.android.ui.TorviToActivity"
        private const val KEY_JWT = "jwt"
        private const val KEY_JWT_REFRESH = "jwtRefresh"
        private const val KEY_USER_ID = "USER_ID"
        private const val KEY_WEB_ID = "USER_WEB_ID"
        private const val KEY_AUTH_TYPE = "AUTH_TYPE"
        private const val KEY_PROFILE = "USER_PROFILE"
        private const val KEY_PMS_PASSWORD = "USER_PMS_PASSWORD"

        /** The API's message of a refused session token. */
        const val AUTH_ERROR = "Unauthorized"

        @Volatile
        private var instance: TorviToManager? = null

        @JvmStatic
        fun getInstance(context: Context): TorviToManager {
            val app = context.applicationContext
            instance?.takeIf { it.appContext === app }?.let { return it }
            // A new application (as in each test) gets its own session.
            return synchronized(this) {
                instance?.takeIf { it.appContext === app } ?: TorviToManager(app).also { instance = it }
            }
        }

        @JvmStatic
        fun get(context: Context): TorviToManager = getInstance(context)

        @JvmStatic
        fun factory(context: Context): TorviToManager = getInstance(context)
    }
}

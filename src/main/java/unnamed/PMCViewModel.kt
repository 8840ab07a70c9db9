/*
 * Drives login, sign-up, password, profile, legal-acceptance and account-deletion flows against an
 * account API client taken from a shared session manager, and reports their progress through
 * LiveData. Each public action launches a coroutine in viewModelScope. It first posts an ApiResult
 * built with true, awaits the network call, stores tokens or profile data on Dispatchers.IO when
 * the response carries them, then posts an ApiResult built with false and the outcome. The session
 * manager pushes login and profile changes back through the LoginCallback methods, which update
 * the session and profile LiveData.
 */
package unnamed

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torvito.android.api.LoginType
import com.torvito.android.api.pojo.LegalUserInfo
import com.torvito.android.api.pojo.TokenUserSignUp
import com.torvito.android.api.pojo.UpdatePassword
import com.torvito.android.api.pojo.UserProfile
import com.torvito.android.api.pojo.reponse.GraphData
import com.torvito.android.api.pojo.reponse.GraphError
import com.torvito.android.api.pojo.reponse.GraphResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppSignupService as SignupService
import unnamed.awaitResult

class PMCViewModel(application: Application) : AndroidViewModel(application), LoginCallback {

    /**
     * One shared session manager per application; every token, profile and disconnect call in this
     * class goes through it.
     */
    private val repository = PrismaSessionManager.getInstance(application)

    /**
     * Action that can be emitted during login process.
     */
    private val actionLiveData = MutableLiveData<LoginAction>(LoginAction.None)

    /**
     * Screen info holder.
     */
    private val screenInfoLiveData = MutableLiveData<ViewState>(ViewState.Error)

    /**
     * Read once at construction, unlike isAccountVerified and isPmsEnabled, which query the
     * session store on every access; a missing store yields false.
     */
    private val featureEnabled: Boolean = repository.getSessionStore()?.isFeatureEnabled == true

    /**
     * All apiResult are defined to communicate result from coroutines to UI.
     */
    private val resultLiveData = SingleLiveEvent<ApiResult<*>>()

    /**
     * Cached user profile.
     */
    private val profileLiveData = MutableLiveData(repository.getUserProfile() ?: UserProfile.EMPTY)

    /**
     * Cached session data.
     */
    private val sessionLiveData = MutableLiveData<UserInfoState>()

    init {
        // Registers this view model for LoginCallback events before the initial state is read;
        // onCleared removes the registration.
        repository.onSessionStarted(this)
        sessionLiveData.value = UserInfoState(repository.isLoggedIn(), repository.getUserProfile())
    }

    /**
     * Resolved on each access, so every call uses whatever client the session manager holds at
     * that moment.
     */
    private val sessionService: AccountApiClient
        get() = repository.getApiClient()

    val loginType: LoginType
        get() = repository.getSessionType()

    //region Public interface

    val results: LiveData<ApiResult<*>>
        get() = resultLiveData

    val screenInfo: LiveData<ViewState>
        get() = screenInfoLiveData

    val action: LiveData<LoginAction>
        get() = actionLiveData

    val session: LiveData<UserInfoState>
        get() = sessionLiveData

    val profile: LiveData<UserProfile>
        get() = profileLiveData

    val isAccountVerified: Boolean
        get() = repository.getSessionStore()?.isAccountVerified == true

    val isPmsEnabled: Boolean
        get() = repository.getSessionStore()?.isPmsEnabled == true

    val isFeatureEnabled: Boolean
        get() = featureEnabled

    /** Set when the account creation's last (profile) step is done. */
    private var profileCompleted = false

    fun setProfileCompleted(completed: Boolean) {
        profileCompleted = completed
    }

    //endregion

    //region Session replated actions

    fun logout() {
        repository.disconnect()
    }

    //endregion

    //region Session replated actions

    fun emitScreenInfo(screenInfo: ViewState) {
        // setValue dispatches synchronously, so observers active on the main thread receive
        // screenInfo and then Error; an observer that becomes active later sees only Error. Must
        // be called on the main thread.
        screenInfoLiveData.value = screenInfo
        screenInfoLiveData.value = ViewState.Error
    }

    /**
     * Same one-shot pattern as emitScreenInfo: observers active now get the action, and the stored
     * value is reset to None right away.
     */
    fun emitAction(action: LoginAction) {
        actionLiveData.value = action
        actionLiveData.value = LoginAction.None
    }

    /**
     * Without force, the fetch runs only while the cached profile is still the EMPTY placeholder,
     * for example before the first profile has loaded.
     */
    fun refreshAccountDataIfNotAvailable(force: Boolean = false) {
        if (force || profileLiveData.value == UserProfile.EMPTY) {
            viewModelScope.launch { refreshProfile() }
        }
    }

    //endregion

    //region Login actions

    private suspend fun refreshProfile() {
        resultLiveData.value = ApiResult.ProfileResult(true)
        // The refreshed profile is expected to come back through onProfileLoaded; this method
        // posts only the in-progress and finished markers.
        withContext(Dispatchers.IO) { repository.refreshProfile() }
        resultLiveData.value = ApiResult.ProfileResult(false)
    }

    private suspend fun handleLoginResult(
        result: Outcome<GraphResponse<GraphData<TokenUserSignUp>>>,
        type: LoginType
    ) {
        // A token is stored only when the response holds data. The finished result is posted in
        // every case, including failures, so the UI always leaves the in-progress state.
        val response = ResponseExtractor.getOrNull(result)?.data?.response
        if (response != null) storeToken(response, type)
        resultLiveData.value = ApiResult.SignUpTokenResult(false, result)
    }

    private suspend fun storeToken(res: TokenUserSignUp, type: LoginType) {
        withContext(Dispatchers.IO) {
            val userId = res.sessionInfo?.id
            // A missing isSignup flag counts as false and is passed through as the logged-in flag.
            val isLoggedIn = res.sessionInfo?.isSignup ?: false
            repository.setPMCToken(res, userId, type, isLoggedIn)
        }
    }

    /**
     * Activates the action token and stores the returned session under LoginType.MagicLink. The
     * outcome is returned unchanged, whether it succeeded or failed, so callers can report it.
     */
    private suspend fun runAutoLoginWithActionToken(
        actionToken: String,
        clientId: SignupService?
    ): Outcome<GraphResponse<GraphData<TokenUserSignUp>>> {
        val result = sessionService.activateAccount(actionToken, clientId).awaitResult()
        val res = ResponseExtractor.getOrNull(result)
        val data = res?.data?.response ?: return result
        withContext(Dispatchers.IO) { storeToken(data, LoginType.MagicLink) }
        return result
    }

    //endregion

    //region Auto login when back from email magic link
    fun loginWithActionToken(actionToken: String, clientId: SignupService?) {
        viewModelScope.launch {
            resultLiveData.value = ApiResult.TokenByEmailResult(null, true)
            val result = runAutoLoginWithActionToken(actionToken, clientId)
            // Null when the call failed or returned no response; the outcome is still attached so
            // observers can read the error.
            val lastAccessToken = ResponseExtractor.getOrNull(result)?.data?.response?.accessToken
            resultLiveData.value = ApiResult.TokenByEmailResult(lastAccessToken, false, result)
        }
    }

    //endregion

    //region Account login

    fun loginWithEmail(email: String, password: String, clientId: SignupService?) {
        viewModelScope.launch {
            resultLiveData.value = ApiResult.SignUpTokenResult(true)
            val result = sessionService.signInWithEmail(email, password, clientId).awaitResult()
            handleLoginResult(result, LoginType.Email)
        }
    }

    fun loginWithFacebook(facebookToken: String, clientId: SignupService?) {
        viewModelScope.launch {
            resultLiveData.value = ApiResult.SignUpTokenResult(true)
            val result = sessionService.signInWithFacebook(facebookToken, clientId).awaitResult()
            handleLoginResult(result, LoginType.Facebook)
        }
    }

    fun loginWithGoogle(google: String, clientId: SignupService?) {
        viewModelScope.launch {
            resultLiveData.value = ApiResult.SignUpTokenResult(true)
            val result = sessionService.signInWithGoogle(google, clientId).awaitResult()
            handleLoginResult(result, LoginType.Google)
        }
    }

    fun loginWithMagicLink(email: String) {
        viewModelScope.launch {
            resultLiveData.value = ApiResult.EmailMessageSentResult(email, true)
            val sendEmailValidation = sessionService.sendEmailValidation(email).awaitResult()
            resultLiveData.value = ApiResult.EmailMessageSentResult(email, false, sendEmailValidation)
        }
    }

    fun loginWithPMS(email: String, password: String, clientId: SignupService?) {
        viewModelScope.launch {
            resultLiveData.value = ApiResult.SignUpTokenResult(true)
            // The same request and token flow as email login, but the session is saved as
            // LoginType.Prismashop.
            val result = sessionService.signInWithPassword(email, password, clientId).awaitResult()
            handleLoginResult(result, LoginType.Prismashop)

            // The password is saved only after a successful response and after handleLoginResult
            // has already posted the finished result.
            val data = ResponseExtractor.getOrNull(result)?.data
            if (data != null && data.response != null) {
                withContext(Dispatchers.IO) { repository.saveUserPassword(password) }
            }
        }
    }

    fun resetPassword(email: String) {
        viewModelScope.launch {
            resultLiveData.value = ApiResult.EmailMessageResult(email, true)
            val result = sessionService.sendPasswordReset(email).awaitResult()
            resultLiveData.value = ApiResult.EmailMessageResult(email, false, result)
        }
    }

    fun requestResetPasswordActionToken(actionToken: String, clientId: SignupService?) {
        viewModelScope.launch {
            resultLiveData.value = ApiResult.TokenRefreshResult(true)
            // Unlike runAutoLoginWithActionToken, this activation stores no token; it only reports
            // the outcome.
            val result = sessionService.activateAccount(actionToken, clientId).awaitResult()
            resultLiveData.value = ApiResult.TokenRefreshResult(false, result)
        }
    }

    fun updatePassword(
        actionToken: String,
        newPassword: CharSequence,
        clientId: SignupService?
    ) {
        viewModelScope.launch {
            resultLiveData.value = ApiResult.PasswordUpdateResult(true)

            try {
                val result = sessionService.updatePassword(actionToken, newPassword.toString()).awaitResult()
                // getOrThrow moves a failed call into the catch block below, which builds the
                // error outcome itself.
                val data = ResponseExtractor.getOrThrow(result).data
                val lastAccessToken = data?.response?.actionToken
                // A non-null action token always yields an outcome, even a failed one, so logout
                // runs only when the response carried no action token.
                val autoConnect = lastAccessToken?.let { runAutoLoginWithActionToken(it, clientId) }
                if (autoConnect == null) logout()
                resultLiveData.value = ApiResult.PasswordUpdateResult(false, result)
            } catch (e: Throwable) {
                AccountLinkLog.error(e, "updatePassword")
                // A synthetic response with no data and a single GraphError, so observers handle
                // this failure like a server error.
                val errorResponse = GraphResponse<GraphData<UpdatePassword>>(
                    null,
                    listOf(GraphError(message = "Impossible de modifier le mot de passe"))
                )
                // No HTTP response stands behind this error.
                val response = Outcome.Error(errorResponse, null)
                resultLiveData.value = ApiResult.PasswordUpdateResult(false, response)
            }
        }
    }

    //endregion

    //region Change user profile

    fun updateUserInfo(firstName: String?, lastName: String?) {
        // TextUtils.equals treats two nulls as equal. With a cached profile of "Ann"/"Lee",
        // calling with "Ann"/"Lee" launches nothing and posts no result, while "Ann"/null triggers
        // the update.
        if (!TextUtils.equals(firstName, profileLiveData.value?.firstName) ||
            !TextUtils.equals(lastName, profileLiveData.value?.lastName)
        ) {
            viewModelScope.launch {
                resultLiveData.value = ApiResult.MessageResendResult(true)

                // Without a token no request is sent, and the finished result carries a null
                // outcome.
                val result = repository.getToken()
                    ?.let { sessionService.updateProfile(it, firstName, lastName).awaitResult() }

                val apiResult = ApiResult.MessageResendResult(false, result)
                if (apiResult.isSuccess) {
                    val currentState = sessionLiveData.value
                    if (currentState != null) {
                        // If the session holds no profile, newProfile is null and the profile
                        // LiveData falls back to EMPTY.
                        val newProfile = currentState.userProfile?.copy(
                            firstName = firstName,
                            lastName = lastName
                        )

                        // postValue delivers later on the main thread, so observers of results can
                        // receive the success below before these updates arrive.
                        sessionLiveData.postValue(currentState.copy(userProfile = newProfile))
                        profileLiveData.postValue(newProfile ?: UserProfile.EMPTY)
                    }
                }

                resultLiveData.value = apiResult
            }
        }
    }

    //endregion

    //region Create account
    fun checkEmailAvailability(email: String) {
        viewModelScope.launch {
            resultLiveData.value = ApiResult.CheckEmailResult(true)
            val result = sessionService.checkEmail(email).awaitResult()
            resultLiveData.value = ApiResult.CheckEmailResult(false, result)
        }
    }

    fun createAccount(email: String, password: String, clientId: SignupService?) {
        viewModelScope.launch {
            // Stores the token under LoginType.Email just like email login, but reports through
            // the cached sign-up result type.
            resultLiveData.value = ApiResult.SignUpTokenCachedResult(true)
            val result = sessionService.signUpWithEmail(email, password, clientId).awaitResult()
            val response = ResponseExtractor.getOrNull(result)?.data?.response
            if (response != null) storeToken(response, LoginType.Email)
            resultLiveData.value = ApiResult.SignUpTokenCachedResult(false, result)
        }
    }
    //endregion

    //region Delete account

    fun deleteAccount() {
        viewModelScope.launch {
            resultLiveData.value = ApiResult.MessageRetryResult(true)

            // Call the server only when a token is available
            val result = repository.getToken()?.let { sessionService.confirmAccount(it).awaitResult() }

            // Runs whether the server call succeeded, failed or was skipped, so the local session
            // always ends.
            repository.disconnect()
            resultLiveData.value = ApiResult.MessageRetryResult(false, result)
        }
    }

    //endregion

    //region Accept legal information

    fun acceptLegals(pair: LegalUserInfo?) {
        if (pair != null) {
            viewModelScope.launch {
                // Without a token the coroutine stops before any result is posted, so observers
                // see no in-progress state at all.
                val token = repository.getToken() ?: return@launch
                resultLiveData.value = ApiResult.MessageResult(true)
                val result = sessionService.validateLegalInfo(
                    token, pair.cdd, pair.cgu
                ).awaitResult()
                resultLiveData.value = ApiResult.MessageResult(false, result)
                // Any outcome other than Outcome.Error triggers a profile refresh, which posts its
                // own in-progress and finished results after this one.
                if (result !is Outcome.Error) refreshProfile()
            }
        }
    }

    /** The acceptance as the legal screen sends it. */
    fun updateLegal(legal: LegalUserInfo?) = acceptLegals(legal)

    //endregion

    //region LoginCallback

    override fun onError() {
        val currentState = sessionLiveData.value
        // Marks the user as logged out but keeps the cached profile object in the session state,
        // while the profile LiveData is reset to EMPTY.
        sessionLiveData.postValue(currentState?.copy(loggedIn = false) ?: UserInfoState(false, null))
        profileLiveData.postValue(UserProfile.EMPTY)
    }

    override fun onLoginResult(loginType: LoginType, accessToken: String?, rememberLogin: Boolean) {
        val currentState = sessionLiveData.value
        // Only the logged-in flag changes; the parameters are not read, and any existing profile
        // is kept.
        sessionLiveData.postValue(currentState?.copy(loggedIn = true) ?: UserInfoState(true, null))
    }

    override fun onProfileLoaded(userProfile: UserProfile?, accessToken: String?) {
        // Replaces the whole session state, so a null profile here clears the profile even when
        // one was cached.
        sessionLiveData.postValue(UserInfoState(true, userProfile))
        profileLiveData.postValue(userProfile ?: UserProfile.EMPTY)
    }

    //endregion

    override fun onCleared() {
        super.onCleared()
        // Removes the registration made in init, so the session manager stops calling this cleared
        // instance.
        repository.onSessionEnded(this)
    }
}

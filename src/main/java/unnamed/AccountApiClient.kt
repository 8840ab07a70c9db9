package unnamed

import android.content.Context
import android.text.TextUtils
import com.torvito.android.api.pojo.CheckEmail
import com.torvito.android.api.pojo.GraphDataNewsletters
import com.torvito.android.api.pojo.LegalInfo
import com.torvito.android.api.pojo.LegalUserInfo
import com.torvito.android.api.pojo.LegalsContent
import com.torvito.android.api.pojo.Message
import com.torvito.android.api.pojo.NamespaceProfile
import com.torvito.android.api.pojo.TokenUser
import com.torvito.android.api.pojo.TokenUserSignUp
import com.torvito.android.api.pojo.UpdatePassword
import com.torvito.android.api.pojo.UserBookmarks
import com.torvito.android.api.pojo.UserProfile
import com.torvito.android.api.pojo.reponse.GraphData
import com.torvito.android.api.pojo.reponse.GraphResponse
import com.squareup.moshi.Moshi
import unnamed.GraphQlQueries as GraphQLQueries
import unnamed.AppSignupService as SignupService
import okhttp3.OkHttpClient
import retrofit2.Call
import kotlin.Lazy
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 *  Api client to request the account GraphQL web services.
 */
class AccountApiClient {

    /**
     * Builds the client from a ReflectiveConfig. A null adsProvider gives a null HTTP client.
     */
    constructor(context: Context, accountConfig: ReflectiveConfig) :
            this(context, accountConfig.getAdsProvider()?.value, accountConfig.getUserAgent(), accountConfig.getAppId(), accountConfig.getLocale(), accountConfig.isTracking)

    /**
     * Built on first access to service, so constructing the client sets up no HTTP client or
     * cache. Kotlin's default lazy is synchronized, so concurrent first calls build it only once.
     */
    private val serviceLazy: Lazy<GraphQlService>

    private val service: GraphQlService get() = serviceLazy.value

    /**
     * Constructor.
     * @param context App context.
     * @param endPoint The gateway domain url to access web services.
     * @param validateEagerly Set to true to enforce earlier in the process error checking.
     */
    constructor(
            context: Context,
            client: OkHttpClient?,
            endPoint: String,
            username: String?,
            password: String?,
            validateEagerly: Boolean) {

        // This block runs once, on the first call of any request method. Errors from building the
        // client or Retrofit surface there, not in the constructor.
        serviceLazy = lazy {
            val converterFactory = MoshiConverterFactory.create(Moshi.Builder().build())
            with(configureCacheClient(context, "pmc", client)) {
                // Credentials are attached only when both username and password are non-null and
                // non-empty. TextUtils.isEmpty treats null as empty, so the `!!` below follows
                // from this check.
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    setCredentials(Credentials(username!!, password!!))
                }
                // Retrofit's builder throws when baseUrl is not a valid HTTP URL or when a URL
                // with path segments does not end in "/".
                val retrofit =
                        Retrofit.Builder()
                                .baseUrl(endPoint)
                                .addConverterFactory(converterFactory)
                                // the suspend calls answer NetworkResults
                                .addCallAdapterFactory(NetworkResult.CallAdapterFactory())
                                .validateEagerly(validateEagerly)
                                .client(build())
                                .build()
                retrofit.create(GraphQlService::class.java)
            }
        }
    }

    /**
     * Validate CDD or CGU.
     * @param pmcToken A valid access token.
     * @param cdd CDD info object.
     * @param cgu CGU info object.
     * @return [Call] to apply.
     */
    fun validateLegalInfo(pmcToken: String, cdd: LegalInfo?, cgu: LegalInfo?): Call<GraphResponse<GraphData<Message>>> {
        // When the mutation builder returns null, requireNotNull throws IllegalArgumentException
        // with this message before any call is built.
        val request = GraphQLMutations.validateLegal(LegalUserInfo(cgu = cgu, cdd = cdd))
        requireNotNull(request) { "you should set a cgu or a cdd to validate" }
        return service.sendMessage(pmcToken, request)
    }

    /**
     * Sends the addBookmark mutation, with webId in the token position.
     */
    fun sendContentEvent(webId: String?, brand: String, type: String, contentId: String, contentPath: String): Call<GraphResponse<GraphData<Message>>> {
        return service.sendMessage(
                webId,
                GraphQLMutations.addBookmark2(brand, type, contentId, contentPath)
        )
    }

    /**
     * Suspend variant that returns a NetworkResult instead of a Call. It sends the ping mutation
     * with appId in the token position.
     */
    suspend fun fetchDefaultMessages(appId: String?): NetworkResult<GraphResponse<GraphData<Message>>> {
        return service.sendMessageSuspend(
                appId,
                GraphQLMutations.ping()
        )
    }

    /**
     * Activate the account of the user.
     * @param actionToken The action token of the account to activate.
     * @param service The type of login used by the user.
     * @return Call to apply to retrieve user token.
     */
    fun activateAccount(actionToken: String, service: SignupService?): Call<GraphResponse<GraphData<TokenUserSignUp>>> {

        // `this.service` is required here because the parameter named service shadows the
        // property.
        return this.service.signUp(
                GraphQLQueries.buildAutoLinkRequest(actionToken, service)
        )
    }

    /**
     * Retrieve bookmarks of the current user.
     * @param sessionToken A valid access token.
     * @param brand The brand of the bookmarks.
     * @param type The type of the bookmarks.
     * @param start Pagination starting index.
     * @param end Pagination ending index.
     * @return [Call] to apply.
     */
    fun getBookmarks(sessionToken: String?, brand: String, type: String, start: Int, end: Int): Call<GraphResponse<GraphData<UserBookmarks>>> =
        service.getBookmarks(
                sessionToken,
                GraphQLQueries.buildBookmarksRequest(brand, type, start, end)
        )

    /**
     * Attempt to create a new account.
     * @param email The email of the account to create.
     * @param password The password of the account to create.
     * @param service The family to connect to the service.
     * @return [Call] to apply.
     */
    fun signUpWithEmail(email: String, password: String, service: SignupService?): Call<GraphResponse<GraphData<TokenUserSignUp>>> {

        // Goes through the same signUp endpoint as the sign-in and activation methods, so all of
        // them return a TokenUserSignUp.
        val request = GraphQLMutations.signUpUser(
                email,
                password,
                service
        )

        return this.service.signUp(request)
    }

    /**
     * Confirm a user account.
     * @param pmcToken A valid access token.
     * @return [Call] to apply.
     */
    fun confirmAccount(pmcToken: String): Call<GraphResponse<GraphData<Message>>> {

        // Sends the deleteProfile mutation with the given token.
        return service.sendMessage(
                pmcToken,
                GraphQLMutations.deleteProfile()
        )
    }

    /**
     * Remove a content from the current user configuration.
     * @param sessionToken A valid access token.
     * @param brand The brand of the content.
     * @param type The type of the content.
     * @param contentId The identifier of the content to remove.
     * @return [Call] to apply.
     */
    fun reportContent(sessionToken: String?, brand: String, type: String, contentId: String): Call<GraphResponse<GraphData<Message>>> {

        // Sends the deleteBookmark mutation for the given brand, type and id.
        return service.sendMessage(
                sessionToken,
                GraphQLMutations.deleteBookmark2(brand, type, contentId)
        )
    }

    /**
     * Verify if an account exists with the given email.
     * @param email The email to check.
     * @return [Call] to apply to check the given email.
     */
    fun checkEmail(email: String): Call<GraphResponse<GraphData<CheckEmail>>> {

        val request = GraphQLQueries.buildCheckEmailRequest(email)

        return service.checkEmail(request)
    }

    /**
     * The legals content is requested with the request from buildUserRequest, with appId in the
     * token position.
     */
    suspend fun fetchLegalsContent(appId: String?): NetworkResult<GraphResponse<GraphData<LegalsContent>>> {
        val request = GraphQLQueries.buildUserRequest()
        return service.getLegalsContent(appId, request)
    }

    /**
     * Attempt to connect a user with its credentials.
     * @param email The email of the account to connect.
     * @param password The password of the account to connect.
     * @param service The family to connect to the service..
     * @return [Call] to apply.
     */
    fun signInWithEmail(email: String, password: String, service: SignupService?): Call<GraphResponse<GraphData<TokenUserSignUp>>> =
        this.service.signUp(
                GraphQLQueries.buildLoginRequest(email, password, service)
        )

    /**
     * Attempt to connect as a user with a facebook social token.
     * @param socialToken The social token to check.
     * @param service The family to connect to the service.
     * @return [Call] to apply.
     */
    fun signInWithFacebook(socialToken: String, service: SignupService?): Call<GraphResponse<GraphData<TokenUserSignUp>>> =
        this.service.signUp(
                GraphQLQueries.buildLoginFacebookRequest(socialToken, service)
        )

    /**
     * Attempt to connect as a user with a google social token.
     * @param socialToken The social token to check.
     * @param service The family to connect to the service.
     * @return [Call] to apply.
     */
    fun signInWithGoogle(socialToken: String, service: SignupService?): Call<GraphResponse<GraphData<TokenUserSignUp>>> =
        this.service.signUp(
                GraphQLQueries.buildLoginGoogleRequest(socialToken, service)
        )

    /**
     * Attempt to connect as a shop user.
     * @param email The email of the account to connect.
     * @param password The password of the account to connect.
     * @param service The family to connect to the service.
     * @return [Call] to apply.
     */
    fun signInWithPassword(email: String, password: String, service: SignupService?): Call<GraphResponse<GraphData<TokenUserSignUp>>> =
        this.service.signUp(
                GraphQLQueries.buildLoginPrismashopRequest(email, password, service)
        )

    /**
     * Disconnect the user.
     * @param pmcToken The user token to disconnect.
     */
    suspend fun sendUpdate(pmcToken: String?) {
        // The returned result is neither inspected nor returned to the caller.
        service.sendMessageSuspend(
                pmcToken, GraphQLMutations.logout()
        )
    }

    fun getNamespaceProfile(pmcToken: String): Call<GraphResponse<GraphData<NamespaceProfile>>> {

        return service.getNamespaceProfile(
                pmcToken,
                GraphQLQueries.buildUserProfileRequest()
        )
    }

    /**
     * Retrieve subscriptions information of the current user.
     * @param sessionToken A valid access token.
     * @return [Call] to apply.
     */
    fun getNewsletters(sessionToken: String?): Call<GraphResponse<GraphDataNewsletters>> =
        service.getNewsletters(
                sessionToken, GraphQLQueries.buildNewslettersRequest()
        )

    /**
     * Uses buildUserAccountRequest; getNamespaceProfile uses buildUserProfileRequest.
     */
    fun getUserProfile(pmcToken: String): Call<GraphResponse<GraphData<UserProfile>>> {

        return service.getUserProfile(
                pmcToken,
                GraphQLQueries.buildUserAccountRequest()
        )
    }

    /**
     * The refresh token goes in the position the other calls use for the access token.
     */
    fun refreshTokenUser(refreshToken: String): Call<GraphResponse<GraphData<TokenUser>>> {

        return service.refreshToken(
                refreshToken,
                GraphQLQueries.buildRefreshTokenRequest()
        )
    }

    /**
     * Send a password reset email.
     * @param email The email to check.
     * @return [Call] to apply to check the given email.
     */
    fun sendPasswordReset(email: String): Call<GraphResponse<GraphData<Message>>> {

        // Sent with a null token, so no user session is needed.
        return service.sendMessage(
                null,
                GraphQLMutations.resetPassword2(email)
        )
    }

    /**
     * Send a confirmation email.
     * @param email The email to check.
     * @return [Call] to apply.
     */
    fun sendEmailValidation(email: String): Call<GraphResponse<GraphData<Message>>> =
        service.sendMessage(
                null,
                GraphQLMutations.sendMagicLink2(email)
        )


    /**
     * Update current user configuration.
     * @param sessionToken A valid access token.
     * @param ids Identifiers to send.
     * @return [Call] to apply.
     */
    fun deleteBookmarks(sessionToken: String?, ids: Array<String>): Call<GraphResponse<GraphData<Message>>> =
        service.sendMessage(
                sessionToken,
                GraphQLMutations.subscribeNewsletter(ids)
        )

    /**
     * Update current user configuration.
     * @param sessionToken A valid access token.
     * @param ids Identifiers to send.
     * @return [Call] to apply.
     */
    fun addBookmarks(sessionToken: String?, ids: Array<String>): Call<GraphResponse<GraphData<Message>>> {

        // Sends the unsubscribeNewsletter mutation with the given ids.
        return service.sendMessage(
                sessionToken,
                GraphQLMutations.unsubscribeNewsletter(ids)
        )
    }

    fun setNamespaceProfile(pmcToken: String, namespaceProfil: String): Call<GraphResponse<GraphData<Message>>> {

        return service.sendMessage(
                pmcToken,
                GraphQLMutations.updateProfileNamespace(namespaceProfil)
        )
    }

    /**
     * Update password of the current user.
     * @param pmcToken A valid access token.
     * @param newPassword The new password to use.
     * @return [Call] to apply to update user password.
     */
    fun updatePassword(pmcToken: String, newPassword: String): Call<GraphResponse<GraphData<UpdatePassword>>> {

        return service.updatePassword(
                pmcToken,
                GraphQLMutations.updatePassword2(newPassword)
        )
    }

    /**
     * Update name and first name of the current user.
     * @param pmcToken A valid access token.
     * @param firstName The new first name to use.
     * @param name The new name to use.
     * @return [Call] to apply to update user information.
     */
    fun updateProfile(pmcToken: String, firstName: String?, name: String?): Call<GraphResponse<GraphData<Message>>> {
        // A null request means no call is made. requireNotNull below then throws
        // IllegalArgumentException.
        val request = GraphQLMutations.updateProfileName(firstName, name)
        val call = when {
            request != null -> service.sendMessage(pmcToken, request)
            else -> null
        }
        requireNotNull(call) { "you should set information to update" }
        return call
    }
}

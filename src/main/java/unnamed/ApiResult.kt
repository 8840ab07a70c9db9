/*
 * Models the state of each API call as a sealed family of GraphCallState implementations. Every
 * subclass pairs an isLoading flag with an optional Outcome wrapping a GraphResponse. The result
 * defaults to null, so a loading state can be built without one. Because ApiResult is sealed, a
 * when over it can list every subclass and need no else branch.
 */
package unnamed

import com.torvito.android.api.pojo.CheckEmail
import com.torvito.android.api.pojo.GetProfile
import com.torvito.android.api.pojo.Message
import com.torvito.android.api.pojo.TokenUserSignUp
import com.torvito.android.api.pojo.UpdatePassword
import com.torvito.android.api.pojo.reponse.GraphData
import com.torvito.android.api.pojo.reponse.GraphResponse

/**
 * T is the payload type carried in the response. Most subclasses use GraphData of a pojo, but
 * ProfileResult uses GetProfile directly.
 */
sealed class ApiResult<T>: GraphCallState<T> {
    class CheckEmailResult(
        override val isLoading: Boolean,
        override val result: Outcome<GraphResponse<GraphData<CheckEmail>>>? = null
    ): ApiResult<GraphData<CheckEmail>>()

    /**
     * The email constructor parameter is not declared as val, so instances do not expose it.
     */
    class EmailMessageResult(
        email: String,
        override val isLoading: Boolean,
        override val result: Outcome<GraphResponse<GraphData<Message>>>? = null
    ): ApiResult<GraphData<Message>>()

    class EmailMessageSentResult(
        email: String,
        override val isLoading: Boolean,
        override val result: Outcome<GraphResponse<GraphData<Message>>>? = null
    ): ApiResult<GraphData<Message>>()

    /**
     * The fully qualified Message names the same imported type. MessageResult, MessageRetryResult
     * and MessageResendResult share that payload, so only the subclass tells a receiver which call
     * produced the state.
     */
    class MessageResult(
        override val isLoading: Boolean,
        override val result: Outcome<GraphResponse<GraphData<Message>>>? = null
    ): ApiResult<GraphData<com.torvito.android.api.pojo.Message>>()

    class MessageRetryResult(
        override val isLoading: Boolean,
        override val result: Outcome<GraphResponse<GraphData<Message>>>? = null
    ): ApiResult<GraphData<Message>>()

    class MessageResendResult(
        override val isLoading: Boolean,
        override val result: Outcome<GraphResponse<GraphData<Message>>>? = null
    ): ApiResult<GraphData<Message>>()

    class PasswordUpdateResult(
        override val isLoading: Boolean,
        override val result: Outcome<GraphResponse<GraphData<UpdatePassword>>>? = null
    ): ApiResult<GraphData<UpdatePassword>>()

    /**
     * TokenRefreshResult, SignUpTokenResult, SignUpTokenCachedResult and TokenByEmailResult all
     * carry TokenUserSignUp, so the class alone identifies the call.
     */
    class TokenRefreshResult(
        override val isLoading: Boolean,
        override val result: Outcome<GraphResponse<GraphData<TokenUserSignUp>>>? = null
    ): ApiResult<GraphData<TokenUserSignUp>>()

    class SignUpTokenResult(
        override val isLoading: Boolean,
        override val result: Outcome<GraphResponse<GraphData<TokenUserSignUp>>>? = null
    ): ApiResult<GraphData<TokenUserSignUp>>()

    /**
     * The GetProfile response is not wrapped in GraphData, unlike the other subclasses.
     */
    class ProfileResult(
        override val isLoading: Boolean,
        override val result: Outcome<GraphResponse<GetProfile>>? = null
    ): ApiResult<GetProfile>()

    class SignUpTokenCachedResult(
        override val isLoading: Boolean,
        override val result: Outcome<GraphResponse<GraphData<TokenUserSignUp>>>? = null
    ): ApiResult<GraphData<TokenUserSignUp>>()

    /**
     * Only this token state keeps its email as a property, and that email may be null.
     */
    class TokenByEmailResult(
        val email: String?,
        override val isLoading: Boolean,
        override val result: Outcome<GraphResponse<GraphData<TokenUserSignUp>>>? = null
    ): ApiResult<GraphData<TokenUserSignUp>>()
}

/*
 * Models a GraphQL call as a loading flag plus an optional Outcome that wraps the response. It
 * derives failure, error and success checks from these two. The default members delegate to
 * Helpers, so an implementer only has to supply isLoading and result.
 */
package unnamed

import com.torvito.android.api.pojo.reponse.GraphError
import com.torvito.android.api.pojo.reponse.GraphResponse

interface GraphCallState<out T> {
    val isLoading: Boolean
    val result: Outcome<GraphResponse<out T>>?
    val errors: List<GraphError>?
        get() = Helpers.getErrorsOrNull(this)
    val isCancelled: Boolean
        get() = false

    fun hasFailed(): Boolean = Helpers.hasFailed(this)

    /** The call answered, with no GraphQL error: the flow's screens move on. */
    val isSuccess: Boolean
        get() = result is Outcome.Success && errors.isNullOrEmpty()

    fun isError(): Boolean = Helpers.isErrorState(this)

    object Helpers {
        fun <T> getErrorsOrNull(callState: GraphCallState<T>): List<GraphError>? {
            return callState.result?.getOrNull()?.errors
        }

        // A Failure outcome counts as failed even when errors is null. A response that carries a
        // non-empty GraphQL error list also counts as failed.
        fun <T> hasFailed(callState: GraphCallState<T>): Boolean {
            return callState.result is Outcome.Failure || !callState.errors.isNullOrEmpty()
        }

        fun <T> isLoadingState(callState: GraphCallState<T>): Boolean {
            return callState.result is Outcome.Loading
        }

        fun <T> hasResponse(callState: GraphCallState<T>): Boolean {
            return callState.result != null
        }

        // A cancelled call never reports an Error state. isCancelled is false unless an
        // implementer overrides it.
        fun <T> isErrorState(callState: GraphCallState<T>): Boolean {
            return callState.result is Outcome.Error && callState.isCancelled.not()
        }
    }
}

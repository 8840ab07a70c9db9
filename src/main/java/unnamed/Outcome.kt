package unnamed

import okhttp3.Response

/**
 * The outcome of one call of the sign-in library's account API (see Call.awaitResult): a body, a
 * failure of the call itself (network, parsing), or an error answered by the server (an HTTP
 * error status, or a body that carries GraphQL errors).
 */
sealed class Outcome<out T> {

    /** The call answered [value]; [response] is the raw HTTP response. */
    class Success<out T>(val value: T, val response: Response? = null) : Outcome<T>()

    /** The call could not be made or read. */
    open class Failure(val throwable: Throwable) : Outcome<Nothing>()

    /**
     * The server answered with an error: [value] is the body when there is one (GraphQL errors),
     * [response] the raw HTTP response.
     */
    open class Error<out T>(
        val value: T?,
        val response: Response?,
        val throwable: Throwable = IllegalStateException(
            "Server error" + (response?.let { " " + it.code } ?: "")
        )
    ) : Outcome<T>()

    /** An HTTP error status; [exception] carries the status and the error body. */
    class HttpFailure(val exception: retrofit2.HttpException, response: Response?) :
        Error<Nothing>(null, response, exception)

    /** The call is under way (no answer yet). */
    object Loading : Outcome<Nothing>()
}

/** Reads an outcome's body from Java-style callers. */
object ResponseExtractor {

    /** The body of a success, else null. */
    fun <T> getOrNull(outcome: Outcome<T>?): T? = outcome?.getOrNull()

    /** The body of a success; throws the failure's or error's throwable otherwise. */
    fun <T> getOrThrow(outcome: Outcome<T>): T = outcome.getOrThrow()
}

/*
 * Turns an enqueued Retrofit call into a suspend function in two styles: await resumes with the
 * body or throws, while awaitResult resumes with an Outcome value instead of throwing. Both
 * enqueue the callback first and then register cancellation, so cancelling the coroutine also
 * cancels the underlying call. A non-2xx response becomes an HttpException, and a successful
 * response with a null body becomes a NullPointerException.
 */
package unnamed

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.HttpException

private fun registerCancellation(
    call: Call<*>,
    cancellable: CancellableContinuation<*>
) {
    cancellable.invokeOnCancellation {
        // Any exception from cancel is swallowed so the cancellation handler itself never throws.
        try {
            call.cancel()
        } catch (ignored: Throwable) {
        }
    }
}




internal fun Call<*>.attachCancellation(continuation: CancellableContinuation<*>) =
    registerCancellation(this, continuation)

  suspend fun <T> Call<T>.await(): T {


    return suspendCancellableCoroutine { continuation ->
        enqueue(object : retrofit2.Callback<T> {
            override fun onResponse(call: Call<T>, response: retrofit2.Response<T>) {
                val result = try {
                    if (!response.isSuccessful) {
                        Result.failure(HttpException(response))
                    } else {
                        val body = response.body()
                        // A successful reply without a body, such as a 204, is still reported as a
                        // failure here.
                        if (body != null) Result.success(body)
                        else Result.failure(NullPointerException("Response body is null: $response"))
                    }
                } catch (t: Throwable) {
                    Result.failure(t)
                }
                continuation.resumeWith(result)
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                // Cancelling the call usually produces onFailure, but the coroutine is already
                // cancelled, so it is not resumed again.
                if (continuation.isCancelled) return
                continuation.resumeWith(Result.failure(t))
            }
        })
        // Registered after enqueue, so the cancel acts on a call that is already in flight.
        attachCancellation(continuation)
    }
}

  suspend fun <T> Call<T>.awaitResult(): Outcome<T> {

    return suspendCancellableCoroutine { continuation ->
        enqueue(object : retrofit2.Callback<T> {
            override fun onResponse(call: Call<T>, response: retrofit2.Response<T>) {
                val result = try {
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body != null) {
                            Outcome.Success(body, response.raw())
                        } else {
                            Outcome.Failure(NullPointerException("Response body is null"))
                        }
                    } else {
                        // The raw response is kept next to the exception so its status and headers
                        // remain available.
                        Outcome.HttpFailure(HttpException(response), response.raw())
                    }
                } catch (t: Throwable) {
                    Outcome.Failure(t)
                }
                // Every branch is wrapped as an Outcome, so the coroutine resumes normally even
                // when the request failed.
                continuation.resumeWith(Result.success(result))
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                if (continuation.isCancelled) return
                continuation.resumeWith(Result.success(Outcome.Failure(t)))
            }
        })
        attachCancellation(continuation)
    }
}

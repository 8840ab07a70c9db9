package unnamed

import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * What a suspend API call returns instead of throwing: the parsed body of a 2xx answer, or the
 * HTTP code of another answer, or the IOException of a call that got no answer.
 */
class NetworkResult<T> private constructor(
    private val body: T?,
    val code: Int,
    val error: Throwable?
) {

    fun isSuccessful(): Boolean = error == null && code in 200..299

    fun data(): T? = body

    companion object {
        fun <T> success(body: T?, code: Int = 200): NetworkResult<T> = NetworkResult(body, code, null)

        fun <T> failure(code: Int, error: Throwable? = null): NetworkResult<T> = NetworkResult(null, code, error)
    }

    /**
     * Lets Retrofit return NetworkResult<T> from suspend functions (it asks for an adapter of
     * Call<NetworkResult<T>>): add it with Retrofit.Builder.addCallAdapterFactory.
     */
    class CallAdapterFactory : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
            val resultType = getParameterUpperBound(0, returnType)
            if (getRawType(resultType) != NetworkResult::class.java || resultType !is ParameterizedType) return null
            val bodyType = getParameterUpperBound(0, resultType)
            return object : CallAdapter<Any, Call<NetworkResult<Any>>> {
                override fun responseType(): Type = bodyType
                override fun adapt(call: Call<Any>): Call<NetworkResult<Any>> = ResultCall(call)
            }
        }
    }

    private class ResultCall<T>(private val delegate: Call<T>) : Call<NetworkResult<T>> {

        private fun toResult(response: Response<T>): NetworkResult<T> =
            if (response.isSuccessful) success(response.body(), response.code()) else failure(response.code())

        override fun enqueue(callback: Callback<NetworkResult<T>>) {
            delegate.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    callback.onResponse(this@ResultCall, Response.success(toResult(response)))
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    // No answer (network down, bad body): a result with code 0, not an exception.
                    if (t is IOException || t is RuntimeException) {
                        callback.onResponse(this@ResultCall, Response.success(failure(0, t)))
                    } else {
                        callback.onFailure(this@ResultCall, t)
                    }
                }
            })
        }

        override fun execute(): Response<NetworkResult<T>> = try {
            Response.success(toResult(delegate.execute()))
        } catch (e: IOException) {
            Response.success(failure(0, e))
        }

        override fun clone(): Call<NetworkResult<T>> = ResultCall(delegate.clone())
        override fun isExecuted(): Boolean = delegate.isExecuted
        override fun cancel() = delegate.cancel()
        override fun isCanceled(): Boolean = delegate.isCanceled
        override fun request(): Request = delegate.request()
        override fun timeout(): Timeout = delegate.timeout()
    }
}

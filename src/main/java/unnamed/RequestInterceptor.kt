/*
 * OkHttp interceptor that opens the call's exchange and passes it down with the request.
 */
package unnamed

object RequestInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Only works with OkHttp's own chain type.
        chain as RealInterceptorChain
        val exchange = chain.call.initExchange(chain)

        val newResponse = chain.copy(exchange = exchange).proceed(chain.request())

        return newResponse
    }
}

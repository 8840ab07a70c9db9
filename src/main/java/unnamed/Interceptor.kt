/*
 * An interceptor gets a chain holding the request, connection and call, and returns a response.
 */
package unnamed

interface Interceptor {
    fun intercept(chain: Chain): Response

    interface Chain {
        fun request(): Request

        fun proceed(request: Request): Response

        fun connection(): SourceProvider?
		
		fun call(): Call
    }
}

package unnamed

/**
 * Interceptor for a response.
 */
interface ResponseInterceptor {

    /**
     * Intercept the current [response].
     *
     * @return the result, or null
     */
    fun intercept(request: Request?, response: Response): InterceptResult?

    companion object {
        /**
         * A no-op interceptor
         */
        val DEFAULT: ResponseInterceptor = NoOpInterceptor()
        
        // Backs DEFAULT and gives no result for any response.
        private class NoOpInterceptor : ResponseInterceptor {
            override fun intercept(
                    request: Request?,
                    response: Response
            ): InterceptResult? = null
        }

        // Creates an EnabledFlag when the companion initializes. The stored value is always true.
        private val begin: Boolean = EnabledFlag().let { true }

    }
}

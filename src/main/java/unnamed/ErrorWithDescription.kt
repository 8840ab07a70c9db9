/*
 * Exception carrying a caller-supplied description that always reports the DESCRIBED error type's
 * code.
 */
package unnamed

class ErrorWithDescription @JvmOverloads constructor(cause: Throwable? = null, description: String) : BaseAppException(description, cause) {
    private val code = ErrorType.DESCRIBED.code()

    override fun getErrorCode(): String = code
}

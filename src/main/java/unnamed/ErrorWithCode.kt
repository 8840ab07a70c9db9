/*
 * Carries a message and a cause; getCode always returns the REQUEST error code.
 */
package unnamed

class ErrorWithCode(cause: Throwable?, message: String) : BaseAppException(message, cause, null) {
    private val code: String? = ErrorCode.REQUEST.code()
    public override fun getCode(): String? {
        return code
    }
}

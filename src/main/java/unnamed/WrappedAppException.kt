/*
 * Wraps a throwable and description in BaseAppException, always reporting ErrorCodes' default
 * code.
 */
package unnamed

class WrappedAppException(throwable: Throwable?, description: String) :
    BaseAppException(description, throwable, null) {

    private val errorCode: String = ErrorCodes.defaultCode()

    override fun getErrorCode() = errorCode
}

/*
 * Exception whose message and cause come from its constructor arguments, while getErrorMessage
 * always returns a default text fixed at construction.
 */
package unnamed

/**
 * BaseAppException carrying a description as its message
 */
class DescriptiveException(throwable: Throwable? = null, description: String) : BaseAppException(message = description, cause = throwable) {

    private val errorText: String = ErrorMessages.defaultMessage()

    constructor(description: String) : this(description = description, throwable = null)

    override fun getErrorMessage(): String = errorText

}

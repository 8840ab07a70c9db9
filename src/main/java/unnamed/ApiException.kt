/*
 * Application exception holding a description, an optional cause and an error code normalized by
 * ErrorCodeParser.
 */
package unnamed

class ApiException(cause: Throwable? = null, description: String, pCode: String) :
    BaseAppException(description, cause) {

    override val errorCode: String = ErrorCodeParser.parse(pCode)

    constructor(defaultMessage: String, errorCode: String) : this(null, defaultMessage, errorCode)

}

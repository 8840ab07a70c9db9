/*
 * Defines an unchecked exception for app errors, with optional message.
 */
package unnamed

/**
 * App specific [RuntimeException].
 */
class AppException : RuntimeException {

    constructor() : super()

    constructor(detailMessage: String) : super(detailMessage)

}

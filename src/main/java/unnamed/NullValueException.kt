package unnamed

/**
 * Open NullPointerException subtype, built with or without a detail message.
 */
open class NullValueException: NullPointerException {
    constructor(): super()
    constructor(message: String) : super(message)
}

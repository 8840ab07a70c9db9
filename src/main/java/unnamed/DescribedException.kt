/*
 * Exception with a caller-given description and optional cause, always titled with the generic
 * error label.
 */
package unnamed

class DescribedException(cause: Throwable? = null, description: String) :
        BaseAppException(description, cause) {

    constructor(description: String) : this(null, description)

    override val title: String = ErrorLabels.GENERIC.text()
}

/*
 * getDescription returns the REPORTABLE error code, not the description passed in, although that
 * description is still handed to the base class.
 */
package unnamed

class ReportableException(
        cause: Throwable? = null,
        description: String
) : BaseAppException(description, cause) {
    private val defaultDescription: String = ErrorCode.REPORTABLE.code()
    override fun getDescription(): String = defaultDescription
    constructor(description: String) : this(null, description)
}

package unnamed

internal class ErrorJsonFormatter(
    private val accountId: Int,
    private val propertyId: Int,
    private val propertyHref: String,
    private val clientInfo: ClientInfo,
    private val legislation: ConsentRegulation
) : ErrorFormatter {

    /**
     * Every field, including the numeric ids, is written as a JSON string. trimIndent removes the
     * shared leading indentation.
     */
    override fun toJson(exception: BaseAppException): String = """
            {
                "code" : "${exception.code}",
                "accountId" : "$accountId",
                "propertyHref" : "$propertyHref",
                "propertyId" : "$propertyId",
                "description" : "${exception.description}",
                "clientVersion" : "${clientInfo.clientVersion}",
                "OSVersion" : "${clientInfo.osVersion}",
                "deviceFamily" : "${clientInfo.deviceFamily}",
                "legislation" : "${legislation.name}"
            }
        """.trimIndent()
}

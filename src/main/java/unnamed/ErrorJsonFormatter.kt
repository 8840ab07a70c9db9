package unnamed

import org.json.JSONObject

internal class ErrorJsonFormatter(
    private val accountId: Int,
    private val propertyId: Int,
    private val propertyHref: String,
    private val clientInfo: ClientInfo,
    private val legislation: ConsentRegulation
) : ErrorFormatter {

    /**
     * Every field, including the numeric ids, is written as a JSON string; the texts are escaped
     * (quotes, backslashes, line breaks). trimIndent removes the shared leading indentation.
     */
    override fun toJson(exception: BaseAppException): String = """
            {
                "code" : "${exception.code}",
                "accountId" : "$accountId",
                "propertyHref" : ${JSONObject.quote(propertyHref)},
                "propertyId" : "$propertyId",
                "description" : ${JSONObject.quote(exception.description)},
                "clientVersion" : ${JSONObject.quote(clientInfo.clientVersion)},
                "OSVersion" : ${JSONObject.quote(clientInfo.osVersion)},
                "deviceFamily" : ${JSONObject.quote(clientInfo.deviceFamily)},
                "legislation" : "${legislation.name}"
            }
        """.trimIndent()
}

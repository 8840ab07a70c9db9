package com.torvito.android.api.pojo.reponse

import com.squareup.moshi.JsonClass

/**
 * One entry of the "errors" array of a GraphQL response.
 */
@JsonClass(generateAdapter = true)
class GraphError(
    val path: List<String>? = null,
    val errorInfo: ErrorInfo? = null,
    val errorType: String? = null,
    val message: String? = null
) {
    /** The API's answer to a session token that it refuses. */
    fun isAuthError(): Boolean = message == "Unauthorized"
}

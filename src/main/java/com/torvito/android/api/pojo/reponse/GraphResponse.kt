/*
 * Wraps a GraphQL reply; isSuccessful is fixed at construction as data present and errors absent.
 */
package com.torvito.android.api.pojo.reponse

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GraphResponse<T>(
    val data: T? = null,
    val errors: List<GraphError>? = null
) {

    @Transient
    val isSuccessful: Boolean = (data != null && errors == null)

}

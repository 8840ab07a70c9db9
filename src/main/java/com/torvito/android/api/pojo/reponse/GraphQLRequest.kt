/*
 * Holds a GraphQL query, its operation name and its variables, and provides a builder that
 * collects variables by name before creating the request.
 */
package com.torvito.android.api.pojo.reponse

import com.squareup.moshi.JsonClass
import java.util.HashMap

@JsonClass(generateAdapter = true)
class GraphQLRequest(
  val query: String,
  val operationName: String,
  val variables: Map<String, Any>
) {

  class Builder constructor(
    private var query: String,
    private var operationName: String
  ) {

    /**
     * A second put with the same name replaces the first value; build passes this same map, not a
     * copy, so later puts also change requests already built.
     */
    private val parameters: MutableMap<String, Any> = HashMap()

    fun putInt(name: String, i: Int): Builder {
      // The number is sent as a JSON number, so putInt("id", 5) stores 5, not "5".
      parameters[name] = i
      return this
    }

    fun putObject(name: String, values: Any): Builder {
      parameters[name] = values
      return this
    }

    fun putString(name: String, value: String): Builder {
      parameters[name] = value
      return this
    }

    fun putStringArray(name: String, values: Array<String>): Builder {
      parameters[name] = values
      return this
    }

    fun build(): GraphQLRequest {
      return GraphQLRequest(query, operationName, parameters)
    }


  }

}

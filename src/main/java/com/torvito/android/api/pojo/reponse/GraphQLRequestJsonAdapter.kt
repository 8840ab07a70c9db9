/*
 * Serializes GraphQLRequest to and from a JSON object with query, operationName and variables, all
 * required. Both string keys go through one String adapter, and variables through Moshi's
 * Map<String, Any> adapter. Reading fails on a JSON null value, and again after the object if any
 * key never appeared, so no default-constructor path is needed.
 */
package com.torvito.android.api.pojo.reponse

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GraphQLRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GraphQLRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("query", "operationName",
      "variables")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "query")

  private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
      moshi.adapter<Map<String, Any>>(Types.newParameterizedType(Map::class.java,
      String::class.java, Any::class.java), emptySet(), "variables")

  override fun fromJson(reader: JsonReader): GraphQLRequest {
    var query: String? = null
    var operationName: String? = null
    var variables: Map<String, Any>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present but null throws right here through Util.unexpectedNull, which
        // names the property and uses the reader for its position.
        0 -> query = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("query", "query",
            reader)
        1 -> operationName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "operationName", "operationName", reader)
        2 -> variables = mapOfStringAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "variables", "variables", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are found only after the whole object is consumed; for {"query":"q"} the
    // operationName check throws first, before variables is checked.
    return GraphQLRequest(
        query = query ?: throw Util.missingProperty("query", "query", reader),
        operationName = operationName ?: throw Util.missingProperty("operationName", "operationName",
            reader),
        variables = variables ?: throw Util.missingProperty("variables", "variables", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: GraphQLRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("query")
    stringAdapter.toJson(writer, value.query)
    writer.name("operationName")
    stringAdapter.toJson(writer, value.operationName)
    // The values are whatever the builder stored, so their JSON form depends on how Moshi's
    // adapter for Any handles each runtime type.
    writer.name("variables")
    mapOfStringAnyAdapter.toJson(writer, value.variables)
    writer.endObject()
  }

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("GraphQLRequest").append(')') }
}

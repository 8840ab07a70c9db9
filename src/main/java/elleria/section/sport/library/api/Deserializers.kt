/*
 * Turns a match program JSON object into a `Program` with its id, plus the id and channel image of
 * the first broadcast. A `Program` is returned only when the JSON is an object, `broadcasts` is a
 * non-empty array, its first entry is an object and that entry has a `channel` object. In every
 * other case the result is null. The lookup helpers used here come from `DeserializersCommon`.
 */
package elleria.section.sport.library.api

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import elleria.library.api.DeserializersCommon
import elleria.section.sport.library.model.SportCompet

class Deserializers : DeserializersCommon() {
    class MatchProgramDeserializer : JsonDeserializer<SportCompet.Set.Match.Program?> {
        override fun deserialize(
            json: JsonElement?,
            type: Type?,
            context: JsonDeserializationContext?
        ): SportCompet.Set.Match.Program? {
            if (isJsonObject(json)) {
                val jsonObject = (json as JsonElement).asJsonObject
                val program = SportCompet.Set.Match.Program()
                program.id = getInt(jsonObject, "id")
                val broadcasts = getJsonArray(jsonObject, "broadcasts")
                if (broadcasts != null) {
                    // Only the first broadcast is used. An empty array gives null here, while a
                    // first element that is not an object makes Gson's `asJsonObject` throw.
                    val broadcast = broadcasts.firstOrNull()?.asJsonObject
                    if (broadcast != null) {
                        program.broadcastId = getInt(broadcast, "id")
                        val channel = getJsonObject(broadcast, "channel")
                        if (channel != null) {
                            program.imageChannel = getImageTemplate(channel, "image")
                            // The return sits inside the channel check, so a program with no
                            // channel is dropped even though its ids were already filled in.
                            return program
                        }
                    }
                }
            }
            return null
        }
    }
}

/*
 * Turns the VOD API's JSON into VODHome and VODProgram objects for Gson. VODHomeDeserializer makes
 * one VODFormat for each known category key, reading its programs through the Gson context, and
 * builds the highlights list, taking duration and rating from each entry's nested "program"
 * object. VODProgramDeserializer starts from the ProgramLite fields its parent reads and adds
 * channel, duration, season and episode from nested provider and program objects. Highlight
 * ratings above -1 are rescaled to 1 + rating × 4, the same mapping VodItem.rate uses.
 */
package elleria.section.vod.library.api

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import elleria.library.api.DeserializersCommon
import elleria.library.model.gson.channel.ChannelLite
import elleria.section.vod.library.model.gson.VODFormat
import elleria.section.vod.library.model.gson.VODHome
import elleria.section.vod.library.model.gson.VODHomeHeader
import elleria.section.vod.library.model.gson.VODProgram

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

/** The common JSON readers (DeserializersCommon's companion). */
private val jsonHelper = DeserializersCommon.Companion

class Deserializers : DeserializersCommon() {

    companion object {

        // First is format field name, second is the real ID, third is real name.
        private val CATEGORIES = arrayOf(
                Triple("series", 2, "Séries"),
                Triple("films", 7, "Films"),
                Triple("dessinAnime", 6, "Dessins animés"),
                Triple("documentaires", 3, "Documentaires"),
                Triple("spectacles", 10, "Spectacles"))

        /**
         * Goes through the context, so each element uses whatever adapter Gson has registered for
         * VODProgram; the element must be a JSON array, which callers check first.
         */
        private fun readPrograms(context: JsonDeserializationContext, json: JsonElement): List<VODProgram> {
            return context.deserialize(json.asJsonArray, object : TypeToken<ArrayList<VODProgram>>() {}.type)
        }
    }

    class VODHomeDeserializer : JsonDeserializer<VODHome> {

        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): VODHome {

            val vodHome = VODHome()
            val rootObject = json.asJsonObject

            val formats = ArrayList<VODFormat>()

            // Example: a root with "films" and "series" arrays yields series (ID 2) then films (ID
            // 7), whatever their JSON order; missing keys and non-array values are skipped.
            for (category in CATEGORIES) {
                if (rootObject.has(category.first)) {
                    val programsArray = rootObject.get(category.first)
                    if (programsArray.isJsonArray) {
                        val vodFormatHeader = VODHomeHeader(category.second, category.third)
                        val vodPrograms: List<VODProgram> = Deserializers.readPrograms(context, programsArray)
                        val vodFormat = VODFormat(vodFormatHeader, vodPrograms)

                        formats.add(vodFormat)
                    }
                }
            }

            if (rootObject.has("highlights")) {
                val highlights = rootObject.get("highlights")
                if (highlights.isJsonArray) {
                    val programs = ArrayList<VODProgram>()
                    // Non-object entries are dropped; each remaining entry is read whole as a
                    // VODProgram, then its nested "program" object, when present, supplies
                    // duration and rating.
                    highlights.asJsonArray
                            .filter { it.isJsonObject }
                            .map { it.asJsonObject }
                            .mapTo(programs) {
                                val vodProgramObject = it.get("program")?.takeIf { p -> p.isJsonObject }?.asJsonObject
                                // Update fields.
                                val vodProgram = context
                                        .deserialize<VODProgram>(it, object : TypeToken<VODProgram>() {}.type)
                                // VOD Program.
                                if (vodProgramObject != null && vodProgramObject.has("duration")) {
                                    vodProgram.Duration = jsonHelper.getInt(vodProgramObject, "duration")
                                }
                                if (vodProgramObject != null && vodProgramObject.has("rating")) {
                                    vodProgram.Rate = jsonHelper.getDouble(vodProgramObject, "rating")
                                }
                                val rate = vodProgram.Rate
                                // Values of -1 or below stay as they are; others become 1 + rating
                                // × 4, so 0.5 gives 3.0 and 0 gives 1.0.
                                if (rate > -1) {
                                    vodProgram.Rate = (1 + rate * 4)
                                }
                                vodProgram
                            }

                    vodHome.highlights = programs
                }
            }

            // formats is always set, even if empty, while highlights stays null when its key is
            // missing or not an array.
            vodHome.formats = formats
            return vodHome
        }
    }

    class VODProgramDeserializer : DeserializersCommon.ProgramLiteDeserializer() {

        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): VODProgram {

            // The parent reads the shared fields; only the five copied below carry over onto the
            // new VODProgram.
            val programLite = super.deserialize(json, typeOfT, context)

            val vodProgram = VODProgram()

            vodProgram.Title = programLite.Title
            vodProgram.Channel = programLite.Channel
            vodProgram.Genre = programLite.Genre
            vodProgram.Image = programLite.Image
            vodProgram.Rate = programLite.Rate

            val rootObject = json.asJsonObject

            // Channel.
            if (rootObject.has("vodProvider") && rootObject.get("vodProvider").isJsonObject) {
                if (rootObject.get("vodProvider").asJsonObject.has("channel")) {
                    // The top-level vodProvider channel is set first; a channel found under
                    // program.vodProviderPrograms below replaces it.
                    vodProgram.Channel = context
                            .deserialize(rootObject.get("vodProvider").asJsonObject.get("channel"), object : TypeToken<ChannelLite>() {}.type)
                }
            }

            // Program.
            if (rootObject.has("program") && rootObject.get("program").isJsonObject) {
                val vodProgramObject = rootObject.get("program").asJsonObject

                if (vodProgramObject.has("duration")) {
                    vodProgram.Duration = jsonHelper.getInt(vodProgramObject, "duration")
                }

                // Channel.
                if (vodProgramObject.has("vodProviderPrograms")
                        && vodProgramObject.get("vodProviderPrograms").isJsonArray) {

                    val vodProviderProgramsArray = vodProgramObject.get("vodProviderPrograms").asJsonArray
                    // Only the first provider entry is consulted, and it is read as an object.
                    if (vodProviderProgramsArray.size() >= 1) {
                        val vodProviderProgram = vodProviderProgramsArray.get(0).asJsonObject
                        if (vodProviderProgram.has("vodProvider")
                                && vodProviderProgram.get("vodProvider").isJsonObject && vodProviderProgram.get("vodProvider").asJsonObject.has("channel")) {

                            val vodProvider = vodProviderProgram.get("vodProvider").asJsonObject
                            vodProgram.Channel = context
                                    .deserialize(vodProvider.get("channel"), object : TypeToken<ChannelLite>() {}.type)
                        }
                    }
                }

                // Saison and Episode.
                if (vodProgramObject.has("collectionItemIndex") && vodProgramObject.has("collection")) {
                    // Season and episode are set together, and only when "collection" is an
                    // object: season from the collection's itemIndex, episode from the program's
                    // collectionItemIndex.
                    val collection = when {
                        vodProgramObject.get("collection").isJsonObject -> vodProgramObject.get("collection").asJsonObject
                        else -> null
                    }

                    collection?.let {
                        vodProgram.Season = jsonHelper.getInt(it, "itemIndex")
                        vodProgram.Episode = jsonHelper.getInt(vodProgramObject, "collectionItemIndex")
                    }
                }
            }

            return vodProgram
        }
    }
}

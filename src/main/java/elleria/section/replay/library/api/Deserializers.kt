/*
 * Gson readers that turn replay API JSON into replay models. ProgramVodDeserializer builds one
 * ProgramReplay from the parent's lite parse plus catchup and channel fields.
 * ReplayHomeDeserializer and ReplayAllDeserializer read their top-level objects and hand every
 * program array to parsePrograms, which asks the deserialization context to read each element as
 * ProgramReplay. Keys that are missing or hold the wrong JSON kind are skipped, leaving the
 * model's defaults in place.
 */
package elleria.section.replay.library.api

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import elleria.library.api.DeserializersCommon
import elleria.library.model.gson.channel.ChannelLite
import elleria.section.replay.library.model.gson.ProgramReplay
import elleria.section.replay.library.model.gson.ReplayFormat
import elleria.section.replay.library.model.gson.ReplayHome
import elleria.section.replay.library.model.gson.VodPrograms
import elleria.section.replay.library.model.gson.VodProviderLite
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import unnamed.ReplayFormats

/** The common JSON readers (DeserializersCommon's companion). */
private val jsonHelper = DeserializersCommon.Companion

/**
 * Only a container: the readers are nested classes, and parsePrograms sits in the companion where
 * each nested reader can reach it.
 */
class Deserializers : DeserializersCommon() {

    companion object {
        private fun parsePrograms(
            jsonDeserialization: JsonDeserializationContext,
            jsonPrograms: JsonElement
        ): List<ProgramReplay> {
            // Reads the array through the context with a TypeToken so Gson keeps the ProgramReplay
            // element type; each element goes to whatever reader the context has for
            // ProgramReplay, and an empty array gives an empty list.
            return jsonDeserialization.deserialize(
                jsonPrograms.asJsonArray,
                object : TypeToken<ArrayList<ProgramReplay>>() {}.type
            )
        }
    }

    class ProgramVodDeserializer : DeserializersCommon.ProgramLiteDeserializer() {
        override fun deserialize(
            json: JsonElement, typeOfT: Type, context: JsonDeserializationContext
        ): ProgramReplay {
            // Deserialize program as lite
            val programLite = super.deserialize(json, typeOfT, context)

            // The lite result supplies only these five fields; everything else on the returned
            // program comes from the keys read below or stays at the ProgramReplay default.
            val program = ProgramReplay()

            program.Title = programLite.Title
            program.Channel = programLite.Channel
            program.Genre = programLite.Genre
            program.Image = programLite.Image
            program.Rate = programLite.Rate

            // Catchup
            val jsonObject = json.asJsonObject
            // Later blocks overwrite these values: with a top-level catchupUrl "a" and
            // program.vodProviderPrograms[0].catchupUrl "b", the result's CatchupUrl is "b".
            if (jsonObject.has("endedAt")) {
                program.CatchupEndedAt = jsonHelper.getTimestamp(context, jsonObject, "endedAt")
            }
            if (jsonObject.has("catchupUrl")) {
                program.CatchupUrl = jsonHelper.getString(jsonObject, "catchupUrl")
            }
            // Channel
            if (jsonObject.has("vodProvider") && jsonObject.get("vodProvider")
                    .isJsonObject && jsonObject.get("vodProvider").asJsonObject.has("channel")
            ) {
                // Channel priority runs lite channel, then vodProvider.channel here, then the
                // nested vodProviderPrograms channel, each later one replacing the earlier when
                // present.
                val channelLiteTypeToken = object : TypeToken<ChannelLite>() {}
                program.Channel = context.deserialize<ChannelLite>(
                    jsonObject.get("vodProvider").asJsonObject.get("channel"),
                    channelLiteTypeToken.type
                )
            }
            if (jsonObject.has("program") && jsonObject.get("program").isJsonObject) {
                val programJSON = jsonObject.get("program").asJsonObject
                // Duration
                if (programJSON.has("duration")) {
                    program.Duration = jsonHelper.getInt(programJSON, "duration")
                }
                // vodProviderPrograms
                if (programJSON.has("vodProviderPrograms")) {
                    // Only the first entry is read, and it must be a JSON object; an empty array
                    // or a non-array value leaves the top-level catchup values untouched.
                    if (programJSON.get("vodProviderPrograms")
                            .isJsonArray && programJSON.get("vodProviderPrograms").asJsonArray.size() >= 1
                    ) {
                        val jsonVodProvider =
                            programJSON.get("vodProviderPrograms").asJsonArray.get(0).asJsonObject
                        // catchup url
                        program.CatchupUrl = jsonHelper.getString(jsonVodProvider, "catchupUrl")
                        // end catchup
                        program.CatchupEndedAt =
                            jsonHelper.getTimestamp(context, jsonVodProvider, "catchupEndedAt")
                        // Channel
                        if (jsonVodProvider.has("vodProvider") && jsonVodProvider.get("vodProvider")
                                .isJsonObject && jsonVodProvider.get("vodProvider").asJsonObject.has("channel")
                        ) {
                            val jsonVodProvider2 =
                                jsonVodProvider.get("vodProvider").asJsonObject
                            val channelLiteTypeToken = object : TypeToken<ChannelLite>() {}
                            program.Channel = context.deserialize<ChannelLite>(
                                jsonVodProvider2.get("channel"),
                                channelLiteTypeToken.type
                            )
                        }
                    }
                }
            }
            return program
        }
    }

    /**
     * Builds the replay home model from one JSON object holding format arrays keyed by slug, plus
     * highlights and channels.
     */
    class ReplayHomeDeserializer : JsonDeserializer<ReplayHome> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): ReplayHome {
            val replayHome = ReplayHome()

            val jsonObject = json.asJsonObject

            // Formats
            val replayFormats = ArrayList<ReplayFormat>()
            // Formats keep the order of ReplayFormats.getReplayFormats(), not the JSON order; a
            // slug missing from the JSON or mapped to a non-array is dropped, so with three known
            // slugs and only two arrays present the list has two entries.
            for (replayFormat in ReplayFormats.getReplayFormats()) {
                if (jsonObject.has(replayFormat.slug)) {
                    val jsonFormatReplay = jsonObject.get(replayFormat.slug)

                    if (jsonFormatReplay.isJsonArray) {
                        // Id, name and slug come from the known format, and only the programs come
                        // from the JSON.
                        replayFormats.add(
                            ReplayFormat(
                                replayFormat.id,
                                replayFormat.name,
                                replayFormat.slug,
                                parsePrograms(context, jsonFormatReplay)
                            )
                        )
                    }
                }
            }
            // Highlights
            if (jsonObject.has("highlights") && jsonObject.get("highlights").isJsonArray) {
                // Without a highlights array the field keeps whatever ReplayHome() set it to.
                replayHome.highlights = parsePrograms(context, jsonObject.get("highlights"))
            }
            // Channels
            if (jsonObject.has("channels")) {
                val jsonChannels = jsonObject.get("channels")
                if (jsonChannels.isJsonArray) {
                    val replayChannelLites = ArrayList<VodProviderLite>()
                    // Non-object entries are filtered out first: for [{"id":3}, 5] the result is
                    // one VodProviderLite(3, null, null), with 0 for a missing id and null for a
                    // missing name or channel.
                    for (jsonChannel in jsonChannels.asJsonArray.filter { it.isJsonObject }.map { it.asJsonObject }.iterator()) {
                        replayChannelLites.add(
                            VodProviderLite(
                                if (jsonChannel.has("id")) jsonHelper.getInt(jsonChannel, "id") else 0,
                                if (jsonChannel.has("name")) jsonHelper.getString(
                                    jsonChannel,
                                    "name"
                                ) else null,
                                if (jsonChannel.has("channel") && jsonChannel.get("channel").isJsonObject) {
                                    val channelLiteTypeToken = object : TypeToken<ChannelLite>() {}
                                    context.deserialize<ChannelLite>(
                                        jsonChannel.get("channel").asJsonObject,
                                        channelLiteTypeToken.type
                                    )
                                } else null
                            )
                        )
                    }
                    replayHome.channels = replayChannelLites
                }
            }

            // Formats are always assigned, as an empty list when no slug matched, whereas
            // highlights and channels are set only when their arrays exist.
            replayHome.formats = replayFormats
            return replayHome
        }
    }

    /**
     * Reads the object wrapping a full program list; the top-level JSON must be an object, and
     * programs stays at its default unless "programs" is an array.
     */
    class ReplayAllDeserializer : JsonDeserializer<VodPrograms> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): VodPrograms {
            val replayAll = VodPrograms()
            if (json.asJsonObject
                    .has("programs") && json.asJsonObject
                    .get("programs").isJsonArray
            ) {
                replayAll.programs =
                    parsePrograms(context, json.asJsonObject.get("programs"))
            }
            return replayAll
        }
    }
}

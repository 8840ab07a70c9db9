package elleria.section.vod.library.api

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import elleria.library.api.DeserializersCommon
import elleria.library.model.gson.channel.ChannelLite
import elleria.section.vod.library.model.gson.VODFormat
import elleria.section.vod.library.model.gson.VODHome
import elleria.section.vod.library.model.gson.VODHomeHeader
import elleria.section.vod.library.model.gson.VODProgram

import unnamed.ca5
import unnamed.m52
import unnamed.n52
import unnamed.o52

class Deserializers : DeserializersCommon() {

    companion object {

        // First is format field name, second is the real ID, third is real name.
        private val CATEGORIES = arrayOf(
                ca5("series", 2, "Séries"),
                ca5("films", 7, "Films"),
                ca5("dessinAnime", 6, "Dessins animés"),
                ca5("documentaires", 3, "Documentaires"),
                ca5("spectacles", 10, "Spectacles"))

        /**
         * Each array element goes through the context, so whatever deserializer is set up for
         * VODProgram applies per element.
         */
        private fun readPrograms(context: m52, json: o52): List<VODProgram> {
            return context.b(json.i(), object : TypeToken<ArrayList<VODProgram>>() {}.type)
        }
    }

    class VODHomeDeserializer : n52<VODHome> {

        /**
         * Builds the home from optional highlights plus one optional array per known format key;
         * formats is empty, never null, when no key matches.
         */
        override fun deserialize(json: o52, typeOfT: Type, context: m52): VODHome {

            val vodHome = VODHome()
            val rootObject = json.j()

            val formats = ArrayList<VODFormat>()

            // Formats follow the order of CATEGORIES, not the JSON order; a key that is missing or
            // not an array is skipped.
            for (category in CATEGORIES) {
                if (rootObject.B(category.d())) {
                    val programsArray = rootObject.y(category.d())
                    if (programsArray.o()) {
                        val vodFormatHeader = VODHomeHeader(category.e(), category.f())
                        val vodPrograms: List<VODProgram> = Deserializers.readPrograms(context, programsArray)
                        val vodFormat = VODFormat(vodFormatHeader, vodPrograms)

                        formats.add(vodFormat)
                    }
                }
            }

            if (rootObject.B("highlights")) {
                val highlights = rootObject.y("highlights")
                if (highlights.o()) {
                    val programs = ArrayList<VODProgram>()
                    // Entries that are not objects are dropped before mapping.
                    highlights.i()
                            .filter { it.q() }
                            .map { it.j() }
                            .mapTo(programs) {
                                // Duration and rating from the nested "program" object overwrite
                                // what the element deserializer set.
                                val vodProgramObject = it.y("program").j()
                                // Update fields.
                                val vodProgram = context
                                        .b<VODProgram>(it, object : TypeToken<VODProgram>() {}.type)
                                // VOD Program.
                                if (vodProgramObject.B("duration")) {
                                    vodProgram.Duration = jsonHelper.getInt(vodProgramObject, "duration")
                                }
                                if (vodProgramObject.B("rating")) {
                                    vodProgram.Rate = jsonHelper.getDouble(vodProgramObject, "rating")
                                }
                                // -1 or below means no rating and is kept; otherwise a 0 to 1
                                // score maps to 1 to 5, e.g. 0.5 gives 3.
                                val rate = vodProgram.Rate
                                if (rate > -1) {
                                    vodProgram.Rate = (1 + rate * 4)
                                }
                                vodProgram
                            }

                    // Left null when "highlights" is missing or not an array.
                    vodHome.highlights = programs
                }
            }

            vodHome.formats = formats
            return vodHome
        }
    }

    class VODProgramDeserializer : DeserializersCommon.ProgramLiteDeserializer() {

        /**
         * Starts from the common program fields, copies them into a VODProgram, then overlays
         * VOD-specific data.
         */
        override fun deserialize(json: o52, typeOfT: Type, context: m52): VODProgram {

            val programLite = super.deserialize(json, typeOfT, context)

            val vodProgram = VODProgram()

            vodProgram.Title = programLite.Title
            vodProgram.Channel = programLite.Channel
            vodProgram.Genre = programLite.Genre
            vodProgram.Image = programLite.Image
            vodProgram.Rate = programLite.Rate

            val rootObject = json.j()

            // Channel.
            if (rootObject.B("vodProvider") && rootObject.y("vodProvider").q()) {
                if (rootObject.y("vodProvider").j().B("channel")) {
                    // Later sources win: a channel from the first entry of "vodProviderPrograms"
                    // replaces this one.
                    vodProgram.Channel = context
                            .b(rootObject.y("vodProvider").j().y("channel"), object : TypeToken<ChannelLite>() {}.type)
                }
            }

            // Program.
            if (rootObject.B("program") && rootObject.y("program").q()) {
                val vodProgramObject = rootObject.y("program").j()

                if (vodProgramObject.B("duration")) {
                    vodProgram.Duration = jsonHelper.getInt(vodProgramObject, "duration")
                }

                // Channel.
                if (vodProgramObject.B("vodProviderPrograms")
                        && vodProgramObject.y("vodProviderPrograms").o()) {

                    val vodProviderProgramsArray = vodProgramObject.y("vodProviderPrograms").i()
                    // Only the first provider entry is read; an empty array keeps the channel set
                    // earlier.
                    if (vodProviderProgramsArray.size() >= 1) {
                        val vodProviderProgram = vodProviderProgramsArray.w(0).j()
                        if (vodProviderProgram.B("vodProvider")
                                && vodProviderProgram.y("vodProvider").q()) {

                            val vodProvider = vodProviderProgram.y("vodProvider").j()
                            vodProgram.Channel = context
                                    .b(vodProvider.y("channel"), object : TypeToken<ChannelLite>() {}.type)
                        }
                    }
                }

                // Saison and Episode.
                if (vodProgramObject.B("collectionItemIndex") && vodProgramObject.B("collection")) {
                    // Season and episode are set together, and only when "collection" is an
                    // object; season comes from the collection's itemIndex.
                    val collection = when {
                        vodProgramObject.y("collection").q() -> vodProgramObject.y("collection").j()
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

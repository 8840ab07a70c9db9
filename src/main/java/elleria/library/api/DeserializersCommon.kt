/*
 * Gson deserializers that turn API JSON into the app's program, channel, package, detail and
 * search models. Alongside them, companion helpers read optional fields and fall back to sentinels
 * when a field is absent or null: -1 for ints, -1.0 for doubles, false for booleans, null for
 * strings and -1 for timestamps. Nested values go back through the JsonDeserializationContext, so
 * Gson picks whatever adapter is registered for their type: a broadcast's channel, a detail's
 * future broadcasts and a search's broadcast items are read that way. The abstract Common bases
 * return Any and route deserialize through an open method, which the app's subclasses override to
 * add fields to the object built here. The program and detail readers catch JsonParseException and
 * return what was filled before the failure.
 */
package elleria.library.api

import android.text.TextUtils
import android.util.SparseIntArray

import java.lang.reflect.Type
import java.util.Date

import elleria.library.model.gson.ImageTemplate
import elleria.library.model.gson.channel.ChannelLite
import elleria.library.model.gson.program.ProgramDetailCommon
import elleria.library.model.gson.program.ProgramLite

import unnamed.ChannelGroup
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import elleria.library.model.gson.program.ProgramDetail
import unnamed.SearchResultCommon
import unnamed.PersonZenbetix
import unnamed.PersonZenbetixCommon
import unnamed.SearchResult
import elleria.section.videos.library.model.gson.VideoLite
import elleria.section.videos.library.api.Deserializers as VideoDeserializers
import com.google.gson.reflect.TypeToken

/**
 * A collection of common deserializers
 */
open class DeserializersCommon {

    /**
     * Builds a ProgramLite from a broadcast object: broadcast fields come from the root, and the
     * programme's own fields from its nested "program" object. The class is open so that it can be
     * subclassed.
     */
    open class ProgramLiteDeserializer : JsonDeserializer<ProgramLite> {

        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ProgramLite {
            val program = ProgramLite()

            // A JsonParseException is swallowed, so the caller gets the program with the fields
            // set before the failure.
            try {
                val rootJsonObj = json.asJsonObject

                // The broadcast's id goes to BroadcastId, while the nested program's id goes to Id
                // further down; the two are distinct.
                program.BroadcastId = getInt(rootJsonObj, "id")
                program.Title = getString(rootJsonObj, "title")
                program.Duration = getInt(rootJsonObj, "duration")
                // Goes through the context, so Gson uses whatever ChannelLite adapter is
                // registered, such as ChannelLiteDeserializer.
                program.Channel = context.deserialize(rootJsonObj.get("channel"), ChannelLite::class.java)
                program.IsNew = getBoolean(rootJsonObj, "isNew")
                program.IsHD = getBoolean(rootJsonObj, "isHD")
                program.isLive = getBoolean(rootJsonObj, "isLive")
                program.isRebroadcast = getBoolean(rootJsonObj, "isRebroadcast")
                program.HasDeafSubtitles = getBoolean(rootJsonObj, "hasDeafSubtitles")
                program.InAudioDescription = getBoolean(rootJsonObj, "audioDescription")
                // Seconds since the epoch, or -1 when the date is missing, null or fails to parse.
                program.Timestamp = getTimestamp(context, rootJsonObj, "startedAt")
                program.CSAAgeRestriction = getInt(rootJsonObj, "CSAAgeRestriction")
                program.HasCatchup = getBoolean(rootJsonObj, "hasCatchup")
                program.CatchupEndedAt = getTimestamp(context, rootJsonObj, "catchupEndedAt")
                program.CatchupUrl = getString(rootJsonObj, "catchupUrl")

                // Without a "program" object, Id, Rate, Genre, Image and the flags below are not
                // assigned and keep ProgramLite's own defaults.
                if (rootJsonObj.has("program") && rootJsonObj.get("program").isJsonObject) {
                    val jsonProgram = rootJsonObj.get("program").asJsonObject

                    program.Id = getInt(jsonProgram, "id")
                    program.Rate = getDouble(jsonProgram, "rating")
                    program.HasVideo = false
                    // Maps the rating onto a 1-to-5 scale: 0.0 becomes 1.0, 0.5 becomes 3.0 and
                    // 1.0 becomes 5.0. A missing rating stays at -1.0.
                    if (program.Rate > -1.0) {
                        program.Rate = 1.0 + program.Rate * 4.0
                    }
                    // Genre is read from formatGenre.genre.name and is "" when formatGenre is not
                    // an object.
                    if (jsonProgram.has("formatGenre") && jsonProgram.get("formatGenre").isJsonObject) {
                        program.Genre = jsonProgram.get("formatGenre").getAsJsonObject().get("genre").getAsJsonObject().get("name").asString
                    } else {
                        program.Genre = ""
                    }

                    program.Image = getImageTemplate(jsonProgram, "image")
                    // The broadcast's title wins; the program's title is used only when the root
                    // title is null or empty.
                    if (TextUtils.isEmpty(program.Title)) {
                        program.Title = getString(jsonProgram, "title")
                    }

                    program.Year = getInt(jsonProgram, "releasedYear")
                    // Both keys must be present. The season is the collection's itemIndex and the
                    // episode is the program's collectionItemIndex; either is -1 when its value is
                    // unreadable.
                    if (jsonProgram.has("collectionItemIndex") && jsonProgram.has("collection")) {
                        val jsonCollection = jsonProgram.get("collection").let { if (it.isJsonObject) it.asJsonObject else null }
                        if (jsonCollection != null) {
                            program.Season = getInt(jsonCollection, "itemIndex")
                            program.Episode = getInt(jsonProgram, "collectionItemIndex")
                        }
                    }
                    if (jsonProgram.has("selectionItems")) {
                        val jsonSelectionItems = jsonProgram.get("selectionItems")
                        if (jsonSelectionItems.isJsonArray) {
                            //test si les sélections contiennent 'coup-de-coeur-tel'
                            val selectionList = jsonSelectionItems.asJsonArray
                            val size = selectionList.size()
                            if (size > 0) {
                                // True when any selection has the slug "coup-de-coeur-tel",
                                // compared ignoring case. With no selection items, isLiked is not
                                // assigned.
                                program.isLiked = selectionList.any { it.isJsonObject && it.asJsonObject.get("selection").isJsonObject && it.asJsonObject.getAsJsonObject("selection").get("slug").isJsonPrimitive && it.asJsonObject.getAsJsonObject("selection").getAsJsonPrimitive("slug").asString.equals("coup-de-coeur-tel", true) }

                            }
                        }
                    }

                    if (jsonProgram.has("videos")) {
                        val jsonVideos = jsonProgram.get("videos")
                        if (jsonVideos.isJsonArray) {
                            val jsonVideosArray = jsonVideos.asJsonArray
                            val size = jsonVideosArray.size()
                            if (size > 0) {
                                // Stops at the first video whose platform equals "brightcove"
                                // exactly (case matters); HasVideo stays false when there is none.
                                for (i in 0 until size) {
                                    val jsonVideo = jsonVideosArray[i]
                                    if (jsonVideo.isJsonObject) {
                                        val videoObject = jsonVideo.asJsonObject
                                        if (videoObject.has("platform") && "brightcove" == getString(videoObject, "platform")) {
                                            program.HasVideo = true
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (jsonProgram.has("sportMatch")) {
                        val jsonSportMatch = jsonProgram.get("sportMatch")
                        if (jsonSportMatch.isJsonObject) {
                            // A missing refMatch reads as -1, so HasSportMatch becomes false.
                            program.HasSportMatch = getInt(jsonSportMatch.asJsonObject, "refMatch") > 0
                        }
                    }
                }
            } catch (e: JsonParseException) {
            }

            return program
        }
    }

    /**
     * Base of the app's ProgramLite deserializers that read more fields: deserializeProgramLite
     * gives the program as [ProgramLiteDeserializer] reads it, and deserialize goes through it.
     */
    abstract class ProgramLiteDeserializerCommon : JsonDeserializer<Any> {
        /**
         * Subclasses override this, call it for the common fields, then set their own fields on
         * the returned program.
         */
        open fun deserializeProgramLite(json: JsonElement, type: Type, context: JsonDeserializationContext): ProgramLite =
            ProgramLiteDeserializer().deserialize(json, type, context)

        /**
         * Declared to return Any, so one subclass can be registered for the app's own program
         * type.
         */
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Any =
            deserializeProgramLite(json, typeOfT, context)
    }

    /**
     * Reads only urlTemplate; the credit is not read here, unlike getImageTemplate. A non-object
     * value or a missing key gives "", and a JSON null gives null.
     */
    class ImageTemplateDeserializer : JsonDeserializer<ImageTemplate> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ImageTemplate {
            var variableUrl: String? = ""
            if (json.isJsonObject && json.asJsonObject.has("urlTemplate"))
                variableUrl = getString(json.asJsonObject, "urlTemplate")
            return ImageTemplate(variableUrl)
        }
    }

    /**
     * Fills a SparseIntArray that maps a bouquet id to the channel's number in that bouquet, and
     * key -2 to its number in the default bouquet. For example, {channelNumber 12, bouquet {id 5,
     * isDefault true}} puts 5→12 and -2→12. When several bouquets are marked default, the last one
     * wins.
     */
    class ChannelLiteDeserializer : JsonDeserializer<ChannelLite> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ChannelLite {
            val rootObject = json.asJsonObject
            val id = getInt(rootObject, "id")
            val title = getString(rootObject, "title")

            val image = getImageTemplate(rootObject, "image")
            val imageNight = getImageTemplate(rootObject, "darkImage")

            val canalNumbers = SparseIntArray()
            if (rootObject.has("channelBouquets")) {
                val jsonChannelBouquets = rootObject.get("channelBouquets")
                if (jsonChannelBouquets.isJsonArray) {
                    for (element in jsonChannelBouquets.asJsonArray) {
                        val jsonChannelBouquet = element.asJsonObject
                        val channelNumber = getInt(jsonChannelBouquet, "channelNumber")
                        // Entries whose channel number or bouquet id is missing (-1) are skipped.
                        if (channelNumber > -1) {
                            // Once the number is valid, "bouquet" must be an object, or
                            // asJsonObject throws.
                            val jsonBouquet = jsonChannelBouquet["bouquet"].asJsonObject

                            val bouquetId = getInt(jsonBouquet, "id")
                            val isDefault = getBoolean(jsonBouquet, "isDefault")
                            if (bouquetId > -1) {
                                canalNumbers.put(bouquetId, channelNumber)
                                if (isDefault) {
                                    canalNumbers.put(-2, channelNumber)
                                }
                            }
                        }
                    }
                }
            }

            return ChannelLite(id, title, image, imageNight, canalNumbers)
        }
    }

    /**
     * Builds a package with its channels. Each channelBouquets entry gives a channel, read through
     * the context, and its number in this package.
     */
    class PackageDeserializer : JsonDeserializer<ChannelGroup> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ChannelGroup {
            val channelGroup = ChannelGroup()
            val rootObject = json.asJsonObject

            channelGroup.id = getInt(rootObject, "id")
            channelGroup.name = getString(rootObject, "name")
            channelGroup.image = getImageTemplate(rootObject, "image")
            channelGroup.isDefault = getBoolean(rootObject, "isDefault")

            if (rootObject.has("channelBouquets")) {
                val jsonChannel = rootObject.get("channelBouquets")
                if (jsonChannel.isJsonArray) {
                    val array = jsonChannel.asJsonArray
                    // channels is replaced only when channelBouquets is an array; otherwise it
                    // keeps ChannelGroup's own value.
                    channelGroup.channels = ArrayList(array.size())
                    for (e in array) {
                        val canalObj = e.asJsonObject
                        val canal = context.deserialize<ChannelLite>(canalObj.get("channel"), ChannelLite::class.java)
                        val channelBouquetNumber = getInt(canalObj, "channelNumber")
                        if (channelBouquetNumber > -1) {
                            // Records the channel's number under this package's id, alongside the
                            // numbers read from the channel's own bouquets.
                            canal.appendCanalNumber(channelGroup.id, channelBouquetNumber)
                        }
                        channelGroup.channels.add(canal)
                    }
                    // Orders the list with this package's id, once every channel carries its
                    // number here.
                    ChannelLite.sortByPackageId(channelGroup.channels, channelGroup.id)
                }
            }

            return channelGroup
        }
    }

    /**
     * Base for the app's detail deserializer: deserialize routes through deserializeProgramDetail,
     * which a subclass overrides.
     */
    abstract class ProgramDetailDeserializerCommon : JsonDeserializer<Any> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Any =
            deserializeProgramDetail(json, typeOfT, context)

        /** The detail's common fields; the app's deserializer adds its own to the [ProgramDetail] built here. */
        open fun deserializeProgramDetail(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ProgramDetailCommon {
            // Built as a ProgramDetail but returned as ProgramDetailCommon, so a subclass casts it
            // back to add its fields.
            val infoFull = ProgramDetail()

            // As with ProgramLite, a JsonParseException leaves the fields set so far and returns
            // the partial detail.
            try {
                val jsonObject = json.asJsonObject

                infoFull.Id = getInt(jsonObject, "id")
                infoFull.boneUUID = getString(jsonObject, "boneUUID")
                infoFull.Title = getString(jsonObject, "title")
                infoFull.Image = getImageTemplate(jsonObject, "image")

                // Same mapping onto 1 to 5: 0.25 becomes 2.0, and a missing rating stays at -1.0.
                infoFull.Rate = getDouble(jsonObject, "rating")
                if (infoFull.Rate > -1.0) {
                    infoFull.Rate = 1.0 + infoFull.Rate * 4.0
                }

                infoFull.Year = getInt(jsonObject, "releasedYear")
                infoFull.Country = getString(jsonObject, "country")
                infoFull.Resume = getString(jsonObject, "synopsisRich")

                infoFull.Episode = getInt(jsonObject, "collectionItemIndex")
                infoFull.episodeTitle = getString(jsonObject, "collectionItemTitle")

                infoFull.EditorialReview = getString(jsonObject, "reviewRich")

                // Stays "" unless formatGenre.format.formatTEL is an object, in which case its
                // name is used.
                infoFull.Type = ""
                if (jsonObject.has("formatGenre")) {
                    val jsonFormatGenre = jsonObject.get("formatGenre")
                    if (jsonFormatGenre.isJsonObject) {
                        val jsonFormat = jsonFormatGenre.asJsonObject.get("format")
                        if (jsonFormat.isJsonObject) {
                            val jsonFormatTel = jsonFormat.asJsonObject.get("formatTEL")
                            if (jsonFormatTel.isJsonObject) {
                                infoFull.Type = getString(jsonFormatTel.asJsonObject, "name")
                            }
                        }
                    }
                }

                if (jsonObject.has("collection")) {
                    // This local json shadows the method's parameter inside this block.
                    val json = jsonObject.get("collection")
                    if (json.isJsonObject) {
                        val jsonCollection = json.asJsonObject
                        infoFull.NbEpisode = getInt(jsonCollection, "childCount")
                        infoFull.Season = getInt(jsonCollection, "itemIndex")

                        val jsonParentCollection = jsonCollection.get("parentCollection")
                        // parentCollection may be absent, so it is null-checked; tvShowId is read
                        // as a string.
                        if (jsonParentCollection != null && jsonParentCollection.isJsonObject) {
                            infoFull.tvShowId = getString(jsonParentCollection.asJsonObject, "id")
                        }
                    }
                }

                if (jsonObject.has("futureBroadcasts")) {
                    val jel4 = jsonObject.get("futureBroadcasts")
                    if (jel4.isJsonArray) {
                        val array = jel4.asJsonArray
                        val count = array.size()
                        // With an empty array, Broadcasts is not assigned, so it keeps
                        // ProgramDetail's own value.
                        if (count > 0) {
                            infoFull.Broadcasts = ArrayList(count)
                            for (e in array) {
                                // Each broadcast goes through the registered ProgramLite adapter
                                // and is then sorted by date, earliest first.
                                val prog = context.deserialize<ProgramLite>(e, ProgramLite::class.java)
                                infoFull.Broadcasts!!.add(prog)
                            }
                            ProgramLite.orderByDateAsc(infoFull.Broadcasts!!)
                        }
                    }
                }

                if (jsonObject.has("_links")) {
                    val jsonLinks = jsonObject.get("_links")
                    if (jsonLinks.isJsonObject) {
                        // Link comes from _links.url, or null when that field is missing.
                        infoFull.Link = getString(jsonLinks.asJsonObject, "url")
                    }
                }
            } catch (e: JsonParseException) {
            }
            return infoFull
        }
    }

    abstract class SearchResultDeserializerCommon : JsonDeserializer<Any> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Any =
            deserializeSearchResult(json, typeOfT, context)

        /**
         * The broadcasts and the videos found; the app's deserializer adds the articles and people to the
         * [SearchResult] built here.
         */
        open fun deserializeSearchResult(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): SearchResultCommon {
            // A JSON value that is not an object returns an empty SearchResult.
            val model = SearchResult()
            if (json.isJsonObject) {
                val jsonObject = json.asJsonObject
                val groupedItems = jsonObject.get("broadcasts")
                if (groupedItems.isJsonObject) {
                    val jsonItems = groupedItems.asJsonObject.get("items")
                    if (jsonItems.isJsonArray) {
                        // The TypeToken keeps the element type at runtime, so Gson reads each item
                        // with the registered ProgramLite adapter.
                        val itemsType = object : TypeToken<ArrayList<ProgramLite>>() {}.type
                        model.items = context.deserialize(jsonItems, itemsType)
                    }
                }
                // The videos are read as the video section reads them (its API's field names).
                val videoItems = (jsonObject.get("videos") as? JsonObject)?.get("items")
                if (videoItems is JsonArray) {
                    // A fresh VideoLiteDeserializer is called directly rather than through the
                    // context, so no VideoLite adapter needs to be registered with this Gson.
                    val videoDeserializer = VideoDeserializers.VideoLiteDeserializer()
                    model.videos = videoItems.mapTo(ArrayList()) { videoDeserializer.deserialize(it, VideoLite::class.java, context) }
                }
            }
            return model
        }
    }

    /**
     * Base of the app's Zenbetix person deserializer: deserializePerson gives the person, which the
     * app's deserializer completes, and deserialize goes through it.
     */
    abstract class PersonZenbetixDeserializerCommon : JsonDeserializer<Any> {
        /**
         * The default reads nothing from json and returns an empty PersonZenbetix, which the
         * overriding subclass fills.
         */
        open fun deserializePerson(json: JsonElement, type: Type, context: JsonDeserializationContext): PersonZenbetixCommon =
            PersonZenbetix()

        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Any =
            deserializePerson(json, typeOfT, context)
    }

    companion object {
        /**
         * False for a null as well as for any non-object element.
         */
        fun isJsonObject(jel: JsonElement?): Boolean {
            return jel != null && jel.isJsonObject
        }

        /**
         * Returns null when the key is absent or its value is not an array, so callers need not
         * check the type.
         */
        fun getJsonArray(jo: JsonObject, key: String): JsonArray? {
            if (jo.has(key)) {
                val json = jo.get(key)
                if (json.isJsonArray) {
                    return json.asJsonArray
                }
            }
            return null
        }

        /**
         * Returns null when the key is absent or its value is not an object.
         */
        fun getJsonObject(jo: JsonObject, key: String): JsonObject? {
            if (jo.has(key)) {
                val json = jo.get(key)
                if (json.isJsonObject) {
                    return json.asJsonObject
                }
            }
            return null
        }

        @JvmStatic
        fun getBoolean(jo: JsonObject, key: String): Boolean {
            // An absent key or JSON null gives false. Conversion errors are not caught here,
            // unlike in getInt.
            if (jo.has(key)) {
                val json = jo.get(key)
                if (!json.isJsonNull) {
                    return json.asBoolean
                }
            }
            return false
        }

        /**
         * Goes through the context, so the Date adapter or format set on the Gson instance
         * applies. Any exception, such as an unparsable date, gives null.
         */
        fun getDate(context: JsonDeserializationContext, jo: JsonObject, key: String?): Date? {
            var date: Date? = null
            if (jo.has(key)) {
                try {
                    val json = jo.get(key)
                    if (!json.isJsonNull) {
                        date = context.deserialize<Date>(json, Date::class.java)
                    }
                } catch (ignore: Exception) {
                }
            }
            return date
        }

        @JvmStatic
        fun getTimestamp(context: JsonDeserializationContext, jo: JsonObject, key: String?): Long {
            // Converts milliseconds to seconds by integer division: 90500 ms gives 90. A missing
            // or unparsable date gives -1.
            return getDate(context, jo, key)?.let { it.time / 1000 } ?: -1L
        }

        /**
         * -1.0 marks a missing rating, which is why callers test for values above -1.0.
         */
        fun getDouble(jo: JsonObject, key: String?): Double {
            if (jo.has(key)) {
                val json = jo.get(key)
                if (!json.isJsonNull) {
                    return json.asDouble
                }
            }
            return -1.0
        }

        /**
         * Unlike getInt, a missing or unreadable value gives null rather than a number.
         */
        fun getFloat(jo: JsonObject, key: String): Float? {
            if (jo.has(key)) {
                val json = jo.get(key)
                if (!json.isJsonNull) {
                    try {
                        return json.asFloat
                    } catch (ignore: Exception) {
                    }
                }
            }
            return null
        }

        /**
         * An absent or null key gives an ImageTemplate with "" as the template and a null credit.
         * A present value must be an object, or asJsonObject throws.
         */
        fun getImageTemplate(jo: JsonObject, key: String?): ImageTemplate {
            var imageTemplate: String? = null
            var imageCredit: String? = null
            if (jo.has(key) && !jo.get(key).isJsonNull) {
                val jsonImage = jo[key].asJsonObject
                imageTemplate = getString(jsonImage, "urlTemplate")
                imageCredit = getString(jsonImage, "credit")
            }
            return ImageTemplate(imageTemplate ?: "", imageCredit)
        }

        /**
         * Lit un entier dans un objet
         * @param jo objet source dans lequel lire l'entier
         * @param key nom de l'entier à lire
         * @return la valeur lue (-1 si absente).
         */
        @JvmStatic
        fun getInt(jo: JsonObject, key: String): Int {
            // A non-numeric value is caught and gives -1, so an explicit -1 in the JSON cannot be
            // told apart from a missing field.
            if (jo.has(key)) {
                val json = jo.get(key)
                if (!json.isJsonNull) {
                    try {
                        return json.asInt
                    } catch (ignore: Exception) {
                    }
                }
            }
            return -1
        }

        @JvmStatic
        fun getString(jo: JsonObject, key: String): String? {
            if (jo.has(key)) {
                val json = jo.get(key)
                if (!json.isJsonNull) {
                    return json.asString
                }
            }
            return null
        }
    }
}

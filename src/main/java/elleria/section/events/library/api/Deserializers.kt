/*
 * Gson deserializers that build event models from JSON objects, reading scalar fields through
 * helpers inherited from DeserializersCommon. EventDeserializer fills a list entry.
 * EventDetailDeserializer fills the detail page and hands its nested articles, videos, player tabs
 * and home items back to the Gson context. Those nested calls reach ShowPlayersDeserializer and
 * PlayersDeserializer only where the Gson instance has them registered for ShowPlayers and Player.
 * ShowPlayersDeserializer reads a tab's labels first, then copies them onto each Player it gets
 * back.
 */
package elleria.section.events.library.api

import android.os.Parcelable

import java.lang.reflect.Type
import java.util.ArrayList

import elleria.library.api.DeserializersCommon
import elleria.library.model.gson.program.ProgramLite
import elleria.section.events.library.model.Event
import elleria.section.events.library.model.EventDetail
import elleria.section.events.library.model.Player
import elleria.section.events.library.model.ShowPlayers
import elleria.library.model.gson.People
import elleria.section.news.library.model.NewsLite
import elleria.section.videos.library.model.gson.VideoLite

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

class Deserializers : DeserializersCommon() {

    class EventDeserializer : JsonDeserializer<Event> {
        override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): Event {
            val item = Event()

            // asJsonObject throws IllegalStateException when the element is not a JSON object, so
            // callers must pass objects.
            val root = json.asJsonObject
            item.Id = getInt(root, "id")

            item.Title = getString(root, "promotionTitle")
            item.Image = getImageTemplate(root, "image")

            // A null from getDate leaves UpdatedAt null instead of failing; otherwise the epoch
            // milliseconds are stored.
            item.UpdatedAt = getDate(context, root, "updatedAt")?.time

            return item
        }
    }

    class EventDetailDeserializer : JsonDeserializer<EventDetail> {
        override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): EventDetail {
            val item = EventDetail()

            val root = json.asJsonObject
            item.title = getString(root, "promotionTitle")
            item.image = getImageTemplate(root, "image")

            // titleSlug is set only when event is an object whose slug is present and not JSON
            // null; otherwise it keeps its default.
            if (root.has("event")) {
                val event = root.get("event")
                if (event.isJsonObject) {
                    val eventSlug = event.asJsonObject.get("slug")
                    if (eventSlug != null && !eventSlug.isJsonNull) {
                        item.titleSlug = eventSlug.asString
                    }
                }
            }

            if (root.has("articles")) {
                val articles = root.get("articles")
                if (articles.isJsonArray) {
                    // The TypeToken subclass keeps the list's element type, so Gson builds
                    // NewsLite entries.
                    val listType = EventDetailNewsListType().type
                    item.news = context.deserialize(articles.asJsonArray, listType)
                }
            }

            if (root.has("videos")) {
                val videos = root.get("videos")
                if (videos.isJsonArray) {
                    val listType = EventDetailVideosListType().type
                    item.videos = context.deserialize(videos.asJsonArray, listType)
                }
            }

            if (root.has("firstEventSeasonPlayerTab")) {
                val firstTab = root.get("firstEventSeasonPlayerTab")
                // A tab is deserialized only when its person count is positive, and a missing
                // count is treated as -1. For example, a count of 0 or no count skips the tab,
                // while a count of 3 fills showPlayersFirst.
                if (firstTab.isJsonObject && (if (firstTab.asJsonObject.has("eventSeasonPlayerTabPersonCount")) getInt(firstTab.asJsonObject, "eventSeasonPlayerTabPersonCount") else -1) > 0) {
                    item.showPlayersFirst = context.deserialize(firstTab.asJsonObject, ShowPlayers::class.java)
                }
            }

            if (root.has("secondEventSeasonPlayerTab")) {
                val secondTab = root.get("secondEventSeasonPlayerTab")
                // Same rule as the first tab, here filling showPlayersSecond.
                if (secondTab.isJsonObject && (if (secondTab.asJsonObject.has("eventSeasonPlayerTabPersonCount")) getInt(secondTab.asJsonObject, "eventSeasonPlayerTabPersonCount") else -1) > 0) {
                    item.showPlayersSecond = context.deserialize(secondTab.asJsonObject, ShowPlayers::class.java)
                }
            }

            if (root.has("home")) {
                val home = ArrayList<Parcelable>()
                // home is assigned as soon as the key exists, so a non-array value still yields an
                // empty list rather than leaving home unset.
                item.home = home
                val homeItems = root.get("home")
                if (homeItems.isJsonArray) {
                    // Home entries are told apart by the fields they carry
                    homeItems.asJsonArray.filter { it.isJsonObject }.map { it.asJsonObject }.forEach { last ->
                        if (last.has("platform")) {
                            // Checks run in order and the first match wins. An entry with both
                            // platform and program becomes a VideoLite, and one matching no
                            // branch, such as firstImage without publishedAt, is dropped. Kept
                            // entries keep the array's order.
                            home.add(context.deserialize<VideoLite>(last, VideoLite::class.java))
                        } else if (last.has("program")) {
                            home.add(context.deserialize<ProgramLite>(last, ProgramLite::class.java))
                        } else if (last.has("firstImage") && last.has("publishedAt")) {
                            home.add(context.deserialize<NewsLite>(last, NewsLite::class.java))
                        }
                    }
                }
            }
            return item
        }
    }

    class ShowPlayersDeserializer : JsonDeserializer<ShowPlayers> {
        override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): ShowPlayers {
            val item = ShowPlayers()

            val root = json.asJsonObject
            item.Title = getString(root, "name")
            item.TitleSlug = getString(root, "slug")
            item.ParticipatingLabel = getString(root, "participatingStatus")
            item.ExcludeLabel = getString(root, "eliminatedStatus")

            if (root.has("eventSeasonPlayerTabPerson")) {
                val eventSeasonPlayerTabPerson = root.get("eventSeasonPlayerTabPerson")
                val listType = ShowPlayersListType().type
                item.Players = context.deserialize(eventSeasonPlayerTabPerson.asJsonArray, listType)
                // Runs after the labels are read above, so each Player receives the tab's status
                // texts; null labels are copied as null.
                item.Players?.forEach {
                    it.eliminatedText = item.ExcludeLabel
                    it.participatingText = item.ParticipatingLabel
                }
            }

            return item
        }
    }

    /**
     * A tab's entry: the person's identity sits in a nested "person" object (as in the star
     * section's credit entries), the eliminated flag on the entry itself.
     */
    class PlayersDeserializer : JsonDeserializer<Player> {
        override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): Player {
            val root = json.asJsonObject
            // person is null when the key is missing or holds a non-object, so a Player may lack
            // identity data.
            val personElement = root.get("person")
            val person: People? = if (personElement != null && personElement.isJsonObject)
                context.deserialize<People>(personElement, People::class.java) else null
            return Player(getBoolean(root, "isEliminated"), person)
        }
    }

}

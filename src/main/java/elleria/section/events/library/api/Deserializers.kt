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
import elleria.section.news.library.model.NewsItem
import elleria.section.videos.library.model.gson.VideoLite

import unnamed.JsonItem
import unnamed.JsonItemDeserializer
import unnamed.JsonReadContext

class Deserializers : DeserializersCommon() {

    /**
     * Maps the "promotionTitle" field to the title. A missing "updatedAt" is handled by
     * getDateMillis.
     */
    class EventDeserializer : JsonItemDeserializer<Event> {
        override fun deserialize(json: JsonItem, type: Type, context: JsonReadContext): Event {
            val item = Event()

            val root = json.asObject()
            item.setId(getInt(root, "id"))

            item.setTitle(getString(root, "promotionTitle"))
            item.setImage(getImageTemplate(root, "image"))

            item.setUpdatedAt(getDateMillis(context, root, "updatedAt"))

            return item
        }
    }

    class EventDetailDeserializer : JsonItemDeserializer<EventDetail> {
        override fun deserialize(json: JsonItem, type: Type, context: JsonReadContext): EventDetail {
            val item = EventDetail()

            val root = json.asObject()
            item.setTitle(getString(root, "promotionTitle"))
            item.setImage(getImageTemplate(root, "image"))

            if (root.has("event")) {
                val event = root.get("event")
                if (event.isObject()) {
                    val eventSlug = event.asObject().get("slug")
                    // An explicit JSON null slug leaves titleSlug unset instead of storing a null
                    // string.
                    if (!eventSlug.isNull()) {
                        item.setTitleSlug(eventSlug.asString())
                    }
                }
            }

            if (root.has("articles")) {
                val articles = root.get("articles")
                if (articles.isArray()) {
                    val listType = EventDetailNewsListType().type
                    item.setNews(context.deserialize(articles.asArray(), listType))
                }
            }

            if (root.has("videos")) {
                val videos = root.get("videos")
                if (videos.isArray()) {
                    val listType = EventDetailVideosListType().type
                    item.setVideos(context.deserialize(videos.asArray(), listType))
                }
            }

            if (root.has("firstEventSeasonPlayerTab")) {
                val firstTab = root.get("firstEventSeasonPlayerTab")
                // A tab is attached only when it declares a positive
                // "eventSeasonPlayerTabPersonCount". A missing count counts as -1, so a tab with
                // no count or zero people leaves showPlayersFirst unset.
                if (firstTab.isObject() && (if (firstTab.asObject().has("eventSeasonPlayerTabPersonCount")) getInt(firstTab.asObject(), "eventSeasonPlayerTabPersonCount") else -1) > 0) {
                    item.setShowPlayersFirst(context.deserialize(firstTab.asObject(), ShowPlayers::class.java))
                }
            }

            if (root.has("secondEventSeasonPlayerTab")) {
                val secondTab = root.get("secondEventSeasonPlayerTab")
                // Same rule as the first tab: only a positive person count attaches
                // showPlayersSecond.
                if (secondTab.isObject() && (if (secondTab.asObject().has("eventSeasonPlayerTabPersonCount")) getInt(secondTab.asObject(), "eventSeasonPlayerTabPersonCount") else -1) > 0) {
                    item.setShowPlayersSecond(context.deserialize(secondTab.asObject(), ShowPlayers::class.java))
                }
            }

            if (root.has("home")) {
                // Whenever the key exists, home becomes an empty list even if the value is not an
                // array. It stays null only when "home" is absent.
                item.setHome(ArrayList())
                val home = item.getHome() as ArrayList<Parcelable>
                val homeItems = root.get("home")
                // The checks run in order, so an entry with both "platform" and "program" becomes
                // a VideoLite. Non-object entries and entries matching no rule are silently
                // dropped.
                if (homeItems.isArray()) {
                    // Home entries are told apart by the fields they carry
                    homeItems.asArray().filter { it.isObject() }.map { it.asObject() }.forEach { last ->
                        if (last.has("platform")) {
                            home.add(context.deserialize(last, VideoLite::class.java))
                        } else if (last.has("program")) {
                            home.add(context.deserialize(last, ProgramLite::class.java))
                        } else if (last.has("firstImage") && last.has("publishedAt")) {
                            home.add(context.deserialize(last, NewsItem::class.java))
                        }
                    }
                }
            }
            return item
        }
    }

    class ShowPlayersDeserializer : JsonItemDeserializer<ShowPlayers> {
        override fun deserialize(json: JsonItem, type: Type, context: JsonReadContext): ShowPlayers {
            val item = ShowPlayers()

            val root = json.asObject()
            item.setTitle(getString(root, "name"))
            item.setTitleSlug(getString(root, "slug"))
            item.setParticipatingLabel(getString(root, "participatingStatus"))
            item.setExcludeLabel(getString(root, "eliminatedStatus"))

            if (root.has("eventSeasonPlayerTabPerson")) {
                val eventSeasonPlayerTabPerson = root.get("eventSeasonPlayerTabPerson")
                val listType = ShowPlayersListType().type
                item.setPlayers(context.deserialize(eventSeasonPlayerTabPerson.asArray(), listType))
                // Runs after the labels are read so that each Player carries the tab's status
                // wording itself.
                item.getPlayers()?.forEach {
                    it.setEliminatedText(item.getExcludeLabel())
                    it.setParticipatingText(item.getParticipatingLabel())
                }
            }

            return item
        }
    }

    class PlayersDeserializer : elleria.section.star.library.api.Deserializers.PersonLiteDeserializer() {
        override fun deserialize(json: JsonItem, type: Type, context: JsonReadContext): Player {
            // Wraps the person fields parsed by the parent deserializer, then adds the eliminated
            // flag.
            val item = Player(super.deserialize(json, type, context))

            val root = json.asObject()
            item.setEliminated(getBoolean(root, "isEliminated"))

            return item
        }
    }

}

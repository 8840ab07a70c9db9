package elleria.section.events.library.api

import java.util.ArrayList

import elleria.section.news.library.model.NewsLite

import com.google.gson.reflect.TypeToken

/**
 * Keeps the ArrayList<NewsLite> element type for context.deserialize, which a plain class literal
 * would lose to erasure.
 */
class EventDetailNewsListType : TypeToken<ArrayList<NewsLite>>()

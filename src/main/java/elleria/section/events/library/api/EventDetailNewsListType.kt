package elleria.section.events.library.api

import java.util.ArrayList

import elleria.section.news.library.model.NewsItem

import unnamed.TypeHolder

/**
 * Keeps the ArrayList<NewsItem> element type for context.deserialize, which a plain class literal
 * would lose to erasure.
 */
class EventDetailNewsListType : TypeHolder<ArrayList<NewsItem>>()

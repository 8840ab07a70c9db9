/*
 * Turns one article's JSON into a detail object for Gson. Scalar fields go through the shared
 * DeserializersCommon helpers. Nested videos, related articles and people are handed back to the
 * Gson context with list type tokens. Tags, the category slug and the link URL are pulled out by
 * hand. Keys checked with has give null when absent instead of failing.
 */
package elleria.section.news.library.api

import android.text.TextUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import elleria.library.api.DeserializersCommon
import elleria.section.news.library.model.NewsLite
import elleria.section.videos.library.model.gson.VideoLite
import unnamed.ArticleEmbedHtml as NewsDetail
import elleria.library.model.gson.People as Person

internal class DeserializerNews {

    /**
     * These TypeToken subclasses capture the full generic list type, so the context builds lists
     * of the element class instead of lists of raw maps.
     */
    private class NewsLiteListType : TypeToken<List<NewsLite>>()
    private class VideoLiteListType : TypeToken<List<VideoLite>>()
    private class PeopleListType : TypeToken<List<Person>>()

    internal class NewsDetailDeserializer : JsonDeserializer<NewsDetail> {

        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): NewsDetail {
            val jo = json.asJsonObject

            val jsonHelper = DeserializersCommon.Companion
            val id = jsonHelper.getInt(jo, "id")
            val title = jsonHelper.getString(jo, "title")
            val lead = jsonHelper.getString(jo, "lead")
            val body = jsonHelper.getString(jo, "body")
            val methodToCall = jsonHelper.getString(jo, "signature")
            val liveStartedAt = jsonHelper.getDate(context, jo, "liveStartedAt")
            val liveEndedAt = jsonHelper.getDate(context, jo, "liveEndedAt")
            val publishedAt = jsonHelper.getDate(context, jo, "publishedAt")
            val image = jsonHelper.getImageTemplate(jo, "firstImage")
            val boneUrl = jsonHelper.getString(jo, "permalink")
            val boneUuid = jsonHelper.getString(jo, "boneUUID")
            val articlePicturesCount = jsonHelper.getInt(jo, "slideshowId")
            val firstVideo = if (jo.has("firstVideo")) context.deserialize<VideoLite>(jo["firstVideo"], VideoLite::class.java) else null
            val videos = if (jo.has("videos")) context.deserialize<List<VideoLite>>(jo["videos"], VideoLiteListType().type) else null
            val tagsArray = mutableListOf<String>()
            val tagsJson = if (jo.has("tags")) jo["tags"] else null
            // Builds two views of the tags: tagsArray collects each tag's name, and the returned
            // string joins the non-empty slugs with ", ". For example, [{name "Paris", slug
            // "paris"}, {name "Rome", slug ""}] gives tagsArray ["Paris", "Rome"] and the string
            // "paris". Entries that are not objects are skipped. A missing or non-array tags value
            // gives null and leaves tagsArray empty, while an empty array gives an empty string.
            val tags = if (tagsJson?.isJsonArray == true) {
                val stringBuilder = StringBuilder()
                val tagsAsJsonArray = tagsJson.asJsonArray
                val count = tagsAsJsonArray.size()
                if (count > 0) {
                    for (i in 0 until count) {
                        val o = tagsAsJsonArray[i]
                        if (o.isJsonObject) {
                            val s2 = jsonHelper.getString(o.asJsonObject, "name")
                            s2?.let { tagsArray.add(it) }

                            val tag = jsonHelper.getString(o.asJsonObject, "slug")
                            if (!TextUtils.isEmpty(tag)) {
                                // The separator is added only before the second and later slugs.
                                if (stringBuilder.isNotEmpty()) stringBuilder.append(", ")
                                stringBuilder.append(tag)
                            }
                        }
                    }
                }
                stringBuilder.toString()
            } else null

            var category: String? = null
            val categoriesJson = if (jo.has("articleArticleCategories")) jo["articleArticleCategories"] else null
            // The loop keeps scanning after a match, so if several categories are marked primary,
            // the slug of the last one wins.
            if (categoriesJson?.isJsonArray == true && categoriesJson.asJsonArray.size() > 0) {
                var found = false
                val categoriesAsJsonArray = categoriesJson.asJsonArray
                val count = categoriesAsJsonArray.size()
                if (count > 0) {
                    for (i in 0 until count) {
                        val c = categoriesAsJsonArray[i]
                        if (c.isJsonObject) {
                            var isPrimary = false
                            val cObj = c.asJsonObject
                            // The flag counts only when it is present as a primitive; an absent,
                            // null or object value leaves the category non-primary.
                            if (cObj.has("isPrimary") && cObj["isPrimary"].isJsonPrimitive) isPrimary = cObj["isPrimary"].asBoolean
                            if (isPrimary) {
                                category = jsonHelper.getString(cObj.getAsJsonObject("articleCategory"), "slug")
                                found = true
                            }
                        }
                    }
                }

                // No category marked primary: fall back to the first one
                if (!found) {
                    // The first entry may not be an object or may lack articleCategory; any such
                    // failure is swallowed and category stays null.
                    try {
                        category = jsonHelper.getString(categoriesAsJsonArray[0].asJsonObject.getAsJsonObject("articleCategory"), "slug")
                    } catch (_: Throwable) {
                    }
                }
            }

            val relatedArticles = if (jo.has("relatedArticles")) context.deserialize<List<NewsLite>>(jo["relatedArticles"], NewsLiteListType().type) else null
            val linksJson = if (jo.has("_links")) jo["_links"] else null
            var rc: String? = null
            // The URL comes from _links.url; a missing or JSON-null url leaves rc null.
            if (linksJson?.isJsonObject == true) {
                val urlElement = linksJson.asJsonObject["url"]
                if (urlElement != null && !urlElement.isJsonNull) rc = urlElement.asString
            }
            val people = if (jo.has("people")) context.deserialize<List<Person>>(jo["people"], PeopleListType().type) else null
            return NewsDetail(id, title, lead, body, methodToCall, publishedAt, image, boneUrl, boneUuid, people, rc, category, relatedArticles, articlePicturesCount, firstVideo, videos, tags, tagsArray, liveStartedAt, liveEndedAt)
        }
    }
}

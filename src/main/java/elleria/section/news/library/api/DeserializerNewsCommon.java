/*
 * Maps news JSON objects onto NewsItem and NewsDetail through two deserializers that read scalar
 * fields with the static read helpers, which delegate to DeserializersCommon. The lite
 * deserializer copies list-level fields and turns a pinned count into a flag. The detail
 * deserializer also chooses a category slug, takes the url out of _links, and hands nested arrays
 * back to the context with type tokens, so element adapters apply. Each call builds a fresh model
 * and keeps no state between calls. Keys guarded by has() leave their field at its default when
 * absent.
 */
package elleria.section.news.library.api;

import java.lang.reflect.Type;
import java.util.ArrayList;

import elleria.library.api.DeserializersCommon;
import elleria.library.model.gson.ImageTemplate;
import elleria.section.news.library.model.NewsDetail;
import elleria.section.news.library.model.NewsItem;

import unnamed.JsonArray;
import unnamed.JsonDeserializationContext;
import unnamed.JsonDeserializer;
import unnamed.JsonElement;
import unnamed.JsonObject;

/**
 * Abstract and holding only static members, so it acts as a shared base: subclasses inherit the
 * read helpers and the nested deserializers, and may redeclare the helpers.
 */
public abstract class DeserializerNewsCommon extends DeserializersCommon {

    public static final long readTimestamp(final JsonDeserializationContext context, final JsonObject json, final String key) {
        return DeserializersCommon.getTimestamp(context, json, key);
    }

    public static final ImageTemplate readImage(final JsonObject json, final String key) {
        return DeserializersCommon.getImage(json, key);
    }

    public static int readInt(final JsonObject json, final String key) {
        return DeserializersCommon.getInt(json, key);
    }

    public static String readString(final JsonObject json, final String key) {
        return DeserializersCommon.getString(json, key);
    }


    public static final class NewsLiteDeserializer implements JsonDeserializer<NewsItem> {

        @Override
        public NewsItem deserialize(final JsonElement element, final Type typeOfT, final JsonDeserializationContext context) {
            final NewsItem news = new NewsItem();

            final JsonObject jObject = element.getAsJsonObject();
            news.id = readInt(jObject, "id");
            news.title = readString(jObject, "title");
            news.lead = readString(jObject, "lead");
            news.publishedAt = readTimestamp(context, jObject, "publishedAt");
            news.image = readImage(jObject, "firstImage");

            // Any non-zero count marks the item pinned: a count of 3 gives true, and 0 gives
            // false.
            final int articles = readInt(jObject, "articleArticleCategoriesPinnedCount");
            news.pinned = articles != 0;

            return news;
        }
    }

    public static class NewsDetailCommonDeserializer implements JsonDeserializer<NewsDetail> {

        @Override
        public NewsDetail deserialize(final JsonElement element, final Type typeOfT, final JsonDeserializationContext context) {
            final NewsDetail news = new NewsDetail();

            final JsonObject jObject = element.getAsJsonObject();
            news.id = readInt(jObject, "id");
            news.title = readString(jObject, "title");
            news.lead = readString(jObject, "lead");
            news.body = readString(jObject, "body");
            news.publishedAt = readTimestamp(context, jObject, "publishedAt");
            news.image = readImage(jObject, "firstImage");
            news.permalink = readString(jObject, "permalink");
            news.boneUuid = readString(jObject, "boneUUID");

            if (jObject.has("articleArticleCategories")) {
                final JsonElement articleArticleCategories = jObject.get("articleArticleCategories");
                if (articleArticleCategories.isJsonArray()) {
                    final JsonArray categories = articleArticleCategories.getAsJsonArray();
                    if (categories.size() > 0) {

                        boolean hasPrimaryArticle = false;
                        final int length = categories.size();
                        // The loop does not stop at the first match, so when several entries are
                        // flagged primary, the slug of the last one wins. Entries that are not
                        // objects, or that lack a primitive isPrimary, are skipped.
                        for (int i = 0; i < length; i++) {
                            final JsonElement entry = categories.get(i);
                            if (entry.isJsonObject()) {
                                final JsonObject jsonObject = entry.getAsJsonObject();
                                if (jsonObject.has("isPrimary") && jsonObject.get("isPrimary").isJsonPrimitive()) {
                                    if (jsonObject.get("isPrimary").getAsBoolean()) {
                                        final JsonObject articleCategory = jsonObject.getAsJsonObject("articleCategory");
                                        news.categorySlug = readString(articleCategory, "slug");
                                        hasPrimaryArticle = true;
                                    }
                                }
                            }
                        }
                        // no primary category: fall back to the first one
                        if (!hasPrimaryArticle) {
                            // Any failure while reading the first entry is swallowed, such as that
                            // entry not being an object, and categorySlug then stays unset.
                            try {
                                final JsonObject articleCategory = categories.get(0).getAsJsonObject().getAsJsonObject("articleCategory");
                                news.categorySlug = readString(articleCategory, "slug");
                            } catch (final Throwable e) {
                                // IGNORE
                            }
                        }
                    }
                }
            }

            if (jObject.has("relatedArticles")) {
                // The token supplies ArrayList<NewsLite> as a full generic Type, so the context
                // converts each element as NewsLite.
                final Type type = new RelatedArticlesToken().getType();
                news.relatedArticles = context.deserialize(jObject.get("relatedArticles"), type);
            }

            if (jObject.has("_links")) {
                final JsonElement links = jObject.get("_links");
                if (links.isJsonObject()) {
                    final JsonObject jLinks = links.getAsJsonObject();
                    final JsonElement link = jLinks.get("url");
                    // get returns null when the key is missing and JsonNull for an explicit null;
                    // both leave url unset.
                    if (link != null && !link.isJsonNull()) {
                        news.url = link.getAsString();
                    }
                }
            }

            if (jObject.has("people")) {
                // Same pattern as relatedArticles, with PeopleToken giving the element type.
                final Type type = new PeopleToken().getType();
                news.people = context.deserialize(jObject.get("people"), type);
            }

            return news;
        }
    }
}

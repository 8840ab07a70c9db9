/*
 * Extends the shared news detail parsing with slideshow, video and tag fields.
 * NewsDetailDeserializer runs the inherited deserializer first, then reads extra keys from the
 * same JSON object into the returned NewsDetail. Tags yield both an array of display names and one
 * comma-separated string of slugs.
 */
package elleria.section.news.library.api;

import android.text.TextUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import elleria.library.api.DeserializersCommon;
import elleria.section.news.library.model.NewsDetail;
import elleria.section.videos.library.model.gson.VideoLite;

import unnamed.JsonArray;
import unnamed.JsonDeserializationContext;
import unnamed.JsonElement;
import unnamed.JsonObject;

public final class Deserializers extends DeserializerNewsCommon {

    public static final int readInt(final JsonObject json, final String key) {
        return DeserializersCommon.getInt(json, key);
    }

    public static final String readString(final JsonObject json, final String key) {
        return DeserializersCommon.getString(json, key);
    }

    public static final class NewsDetailDeserializer extends NewsDetailCommonDeserializer {

        @Override
        public NewsDetail deserialize(final JsonElement element, final Type typeOfT, final JsonDeserializationContext context) {
            // super fills the common fields and already calls getAsJsonObject, so a non-object
            // element fails there before these extra reads.
            final NewsDetail news = super.deserialize(element, typeOfT, context);
            final JsonObject jObject = element.getAsJsonObject();

            news.setSlideshowId(readInt(jObject, "slideshowId"));

            if (jObject.has("firstVideo")) {
                news.setFirstVideo(context.deserialize(jObject.get("firstVideo"), VideoLite.class));
            }

            if (jObject.has("videos")) {
                final Type editionsType = new VideosToken().getType();
                news.setVideos(context.deserialize(jObject.get("videos"), editionsType));
            }

            if (jObject.has("tags")) {
                final JsonElement articleArticleCategories = jObject.get("tags");
                if (articleArticleCategories.isJsonArray()) {
                    final StringBuilder keywordsSB = new StringBuilder();
                    final JsonArray categories = articleArticleCategories.getAsJsonArray();
                    final int length = categories.size();
                    // Sized to the whole array, so indices match the JSON order and a non-object
                    // entry leaves a null slot at its index.
                    news.tagNames = new String[length];
                    for (int i = 0; i < length; i++) {
                        final JsonElement entry = categories.get(i);
                        if (entry.isJsonObject()) {
                            news.tagNames[i] = readString(entry.getAsJsonObject(), "name");

                            final String slug = readString(entry.getAsJsonObject(), "slug");
                            // Empty or null slugs are dropped from the keyword string, and the
                            // separator goes only between kept slugs: slugs "a", "", "b" give "a,
                            // b".
                            if (!TextUtils.isEmpty(slug)) {

                                if (keywordsSB.length() > 0) {
                                    keywordsSB.append(", ");
                                }
                                keywordsSB.append(slug);
                            }

                        }
                    }

                    // An empty tags array gives an empty name array and an empty tags string.
                    news.setTags(keywordsSB.toString());

                }
            }

            return news;
        }
    }
}

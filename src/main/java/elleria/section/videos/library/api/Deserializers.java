/*
 * Builds a VideoLite from a video JSON object through the Companion helpers that come with
 * DeserializersCommon. Only the title and provider id go into the constructor, each falling back
 * to an empty string when absent. Every other field is set afterwards, and "publishedAt" is read
 * with the Gson context.
 */
package elleria.section.videos.library.api;

import java.lang.reflect.Type;

import elleria.library.api.DeserializersCommon;
import elleria.library.model.gson.ImageTemplate;
import elleria.section.videos.library.model.gson.VideoLite;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Deserializers extends DeserializersCommon {

    public static final class VideoLiteDeserializer
            implements JsonDeserializer<VideoLite> {

        @Override
        public VideoLite deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {

            // Input that is not an object makes getAsJsonObject throw, and there is no null check
            // before it.
            final JsonObject object = json.getAsJsonObject();

            String title = Companion.getString(object, "title");
            if (title == null) title = "";

            String providerId = Companion.getString(object, "providerId");
            if (providerId == null) providerId = "";

            // The remaining constructor arguments start empty or zero and are filled by the
            // setters below.
            final VideoLite model = new VideoLite(providerId, title, 0, null, null, null,
                    null, null, null, 0L, 0);

            model.setImage(Companion.getImageTemplate(object, "firstImage"));
            model.setTimestamp(Companion.getTimestamp(context, object, "publishedAt"));
            model.setPlatform(Companion.getString(object, "platform"));
            model.setUrl(Companion.getString(object, "providerUrl"));
            model.setPermalink(Companion.getString(object, "permalink"));
            model.setBoneUUID(Companion.getString(object, "boneUUID"));
            model.setDuration(Companion.getInt(object, "duration"));

            // The category slug and id are set only when "videoCategory" is an object; otherwise
            // they keep their constructor values.
            if (object.has("videoCategory") && object.get("videoCategory").isJsonObject()) {
                model.setCategorySlug(Companion.getString(object.get("videoCategory").getAsJsonObject(), "slug"));
                model.setCategoryId(Companion.getInt(object.get("videoCategory").getAsJsonObject(), "id"));
            }

            return model;
        }
    }
}

/*
 * Gson deserialiser that builds a VideoLite from a JSON object, reading each field through the
 * shared helpers on DeserializersCommon.Companion. Plain fields are copied by key, the image comes
 * from "firstImage", and the timestamp comes from "publishedAt" using the Gson context. The
 * category slug and id come from a nested "videoCategory" entry only when that entry is an object.
 */
package elleria.section.video_player.library.api;

import java.lang.reflect.Type;

import elleria.library.api.DeserializersCommon;
import elleria.section.video_player.library.model.VideoLite;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kotlin.jvm.internal.Intrinsics;

/**
 * Deserialiseurs
 */
public final class Deserializers extends DeserializersCommon {

    public static final Companion Companion = new Companion((byte) 0);

    /**
     * Désérialise une donnée JSON en objet VideoLite.
     */
    public static final class VideoLiteDeserializer implements JsonDeserializer<VideoLite> {
        @Override
        public final VideoLite deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

            // These Kotlin runtime checks throw at once on a null argument, so a null json, type
            // or context fails here rather than deeper in parsing.
            Intrinsics.checkParameterIsNotNull(json, "json");
            Intrinsics.checkParameterIsNotNull(typeOfT, "typeOfT");
            Intrinsics.checkParameterIsNotNull(context, "context");

            // getAsJsonObject throws when the element is an array, primitive or JSON null, so only
            // objects reach the field reads.
            JsonObject jo = json.getAsJsonObject();
            Intrinsics.checkExpressionValueIsNotNull(jo, "json.asJsonObject");

            VideoLite videoLite = new VideoLite();
            videoLite.Id = DeserializersCommon.Companion.getInt(jo, "id");
            videoLite.Title = DeserializersCommon.Companion.getString(jo, "title");
            videoLite.Image = DeserializersCommon.Companion.getImageTemplate(jo, "firstImage");
            videoLite.Timestamp = DeserializersCommon.Companion.getTimestamp(context, jo, "publishedAt");
            videoLite.Platform = DeserializersCommon.Companion.getString(jo, "platform");
            videoLite.ProviderId = DeserializersCommon.Companion.getString(jo, "providerId");
            // JSON keys and field names differ here: "providerUrl" fills Url, and earlier
            // "firstImage" fills Image.
            videoLite.Url = DeserializersCommon.Companion.getString(jo, "providerUrl");
            videoLite.Permalink = DeserializersCommon.Companion.getString(jo, "permalink");
            videoLite.BoneUUID = DeserializersCommon.Companion.getString(jo, "boneUUID");

            if(jo.has("videoCategory")) {
                JsonElement videoCategoryElement = jo.get("videoCategory");

                Intrinsics.checkExpressionValueIsNotNull(videoCategoryElement, "jo.get(VIDEO_CATEGORY)");
                // An explicit null or a string under "videoCategory" fails this test, so
                // CategorySlug and CategoryId keep the values new VideoLite() gave them.
                if (videoCategoryElement instanceof JsonObject) {
                    videoLite.CategorySlug = DeserializersCommon.Companion.getString(jo.get("videoCategory").getAsJsonObject(), "slug");
                    videoLite.CategoryId = DeserializersCommon.Companion.getInt(jo.get("videoCategory").getAsJsonObject(), "id");
                }
            }

            return videoLite;
        }
    }

    /**
     * Compagnon
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}

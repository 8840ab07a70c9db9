package elleria.section.video_player.library.api;

import java.lang.reflect.Type;

import elleria.library.api.DeserializersCommon;
import elleria.section.video_player.library.model.VideoLite;

import unnamed.dew;
import unnamed.dex;
import unnamed.dey;
import unnamed.dfb;
import unnamed.fbf;

/**
 * Deserialiseurs
 */
public final class Deserializers extends DeserializersCommon {

    public static final Companion Companion = new Companion((byte) 0);

    /**
     * Désérialise une donnée JSON en objet VideoLite.
     */
    public static final class VideoLiteDeserializer implements dex {
        /**
         * API names differ from field names here: Image comes from firstImage, Timestamp from
         * publishedAt, and Url from providerUrl.
         */
        @Override
        public final Object deserialize(dey json, Type typeOfT, dew context) {

            fbf.b(json, "json");
            fbf.b(typeOfT, "typeOfT");
            fbf.b(context, "context");

            dfb jo = json.h();
            fbf.a(jo, "json.asJsonObject");

            VideoLite videoLite = new VideoLite();
            videoLite.Id = getInt(jo, "id");
            videoLite.Title = getString(jo, "title");
            videoLite.Image = getImage(jo, "firstImage");
            videoLite.Timestamp = getTimestamp(context, jo, "publishedAt");
            videoLite.Platform = getString(jo, "platform");
            videoLite.ProviderId = getString(jo, "providerId");
            videoLite.Url = getString(jo, "providerUrl");
            videoLite.Permalink = getString(jo, "permalink");
            videoLite.BoneUUID = getString(jo, "boneUUID");

            // videoCategory is optional. When it is absent, or not of the same type as jo,
            // CategorySlug and CategoryId keep the values of a new VideoLite.
            if(jo.a("videoCategory")) {
                dey videoCategoryElement = jo.b("videoCategory");

                fbf.a(videoCategoryElement, "jo.get(VIDEO_CATEGORY)");
                if (videoCategoryElement instanceof dfb) {
                    // slug and id are read from the nested videoCategory element, not from the
                    // top-level object.
                    videoLite.CategorySlug = getString(jo.b("videoCategory").h(), "slug");
                    videoLite.CategoryId = getInt(jo.b("videoCategory").h(), "id");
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

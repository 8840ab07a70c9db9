/*
 * Turns a TV show JSON object into a TvShow through TvShowDeserialize. The static read helpers
 * fetch scalars and images with defaults instead of failing on absent keys. Nested videos,
 * broadcasts, articles and casting go back to the Gson context, so each is read by the adapter
 * Gson holds for its type. The result is null for null input, a missing id or a caught
 * JsonParseException.
 */
package elleria.section.tvshow.library.model.parser;

import java.lang.reflect.Type;
import java.util.List;

import elleria.library.api.DeserializersCommon;
import elleria.library.model.gson.ImageTemplate;
import elleria.library.model.gson.PersonLite;
import elleria.library.model.gson.program.ProgramLite;
import elleria.library.model.gson.program.ProgramLiteCommon;
import elleria.section.news.library.model.NewsLite;
import elleria.section.videos.library.model.gson.VideoLite;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import unnamed.TvShow;

public final class Deserializers extends DeserializersCommon {

    // DeserializersCommon has no read helpers: the same reads, here. A missing,
    // null or non-primitive value gives null (0 for an int, -1 for a double).
    static String readString(final JsonObject json, final String key) {
        final JsonElement e = json.get(key);
        // getAsString also turns numbers and booleans into text, so {"id": 12} reads as "12".
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    static int readInt(final JsonObject json, final String key) {
        final JsonElement e = json.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsInt() : 0;
    }

    static double readDouble(final JsonObject json, final String key) {
        final JsonElement e = json.get(key);
        // -1 is the "no rating" value that TvShowDeserialize checks before rescaling.
        return e != null && e.isJsonPrimitive() ? e.getAsDouble() : -1;
    }

    static ImageTemplate readImageTemplate(final JsonObject json, final String key) {
        final JsonElement e = json.get(key);
        if (e == null || !e.isJsonObject()) return null;
        final JsonObject image = e.getAsJsonObject();
        // A template is built even when both nested fields are absent, giving one with a null url
        // template and a null credit.
        return new ImageTemplate(readString(image, "urlTemplate"), readString(image, "credit"));
    }


    /**
     * Gson adapter for TvShow. It reads the top-level scalars with the helpers above and each
     * optional nested block only when its key holds the expected JSON shape.
     */
    public static final class TvShowDeserialize implements JsonDeserializer<TvShow> {

        @Override
        public TvShow deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) {

            // Check valid object
            if (json != null) {
                try {
                    // A non-object element makes getAsJsonObject throw IllegalStateException,
                    // which the catch below does not take, so it reaches the caller.
                    final JsonObject object = json.getAsJsonObject();
                    if (object != null) {

                        final String id = readString(object, "id");
                        final String title = readString(object, "title");
                        final ImageTemplate image = readImageTemplate(object, "image");
                        // A rating r becomes r*4+1, so 0.5 gives 3.0 and 1.0 gives 5.0. A missing
                        // rating, or a JSON rating of exactly -1, stays -1.
                        double rating = readDouble(object, "rating");
                        if (rating > -1) {
                            rating = rating * 4 + 1;
                        }
                        final int year = readInt(object, "releasedYear");
                        final String country = readString(object, "country");
                        final String synopsis = readString(object, "synopsis");
                        final String review = readString(object, "review");
                        final int childCount = readInt(object, "childCount");

                        // Genre
                        String genre = null;
                        if (object.has("formatGenre")) {
                            final JsonElement genreElement = object.get("formatGenre");
                            if (genreElement.isJsonObject()) {

                                JsonObject genreObject = genreElement.getAsJsonObject();

                                // The genre name sits two levels down, at formatGenre.genre.name.
                                genre = readString(genreObject.get("genre").getAsJsonObject(), "name");
                            }
                        }

                        // Tivi
                        String tivi = null;
                        if (object.has("resource")) {
                            // Only the "path" string of the resource object is kept.
                            tivi = readString(object.get("resource").getAsJsonObject(), "path");
                        }

                        // Videos
                        VideoLite video = null;
                        if (object.has("videos")) {
                            final JsonElement videoElement = object.get("videos");
                            if (videoElement.isJsonArray()) {

                                final JsonArray videoArray = videoElement.getAsJsonArray();
                                if (videoArray.size() > 0) {
                                    // Only the first video is kept, and an empty array leaves
                                    // video null.
                                    video = context.deserialize(videoArray.get(0), VideoLite.class);
                                }
                            }
                        }

                        // Broadcasts
                        List<ProgramLite> broadcasts = null;
                        if (object.has("broadcasts")) {

                            final JsonElement broadcastsElement = object.get("broadcasts");
                            if (broadcastsElement.isJsonArray()) {

                                // getParameterized builds the List<ProgramLite> type at runtime,
                                // so the context reads each element with ProgramLite's adapter.
                                final java.lang.reflect.Type broadcastListType = TypeToken.getParameterized(List.class, ProgramLite.class).getType();
                                broadcasts = context.deserialize(broadcastsElement.getAsJsonArray(),
                                        broadcastListType);

                                // Order by date asc
                                if (!broadcasts.isEmpty()) {
                                    ProgramLiteCommon.orderByDateAsc(broadcasts);
                                }
                            }
                        }

                        // News articles
                        List<NewsLite> newsItems = null;
                        if (object.has("articles")) {

                            final JsonElement articlesElement = object.get("articles");
                            if (articlesElement.isJsonArray()) {

                                final java.lang.reflect.Type newsItemListType = TypeToken.getParameterized(List.class, NewsLite.class).getType();
                                // Articles are kept in JSON order, and an empty array gives an
                                // empty list rather than null.
                                newsItems = context.deserialize(articlesElement.getAsJsonArray(), newsItemListType);
                            }
                        }

                        // Casting list
                        List<PersonLite> casting = null;
                        if (object.has("casting")) {

                            final JsonElement castingElement = object.get("casting");
                            if (castingElement.isJsonArray()) {

                                final java.lang.reflect.Type personListType = TypeToken.getParameterized(List.class, PersonLite.class).getType();
                                // Casting follows the same rule: null when the key is absent or
                                // not an array, otherwise the list in JSON order.
                                casting = context.deserialize(castingElement.getAsJsonArray(),
                                        personListType);
                            }
                        }

                        // Return TV show object
                        if (id != null) {
                            // The id is the only required field; every other value may be null or
                            // unset.
                            // TvShow also holds the bone id and the users' reviews
                            // (none in this answer) and a share address: the show's page (tivi).
                            return new TvShow(id, null, image, title, country, synopsis, review,
                                    rating, year, childCount, genre, null, 0, tivi, video, broadcasts, newsItems, casting);
                        }

                    }
                } catch (JsonParseException e) {
                    // Unsupported JSON
                }
            }

            // Reached for null input, a missing id, or a JsonParseException caught while reading.
            return null;
        }
    }
}

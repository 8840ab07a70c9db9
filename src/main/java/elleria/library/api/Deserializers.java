/*
 * Gson deserializers that first let their base deserializers build a program, program detail,
 * search result or person, then fill extra fields from the raw JSON object. Each deserializer
 * routes both Gson's generic deserialize and its typed entry point through one method, so both
 * give the same result. That method calls the parent's typed method through super, because the
 * subclass override of that method delegates back into it. Nested entities (VOD entries, people,
 * articles, videos, boxes) are built through the JsonDeserializationContext, so any adapters
 * registered for those types are applied to them as well.
 */
package elleria.library.api;

import android.text.TextUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import elleria.library.model.gson.channel.ChannelLite;
import elleria.library.model.gson.program.ProgramDetailCommon;
import elleria.library.model.gson.program.ProgramLite;
import elleria.library.model.gson.program.ProgramLiteCommon;
import elleria.section.replay.library.model.VodLite;
import elleria.section.star.library.model.PersonDetail;
import elleria.library.model.gson.PersonLite;
import elleria.section.news.library.model.NewsLite;
import elleria.section.video_player.library.model.VideoLite;

import androidx.collection.ArrayMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import unnamed.PersonZenbetix;
import unnamed.PersonZenbetixCommon;
import elleria.library.model.gson.program.ProgramDetail;
import unnamed.ZenbetixBox;
import unnamed.SearchResult;
import unnamed.SearchResultCommon;
import com.google.gson.reflect.TypeToken;

public final class Deserializers extends DeserializersCommon {

    /**
     * Adds catch-up data, the age restriction and two flags: one for a playable video and one for
     * a sport match, both read from the nested "program" object.
     */
    public static class ProgramLiteDeserializer extends ProgramLiteDeserializerCommon {
        @Override
        public ProgramLite deserializeProgramLite(JsonElement json, Type type, JsonDeserializationContext context)
                throws JsonParseException {
            return readProgramLite(json, type, context);
        }

        @Override
        public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context)
                throws JsonParseException {
            return readProgramLite(json, type, context);
        }

        /**
         * Public, so callers can get the enriched result even through the typed override; the cast
         * on the next line requires the parent to return a ProgramLite.
         */
        public ProgramLite readProgramLite(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            ProgramLite result = (ProgramLite) super.deserializeProgramLite(json, type, context);
            // getAsJsonObject throws if the element is not a JSON object, so this deserializer
            // expects object input only.
            JsonObject jsonObject = json.getAsJsonObject();
            result.CSAAgeRestriction = DeserializersCommon.getInt(jsonObject, "CSAAgeRestriction");
            result.HasCatchup = DeserializersCommon.getBoolean(jsonObject, "hasCatchup");
            result.CatchupEndedAt = DeserializersCommon.getTimestamp(context, jsonObject, "catchupEndedAt");
            result.CatchupUrl = DeserializersCommon.getString(jsonObject, "catchupUrl");

            // instanceof is false for a missing key, JSON null or a non-object value, so the video
            // and sport-match checks are skipped entirely in those cases.
            if (jsonObject.get("program") instanceof JsonObject) {
                // On regarde dans program s'il y'a "videos" ou "sportMatch"
                JsonElement programJson = jsonObject.get("program");
                JsonObject programHolder = programJson.getAsJsonObject();
                if (programHolder.has("videos")) {
                    JsonElement categoriesJson = programHolder.get("videos");
                    if (categoriesJson instanceof JsonArray) {
                        JsonArray categories = categoriesJson.getAsJsonArray();
                        // Stops at the first entry whose "platform" VideoLite accepts; for
                        // example, with platforms [unsupported, supported] HasVideo becomes true
                        // on the second entry. If no entry matches, the field keeps whatever value
                        // the parent gave it.
                        for (int i = 0; i < categories.size(); i++) {
                            JsonElement videoJson = categories.get(i);
                            if (videoJson instanceof JsonObject) {
                                JsonObject video = videoJson.getAsJsonObject();
                                if (video.has("platform") && VideoLite.supportVideoPlateform(DeserializersCommon.getString(video, "platform"))) {
                                    result.HasVideo = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (programHolder.has("sportMatch")) {
                    JsonElement sportMatchJson = programHolder.get("sportMatch");
                    if (sportMatchJson instanceof JsonObject) {
                        JsonObject sportMatch = sportMatchJson.getAsJsonObject();
                        // Only a positive refMatch counts as a match, so refMatch 0 sets
                        // HasSportMatch to false.
                        result.HasSportMatch = DeserializersCommon.getInt(sportMatch, "refMatch") > 0;
                    }


                }
            }
            return result;
        }
    }

    public static class ProgramDetailDeserializer extends ProgramDetailDeserializerCommon {
        @Override
        public final ProgramDetailCommon deserializeProgramDetail(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            return deserializeDetail(json, type, context);
        }

        @Override
        public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context)
                throws JsonParseException {
            return deserializeDetail(json, type, context);
        }

        /**
         * Adds VOD offers, people grouped by job, news, supported videos and a tag string to the
         * detail the parent builds. Each block runs only when its key holds a JSON array.
         */
        private ProgramDetail deserializeDetail(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            ProgramDetail result = (ProgramDetail) super.deserializeProgramDetail(json, type, context);
            JsonObject jsonObject = json.getAsJsonObject();

            if (jsonObject.has("vodProviderPrograms")) {
                JsonElement vodsProviderBrut = jsonObject.get("vodProviderPrograms");
                if (vodsProviderBrut instanceof JsonArray) {
                    JsonArray nodes = vodsProviderBrut.getAsJsonArray();
                    final int count = nodes.size();
                    // Once "vodProviderPrograms" is an array, vods is never left as whatever the
                    // parent set: an empty array gives an empty list, and a non-empty one replaces
                    // it with the filled list.
                    result.vods = new ArrayList<>();
                    if (count > 0) {
                        final ArrayList<VodLite> list = new ArrayList<VodLite>();
                        for (JsonElement ProgramJson : nodes) {
                            VodLite VodLite = context.deserialize(ProgramJson, VodLite.class);
                            if (VodLite.getVodProvider() != null) {
                                // The provider's channel is deserialized separately from
                                // vodProvider.channel in the same entry and attached to the
                                // provider, rather than being taken from the VodLite
                                // deserialization.
                                VodLite.getVodProvider().setChannel((ChannelLite) context.deserialize(ProgramJson.getAsJsonObject().get("vodProvider").getAsJsonObject().get("channel"), ChannelLite.class));
                            }
                            list.add(VodLite);
                        }
                        result.vods = list;
                    }
                }
            }
            if (jsonObject.has("programProviderPeople")) {
                JsonElement peopleBrut = jsonObject.get("programProviderPeople");
                if (peopleBrut instanceof JsonArray) {
                    JsonArray peopleArray = peopleBrut.getAsJsonArray();
                    if (peopleArray.size() > 0) {
                        // The map is created only when the array has entries, so an empty array
                        // leaves persons as the parent set it. People are grouped by job: two
                        // "Actor" entries and one "Director" entry give two keys, with lists of
                        // two and one.
                        result.persons = new ArrayMap<String, ArrayList<PersonLite>>();
                        for (JsonElement personBrut : peopleArray) {
                            PersonLite person = context.deserialize(personBrut, PersonLite.class);
                            // People with a null or empty job are dropped, because there is no key
                            // to file them under.
                            if (!TextUtils.isEmpty(person.getJob())) {
                                ArrayList<PersonLite> tmpListOfPerson;
                                if (!result.persons.containsKey(person.getJob())) {
                                    tmpListOfPerson = new ArrayList<PersonLite>();
                                    result.persons.put(person.getJob(), tmpListOfPerson);
                                } else {
                                    tmpListOfPerson = result.persons.get(person.getJob());
                                }
                                if (tmpListOfPerson != null) {
                                    tmpListOfPerson.add(person);
                                }
                            }
                        }
                    }
                }
            }
            if (jsonObject.has("programArticles")) {
                JsonElement articlesBrut = jsonObject.get("programArticles");
                if (articlesBrut instanceof JsonArray) {
                    JsonArray articlesArray = articlesBrut.getAsJsonArray();
                    // Sized to the array, but wrapper entries without an "article" member, and
                    // non-object entries, add nothing.
                    result.news = new ArrayList<NewsLite>(articlesArray.size());
                    for (JsonElement articleBrut : articlesArray) {
                        if (articleBrut instanceof JsonObject) {
                            JsonObject articleJson = articleBrut.getAsJsonObject();
                            if (articleJson.has("article")) {
                                final NewsLite article = context.deserialize(articleJson.get("article"), NewsLite.class);
                                result.news.add(article);
                            }
                        }
                    }
                }
            }
            if (jsonObject.has("videos")) {
                JsonElement videosBrut = jsonObject.get("videos");
                if (videosBrut instanceof JsonArray) {
                    JsonArray videosArray = videosBrut.getAsJsonArray();
                    result.videos = new ArrayList<>();
                    for (JsonElement videoBrut : videosArray) {
                        if (videoBrut instanceof JsonObject) {
                            // Uses the VideoLite class from the videos section, not the
                            // video_player one imported for ProgramLite; entries whose provider
                            // fails isSupportedProvider are discarded.
                            final elleria.section.videos.library.model.VideoLite video = context.deserialize(videoBrut.getAsJsonObject(), elleria.section.videos.library.model.VideoLite.class);
                            if (elleria.section.videos.library.model.VideoLite.isSupportedProvider(video.provider)) {
                                result.videos.add(video);
                            }
                        }
                    }
                }
            }
            if (jsonObject.has("programProgramTags")) {
                JsonElement tagsBrut = jsonObject.get("programProgramTags");
                if (tagsBrut instanceof JsonArray) {
                    JsonArray tagsArray = tagsBrut.getAsJsonArray();
                    // Joins non-empty tag slugs with ", ". For example, slugs "a", "" and "b" give
                    // "a, b", since the separator is added only once something has been written.
                    // An array with no usable slug sets tags to "".
                    final StringBuilder sb = new StringBuilder();
                    for (JsonElement tagJson : tagsArray) {
                        if (tagJson instanceof JsonObject) {
                            JsonElement programTagJson = tagJson.getAsJsonObject().get("programTag");
                            if (programTagJson != null && programTagJson instanceof JsonObject) {
                                JsonObject programTag = programTagJson.getAsJsonObject();
                                final String tag = DeserializersCommon.getString(programTag, "slug");
                                if (!TextUtils.isEmpty(tag)) {
                                    if (sb.length() > 0) {
                                        sb.append(", ");
                                    }
                                    sb.append(tag);
                                }
                            }
                        }
                    }
                    result.tags = sb.toString();
                }
            }

            return result;
        }
    }

    /**
     * Adds article and person lists, each read from the "items" array inside the "articles" or
     * "people" object of a search response.
     */
    public static class SearchResultDeserializer extends SearchResultDeserializerCommon {
        @Override
        public final SearchResultCommon deserializeSearchResult(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            // deserializeSearchResult is the override itself, so it must call the parent through
            // super; deserialize below delegates here.
            SearchResult result = (SearchResult) super.deserializeSearchResult(json, type, context);
            if (json instanceof JsonObject) {
                final JsonElement articlesJson = json.getAsJsonObject().get("articles");
                if (articlesJson instanceof JsonObject) {
                    final JsonElement articlesListJson = articlesJson.getAsJsonObject().get("items");
                    if (articlesListJson instanceof JsonArray) {
                        // The anonymous TypeToken subclass keeps the ArrayList<NewsLite> element
                        // type at runtime, so each item goes through the NewsLite adapter.
                        result.articles = context.deserialize(articlesListJson, new TypeToken<ArrayList<NewsLite>>() {
                        }.getType());
                    }
                }
                final JsonElement peopleJson = json.getAsJsonObject().get("people");
                if (peopleJson instanceof JsonObject) {
                    final JsonElement peopleListJson = peopleJson.getAsJsonObject().get("items");
                    if (peopleListJson instanceof JsonArray) {
                        result.people = context.deserialize(peopleListJson, new TypeToken<ArrayList<PersonDetail>>() {
                        }.getType());
                    }
                }
            }
            return result;
        }

        @Override
        public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context)
                throws JsonParseException {
            return deserializeSearchResult(json, type, context);
        }
    }

    /**
     * Adds the person's "boxes" array, deserialized as ZenbetixBox items, to the person the parent
     * builds.
     */
    public static class PersonZenbetixDeserializer extends PersonZenbetixDeserializerCommon {

        private PersonZenbetix attachBoxes(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            // Calls the parent's deserializePerson; calling this class's override instead would
            // recurse back into attachBoxes.
            PersonZenbetix result = (PersonZenbetix) super.deserializePerson(json, type, context);
            if (json instanceof JsonObject) {
                JsonObject element = json.getAsJsonObject();
                if (element.has("boxes")) {
                    final JsonElement boxesJson = element.get("boxes");
                    if (boxesJson instanceof JsonArray) {
                        result.boxes = context.deserialize(boxesJson, new TypeToken<ArrayList<ZenbetixBox>>() {
                        }.getType());
                    }
                }
            }
            return result;
        }

        @Override
        public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context)
                throws JsonParseException {
            return attachBoxes(json, type, context);
        }

        @Override
        public final PersonZenbetixCommon deserializePerson(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            return attachBoxes(json, type, context);
        }
    }
}

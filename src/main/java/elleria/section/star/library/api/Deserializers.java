package elleria.section.star.library.api;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

import elleria.library.api.DeserializersCommon;
import elleria.library.model.gson.ImageTemplate;
import elleria.section.star.library.model.PersonDetail;
import elleria.section.star.library.model.PersonLite;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Deserializers for person entries of the star section.
 */
public final class Deserializers extends DeserializersCommon {

    public static final ImageTemplate readImage(final JsonObject json, final String key) {
        return DeserializersCommon.getImage(json, key);
    }

    public static final int readInt(final JsonObject json, final String key) {
        return DeserializersCommon.getInt(json, key);
    }

    public static final String readString(final JsonObject json, final String key) {
        return DeserializersCommon.getString(json, key);
    }

    /**
     * Reads a credit entry. Role and position sit on the outer object; the person's identity sits
     * in a nested person object.
     */
    public static class PersonLiteDeserializer implements JsonDeserializer<PersonLite> {

        @Override
        public PersonLite deserialize(final JsonElement element, final Type typeOfT, final JsonDeserializationContext context) {
            final PersonLite person = new PersonLite();
            final JsonObject jObject = element.getAsJsonObject();

            person.Role = readString(jObject, "role");
            person.Job = readString(jObject, "position");

            // Id, names, image and birth stay unset when person is missing or is not an object.
            if (jObject.has("person")) {
                final JsonElement personElement = jObject.get("person");
                if (personElement.isJsonObject()) {
                    final JsonObject jsonObject = personElement.getAsJsonObject();
                    person.Id = readInt(jsonObject, "id");
                    person.Firstname = readString(jsonObject, "firstname");
                    person.Lastname = readString(jsonObject, "lastname");
                    person.FullnameApi = readString(jsonObject, "fullname");
                    person.Image = readImage(jsonObject, "image");
                    person.Birth = context.deserialize(jsonObject.get("birth"), Date.class);
                }
            }

            // The profile link comes from _links.url and is skipped when _links is not an object.
            if (jObject.has("_links")) {
                final JsonElement links = jObject.get("_links");
                if (links.isJsonObject()) {
                    person.Link = readString(links.getAsJsonObject(), "url");
                }
            }

            return person;
        }
    }

    /**
     * Reads a flat person object, unlike the wrapped credit entry that PersonLiteDeserializer
     * expects.
     */
    public static final class PersonDetailDeserializer implements JsonDeserializer<PersonDetail> {

        @Override
        public PersonDetail deserialize(final JsonElement element, final Type typeOfT, final JsonDeserializationContext context) {
            final PersonDetail person = new PersonDetail();
            final JsonObject jObject = element.getAsJsonObject();

            person.Id = readInt(jObject, "id");
            person.Firstname = readString(jObject, "firstname");
            person.Lastname = readString(jObject, "lastname");
            person.Fullname = readString(jObject, "fullname");
            person.Biography = readString(jObject, "biography");
            person.Image = readImage(jObject, "image");
            person.Sex = readString(jObject, "sex");

            // Only the first country's title is kept; later entries are ignored.
            if (jObject.has("personCountries")) {
                final JsonElement personCountries = jObject.get("personCountries");
                if (personCountries.isJsonArray()) {
                    final JsonArray countries = personCountries.getAsJsonArray();
                    if (countries.size() > 0) {
                        person.Country = readString(countries.get(0).getAsJsonObject(), "title");
                    }
                }
            }
            // Birth and death go through the context's Date handling, not getTimestamp.
            person.Birth = context.deserialize(jObject.get("birth"), Date.class);
            person.Death = context.deserialize(jObject.get("death"), Date.class);

            // Related news come from the articles key, and related programs from futureBroadcasts.
            if (jObject.has("articles")) {
                final Type type = new RelatedNewsToken().getType();
                person.RelatedNews = context.deserialize(jObject.get("articles"), type);
            }

            if (jObject.has("futureBroadcasts")) {
                final Type type = new RelatedProgramsToken().getType();
                person.RelatedPrograms = context.deserialize(jObject.get("futureBroadcasts"), type);
            }

            // The link lands in urlLink here, whereas PersonLite stores it in Link.
            if (jObject.has("_links")) {
                final JsonElement links = jObject.get("_links");
                if (links.isJsonObject()) {
                    person.urlLink = readString(links.getAsJsonObject(), "url");
                }
            }

            return person;
        }
    }
}

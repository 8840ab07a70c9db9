/*
 * Parses person JSON for the star section into PersonLite and PersonDetail. It uses its own static
 * readers, which return defaults instead of failing when a key is missing or has the wrong shape.
 * Nested values go back to the Gson context, namely the embedded person, the dates, and the
 * article and broadcast lists. Type tokens keep the element types of those lists. Both
 * deserializers build a new object per call and hold no fields.
 */
package elleria.section.star.library.api;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

import elleria.library.api.DeserializersCommon;
import elleria.library.model.gson.ImageTemplate;
import elleria.section.star.library.model.PersonDetail;
import elleria.library.model.gson.People;
import elleria.library.model.gson.PersonLite;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Deserializers extends DeserializersCommon {

    // DeserializersCommon has no getImage/getInt/getString: the same reads, here.
    // A missing, null or non-primitive value gives null (0 for an int).
    public static final ImageTemplate readImage(final JsonObject json, final String key) {
        final JsonElement e = json.get(key);
        // A present image must be a JSON object. Its urlTemplate and credit go through readString,
        // so either may be null inside a non-null ImageTemplate.
        if (e == null || !e.isJsonObject()) return null;
        final JsonObject image = e.getAsJsonObject();
        return new ImageTemplate(readString(image, "urlTemplate"), readString(image, "credit"));
    }

    public static final int readInt(final JsonObject json, final String key) {
        final JsonElement e = json.get(key);
        // getAsInt parses a numeric string, so "42" gives 42, and truncates a decimal number, so
        // 3.7 gives 3. A non-numeric string such as "abc" throws.
        return e != null && e.isJsonPrimitive() ? e.getAsInt() : 0;
    }

    public static final String readString(final JsonObject json, final String key) {
        final JsonElement e = json.get(key);
        // Numbers and booleans come back as their text, so 5 gives "5".
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    public static class PersonLiteDeserializer implements JsonDeserializer<PersonLite> {

        @Override
        public PersonLite deserialize(final JsonElement element, final Type typeOfT, final JsonDeserializationContext context) {
            // PersonLite holds the credit (role, position) and the nested person as People.
            final JsonObject jObject = element.getAsJsonObject();
            final JsonElement personElement = jObject.get("person");
            // The nested person is deserialized only when it is an object; otherwise the
            // PersonLite is built with a null People.
            final People people = personElement != null && personElement.isJsonObject()
                    ? context.<People>deserialize(personElement, People.class) : null;
            final PersonLite person = new PersonLite(readString(jObject, "role"), readString(jObject, "position"), people);
            return person;
        }
    }

    public static final class PersonDetailDeserializer implements JsonDeserializer<PersonDetail> {

        @Override
        public PersonDetail deserialize(final JsonElement element, final Type typeOfT, final JsonDeserializationContext context) {
            final PersonDetail person = new PersonDetail();
            final JsonObject jObject = element.getAsJsonObject();

            person.setId(readInt(jObject, "id"));
            person.setFirstname(readString(jObject, "firstname"));
            person.setLastname(readString(jObject, "lastname"));
            person.setFullname(readString(jObject, "fullname"));
            person.setBiography(readString(jObject, "biography"));
            person.setImage(readImage(jObject, "image"));
            person.setSex(readString(jObject, "sex"));

            if (jObject.has("personCountries")) {
                final JsonElement personCountries = jObject.get("personCountries");
                if (personCountries.isJsonArray()) {
                    final JsonArray countries = personCountries.getAsJsonArray();
                    if (countries.size() > 0) {
                        // Only the first country's title is kept, and that entry must be a JSON
                        // object or getAsJsonObject throws.
                        person.setCountry(readString(countries.get(0).getAsJsonObject(), "title"));
                    }
                }
            }
            // Unlike the guarded fields, birth and death are always passed to the context, with
            // null when the key is absent.
            person.setBirth(context.deserialize(jObject.get("birth"), Date.class));
            person.setDeath(context.deserialize(jObject.get("death"), Date.class));

            if (jObject.has("articles")) {
                // RelatedNewsToken keeps the NewsLite element type for the articles list.
                final Type type = new RelatedNewsToken().getType();
                person.setRelatedNews(context.deserialize(jObject.get("articles"), type));
            }

            if (jObject.has("futureBroadcasts")) {
                final Type type = new RelatedProgramsToken().getType();
                person.setRelatedPrograms(context.deserialize(jObject.get("futureBroadcasts"), type));
            }

            if (jObject.has("_links")) {
                final JsonElement links = jObject.get("_links");
                if (links.isJsonObject()) {
                    person.setUrlLink(readString(links.getAsJsonObject(), "url"));
                }
            }

            return person;
        }
    }
}

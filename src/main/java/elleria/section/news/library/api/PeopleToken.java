/*
 * Captures the generic ArrayList<People> type so Gson keeps the element type.
 */
package elleria.section.news.library.api;

import java.util.ArrayList;

import elleria.section.news.library.model.People;

import com.google.gson.reflect.TypeToken;

public final class PeopleToken extends TypeToken<ArrayList<People>> {
    PeopleToken() {
    }
}

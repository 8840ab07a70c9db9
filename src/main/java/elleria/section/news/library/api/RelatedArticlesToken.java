package elleria.section.news.library.api;

import java.util.ArrayList;

import elleria.section.news.library.model.NewsLite;

import com.google.gson.reflect.TypeToken;

/**
 * Captures ArrayList<NewsLite>, which a plain class literal cannot express.
 */
public final class RelatedArticlesToken extends TypeToken<ArrayList<NewsLite>> {
    RelatedArticlesToken() {
    }
}

package elleria.section.star.library.api;

import java.util.ArrayList;

import elleria.section.news.library.model.NewsLite;

import com.google.gson.reflect.TypeToken;

/**
 * Captures ArrayList<NewsLite> so the articles array keeps its element type.
 */
public final class RelatedNewsToken extends TypeToken<ArrayList<NewsLite>> {
    RelatedNewsToken() {
    }
}

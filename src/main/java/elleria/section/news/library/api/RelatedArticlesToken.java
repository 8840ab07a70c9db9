package elleria.section.news.library.api;

import java.util.ArrayList;

import elleria.section.news.library.model.NewsItem;

import unnamed.TypeToken;

/**
 * Captures ArrayList<NewsItem>, which a plain class literal cannot express.
 */
public final class RelatedArticlesToken extends TypeToken<ArrayList<NewsItem>> {
    RelatedArticlesToken() {
    }
}

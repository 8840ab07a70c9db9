package elleria.section.star.library.api;

import java.util.ArrayList;

import elleria.section.news.library.model.NewsItem;

import unnamed.TypeToken;

/**
 * Captures ArrayList<NewsItem> so the articles array keeps its element type.
 */
public final class RelatedNewsToken extends TypeToken<ArrayList<NewsItem>> {
    RelatedNewsToken() {
    }
}

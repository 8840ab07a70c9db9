/*
 * Captures ArrayList<VideoLite> as a Type so each videos element deserializes as VideoLite.
 */
package elleria.section.news.library.api;

import java.util.ArrayList;

import elleria.section.videos.library.model.gson.VideoLite;

import com.google.gson.reflect.TypeToken;

public final class VideosToken extends TypeToken<ArrayList<VideoLite>> {
    VideosToken() {
    }
}

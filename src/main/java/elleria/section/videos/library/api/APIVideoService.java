/*
 * Retrofit interface declaring two GET requests on the video API. Each returns a Call that wraps
 * an ApiResponse list, and the caller executes that Call.
 */
package elleria.section.videos.library.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import java.util.ArrayList;
import java.util.Map;

import elleria.library.api.ApiResponse;
import elleria.section.videos.library.model.VideoCategory;
import elleria.section.videos.library.model.VideoLite;

public interface APIVideoService {

    @GET("videocategories.json?limit=auto&excluded=1")
    Call<ApiResponse<ArrayList<VideoCategory>>> getVideoCategories(@Query("projection") String projection);

    /**
     * Every entry in parameters is added as an extra query pair next to projection and limit. The
     * categories request instead fixes limit=auto and excluded=1 in its path.
     */
    @GET("videos.json")
    Call<ApiResponse<ArrayList<VideoLite>>> getVideos(@Query("projection") String projection, @Query("limit") int limit, @QueryMap Map<String, String> parameters);
}

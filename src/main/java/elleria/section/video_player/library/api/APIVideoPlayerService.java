/*
 * Declares an HTTP GET of videos.json that returns a list of VideoLite wrapped in ApiResponse.
 * Projection and limit become query parameters, and the map is sent as request headers.
 */
package elleria.section.video_player.library.api;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Map;

import elleria.section.video_player.library.model.VideoLite;

import unnamed.ApiResponse;
import unnamed.Call;
import unnamed.GET;
import unnamed.HeaderMap;
import unnamed.Query;

@Keep
public interface APIVideoPlayerService {

    @GET("videos.json")
    Call<ApiResponse<ArrayList<VideoLite>>> getVideos(
	    @Query("projection") String projection,
	    @Query("limit") int limit,
	    @HeaderMap Map<String, String> headers
    );

}

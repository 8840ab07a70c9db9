/*
 * Declares one request on "videos.json" that takes a projection, a result limit and a map of extra
 * named values, and answers a wrapped list of VideoLite.
 */
package elleria.section.video_player.library.api;

import java.util.ArrayList;
import java.util.Map;

import elleria.section.video_player.library.model.VideoLite;

import unnamed.ApiResult;
import unnamed.hps;
import unnamed.hrp;
import unnamed.hsd;
import unnamed.hse;

public interface APIVideoService {

    @hrp(a = "videos.json")
    hps<ApiResult<ArrayList<VideoLite>>> getVideos(
            @hsd(a = "projection") String projection,
            @hsd(a = "limit") int limit,
            @hse Map<String, String> params);

}

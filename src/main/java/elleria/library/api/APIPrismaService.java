package elleria.library.api;

import java.util.ArrayList;
import java.util.Map;

import elleria.library.model.gson.channel.ChannelLite;
import elleria.library.model.gson.program.ProgramLite;

import unnamed.HttpGet;
import unnamed.QueryParams;
import unnamed.ChannelGroup;
import unnamed.Resource2;
import unnamed.SearchResult;
import unnamed.Call2;
import unnamed.PathParam;
import unnamed.ProgramDetail;
import unnamed.QueryParam;

/**
 * Paths are relative to the service base; limit=auto is fixed in the path and cannot be changed
 * per call.
 */
public interface APIPrismaService {

    @HttpGet("channels.json?limit=auto")
    Call2<Resource2<ArrayList<ChannelLite>>> getAllChannels(@QueryParam("projection") final String projection);

    @HttpGet("bouquets/{id}.json?limit=auto")
    Call2<Resource2<ChannelGroup>> getPackage(@PathParam("id") final String api_id,
                                                      @QueryParam("projection") final String projection);

    @HttpGet("bouquets.json?limit=auto")
    Call2<Resource2<ArrayList<ChannelGroup>>> getPackageList(@QueryParam("projection") final String projection,
                                                                     @QueryParam("included") final String included);

    @HttpGet("programs/{id}.json")
    Call2<Resource2<ProgramDetail>> getProgramDetail(@PathParam("id") final int program_id,
                                                             @QueryParam("projection") final String projection);

    /**
     * Sends a single id as publicIds but still returns a list.
     */
    @HttpGet("programs")
    Call2<Resource2<ArrayList<ProgramDetail>>> getProgramDetailByPublicId(@QueryParam("publicIds") final int program_id,
                                                                                  @QueryParam("projection") final String projection);

    /**
     * Each entry of parameters is sent as a further query parameter next to projection.
     */
    @HttpGet("broadcasts.json?limit=auto")
    Call2<Resource2<ArrayList<ProgramLite>>> getProgramsBroadcast(@QueryParam("projection") final String projection,
                                                                          @QueryParams final Map<String, String> parameters);

    /**
     * Used by the search screen; one projection selects fields for programs, news and people
     * together.
     */
    @HttpGet("search.json")
    Call2<Resource2<SearchResult>> getSearchResult(@QueryParam("projection") final String projection,
                                                                          @QueryParam("query") final String query);
}

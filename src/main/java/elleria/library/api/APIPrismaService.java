/*
 * Retrofit declaration of the read endpoints for channels, bouquets, programs, broadcasts and
 * search. Each method returns an unexecuted Call that wraps a PrismaResponse, and the caller runs
 * it, as FragmentLBSearch does through RequestHelper.performRequestPrisma. Every method takes a
 * projection string, built by the models' getProjection helpers, which selects the fields
 * returned.
 */
package elleria.library.api;

import java.util.ArrayList;
import java.util.Map;

import elleria.library.model.gson.channel.ChannelLite;
import elleria.library.model.gson.program.ProgramLite;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import unnamed.ChannelGroup;
import unnamed.PrismaResponse;
import unnamed.SearchResult;
import retrofit2.Call;
import retrofit2.http.Path;
import elleria.library.model.gson.program.ProgramDetail;
import retrofit2.http.Query;

public interface APIPrismaService {

    @GET("channels.json?limit=auto")
    Call<PrismaResponse<ArrayList<ChannelLite>>> getAllChannels(@Query("projection") final String projection);

    /**
     * The id fills the {id} placeholder in the path.
     */
    @GET("bouquets/{id}.json?limit=auto")
    Call<PrismaResponse<ChannelGroup>> getPackage(@Path("id") final String api_id,
                                                      @Query("projection") final String projection);

    @GET("bouquets.json?limit=auto")
    Call<PrismaResponse<ArrayList<ChannelGroup>>> getPackageList(@Query("projection") final String projection,
                                                                     @Query("included") final String included);

    @GET("programs/{id}.json")
    Call<PrismaResponse<ProgramDetail>> getProgramDetail(@Path("id") final int program_id,
                                                             @Query("projection") final String projection);

    /**
     * The int id is sent as the publicIds parameter, and the response is a list.
     */
    @GET("programs")
    Call<PrismaResponse<ArrayList<ProgramDetail>>> getProgramDetailByPublicId(@Query("publicIds") final int program_id,
                                                                                  @Query("projection") final String projection);

    /**
     * Each map entry becomes an extra query parameter next to the projection.
     */
    @GET("broadcasts.json?limit=auto")
    Call<PrismaResponse<ArrayList<ProgramLite>>> getProgramsBroadcast(@Query("projection") final String projection,
                                                                          @QueryMap final Map<String, String> parameters);

    /**
     * Takes the raw query text, which Retrofit URL-encodes as a query parameter.
     */
    @GET("search.json")
    Call<PrismaResponse<SearchResult>> getSearchResult(@Query("projection") final String projection,
                                                                          @Query("query") final String query);
}

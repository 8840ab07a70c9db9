package elleria.section.providers.library.api;

import java.util.ArrayList;

import elleria.section.providers.library.model.gson.ProviderInfo;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import unnamed.ApiResponse;
import unnamed.Box;

/**
 * Retrofit service to API providers
 */
public interface APIProvidersService {

    /**
     * Get providers list
     *
     * @return providers list
     */
    @GET("/providers")
    Call<ArrayList<ProviderInfo>> getProviderInfosList();

    /**
     * Get user's boxes list
     *
     * @return result from webservice
     */
    @GET("/boxes")
    Call<ArrayList<Box>> getBoxes(@Header("Authorization") String authorization);

    /**
     * Create a user's box
     *
     * @return result from webservice
     */
    @POST("/boxes")
    Call<Box> postBox(@Header("Authorization") String authorization, @Body RequestBody body);

    /**
     * Update a user's box
     *
     * @return result from webservice
     */
    @PUT("/boxes/{id}")
    Call<Box> putBox(@Header("Authorization") String authorization, @Path("id") int id, @Body RequestBody body);

    /**
     * Delete a user's box
     *
     * @return result from webservice
     */
    @DELETE("/boxes/{id}")
    Call<ApiResponse.Empty> deleteBox(@Header("Authorization") String authorization, @Path("id") int id);

}

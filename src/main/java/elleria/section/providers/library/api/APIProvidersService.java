package elleria.section.providers.library.api;

import java.util.ArrayList;

import unnamed.Body;
import unnamed.Box;
import unnamed.Call2;
import unnamed.DELETE;
import unnamed.GET;
import unnamed.Header;
import unnamed.Path;
import unnamed.POST;
import unnamed.ProviderInfo;
import unnamed.PUT;
import unnamed.RequestBody;
import unnamed.Resource;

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
    Call2<ArrayList<ProviderInfo>> getProviderInfosList();

    /**
     * Get user's boxes list
     *
     * @return result from webservice
     */
    @GET("/boxes")
    Call2<ArrayList<Box>> getBoxes(@Header("Authorization") String authorization);

    /**
     * Create a user's box
     *
     * @return result from webservice
     */
    @POST("/boxes")
    Call2<Box> postBox(@Header("Authorization") String authorization, @Body RequestBody body);

    /**
     * Update a user's box
     *
     * @return result from webservice
     */
    @PUT("/boxes/{id}")
    Call2<Box> putBox(@Header("Authorization") String authorization, @Path("id") int id, @Body RequestBody body);

    /**
     * Delete a user's box
     *
     * @return result from webservice
     */
    @DELETE("/boxes/{id}")
    Call2<Resource.ResponseBody> deleteBox(@Header("Authorization") String authorization, @Path("id") int id);

}

/*
 * Declares one Retrofit POST that sends a NetworkActivity body to the user activities path of the
 * given datamart, with headers supplied by the caller.
 */
package tv.zenbetix.witness.mediarithmics.data.network;

import java.util.Map;

import tv.zenbetix.witness.mediarithmics.data.network.model.NetworkActivity;

import retrofit2.http.Body;
import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RestInterface {
    @POST("/v1/datamarts/{datamart_id}/user_activities")
    Call<Object> postActivities(@Path("datamart_id") String datamartId, @Body NetworkActivity activity, @HeaderMap Map<String, String> headers);
}

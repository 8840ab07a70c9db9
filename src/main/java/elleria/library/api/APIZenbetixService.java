/*
 * Retrofit declarations for the account, settings, like, alert and channel-conversion endpoints.
 * Each method returns a Call that does nothing until it is executed or enqueued. Authenticated
 * calls take the Authorization header as a ready-made string, and bodies arrive as prebuilt
 * RequestBody objects. @Keep preserves the interface through shrinking, since Retrofit reads these
 * annotations reflectively.
 */
package elleria.library.api;

import androidx.annotation.Keep;

import java.util.ArrayList;

import elleria.library.model.gson.Alert;

import unnamed.Account;
import unnamed.ApiResponse;
import unnamed.ChannelIdMap;
import okhttp3.RequestBody;
import unnamed.Setting;
import retrofit2.http.GET;
import retrofit2.http.Header;
import androidx.collection.ArrayMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.Call;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Body;
import retrofit2.http.DELETE;

/**
* API definition of the account, settings and alert endpoints.
*/
@Keep
public interface APIZenbetixService {

    /**
     * Account creation sends no Authorization header, unlike the other account calls.
     */
    @POST("account")
    Call<Account> postAccount(@Body RequestBody body);

    @GET("account")
    Call<Account> getAccount(@Header("Authorization") String authorization);

    @PUT("account")
    Call<Account> putAccount(@Header("Authorization") String authorization, @Body RequestBody body);

    /**
     * A reset is requested with a GET carrying the e-mail as a query parameter. A success carries
     * no body.
     */
    @GET("account/password")
    Call<ApiResponse.Empty> getResetPassword(@Query("email") String email);

    @PUT("account/settings")
    Call<ArrayMap<String, Setting>> putSettings(@Header("Authorization") String authorization, @Body RequestBody body);

    /**
     * A leading slash makes Retrofit resolve against the host root and drop any path in the base
     * URL. Relative paths such as "account" are appended to that path instead.
     */
    @POST("/like")
    Call<ApiResponse.Empty> postAddLike(@Header("Authorization") String authorization, @Body RequestBody body);
    
    @POST("/alerts")
    Call<ApiResponse.Empty> postAddAlertEmail(@Header("Authorization") String authorization, @Body RequestBody body);
    
    @GET("/alerts")
    Call<ArrayList<Alert>> getAlertEmailList(@Header("Authorization") String authorization);

    /**
     * The id is substituted into the path, for example 42 becomes /alerts/42.
     */
    @DELETE("/alerts/{id}")
    Call<ApiResponse.Empty> deleteAlertEmail(@Header("Authorization") String authorization, @Path("id") int id);

    @PUT("/account/guide")
    Call<ApiResponse.Empty> putCustomGuide(@Header("Authorization") String authorization, @Body RequestBody body);
    

    /**
     * All channel ids travel in one query string, formatted by the caller.
     */
    @GET("channels/convert")
    Call<ChannelIdMap> convertChannelIds(@Query("channels") String ids);

}

/*
 * Declares the HTTP client calls for the contact feature: a GET fetches the form data for an
 * application id, and a form-encoded POST sends subject, email and message.
 */
package tv.zenbetix.contact.data.network;

import tv.zenbetix.contact.data.models.APIResult;

import unnamed.Call;
import unnamed.Field;
import unnamed.FormUrlEncoded;
import unnamed.GET;
import unnamed.Header;
import unnamed.POST;

public interface RestInterface {

    @GET("api/contact")
    Call<APIResult> getForm(@Header("X-Application-Id") String appId);

    @POST("api/contact/create")
    @FormUrlEncoded
    Call<Object> sendForm(@Header("X-Application-Id") String appId, @Header("X-PrismaSupport-Infos") String infos, @Field("FormModel[subject]") String subject, @Field("FormModel[email]") String email, @Field("FormModel[message]") String message);
}

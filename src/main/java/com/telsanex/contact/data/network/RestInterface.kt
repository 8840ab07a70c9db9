/*
 * Declares the contact service's two Retrofit calls: fetching the form data and posting a filled
 * form. Both send the application id as a header, and each returns a Call that the caller must
 * execute or enqueue.
 */
package com.telsanex.contact.data.network

import androidx.annotation.Keep
import com.telsanex.contact.data.models.APIResult
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

@Keep
interface RestInterface {

  @GET("api/contact")
  fun getForm(
    @Header("X-Application-Id") appId: String,
  ): Call<APIResult>

  /**
   * The fields are form-url-encoded under FormModel keys, and the author value is sent as the
   * email field.
   */
  @POST("api/contact/create")
  @FormUrlEncoded
  fun sendForm(
    @Header("X-Application-Id") appId: String,
    @Header("X-PrismaSupport-Infos") informationsJson: String,
    @Field("FormModel[subject]") subject: String,
    @Field("FormModel[email]") author: String,
    @Field("FormModel[message]") content: String,
  ): Call<Any>

}

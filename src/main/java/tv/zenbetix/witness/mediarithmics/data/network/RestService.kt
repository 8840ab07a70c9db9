package tv.zenbetix.witness.mediarithmics.data.network

import android.content.Context
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.Gson
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import tv.zenbetix.witness.mediarithmics.data.network.model.NetworkActivity
import tv.zenbetix.witness.R

internal class RestService constructor(debug: Boolean = false) {

    private val okHttpClient: OkHttpClient = generateOkHttpClient(debug)

    /**
     * Builds the client used for all requests; logs bodies when [debug] is set.
     */
    private fun generateOkHttpClient(debug: Boolean): OkHttpClient {
        //configuring client
        return OkHttpClient.Builder().apply {
            connectTimeout(60, TimeUnit.SECONDS)
            readTimeout(60, TimeUnit.SECONDS)

            if (debug) {
                // BODY level logs every header and payload in full.
                addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
            }
        }.build()
    }

    /**
     * Throws only on transport failure; non-2xx replies are returned, and the caller must close
     * the Response.
     */
    @Throws(IOException::class)
    fun postActivities(
        context: Context,
        gson: Gson,
        datamartId: String,
        userActivity: NetworkActivity,
        headers: Map<String, String>
    ): Response {

        //building request based on header list and parameters
        val request: Request =
            Request.Builder().headers(headers.toHeaders())
                .url("${baseUrl(context)}/v1/datamarts/$datamartId/user_activities")
                .post(gson.toJson(userActivity).toRequestBody()).build()

        // Blocking call wrapped for Firebase performance tracing; keep it off the main thread.
        return FirebasePerfOkHttpClient.execute(okHttpClient.newCall(request))
    }

    /**
     * The datamart API's base: BASE/mediarithmics on the local replacement server when the system
     * property elleria.api.base names one (as in elleria.library.api.ApiHosts), else the resource.
     */
    private fun baseUrl(context: Context): String =
        System.getProperty("elleria.api.base")?.takeIf { it.isNotEmpty() }?.let { it.trimEnd('/') + "/mediarithmics" }
            ?: context.getString(R.string.base_url)

}

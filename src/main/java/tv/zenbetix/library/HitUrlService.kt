package tv.zenbetix.library

import android.content.Context
import android.content.Intent
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.SecureRandom
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManager
import unnamed.BaseIntentService
import unnamed.BuildFlags

/**
 * Service to load urls in the background
 */
class HitUrlService : BaseIntentService() {
  override fun onHandleIntent(intent: Intent) {
    val urlSpec = intent.getStringExtra("url")
    val timeout = intent.getIntExtra("timeout", 10000)
    val ignoreSSLErrorsLocal = intent.getBooleanExtra("ignoreSSLErrorsLocal", false)
    var connection: HttpURLConnection? = null
    try {
      try {
        connection = FirebasePerfUrlConnection.instrument(URL(urlSpec).openConnection()) as HttpURLConnection
      } catch (e: IOException) {
        if (BuildFlags.debug) {
          "load url error: $e"
        }
        return
      }
      try {
        if (ignoreSSLErrorsLocal
          && connection is HttpsURLConnection) {
          applyInsecureSsl(connection)
        }
        connection.connectTimeout = timeout / 2
        connection.readTimeout = timeout / 2
        val responseCode = connection.responseCode
        if (BuildFlags.debug) {
          "load url success: $urlSpec responsecode: $responseCode"
        }
        connection.inputStream?.close()
      } catch (e: IOException) {
        if (BuildFlags.debug) {
          "load url error: $e"
        }
      }
    } finally {
      connection?.disconnect()
    }
  }

  /**
   * Allow invalid remote host / SSL connections
   *
   * @param connection
   * SSL connection from the app
   */
  private fun applyInsecureSsl(connection: HttpsURLConnection) {
    // accept any certificate
    val trustManagers = arrayOf<TrustManager>(TrustAllManager())
    val context = SSLContext.getInstance("SSL")
    context.init(null, trustManagers, SecureRandom())
    connection.sslSocketFactory = context.socketFactory
    // accept only local hosts
    connection.hostnameVerifier = LocalHostnameVerifier
  }

  /**
   * Hostname verifier accepting all local requests
   */
  private object LocalHostnameVerifier : HostnameVerifier {
    override fun verify(hostname: String,
                        sslSession: SSLSession): Boolean {
      val parts = hostname.split('.')
      return parts.size == 4
          && parts[0] == "192"
          && parts[1] == "168"
          && parts.all { isAddressOctet(it) }
    }

    private fun isAddressOctet(part: String): Boolean {
      return part.isNotEmpty() && part.length <= 3
          && part.all { it in '0'..'9' } && part.toInt() <= 255
    }
  }

  companion object {
    /**
     * Enqueues work for this service to load the given url.
     *
     * @param appContent             Context used to enqueue the work
     * @param url                    Url
     * @param timeout                Url request timeout
     * @param ignoreSSLErrorsLocal   To ignore SSL errors for hosts starting with 192.168.
     */
    @JvmStatic
    fun start(appContent: Context, url: String, timeout: Int, ignoreSSLErrorsLocal: Boolean) {
      val intent = Intent()
      intent.putExtra("url", url)
      intent.putExtra("timeout", timeout)
      intent.putExtra("ignoreSSLErrorsLocal", ignoreSSLErrorsLocal)
      BaseIntentService.enqueueWork(appContent, HitUrlService::class.java, 555, intent)
    }
  }
}

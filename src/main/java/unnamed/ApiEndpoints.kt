package unnamed

import elleria.library.api.ApiHosts

/**
 * Where FacebookAuthClient reaches Facebook's Graph API: its host and API version. Like the app's
 * own backends (ApiHosts), the setting [ApiHosts.PROPERTY] points it at the local replacement
 * server, under its service folder "facebook".
 */
object ApiEndpoints {

    private const val GRAPH_HOST = "https://graph.facebook.com"
    private const val API_VERSION = "v2.6"

    /** The Graph API's host, without a trailing slash. */
    @JvmStatic
    fun baseUrl(): String {
        val local = System.getProperty(ApiHosts.PROPERTY)
        if (!local.isNullOrEmpty()) {
            return local.trimEnd('/') + "/facebook"
        }
        return GRAPH_HOST
    }

    @JvmStatic
    fun apiVersion(): String = API_VERSION
}

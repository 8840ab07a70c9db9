package unnamed

import java.net.Proxy

/**
 * Builds the request line to send for a request.
 */
object RequestLine {

    /**
     * 是否绝对地址
     * Returns `true` if the request line should contain the full URL with host and port (like "GET http://host:port/path HTTP/1.1") or `false` if it should contain only the path (like "GET /path HTTP/1.1").
     */
    private fun shouldUseAbsoluteUrl(request: HttpRequest, type: Proxy.Type): Boolean {
        // Only plain HTTP through an HTTP proxy uses the absolute URL. Direct connections and
        // HTTPS send the path alone.
        return !request.isHttps() && type == Proxy.Type.HTTP
    }

    fun requestLine(request: HttpRequest, proxyType: Proxy.Type): String {
        val sb = StringBuilder()
        sb.append(request.method())
        sb.append(' ')
        if (shouldUseAbsoluteUrl(request, proxyType)) {
            sb.append(request.url())
        } else {
            sb.append(requestPath(request.url()))
        }
        // The version is always HTTP/1.1, whatever the request.
        sb.append(" HTTP/1.1")
        return sb.toString()
    }

    /**
     * 得到访问路径
     * Returns the path to request, like the '/' in 'GET / HTTP/1.1'. Includes
     * the query component if it exists.
     */
    fun requestPath(url: RequestUrl): String {
        val path = url.path()
        val query = url.query()
        // For example, path "/a" with query "x=1" gives "/a?x=1". A null query gives "/a".
        return if (query != null) "$path?$query" else path
    }
}

package unnamed

/**
 * Probes a box's HTTP page.
 */
object UrlChecker {

    /**
     * The status code of a GET to url, or -1 when nothing answers within timeoutMs.
     */
    @JvmStatic
    fun getStatusCode(url: String, timeoutMs: Int): Int = HttpSender.get(url, timeoutMs)
}

/*
 * Sends each exception passed to onPageEvent to the fixed url as an application/json body built by
 * errorMessageManager. The call is enqueued on networkClient, and this class does not wait for a
 * reply.
 */
package unnamed

internal class ErrorReportSender(
    private val networkClient: u33,
    private val errorMessageManager: ErrorMessageManager,
    private val url: String
) : PageCallback {

    override fun onPageEvent(e: BaseAppException) {
        val mediaType = MediaType.g("application/json")
        val requestBody = RequestBody.create(mediaType, errorMessageManager.build(e))
        val builder = Request.Builder().url(url).h(requestBody)
        val mediaTypeText = mediaType?.h() ?: ""
        val headerBuilder = builder.e("Accept", mediaTypeText)
        val request = headerBuilder.e("Content-Type", mediaTypeText).build()
        val call = networkClient.newCall(request)
        // The result of the report is not used
        call.enqueue { }
    }
}

package unnamed

/**
 * The account API's newsletters calls with the session's token (the session's getPmcApi):
 * subscribe to newsletters ([getMessages]), unsubscribe ([getMessagesByIds]), the newsletters and
 * the user's subscriptions.
 */
class ProfileGraphService(
    private val apiClient: AccountApiClient,
    private val tokenProvider: TokenProvider
) : GraphService {

    // AccountApiClient's deleteBookmarks sends the subscribeNewsletter mutation, addBookmarks unsubscribeNewsletter.
    override fun getMessages(fields: Array<String>) = apiClient.deleteBookmarks(tokenProvider.getToken(), fields)

    override fun getMessagesByIds(fields: Array<String>) = apiClient.addBookmarks(tokenProvider.getToken(), fields)

    override fun getNewsletters() = apiClient.getNewsletters(tokenProvider.getToken())
}

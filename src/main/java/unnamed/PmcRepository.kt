/*
 * Implements MessageRepository by forwarding each call to AccountApiClient with the current token
 * from TokenProvider as the first argument. The token is read again for every call. The Retrofit
 * Call is returned without being run, so the caller has to execute or enqueue it.
 */
package unnamed

import com.torvito.android.api.pojo.Message
import com.torvito.android.api.pojo.UserBookmarks
import com.torvito.android.api.pojo.reponse.GraphData
import com.torvito.android.api.pojo.reponse.GraphResponse
import retrofit2.Call

class PmcRepository(
    private val pmcApiClient: AccountApiClient,
    private val tokenProvider: TokenProvider
) : MessageRepository {
    /**
     * This goes to the client's sendContentEvent and passes contentPath along with the id.
     */
    override fun getMessage(brand: String, type: String, contentId: String, contentPath: String): Call<GraphResponse<GraphData<Message>>> {
        return pmcApiClient.sendContentEvent(tokenProvider.getToken(), brand, type, contentId, contentPath)
    }

    override fun getBookmarks(brand: String, type: String, page: Int, per: Int): Call<GraphResponse<GraphData<UserBookmarks>>> {
        return pmcApiClient.getBookmarks(tokenProvider.getToken(), brand, type, page, per)
    }

    /**
     * This is served by the client's reportContent endpoint with the same brand, type and id.
     */
    override fun getMessageById(brand: String, type: String, contentId: String): Call<GraphResponse<GraphData<Message>>> {
        return pmcApiClient.reportContent(tokenProvider.getToken(), brand, type, contentId)
    }
}

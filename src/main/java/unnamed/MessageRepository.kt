package unnamed

import com.torvito.android.api.pojo.Message
import com.torvito.android.api.pojo.UserBookmarks
import com.torvito.android.api.pojo.reponse.GraphData
import com.torvito.android.api.pojo.reponse.GraphResponse
import retrofit2.Call

/**
 * The user's bookmarks on the account API, sent with the session's token ([PmcRepository], the
 * session's event bus): add one ([getMessage]), a page of them, remove one ([getMessageById]).
 */
interface MessageRepository {
    fun getMessage(brand: String, type: String, contentId: String, contentPath: String): Call<GraphResponse<GraphData<Message>>>
    fun getBookmarks(brand: String, type: String, page: Int, per: Int): Call<GraphResponse<GraphData<UserBookmarks>>>
    fun getMessageById(brand: String, type: String, contentId: String): Call<GraphResponse<GraphData<Message>>>
}

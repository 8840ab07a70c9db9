package unnamed

import com.torvito.android.api.pojo.GraphDataNewsletters
import com.torvito.android.api.pojo.Message
import com.torvito.android.api.pojo.reponse.GraphData
import com.torvito.android.api.pojo.reponse.GraphResponse
import retrofit2.Call

/**
 * The account API's newsletters calls (ProfileGraphService): subscribe to the newsletters of the
 * given ids, unsubscribe from them, the newsletters and the user's subscriptions.
 */
interface GraphService {

    fun getMessages(
        fields: Array<String>
    ): Call<GraphResponse<GraphData<Message>>>

    fun getMessagesByIds(
        fields: Array<String>
    ): Call<GraphResponse<GraphData<Message>>>

    fun getNewsletters(): Call<GraphResponse<GraphDataNewsletters>>

}

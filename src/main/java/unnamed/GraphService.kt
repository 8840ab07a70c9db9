package unnamed

import com.torvito.android.api.pojo.GraphDataNewsletters
import com.torvito.android.api.pojo.Message
import com.torvito.android.api.pojo.reponse.GraphData
import com.torvito.android.api.pojo.reponse.GraphResponse

/**
 * Each call returns a Call2 whose response, data and items may all be null.
 */
interface GraphService {

    fun getMessages(
        fields: Array<String?>?
    ): Call2<GraphResponse<GraphData<Message?>?>?>

    fun getMessagesByIds(
        fields: Array<String?>?
    ): Call2<GraphResponse<GraphData<Message?>?>?>

    fun getNewsletters(): Call2<GraphResponse<GraphDataNewsletters?>?>

}

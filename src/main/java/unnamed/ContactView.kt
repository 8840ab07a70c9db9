package unnamed

import com.telsanex.contact.data.models.APIResult

/** The contact subjects screen, as ContactHelper calls it back. */
interface ContactView {
    fun showResult(result: APIResult)
    fun onError(message: String)
}

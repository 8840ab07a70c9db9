/*
 * Declares the suspend operations that a newsletter store must provide: subscribing by id and
 * listing subscriptions, each with an id and a boolean status.
 */
package elleria.library.manager

import android.content.Context
import androidx.annotation.Keep

abstract class NewsletterSubscriptionsManager(appContext: Context) {

    val context: Context = appContext

    @Keep
    data class NewsletterSubscription(val id: String, val status: Boolean)

    abstract suspend fun subscribe(id: String)

    abstract suspend fun getSubscriptions(): List<NewsletterSubscriptionsManager.NewsletterSubscription>

    companion object
}

package unnamed

import android.content.Context
import elleria.library.manager.NewsletterSubscriptionsManager

class NewsletterSubscriptionsManagerImpl(appContext: Context) : NewsletterSubscriptionsManager(appContext) {
    override suspend fun getSubscriptions(): List<NewsletterSubscription> {
        val manager = TorviToManager.getInstance(context)
        // A logged-out user, or a logged-in user with no data at any nested level, gets an empty
        // list.
        if (!manager.isLoggedIn()) return emptyList()
        return manager.getNewsletters()
            ?.subscriptions
            ?.consents
            ?.map {
                NewsletterSubscription(
                    id = it.id,
                    status = it.status,
                )
            }
            ?: emptyList()
    }

    override suspend fun subscribe(newsletterId: String) {
        // Subscribes to a single newsletter by passing it as a one-element array with true.
        TorviToManager.getInstance(context).updateNewsletters(arrayOf(newsletterId), true)
    }
}

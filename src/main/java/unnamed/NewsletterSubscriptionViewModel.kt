/*
 * Holds the user's newsletter subscription state for the UI and loads it lazily. The first read of
 * subscriptions starts a fetch on the IO dispatcher and publishes the result to LiveData.
 * Subscribing syncs one newsletter and then refetches the whole list. Both run in viewModelScope,
 * so the LiveData value is set on the main thread.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import elleria.library.manager.BaseAccountManager
import elleria.library.manager.NewsletterSubscriptionsManager.NewsletterSubscription

internal class NewsletterSubscriptionViewModel(application: Application) :
    AndroidViewModel(application) {

    class SubscriptionState internal constructor(
        private val newsletterSubscriptions: List<NewsletterSubscription>
    ) {
        /**
         * This compares by identity with EMPTY, so a fetched result with zero subscriptions still
         * counts as non-empty and stops further reloads.
         */
        val isNotEmptyState: Boolean get() = this != EMPTY

        fun isSubscribed(id: String): Boolean =
            newsletterSubscriptions.any { it.id == id && it.status }

        companion object {
            @JvmField
            val EMPTY = SubscriptionState(emptyList())
        }
    }

    private val subscriptionsLiveData = MutableLiveData(SubscriptionState.EMPTY) // initial value

    private suspend fun getSubscriptions(): SubscriptionState = SubscriptionState(
        BaseAccountManager.getInstance().fetchNewsletterSubscriptions()
    )

    /**
     * Stops a second load from starting while one is running; it is read and written on the main
     * thread.
     */
    private var isLoading: Boolean = false

    private fun loadSubscriptions() {
        viewModelScope.launch {
            isLoading = true
            subscriptionsLiveData.value = withContext(Dispatchers.IO) {
                getSubscriptions()
            }
            isLoading = false
        }
    }

    fun subscribeToNewsletter(id: String) {
        viewModelScope.launch {
            subscriptionsLiveData.value = withContext(Dispatchers.IO) {
                BaseAccountManager.getInstance().syncSubscription(id)
                getSubscriptions()
            }
        }
    }

    val subscriptions: LiveData<SubscriptionState>
        get() {
            // A load starts only while the value is still the EMPTY instance and none is running;
            // a null value skips it, because null == false is false.
            if (subscriptionsLiveData.value?.isNotEmptyState == false && !isLoading) {
                loadSubscriptions()
            }
            return subscriptionsLiveData
        }
}

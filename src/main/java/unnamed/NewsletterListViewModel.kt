/*
 * Loads newsletters and the user's consents on an IO coroutine, turns them into items grouped by
 * brand, and publishes the result through LiveData. Construction starts the first load, and
 * updateSubscriptions sends a change and then reloads, so every update re-runs the same pipeline.
 * All LiveData writes use postValue because they happen off the main thread.
 */
package unnamed

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.torvito.android.api.pojo.GraphDataNewsletters
import com.torvito.android.api.pojo.NewsletterConsent
import com.torvito.android.api.pojo.NewsletterData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.TorviToManager

/**
 * Loads the newsletters and the user's subscriptions, and exposes them
 * grouped by brand, with the group matching [selectedId] first.
 */
class NewsletterListViewModel(
    application: Application,
    private val selectedId: String?,
) : AndroidViewModel(application) {

    /**
     * The list is ordered by normalized group title, except that the group matching selectedId, if
     * found, comes first.
     */
    val groups: MutableLiveData<List<NewsletterGroup>> = MutableLiveData()
    /**
     * Posted as true when any item has isSelected set, and false for an empty list.
     */
    val allSubscribed: MutableLiveData<Boolean> = MutableLiveData()

    /** True when [selectedId] points to an existing group. */
    val hasSelection: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Loading starts as soon as the view model is created; there is no separate start call.
     */
    init {
        load()
    }

    /**
     * Maps an internal newsletter category name to its corresponding icon
     * resource from [CategoryIcons].
     */
    private fun categoryIcon(name: String): Int? = when (name) {
        "Capital" -> CategoryIcons.CAPITAL
        "Cuisine Actuelle" -> CategoryIcons.CUISINE_ACTUELLE
        "Business Insider" -> CategoryIcons.BUSINESS_INSIDER
        "Harvard Business Review" -> CategoryIcons.HARVARD_BUSINESS_REVIEW
        "Geo" -> CategoryIcons.GEO
        "Gala" -> CategoryIcons.GALA
        "Neon" -> CategoryIcons.NEON
        "Voici" -> CategoryIcons.VOICI
        "Femme Actuelle" -> CategoryIcons.FEMME_ACTUELLE
        "Oh My Mag" -> CategoryIcons.OH_MY_MAG
        "Ca m'interesse" -> CategoryIcons.CA_M_INTERESSE
        "Tele Loisirs" -> CategoryIcons.TELE_LOISIRS
        "Tele 2 Semaines" -> CategoryIcons.TELE_2_SEMAINES
        "Gentside" -> CategoryIcons.GENTSIDE
        else -> null
    }

    /**
     * Runs inside viewModelScope, so the request is cancelled with the view model. A null response
     * still reaches applyNewsletters and yields empty groups, false flags and no selection.
     */
    private fun load() {
        viewModelScope.launch(Dispatchers.IO) {
            val application = getApplication<Application>()
            val instance =
                TorviToManager.getInstance(application)
            val response =
                instance.getNewsletters()
            applyNewsletters(response)
        }
    }

    /**
     * Builds items in one of two modes. Without consents, every newsletter becomes an unselected
     * item. With consents, only newsletters whose id has a consent are kept, and each takes its
     * selection from that consent's status. For example, newsletters A, B and C with consents
     * A=true and C=false give items A selected and C unselected.
     */
    @SuppressWarnings("ComplexMethod")
    private fun applyNewsletters(response: GraphDataNewsletters?) {
        // Drops one brand by exact name and orders newsletters by normalized name. That order
        // carries into each group's items, because groupBy keeps encounter order.
        val newsletters = response?.info?.data
            ?.filter { it.brand != "Listen" }
            ?.sortedWith(NewsletterDataComparator())
        val consents = response?.subscriptions?.consents

        val items = if (consents.isNullOrEmpty()) {
            newsletters.orEmpty().map {
                NewsletterItem(it.id, it.name, it.advanced.enabled, it.brand, false)
            }
        } else {
            // If two consents share an id, associateBy keeps the last one.
            val byId = consents.associateBy(NewsletterConsent::id)
            newsletters.orEmpty()
                .filter { byId[it.id] != null }
                .map {
                    // byId[it.id] is non-null for every element reaching this map because of the
                    // preceding filter.
                    NewsletterItem(
                        id = byId[it.id]!!.id,
                        name = it.name,
                        isAdvanced = it.advanced.enabled,
                        category = it.brand,
                        isSelected = byId[it.id]!!.status
                    )
                }
        }

        allSubscribed.postValue(items.any { it.isSelected })
        // Groups by each item's groupKey, while the icon lookup and the sort use the normalized
        // title. A title whose normalized form is not listed in categoryIcon gets a null icon.
        val groups = items
            .groupBy { it.groupKey }
            .map { (category, list) ->
                NewsletterGroup(
                    title = category,
                    categorieIcon = categoryIcon(category.normalize()),
                    items = list
                )
            }
            .sortedWith(GroupTitleComparator())
            .toMutableList()

        // selectedId is compared to titles exactly, not normalized, and a null or empty id means
        // no selection.
        val hasSelection = !selectedId.isNullOrEmpty() &&
            groups.map { it.title }.contains(selectedId)
        if (groups.isNotEmpty() && hasSelection) {
            val index = groups.indexOfFirst { it.title == selectedId }
            // The found group is moved to the front, so titles [A, B, C] with selectedId C become
            // [C, A, B].
            groups.add(0, groups.removeAt(index))
        }
        // hasSelection is posted before groups. If several posts happen before main-thread
        // delivery, each LiveData keeps only its latest value.
        this.hasSelection.postValue(hasSelection)
        this.groups.postValue(groups)
    }

    /**
     * Updates the subscription status for a list of newsletter IDs.
     */
    fun updateSubscriptions(ids: List<String>, isSubscribed: Boolean) {
        // The update call finishes before load() launches a separate reload coroutine, so the
        // reload reflects the change.
        viewModelScope.launch(Dispatchers.IO) {
            val application = getApplication<Application>()
            val instance =
                TorviToManager.getInstance(application)
            instance.updateNewsletters(ids.toTypedArray(), isSubscribed)
            load()
        }
    }

    /**
     * Both names pass through normalize(), and sortedWith is stable, so names that normalize equal
     * keep their input order.
     */
    private class NewsletterDataComparator : Comparator<NewsletterData> {
        override fun compare(o1: NewsletterData, o2: NewsletterData): Int =
            compareValues(o1.name.normalize(), o2.name.normalize())
    }

    private class GroupTitleComparator : Comparator<NewsletterGroup> {
        override fun compare(o1: NewsletterGroup, o2: NewsletterGroup): Int =
            compareValues(o1.title.normalize(), o2.title.normalize())
    }

    companion object
}

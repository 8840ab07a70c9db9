/*
 * Lists newsletter groups the user can subscribe to. A view model keyed to the user id supplies
 * three live values. A selection change rebuilds the list adapter, a new group list fills it, and
 * the subscribed flag toggles the empty view. When the fragment stops, the last subscribed flag
 * goes to the session's newsletter store.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.createViewModelLazy
import com.google.android.material.snackbar.Snackbar
import kotlin.Lazy

open class SavedItemsFragment : LegalFragment(R.layout.scroll_list) {
    override var toast: Toast? = null
    override var snackbar: Snackbar? = null
    /**
     * Holds the latest allSubscribed value and stays false until that observer first fires.
     */
    private var isEmpty = false

    override fun onStop() {
        super.onStop()
        // Nothing is reported when the session has no newsletter store.
        PrismaSessionManager[requireActivity()].newsletterStore?.onChanged(isEmpty)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // View model

        val userId = PrismaSessionManager[requireContext()].getUserId()
        // The user id is read once per view creation and captured by the factory. The model lives
        // in this fragment's own store.
        val viewModelLazy = createViewModelLazy(NewsletterListViewModel::class,
            { viewModelStore },
            { NewsletterListViewModelFactory(requireActivity().application, userId) }
        )
        val binding = ScrollListBinding.bind(view)
        // With no item animator, resubmitted lists redraw without change animations.
        binding.recyclerView.itemAnimator = null

        // Observe view model

        viewModelOf(viewModelLazy).hasSelection.observe(viewLifecycleOwner) { hasSelection -> setupAdapter(binding, this, viewModelLazy, hasSelection) }
        viewModelOf(viewModelLazy).groups.observe(viewLifecycleOwner) { showList(binding, it) }
        viewModelOf(viewModelLazy).allSubscribed.observe(viewLifecycleOwner) { updateEmptyView(this, binding, it) }

        legalStore?.onRestoreState(requireActivity())
    }

    companion object {
        fun create(): SavedItemsFragment = SavedItemsFragment()

        private fun viewModelOf(viewModelLazy: Lazy<NewsletterListViewModel>) = getViewModel(viewModelLazy)

        /**
         * The first read creates the model through the factory; later reads return the same
         * instance.
         */
        private fun getViewModel(viewModelLazy: Lazy<NewsletterListViewModel>) = viewModelLazy.value

        private fun setupAdapter(binding: ScrollListBinding, fragment: SavedItemsFragment, viewModelLazy: Lazy<NewsletterListViewModel>, hasSelection: Boolean) {
            binding.recyclerView.adapter = SubscriptionBrandAdapter(hasSelection, object : SubscriptionHandler {
                override fun onSubscriptionToggled(ids: List<String>, name: String, subscribe: Boolean) {
                    viewModelOf(viewModelLazy).updateSubscriptions(ids, subscribe)
                    // The plural choice depends only on the id count, e.g. subscribing with three
                    // ids picks newsletter_subscribed_many.
                    val single = ids.size == 1
                    val template = if (subscribe)
                        if (single) R.string.newsletter_subscribed_one else R.string.newsletter_subscribed_many
                    else
                        if (single) R.string.newsletter_unsubscribed_one else R.string.newsletter_unsubscribed_many
                    fragment.showSnackbarText(binding.root, fragment.getString(template, name))
                }
            })
            // The new adapter starts empty, so the current groups are pushed into it right away.
            viewModelOf(viewModelLazy).groups.value?.let { showList(binding, it) }
        }

        private fun showList(binding: ScrollListBinding, list: List<NewsletterGroup>) {
            (binding.recyclerView.adapter as? SubscriptionBrandAdapter)?.submitList(list)
            ViewUtils.hide(binding.progressBar)
            ViewUtils.show(binding.scrollView)
        }

        private fun updateEmptyView(fragment: SavedItemsFragment, binding: ScrollListBinding, allSubscribed: Boolean) {
            fragment.isEmpty = allSubscribed
            // The empty view shows when allSubscribed is false and is removed from layout when it
            // is true.
            binding.emptyView.visibility = if (allSubscribed) View.GONE else View.VISIBLE
        }
    }
}

/*
 * Shows the replay home screen as one typed list. The adapter is built in onCreate, before
 * onViewCreated binds it to the list. The view model's result is observed with the view's
 * lifecycle, and onHomeLoaded turns each result into list items or the failure state.
 * reloadContent shows loading and asks the view model again.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import elleria.section.replay.library.model.gson.ReplayHome
import elleria.ui.view.recyclerview.TouchableRecyclerView

class ReplayHomeFragment : BaseListFragment() {
    private val viewModel: ReplayHomeViewModel by viewModels()

    private lateinit var adapterHome: RecyclerViewTypedAdapter
    private val recyclerView: TouchableRecyclerView
        @JvmName("listRecyclerView") get() = getRecyclerView()

    /**
     * A null resource is ignored. On success the items go in this order: highlights, then a
     * channels header and list, then a header and list for each format that has programs; formats
     * whose programs are null are left out.
     */
    private fun onHomeLoaded(resource: Resource<ReplayHome>?) {
        resource?.let {
            showContent()

            if (resource.isSuccess) {
                val items = mutableListOf<Any>()
                val home = resource.data
                home.highlights?.let {
                    items.add(ProgramReplayList(it))
                }

                val channels = home.channels
                if (channels != null) {
                    // -1 is passed as the header id for the channels section, while format headers
                    // use the format's own id.
                    items.add(SectionHeader(-1, getString(R.string.channels)))
                    items.add(VodProviderLiteList(channels))
                }

                home.formats?.forEach {
                    it.programs?.let { programsList ->
                        items.add(SectionHeader(it.id, it.name))
                        items.add(ListItem(programsList))
                    }
                }

                adapterHome.setItems(items)
            } else {
                // This no-argument showLoading is the private one below, which shows the failure
                // state rather than a spinner.
                showLoading()
            }
        }
    }

    override fun reloadContent(args: Bundle?) {
        val model = viewModel
        // showLoading(true) is the base class's overload, not the private no-argument one.
        showLoading(true)
        model.getReplayHomeResult()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val hostActivity = requireActivity()
        adapterHome = RecyclerViewTypedAdapter(
            PosterGridDelegate(hostActivity),
            ProgramCarouselAdapter(hostActivity),
            HeaderAdapter(hostActivity),
            RecyclerDelegate(hostActivity)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.background = getDrawableCompat(R.drawable.white_gradient_bg)
        setTitle(R.string.menu_replay, showInToolbar = true)

        recyclerView.apply {
            adapter = adapterHome
            // Only the bottom padding changes, to getBottomPadding(); the other sides keep their
            // current values.
            setPadding(paddingLeft, paddingTop, paddingRight, getBottomPadding())
        }

        // Observing with viewLifecycleOwner stops updates when this view is destroyed, and a
        // recreated view observes again.
        viewModel.getReplayHomeResult().observe(viewLifecycleOwner, Observer { onHomeLoaded(it) })

        // If a load is still running, for example after the view is recreated, the loading state
        // is shown again.
        if (viewModel.isLoading) {
            showLoading(false)
        }
    }

    /**
     * Returns false with no event when detached; otherwise it sends the replay home screen event
     * on every call and returns true.
     */
    override fun shouldRefresh(): Boolean {
        val activity = activity ?: return false

        Analytics.sendEvent(activity, R.string.screen_replayhome)
        return true
    }

    override val emptyMessage: String
        get() {
            // Returns empty text when not added, because getString needs an attached context.
            return if (isAdded) {
                getString(R.string.replay_noProgram_available)
            } else ""
        }

    // This list's failure state (the base's showError, with its reload button), named showLoading here.
    private fun showLoading() {
        super.showError()
    }

    companion object {
        fun create(): ReplayHomeFragment {
            return ReplayHomeFragment()
        }
    }
}

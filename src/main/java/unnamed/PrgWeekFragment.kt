/*
 * Shows a list of platforms the user can multi-select, and keeps the selection in the shared
 * viewModel so it survives list reloads. The view model's live data drives the list: a null value
 * shows loading, and a list is rendered with the saved selection re-applied. Each click toggles
 * the selection, refreshes the button state and writes the selection back.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import elleria.section.prg_week.library.model.gson.PrgWeekContent
import elleria.section.prg_week.ui.PrgWeekHomeActivity

class PrgWeekFragment : PresenterListFragment() {

    companion object {

        fun newInstance(): PrgWeekFragment {
            return PrgWeekFragment()
        }

    }

    /**
     * Pushes the cards screen onto the back stack, so back returns here; the host activity must be
     * a PrgWeekHomeActivity for the cast to succeed.
     */
    override fun openPlatformPicker() {
        val activity = requireActivity() as PrgWeekHomeActivity
        val frag = PrgWeekCardsFragment.newInstance()
        activity.setFragmentWithDefaults(frag, clearBackStack = false, addToBackStack = true, enterAnim = R.anim.fragment_open_enter, exitAnim = R.anim.fragment_close_exit)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHeader(R.drawable.weather_pictos_3_52, R.string.prgweek_description_title, R.string.prgweek_note)

        val context = requireContext()
        val clickListener = RecyclerViewTypedAdapter.OnItemClickListener.create<PrgWeekContent.Platform> { data, _ ->
            Analytics.trackFormattedEvent(requireContext(), R.string.analytic_event_prgweek_click_platform, data.slug)
            // Selection is keyed by the platform's hashCode as a Long; the reload below rebuilds
            // keys the same way, so both must stay in step.
            getAdapter()?.toggleSelection(data.hashCode().toLong())
            updateButtonState((getAdapter()?.getSelectedCount() ?: 0) > 0)
            viewModel?.platforms = getAdapter()?.getSelectedItems()
        }
        val presenterPlatform = PlatformAdapter(context, source = clickListener)
        viewModel?.getPlatformsLiveData()?.observe(viewLifecycleOwner, Observer { newList ->
            if (newList == null) {
                showLoading(true)
            } else {
                updateItems(presenterPlatform, newList, viewModel?.platforms?.map { it.hashCode().toLong() })
            }
        })
        if (viewModel?.isLoading == true)
            showLoading(true)
    }

    override fun onBackPressed(): Boolean {
        activity?.let {
            Analytics.trackScreenFromResource(it, R.string.analytic_screen_prgweek)
            return true
        }
        return false
    }

}

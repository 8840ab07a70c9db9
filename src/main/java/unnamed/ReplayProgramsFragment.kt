/*
 * Shows the replay programs of one VOD provider and theme on top of BaseProgramsFragment.
 * newInstance puts the provider, theme id and theme label into the arguments bundle. Pages come
 * from the view model filtered by theme and channel id. The screen is tracked only while the
 * fragment is attached to an activity.
 */
package unnamed

import android.os.Bundle
import androidx.lifecycle.LiveData
import elleria.library.model.gson.program.ProgramLite
import elleria.section.replay.library.model.gson.VodProviderLite

class ReplayProgramsFragment : BaseProgramsFragment() {

    override fun routeToScreen(): Boolean {
        // A fragment that is not attached returns false and tracks nothing.
        val activity = activity
        if (activity != null) {
            Analytics.trackFormattedScreen(activity, 2131952383, getScreenLabel(), getChannel().name)
            return true
        }
        return false
    }

    override fun createPager(pageOffset: Int, pageSize: Int): LiveData<ResultHolder<List<ProgramLite?>?>> {
        // Pages are fetched by offset and size, filtered by theme and channel id.
        return getViewModel().setFilters(pageOffset, pageSize, getThemeId(), getChannel().id)
    }

    override fun loadContent(): String {
        // The content text is one string resource formatted with another as its argument.
        return getString(2131953085, getString(2131953088))
    }

    companion object ReplayProgramsFactory {

        fun newInstance(theme: Int, formatName: String, vodProvider: VodProviderLite): ReplayProgramsFragment {
            val fragment = ReplayProgramsFragment()
            val bundle = Bundle()
            // The provider is stored as a Parcelable under "extra_channel", so VodProviderLite
            // must stay Parcelable.
            bundle.putParcelable("extra_channel", vodProvider)
            bundle.putInt("extra_theme_id", theme)
            bundle.putString("extra_theme_label", formatName)
            fragment.arguments = bundle
            return fragment
        }
    }
}

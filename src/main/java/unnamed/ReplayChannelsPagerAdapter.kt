package unnamed

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import elleria.section.replay.library.model.gson.VodProviderLite

/**
 * The pages of a replay theme (ReplayChannelsFragment): one replay list a channel, the first one
 * being "all channels" (id -1), each filtered by the theme.
 */
class ReplayChannelsPagerAdapter(
    private val context: Context,
    fm: FragmentManager,
    private val channels: List<VodProviderLite>,
    private val themeId: Int,
    private val themeLabel: String
) : ContentPagerAdapter(fm) {

    override fun getCount(): Int = channels.size

    override fun getPageTitle(position: Int): CharSequence? = channels[position].name

    override fun getItem(position: Int): Fragment =
        ReplayProgramsFragment.newInstance(themeId, themeLabel, channels[position])

    /** The tab of a channel: its name, centred. */
    fun createTabView(context: Context, position: Int): View =
        TextView(context).apply {
            text = getPageTitle(position)
            gravity = Gravity.CENTER
        }
}

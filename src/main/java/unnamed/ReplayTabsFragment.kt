/*
 * Shows a channel's replays as swipeable tabs. newInstance packs the channel id and label into the
 * arguments, and onCreate reads them back and sets the host title. onCreateView inflates the
 * layout and keeps the pager and tab strip. onViewCreated then builds the page list and wires up
 * the adapter and tabs. Both view fields are lateinit, so onCreateView must assign them before
 * onViewCreated touches them.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import elleria.section.replay.library.model.gson.ReplayFormat

class ReplayTabsFragment : BaseFragment3() {
    private lateinit var viewpager: ViewPager
    private lateinit var tabLayout: TabLayout
    private var channelId = 0
    private var channelLabel: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, channelId stays 0 and channelLabel stays empty, and the title below
        // is still set using that empty label.
        arguments?.let {
            channelId = it.getInt("extra_channel_id")
            channelLabel = it.getString("extra_channel_label", "")
        }
        setHostTitle(getString(2131953090, channelLabel), true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(2131624130, container, false)
        // R.id.viewpager
        viewpager = v.findViewById(2131428976)
        // R.id.tablayout
        tabLayout = v.findViewById(2131428827)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // R.string.replay_all
        val replayFormat: ReplayFormat = ReplayFormat(
            -1, getString(2131953078), null
        )
        val validFormats: ArrayList<ReplayFormat> = arrayListOf(replayFormat)
        validFormats.addAll(ReplayFormats.getReplayFormats())
        viewpager.setAdapter(
            ReplayPagerAdapter(
                resources,
                getChildFragmentManager(), validFormats, channelId, channelLabel
            )
        )
        val lightweight: Boolean = DeviceUtils.isLowEndDevice(requireContext().applicationContext)
        // Low-end devices keep one page on each side of the visible one alive instead of two, so
        // fewer child fragments stay created.
        viewpager.setOffscreenPageLimit(if (lightweight) 1 else 2)
        // Passing true makes the tabs refresh when the adapter's data changes.
        tabLayout.setupWithViewPager(viewpager, true)
    }

    companion object Factory {
        fun newInstance(channelId: Int, channelLabel: String): ReplayTabsFragment {
            val fragment = ReplayTabsFragment()
            val args = Bundle()
            args.putInt("extra_channel_id", channelId)
            args.putString("extra_channel_label", channelLabel)
            fragment.setArguments(args)
            return fragment
        }
    }
}

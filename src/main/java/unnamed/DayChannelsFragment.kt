/*
 * Shows a grid of channels for one package, loaded through HomeChannelViewModel, and opens a
 * program dialog for the tapped channel at the stored begin timestamp. The package id and
 * timestamp come from the arguments set by newInstance and are read in onCreate. reloadContent can
 * switch the package id and ask for a new load. The observer registered in onViewCreated moves the
 * screen between the loading, empty and content states.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import elleria.library.model.gson.channel.ChannelLite
import elleria.ui.view.recyclerview.SpacingItemDecoration
import elleria.section.home.channel.HomeChannelViewModel

/**
 * Fragment containing a grid of channels.
 */
class DayChannelsFragment : BaseListFragment() {

    /**
     * The default is the current time in seconds, used when no timestamp argument is given.
     */
    private var beginTimestamp: Long = System.currentTimeMillis() / 1000L
    private var packageId: Int = -2
    private lateinit var mAdapter: DayChannelsAdapter

    private val viewModel by viewModels<HomeChannelViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { args ->
            beginTimestamp = args.getLong("extra_begin_timestamp", beginTimestamp)
            // A missing package id falls back to -2, not to the value already in the field.
            packageId = args.getInt("extra_package_id", -2)
        }

        mAdapter = DayChannelsAdapter(activity as Activity).apply {
            // The click handler reads the beginTimestamp field at click time, so the dialog opens
            // at the timestamp stored when the tap happens.
            setClickListener(ItemClickListener.Factory.create { channel: ChannelLite, _: Any? ->
                hostActivity?.showDialog(
                    ProgramDialogFactory.create(
                        channel,
                        beginTimestamp
                    )
                )
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getRecyclerView().apply {
            val dimen = resources.getDimensionPixelSize(R.dimen.fragment_default_spacing)
            // The gap between items is one third of the default spacing, for example 24 px gives 8
            // px.
            val spacing = dimen / 3f

            addItemDecoration(SpacingItemDecoration(spacing.toInt()))
            // Turning off clipToPadding lets items scroll through the padding area instead of
            // being cut off at it.
            clipToPadding = false

            val padding = resources.getDimensionPixelSize(R.dimen.channel_fragment_padding)
            setPadding(padding, padding, padding, padding)
        }

        viewModel.loadChannels(packageId).observe(viewLifecycleOwner, Observer { channels ->
            onChannelsLoaded(channels)
        })

        // The loading state is shown again if a load is already in progress when the view is
        // recreated.
        if (viewModel.isLoading) {
            showLoading(true)
        }
    }

    /**
     * Returns false when the fragment is detached; otherwise it records an analytics event and
     * allows the refresh.
     */
    override fun shouldRefresh(): Boolean {
        val fragmentActivity = activity ?: return false
        AnalyticsTracker.trackEventFromResource(fragmentActivity, 2131952364)
        return true
    }

    /**
     * Reloads when the package id changes, when extra_force_reload is set, or when no arguments
     * are given; for example, a current id of 5 with an argument id of 7 reloads package 7, while
     * an argument id of 5 without the force flag does nothing.
     */
    override fun reloadContent(arguments: Bundle?) {
        var forceReload = false

        if (arguments != null) {
            val id = arguments.getInt("extra_package_id", packageId)
            if (packageId != id) {
                forceReload = true
                packageId = id
            }

            if (arguments.getBoolean("extra_force_reload", false)) {
                forceReload = true
            }
        } else {
            forceReload = true
        }

        if (forceReload) {
            showLoading(true)
            viewModel.loadChannels(packageId)
        }
    }

    private fun onChannelsLoaded(channels: List<ChannelLite>?) {
        when {
            // A null list is treated as still loading rather than as empty.
            channels == null -> showLoading(true)
            channels.isEmpty() -> showEmpty()
            else -> {
                mAdapter.items = channels
                // The adapter is attached only once there is data, so the empty state never shows
                // an empty grid.
                getRecyclerView().adapter = mAdapter
                showContent()
            }
        }
    }

    override val emptyMessage: String
        get() = getString(R.string.channelsList_noChannel)

    /**
     * Tablets get six columns and phones get three.
     */
    override fun createLayoutManager(): RecyclerView.LayoutManager =
        if (DeviceUtils.isTablet(appContext)) {
            GridLayoutManager(context, 6)
        } else {
            GridLayoutManager(context, 3)
        }.apply {
            isAutoMeasureEnabled = true
        }

    override fun toString(): String = "Fragment Journée"

    companion object {

        fun newInstance(packageId: Int, beginTimestamp: Long) = DayChannelsFragment().apply {
            arguments = Bundle().apply {
                putInt("extra_package_id", packageId)
                putLong("extra_begin_timestamp", beginTimestamp)
            }
        }
    }
}

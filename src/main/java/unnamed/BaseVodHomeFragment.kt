/*
 * Base fragment for a VOD home screen that subclasses finish by choosing the grid's column count
 * and the provider. onCreate builds one provider, feeds it to three sub-adapters and joins them in
 * a typed adapter. onViewCreated attaches a grid and observes the view model's data for that
 * provider, turning each successful result into a mixed list of rows. The recommended row comes
 * first, then each format's header followed by its programs. Both lateinit fields are set only in
 * onCreate, so it must run before any other member here.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import elleria.section.vod.library.model.gson.VODHome
import elleria.section.vod.library.model.gson.VODHomeHeader

abstract class BaseVodHomeFragment : BaseListFragment() {
    private lateinit var adapterHome: RecyclerViewTypedAdapter
    private lateinit var currentVODProvider: VodProvider
    private val vodViewModel: VodHomeViewModel by viewModels()


    abstract fun getSpanCount(): Int
    abstract fun createVodProvider(context: Context): VodProvider

    override fun getLayoutResId() = R.layout.fragment_list_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = requireActivity()
        // The provider is built from appContext, not the activity, and is kept so that observing,
        // reloading and analytics all use this same instance.
        val vodProvider = createVodProvider(appContext).also {
            currentVODProvider = it
        }
        val thumbSize = CardConfigs.resolveImageSize(resources, "medium")

        val baseOptions = CardConfigs.newOptions().apply {
            width = resources.getDimensionPixelSize(R.dimen.store_grid_image_width)
            height = resources.getDimensionPixelSize(R.dimen.store_grid_image_height)

            // The fallback image is picked by device class and tinted at the card's own width and
            // height, so a failed load keeps the grid cell's size.
            val iconRes = if (ConnectivityUtils.isTablet(appContext))
                R.drawable.ic_placeholder_vod_tablet
            else
                R.drawable.ic_placeholder_vod
            error = DrawableFactory.createTintedDrawable(context, width, height, iconRes)
        }

        val programTypeHolder = VodTypeHolder(
            themedContext = context,
            layoutItem = R.layout.card_vod_program_type_large,
            imageSize = thumbSize,
            imageOptions = baseOptions,
            vodProvider = vodProvider
        )
        val vodTypeAdapter = VodProgramTypeAdapter(themedContext = context,
            vodProgramTypeHolder = programTypeHolder)

        val vodGridAdapter = VodAdapter(context, vodProvider = vodProvider)
        val headerAdapter = VodHomeHeaderAdapter(context, currentVODProvider = vodProvider)
        adapterHome = RecyclerViewTypedAdapter(vodGridAdapter, headerAdapter, vodTypeAdapter)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.background = getDrawableCompat(R.drawable.store_grid_background)
        setupLayoutManager(getSpanCount(), true)
        getRecyclerView().adapter = adapterHome
        // A null resource is ignored; showContent runs before the success check, so the loading
        // state ends on errors too.
        val observer = Observer<Resource<VODHome>?> { holder ->
            holder?.also { resultHolder ->
                showContent()
                if (resultHolder.isSuccess) {
                    val vodHome = resultHolder.data as VODHome
                    val dataList = arrayListOf<Any>()
                    // Highlights win unless null or empty; otherwise mostViews is used, and if
                    // that is also empty no recommended row is added. Example: highlights = [] and
                    // mostViews = [a, b] gives a first row of VodProgramList([a, b]).
                    val recommendedList = vodHome.highlights.takeUnless {
                        it.isNullOrEmpty()
                    } ?: vodHome.mostViews
                    recommendedList?.takeUnless { it.isEmpty() }?.also {
                        dataList.add(VodProgramList(it))
                    }

                    // Every format adds its header; its program row follows only when programs is
                    // non-null, so a format without programs shows as a bare header. A null header
                    // fails the cast.
                    vodHome.formats?.forEach { format ->
                        dataList += format.header as VODHomeHeader
                        format.programs?.let {
                            dataList.add(VodFormatProgramList(it))
                        }
                    }

                    // Each emission replaces the whole item list, not just the changed rows.
                    adapterHome.setItems(dataList)
                } else {
                    showError()
                }
            }
        }

        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, even
        // though the fragment itself may live on.
        vodViewModel.bindProvider(currentVODProvider).observe(
            viewLifecycleOwner,
            observer
        )

        // A load already running when the view is recreated is shown again.
        if (vodViewModel.loading) {
            showLoading(false)
        }
    }

    /** The home's rows in a grid of spanCount columns; recycleChildrenOnDetach as the list's own layout manager. */
    private fun setupLayoutManager(spanCount: Int, recycleChildrenOnDetach: Boolean) {
        getRecyclerView().layoutManager = GridLayoutManager(requireContext(), spanCount).also {
            it.recycleChildrenOnDetach = recycleChildrenOnDetach
        }
    }

    override fun reloadContent(savedInstanceState: Bundle?) {
        showLoading(true)
        // Reloads with the provider stored in onCreate, not with a new one.
        vodViewModel.bindProvider(currentVODProvider)

    }

    override fun shouldRefresh(): Boolean {
        // A detached fragment neither tracks nor refreshes; otherwise a screen view labelled with
        // the provider is logged and refresh is always allowed.
        val activity = activity ?: return false
        Analytics.trackFormattedScreen(
            activity,
            R.string.gtmView1Button,
            currentVODProvider.label
        )
        return true
    }
    /**
     * Returns an empty string while not added, because getString needs the fragment to be
     * attached.
     */
    override val emptyMessage: String
        get() = if (!isAdded) {
            ""
        } else {
            getString(R.string.vod_no_program_provider)
        }

}

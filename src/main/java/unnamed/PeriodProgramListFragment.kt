/*
 * Shows one period's programs in a RecyclerView and loads them through a ProgramsResourceLoader
 * ViewModel keyed by that period. onCreate must run first: it reads arguments and saved state into
 * the request fields and builds a ProgramGridAdapter wrapped in an AdInterleavedAdapter.
 * onViewCreated then styles the list, sends the request and observes its LiveData through
 * onProgramsResult, which binds the programs or shows the empty or error state. reloadContent
 * requests again when extras change those fields or force a reload. onResume forces a reload once
 * the last successful load is older than the period's interval.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.annotation.UiThread
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.koin.android.ext.android.inject
import elleria.library.manager.BaseAccountManager
import elleria.library.manager.BaseAccountManager.GridStyle
import androidx.appcompat.view.ContextThemeWrapper
import unnamed.AdInterleavedAdapter
import unnamed.HomeBannerAdProvider
import elleria.library.model.gson.program.ProgramLite
import elleria.ui.view.recyclerview.SpacingItemDecoration

abstract class PeriodProgramListFragment protected constructor(): BaseViewModelFragment<ProgramLite>() {

    /**
     * Read from the arguments in onCreate and handed to the HomeBannerAdProvider.
     */
    protected var showAutopromoBanner = false
    private lateinit var homeProgramViewModel: ProgramsResourceLoader
    private lateinit var programListPresenter: ProgramGridAdapter
    /**
     * Holds the time of the last non-empty successful load. Starting at construction time keeps a
     * new fragment from counting as stale on its first resume, and a saved value replaces it in
     * onCreate.
     */
    private var lastRefreshMs = System.currentTimeMillis()
    /**
     * Stored in seconds. It is sent with each request, and a different value arriving in
     * reloadContent's extras triggers a new request.
     */
    private var timestamp = System.currentTimeMillis() / 1000
    /**
     * The same value goes to the request as the package and to ProgramGridAdapter as its span
     * count.
     */
    private var packageId = -2
    private var genreId = 0
    /**
     * Set in onCreate from the arguments, defaulting to "prime1" when the key is missing. It keys
     * the ViewModel, tags image options and names the fragment, so reading it before onCreate
     * throws.
     */
    protected lateinit var mPeriod: String
    private var tvGridStyle = GridStyle.DEFAULT

    // Opened on the next resume when an interstitial was ready
    private var pendingAction: (() -> kotlin.Unit)? = null
    
    /**
     * Set together with pendingAction on a click; onResume runs the action only while this is
     * true.
     */
    private var reloadPending = false

    private val manager: BaseAccountManager by inject()

    override val emptyMessage: String
        get() = getString(R.string.progList_noProgram)

    /**
     * On tablets and large screens the column count is the screen width divided by the item width,
     * using integer division, so 1600 px / 300 px gives 5 columns. Other devices use the base
     * layout manager.
     */
    override fun createLayoutManager(): RecyclerView.LayoutManager =
        when {
            ConnectivityUtils.isTablet(requireContext()) || ConnectivityUtils.isLargeScreen(requireContext())-> {
                val screenWidthInPx = requireContext().resources.displayMetrics.widthPixels
                val itemWidthInPx = requireContext().resources.getDimensionPixelSize(R.dimen.program_grid_width)

                GridLayoutManager(
                    context,
                    screenWidthInPx / itemWidthInPx
                )
            }
            else -> super.createLayoutManager()
        }

    /**
     * Tracks the screen for the current period and always returns true. Any period other than
     * prime1 or prime2 is tracked as encemoment.
     */
    override fun shouldRefresh(): Boolean {
        when (mPeriod) {
            "prime1" -> {
                Analytics.trackScreenFromResource(activity as Activity, R.string.elements_chaines_pages_prime1)
            }
            "prime2" -> {
                Analytics.trackScreenFromResource(activity as Activity, R.string.elements_chaines_pages_prime2)
            }
            "encemoment" -> {
                Analytics.trackScreenFromResource(activity as Activity, R.string.elements_chaines_pages_encemoment)
            }
            else -> {
                Analytics.trackScreenFromResource(activity as Activity, R.string.elements_chaines_pages_encemoment)
            }
        }
        return true
    }

    /**
     * Returns early when the fragment is not attached. For example, with encemoment and a last
     * load 16 minutes ago, 16 > 15 minutes, so it forces a reload; at 10 minutes nothing happens.
     */
    private fun reloadIfStale() {

        if (!isAdded) {
            return
        }

        val refreshIntervalMs = getRefreshIntervalMs()

        // The force extra makes reloadContent request again even though no id, genre or timestamp
        // changed.
        if (System.currentTimeMillis() - lastRefreshMs > refreshIntervalMs) {
            reloadContent(
                    Bundle().apply {
                        putBoolean("extra_force_reload", true)
                    }
            )
        }
    }

    @UiThread
    private fun onProgramsResult(resource: PrismaResponse<ArrayList<ProgramLite>>?) {
        when {
            resource?.success == true -> {
                if (resource.result.isNotEmpty()) {
                    lastRefreshMs = System.currentTimeMillis()

                    // The span count is set from packageId before the items are bound.
                    programListPresenter.setSpanCount(packageId)

                    // presenter is always the AdInterleavedAdapter built in onCreate, which makes
                    // this cast hold.
                    bindPrograms(
                            presenter as AdInterleavedAdapter, resource.result
                    )
                    showContent()
                } else {
                    showEmpty()
                }
            }
            // A failure shows the error (with its reload) only when nothing is bound yet, so
            // existing items stay visible. A null resource changes nothing.
            resource != null && presenter?.isEmpty() != false -> showError()
        }
    }

    /**
     * Each extra is read with the current field as its default, so a missing key changes nothing.
     * Null extras always request again. For example, extras holding only extra_genre_id = 3 while
     * genreId is 0 set genreId to 3 and request without force. A grid style change alone only
     * redraws.
     */
    override fun reloadContent(extras: Bundle?) {
        var reload = false
        var force = false
        var gridStyleChanged = false

        if (extras != null) {
            extras.getInt("extra_package_id", packageId).let {
                if (packageId != it) {
                    packageId = it
                    reload = true

                }
            }
            extras.getInt("extra_genre_id", genreId).let {
                if (genreId != it) {
                    genreId = it
                    reload = true
                }
            }
            extras.getLong("extra_timestamp", timestamp).let {
                if (timestamp != it) {
                    timestamp = it
                    reload = true
                }
            }
            extras.getString("extra_tvgrid_style", tvGridStyle.name).let {
                // valueOf throws for a name that is not a GridStyle constant.
                val newGridStyle = GridStyle.valueOf(it)
                if (tvGridStyle != newGridStyle) {
                    tvGridStyle = newGridStyle
                    gridStyleChanged = true
                    programListPresenter.setTvGridStyle(tvGridStyle)
                }
            }

            extras.getBoolean("extra_force_reload", false).let {
                if (it) {
                    force = true
                    reload = true
                }
            }
        } else {
            reload = true
        }

        if (reload) {
            showLoading(true)

            // The request always uses the stored fields; force is true only when
            // extra_force_reload was set.
            homeProgramViewModel.requestPrograms(getRefreshIntervalMs(), manager.getSetting(appContext, "tvguideElleria"), genreId, mPeriod, timestamp, packageId, force)
        } else if (gridStyleChanged) {
            // Without a new request, the adapter only redraws so the new style already set on
            // programListPresenter shows.
            presenter?.notifyDataSetChanged()
        }
    }

    /**
     * 15 minutes is 900,000 ms for encemoment; every other period waits 6 hours, which is
     * 21,600,000 ms.
     */
    private fun getRefreshIntervalMs(): Long = if ("encemoment" == mPeriod) {
        (1000 * 60 * 15).toLong()
    } else {
        (1000 * 60 * 60 * 6).toLong()
    }

    /**
     * Each bind replaces the adapter's items and attaches the adapter to the RecyclerView again.
     */
    protected open fun bindPrograms(adapter: AdInterleavedAdapter, programs: List<ProgramLite>) {
        adapter.setItems(programs)
        getRecyclerView().adapter = adapter
    }

    /**
     * The order matters. The grid style comes from the manager, then the arguments, and then saved
     * state overrides the ids, timestamp and lastRefreshMs, so restored values win. mPeriod is set
     * only from arguments, so the arguments must be non-null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        tvGridStyle = manager.gridStyle
        arguments?.apply {
            mPeriod = getString("extra_period", "prime1")
            genreId = getInt("extra_genre_id", genreId)
            packageId = getInt("extra_package_id", packageId)
            timestamp = getLong("extra_timestamp", timestamp)
            showAutopromoBanner = getBoolean("extra_show_autopromo_banner", false)
        }

        savedInstanceState?.apply {
            genreId = getInt("extra_genre_id", genreId)
            packageId = getInt("extra_package_id", packageId)
            timestamp = getLong("extra_timestamp", timestamp)
            lastRefreshMs = getLong("extra_timestamp_ms_lastrefresh", lastRefreshMs)
        }

        // Keying by mPeriod gives each period its own loader within this fragment's
        // ViewModelStore.
        homeProgramViewModel = ViewModelProvider(this).get(mPeriod, ProgramsResourceLoader::class.java)

        programListPresenter = ProgramGridAdapter(
                requireActivity(),
                spanCount = packageId,
                imageOptionsTag = mPeriod,
                tvGridStyle = tvGridStyle,
                clickListener = RecyclerViewTypedAdapter.OnItemClickListener { item: ProgramLite, _: Any? ->
                    if (InterstitialPresenter.isReadyToShow(requireActivity(), "wInterHome")) {
                        // With an interstitial ready, it is shown and opening the detail is
                        // deferred to the next onResume, once the ad has closed.
                        reloadPending = true
                        pendingAction = { showProgramDetail(item) }
                        InterstitialPresenter.show()
                    } else {
                        showProgramDetail(item)
                    }
                })

                
        // programListPresenter comes first, then a PresenterDecorator with the ElleRia theme, and
        // any subclass delegates are appended after them.
        var decorators: Array<RecyclerViewTypedAdapter.ItemType<*, *>> = arrayOf(
                programListPresenter,
                PresenterDecorator(this, ContextThemeWrapper(requireContext(), R.style.ElleRia))
        )

        getExtraDelegates()?.let {
            decorators = decorators + it
        }

        // The banner provider receives true as its second argument only for the "prime1" period.
        presenter = AdInterleavedAdapter(
                appContext,
                HomeBannerAdProvider(appContext, mPeriod == "prime1", showAutopromoBanner, tvGridStyle),
                *decorators
        )
    }

    /**
     * By default this returns null, so no extra delegates are added.
     */
    protected open fun getExtraDelegates(): Array<RecyclerViewTypedAdapter.ItemType<*, *>>? { return null }

    override fun onDestroyView() {
        // Clearing the deferred click here keeps a detail screen from opening after the view has
        // been destroyed.
        pendingAction = null
        reloadPending = false
        super.onDestroyView()
    }

    private fun showProgramDetail(item: ProgramLite) {
        requireActivity().startActivity(AppIntents.programLiteIntent(requireActivity(), item))
    }

    override fun onResume() {
        super.onResume()

        // The staleness check runs before any deferred detail is opened.
        reloadIfStale()

        if (reloadPending) {
            pendingAction?.apply {
                // The action runs once and is then cleared together with its flag.
                this.invoke()
                pendingAction = null
                reloadPending = false
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the request fields and lastRefreshMs are saved. mPeriod and showAutopromoBanner
        // come from the arguments again in onCreate.
        outState.apply {
            putLong("extra_timestamp_ms_lastrefresh", lastRefreshMs)
            putInt("extra_genre_id", genreId)
            putInt("extra_package_id", packageId)
            putLong("extra_timestamp", timestamp)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(getRecyclerView()) {
            if (ConnectivityUtils.isTablet(requireContext()) || ConnectivityUtils.isLargeScreen(requireContext())) {
                val spacing = resources.getDimensionPixelSize(R.dimen.program_margin)
                // The padding is twice the item spacing on all four sides, so an 8 px margin gives
                // 16 px of padding.
                val spacingX2 = spacing * 2

                setPadding(spacingX2, spacingX2, spacingX2, spacingX2)

                addItemDecoration(SpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.program_margin)))

            } else {
                val topMargin = resources.getDimensionPixelSize(R.dimen.program_list_margin)
                // Half the list margin goes on the top and half on the bottom, so 24 px gives 12
                // px each.
                setPadding(0, topMargin / 2, 0, topMargin / 2)

                addItemDecoration(
                        HorizontalDividerDecoration(
                                requireContext().getDrawable(R.drawable.divider_recycler)!!,
                                resources.getDimensionPixelSize(R.dimen.list_item_height),
                                22,
                                20,
                                21
                        )
                )
            }

            // With clipping off, items draw into the padding while the list scrolls.
            clipToPadding = false
            clipChildren = false
        }

        showLoading(true)

        val onProgramsResultObserver = Observer(this@PeriodProgramListFragment::onProgramsResult)

        /*
         * Calls "requestPrograms".
         * Sets LiveData "observe" observer, which might fire an event instantly
         */ 
        
        homeProgramViewModel.requestPrograms(getRefreshIntervalMs(), BaseAccountManager.getInstance().getSetting(appContext, "tvguideElleria"), genreId, mPeriod, timestamp, packageId)
            // viewLifecycleOwner mirrors the view's lifecycle
            .observe(viewLifecycleOwner, onProgramsResultObserver)

        // Loading is shown again when the loader still reports a request in flight after the
        // observer attaches.
        if (homeProgramViewModel.loading) {
            showLoading(true)
        }
    }

    /**
     * The tag name is the period, such as "prime1".
     */
    override fun getTagName(): String {
        return mPeriod
    }

    override fun toString(): String {
        // This reads the argument directly, so it gives an empty suffix when the period is
        // missing.
        return "Fragment Program " + (arguments?.getString("extra_period") ?: "")
    }

    companion object Factory {
        /**
         * Returns the concrete home page, HomeProgramListFragment. The signup service is stored only
         * when it is non-null.
         */
        fun newInstance(period: String,
                        genreId: Int,
                        packageId: Int,
                        timestamp: Long,
                        showAutopromoBanner: Boolean,
                        signupService: AppSignupService?): HomeProgramListFragment {

            return HomeProgramListFragment().apply {
                // The Bundle is sized for the six keys it can hold.
                arguments = Bundle(6).apply {
                    putString("extra_period", period)
                    putInt("extra_genre_id", genreId)
                    putInt("extra_package_id", packageId)
                    putLong("extra_timestamp", timestamp)
                    putBoolean("extra_show_autopromo_banner", showAutopromoBanner)
                    signupService?.apply {
                        putParcelable("signup_service", signupService)
                    }
                }
            }
        }
    }
}

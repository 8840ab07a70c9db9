/*
 * Shows the programs for a timestamp in seconds as a recycler list loaded by ProgramsViewModel.
 * onCreate builds a typed adapter with plain program rows, plus a large selection card and title
 * rows on wide non-phone screens. In onViewCreated, the LiveData observer turns each successful
 * result into list items through buildItems. With three or more programs, buildItems picks two
 * highlighted ones; on phones it stores them for the firstView and secondView headers instead of
 * listing them. The headers are bound only after buildItems has run, and every non-content state
 * hides them.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import java.util.Calendar
import elleria.library.manager.BaseAccountManager
import elleria.library.model.gson.program.ProgramLite
import unnamed.CardConfigs

internal class ProgramSelectionFragment : BaseListFragment() {
    private val viewModel: ProgramsViewModel by viewModels()

    private lateinit var adapter: RecyclerViewTypedAdapter

    /**
     * This is in seconds. onCreate replaces it from the arguments; if arguments exist but lack the
     * key, Bundle.getLong gives 0, not the current time.
     */
    private var timestamp: Long = System.currentTimeMillis() / 1000L
    /**
     * firstProgram and secondProgram are set only by buildItems, on phones, with three or more
     * programs. Otherwise they stay null and the matching header stays hidden.
     */
    private var firstProgram: ProgramLite? = null
    private var secondProgram: ProgramLite? = null
    /**
     * findViewById gives null when the layout has no such view, and then that header is skipped.
     */
    private var firstView: View? = null
    private var secondView: View? = null
    /**
     * Holds -2 until onCreate sets it to the account's channel count. Each header holder's bind
     * receives it.
     */
    private var tabPosition = -2

    override fun getLayoutResId(): Int = R.layout.fragment_program_selection

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        timestamp = arguments?.getLong("extra_timestamp") ?: timestamp

        // The program opens with an animation from the recycler's last touch point. Nothing
        // happens if the fragment is detached.
        val programClick: RecyclerViewTypedAdapter.OnItemClickListener<ProgramLite> = RecyclerViewTypedAdapter.OnItemClickListener.create<ProgramLite> { data: ProgramLite, _: Any? ->
            activity?.let {
                val recycler = getRecyclerView()
                startActivity(AppIntents.animatedProgramIntent(it,
                        data,
                        recycler.lastTouchXPosition,
                        recycler.lastTouchYPosition))
            }
        }

        val vhMain =
                ProgramLiteAdapter(requireActivity(), itemListener = programClick)

        // buildItems emits ProgramSelection and String items only when hasExtendedLayout is true.
        // That matches the view holders registered here, so the plain adapter never receives a
        // type it cannot show.
        adapter = if (hasExtendedLayout()) {
            val vhTitle = TitleAdapter(requireActivity())
            val programSelectionClick: RecyclerViewTypedAdapter.OnItemClickListener<ProgramSelectionAdapter.ProgramSelection> = RecyclerViewTypedAdapter.OnItemClickListener.create<ProgramSelectionAdapter.ProgramSelection> { data: ProgramSelectionAdapter.ProgramSelection, _: Any? ->
                activity?.let {
                    val recycler = getRecyclerView()
                    startActivity(AppIntents.animatedProgramIntent(it,
                            data.programLite,
                            recycler.lastTouchXPosition,
                            recycler.lastTouchYPosition))
                }
            }
            val vhLarge = ProgramSelectionAdapter(requireActivity(), selectionListener = programSelectionClick)
            RecyclerViewTypedAdapter(vhMain, vhLarge, vhTitle)
        } else {
            RecyclerViewTypedAdapter(vhMain)
        }

        tabPosition = BaseAccountManager.getInstance().getChannelCount(appContext)
    }

    /**
     * showEmpty, showError and showLoading each hide both headers. Only the observer's success
     * path shows them again.
     */
    override fun showEmpty() {
        super.showEmpty()
        firstView?.hide()
        secondView?.hide()
    }

    override fun showError() {
        super.showError()
        firstView?.hide()
        secondView?.hide()
    }

    override fun showLoading(hideContent: Boolean) {
        super.showLoading(hideContent)
        firstView?.hide()
        secondView?.hide()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        firstView = view.findViewById(R.id.first)
        secondView = view.findViewById(R.id.second)

        showLoading(true)

        // A null response is ignored. A failure shows the error state, an empty success shows the
        // empty message, and anything else fills the list.
        val observer: Observer<PrismaResponse<ArrayList<ProgramLite>>> = Observer<PrismaResponse<ArrayList<ProgramLite>>> {
            it?.run {
                if (isSuccess) {
                    if (data.isNotEmpty()) {
                        // buildItems removes the picked programs from its argument, so it gets a
                        // copy, and the response's own list stays whole. It must run before the
                        // header code below, because it sets firstProgram and secondProgram.
                        adapter.setItems(buildItems(ArrayList(data)))
                        val recycler = getRecyclerView()
                        // The adapter is attached on the first successful result only; later
                        // results just replace its items.
                        if (recycler.adapter == null) {
                            recycler.adapter = adapter
                        }

                        if (firstView != null || secondView != null) {

                            // Both header holders share these options. The large image and its
                            // tinted error drawable use the regular thumb width and height.
                            val optionsBig = CardConfigs.newOptions()
                            val context = requireContext()
                            optionsBig.width = context.resources.getDimensionPixelSize(R.dimen.program_thumb_size_regular_width)
                            optionsBig.height = context.resources.getDimensionPixelSize(R.dimen.program_thumb_size_regular_height)
                            optionsBig.error = DrawableFactory.createTintedDrawable(context, optionsBig.width, optionsBig.height, R.drawable.default_thumb)

                            val optionsSmall = CardConfigs.optionsFromDimen(resources, R.dimen.program_center_thumb_size)

                            val calendar = Calendar.getInstance()

                            // The key is width x height in pixels, so a 320 by 180 dimension gives
                            // "320x180".
                            val gradientKey = "${resources.getDimensionPixelSize(R.dimen.program_thumb_size_regular_width)}x${resources.getDimensionPixelSize(R.dimen.program_thumb_size_regular_height)}"
                            val size = CardConfigs.getThumbSize(resources)

                            firstView?.let {
                                val program = firstProgram
                                if (program != null) {
                                    val holder = ProgramLiteViewHolder(it,
                                            calendar,
                                            gradientKey,
                                            size,
                                            optionsBig,
                                            optionsSmall,
                                            true)
                                    holder.bind(program, tabPosition)
                                    // A header click opens the program without the touch-point
                                    // animation that list rows use.
                                    holder.itemView.setOnClickListener(this@ProgramSelectionFragment::onFirstClick)
                                    it.show()
                                } else {
                                    it.hide()
                                }
                            }
                            secondView?.let {
                                val program = secondProgram
                                if (program != null) {
                                    val holder = ProgramLiteViewHolder(it,
                                            calendar,
                                            gradientKey,
                                            size,
                                            optionsBig,
                                            optionsSmall,
                                            true)
                                    holder.bind(program, tabPosition)
                                    holder.itemView.setOnClickListener(this@ProgramSelectionFragment::onSecondClick)
                                    it.show()
                                } else {
                                    it.hide()
                                }
                            }

                        }

                        showContent()
                    } else {
                        showEmpty()
                    }
                } else {
                    showError()
                }
            }
        }

        // Results reach the observer only while the view lifecycle is active. The "tvguideElleria"
        // setting is passed along with the timestamp.
        viewModel.loadPrograms(timestamp, BaseAccountManager.getInstance().getSetting(appContext, "tvguideElleria"))
                .observe(viewLifecycleOwner, observer)
        if (viewModel.isLoading())
            showLoading(true)
    }

    // First program past the configured start time that lasts over 30 minutes and has an image
    private fun findBestProgram(data: List<ProgramLite>): ProgramLite? {
        // The value set here is replaced for each candidate inside firstOrNull, so only the
        // programs' own timestamps, in seconds, decide the match.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp * 1000L

        // The minute test applies only together with the start hour. If the resources gave start
        // 20:30 and end hour 21, then 20:45 passes, 20:15 fails, and 21:10 passes through the
        // end-hour clause. If nothing matches, the result is null and callers fall back to the
        // list's first program.
        return data.firstOrNull {
            calendar.timeInMillis = it.Timestamp * 1000L
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val minute = calendar.get(Calendar.MINUTE)
            ((hour >= resources.getInteger(R.integer.program_selection_hour_start) && minute >= resources.getInteger(R.integer.program_selection_minute_start)) ||
                    hour >= resources.getInteger(R.integer.program_selection_hour_end)) &&
                    it.Duration > 1800 &&
                    it.Image.hasImage()
        }
    }

    /**
     * The observer never passes an empty list, so data[0] exists. With one or two programs nothing
     * is moved to the headers; only a tablet with the extended layout shows the first as a large
     * card.
     */
    private fun buildItems(data: ArrayList<ProgramLite>): ArrayList<Any> {
        val items = ArrayList<Any>()
        if (data.size < 3) {
            if (ConnectivityUtils.isTablet(appContext) && hasExtendedLayout()) {
                items.addAll(data)
                items[0] = ProgramSelectionAdapter.ProgramSelection(data[0])
            } else {
                items.addAll(data)
            }
        } else {
            // Removing the pick stops it from appearing twice. The second search then runs on what
            // remains, so it returns a different program. For example, five programs leave three
            // plain rows after both removals.
            val first = findBestProgram(data) ?: data.first()
            data.remove(first)

            if (!ConnectivityUtils.isPhone(appContext)) {
                if (hasExtendedLayout()) {
                    items.add(ProgramSelectionAdapter.ProgramSelection(first))
                } else {
                    items.add(first)
                }
            } else {
                firstProgram = first
            }

            if (hasExtendedLayout())
                items.add(getString(R.string.chart_getting_started_title))

            // At least two programs remain here, so first() cannot fail.
            val second = findBestProgram(data) ?: data.first()
            data.remove(second)

            if (!ConnectivityUtils.isPhone(appContext)) {
                // On non-phones the second pick is always a plain row, never a large card. On
                // phones both picks leave the list and become headers.
                items.add(second)
            } else {
                secondProgram = second
            }

            items.addAll(data)
        }

        return items
    }

    /**
     * The extended layout needs both a non-phone device and a wide screen.
     */
    private fun hasExtendedLayout(): Boolean = !ConnectivityUtils.isPhone(appContext) && appContext.isWideScreen()

    /**
     * This listener is attached only when firstProgram is non-null, and the cast relies on that.
     * The same holds for onSecondClick.
     */
    private fun onFirstClick(view: View) {
        startActivity(AppIntents.programLiteIntent(requireActivity(), firstProgram as ProgramLite))
    }

    private fun onSecondClick(view: View) {
        startActivity(AppIntents.programLiteIntent(requireActivity(), secondProgram as ProgramLite))
    }

    /**
     * This returns false only when detached. Otherwise it logs the screen with the date as
     * dd-MM-yyyy, from the argument's seconds or from now if there are no arguments, and returns
     * true.
     */
    override fun shouldRefresh(): Boolean {
        val activity = activity ?: return false

        val dateMillis = (arguments?.getLong("extra_timestamp")?.times(1000L) ?: System.currentTimeMillis())
        Analytics.trackScreenDetail(activity, getString(R.string.ga_view_ProgramsSelection), DateFormatter.format(dateMillis, "dd-MM-yyyy"))

        return true
    }

    override val emptyMessage: String
        get() = getString(R.string.prg_selection_noprogram)

    /**
     * extras are ignored. The returned LiveData is not observed here, so results arrive only
     * through the observer registered in onViewCreated.
     */
    override fun reloadContent(extras: Bundle?) {
        viewModel.loadPrograms(timestamp, BaseAccountManager.getInstance().getSetting(appContext, "tvguideElleria"))
        if (viewModel.isLoading())
            showLoading(true)
    }

    companion object {
        /**
         * The timestamp is read back as seconds in onCreate and shouldRefresh.
         */
        fun newInstance(timestamp: Long): ProgramSelectionFragment {
            val fragment = ProgramSelectionFragment()
            val bundle = Bundle()
            bundle.putLong("extra_timestamp", timestamp)
            fragment.arguments = bundle
            return fragment
        }
    }
}

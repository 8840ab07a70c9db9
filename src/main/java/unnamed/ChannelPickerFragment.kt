/*
 * Lets the user build an ordered list of channels for a custom guide. Rows can be reordered by
 * dragging and removed by swiping, channels can be added from a separate search screen, and the
 * order is saved as an account setting of ids joined by commas. The starting list comes from the
 * host activity's packages for the current step; if there are none, it comes from the saved
 * setting, matched against the channels the view model loads. Selection lives in the adapter, and
 * updateActionMode runs after each change to start or end a contextual action mode based on the
 * selected count. Drag callbacks hide the search field and button while a row moves, then restore
 * them and scroll the dropped row clear of them.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.k.basemanager.R
import elleria.library.base.DefaultAdapterRecycler
import elleria.library.manager.BaseAccountManager
import elleria.library.model.gson.channel.ChannelLite
import elleria.section.custom_guide.v2.ui.CustomGuideActivity
import elleria.ui.view.recyclerview.SpacingItemDecoration

/**
 * Request code that onActivityResult uses to recognise the result coming back from the search
 * screen.
 */
private const val SEARCH_REQ_CODE = 123
/**
 * Bundle key under which the adapter's selected ids are saved and later restored in onViewCreated.
 */
private const val KEY_CHECKED_IDS = "checked_ids"
/**
 * Account setting that holds the chosen channel order as ids joined by commas, such as "12,5,40";
 * saveSelection writes it and the channels observer reads it.
 */
private const val SETTING_TVGUIDE_ELLERIA = "tvguideElleria"

class ChannelPickerFragment : BaseFragment3() {

    /**
     * These lateinit views are assigned in onViewCreated; any callback that reaches them before
     * then throws.
     */
    private lateinit var button: Button
    private lateinit var recyclerView: RecyclerView
    private lateinit var searchField: EditText
    private lateinit var emptyView: View

    /**
     * Non-null only while the contextual mode is shown; startActionMode checks it so a second mode
     * is never stacked.
     */
    private var actionMode: ActionMode? = null

    /**
     * Every channel from the latest view model emission, used to turn ids from the search result
     * or the setting back into ChannelLite objects. It is cleared on each emission, so it stays
     * empty after a failed load.
     */
    private val channels = ArrayList<ChannelLite>()

    /**
     * Picked channels in display order. Null means not yet built, which lets onViewCreated or the
     * channels observer fill it once; updateEmptyView keeps it in step with the adapter
     * afterwards.
     */
    private var selectedChannels: ArrayList<ChannelLite>? = null

    private val viewModel by viewModels<GuideViewModel>()

    /**
     * Built lazily on first use, because the inner callback reads the views. Rows can be dragged
     * up or down and swiped either way horizontally.
     */
    private val touchHelper by lazy {
        ItemTouchHelper(ChannelTouchCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.START or ItemTouchHelper.END))
    }

    private val actionModeCallback = object : ActionMode.Callback {
        override fun onActionItemClicked(mode: ActionMode, menuItem: MenuItem): Boolean {
            when {
                // Selects every row, syncs selectedChannels and the empty view, then calls
                // updateActionMode so the title shows the new count.
                menuItem.itemId == R.id.menu_select_all -> {
                    (recyclerView.adapter as? DefaultAdapterRecycler<*>)?.let {
                        it.selectAll()
                        updateEmptyView()
                    }
                    updateActionMode()
                    return true
                }
                // Calls toggleAllSelection and then re-evaluates the mode; if the count drops to
                // zero, updateActionMode finishes the mode.
                menuItem.itemId == R.id.menu_cancel -> {
                    (recyclerView.adapter as? DefaultAdapterRecycler<*>)?.let {
                        it.toggleAllSelection()
                        updateActionMode()
                    }
                    return true
                }
            }
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Selection is not cleared while the activity is finishing. actionMode is reset
            // afterwards so the next selection starts a fresh mode.
            if (!requireActivity().isFinishing) {
                (recyclerView.adapter as? DefaultAdapterRecycler<*>)?.clearSelection()
            }
            actionMode = null
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.action_mode_custom_guide, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Returning false tells the framework the menu was left unchanged.
            return false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Ids returned by the search screen are kept only if they match a loaded channel, and the
        // matches are inserted at the top of the list in the order returned. Anything not found in
        // channels is dropped silently.
        if (requestCode == SEARCH_REQ_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                val items = ArrayList<ChannelLite>()
                // ChannelLite ids are converted with toLong, so the comparison with the returned
                // long array is made in Long.
                intent?.getLongArrayExtra("checked_ids")?.forEach { id ->
                    channels.firstOrNull { it.id.toLong() == id }?.let {
                        items.add(it)
                    }
                }
                // With no matches the list, empty view and scroll position are left as they are.
                if (items.isNotEmpty()) {
                    (recyclerView.adapter as DefaultAdapterRecycler<ChannelLite>).insertItems(0, items)
                    updateEmptyView()
                    recyclerView.smoothScrollToPosition(0)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true)
        // Keeps this instance and its fields, including selectedChannels, across configuration
        // changes, so only the views are rebuilt.
        retainInstance = true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.action_custom_guide, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_custom_guide_channels, container, false)
    }

    override fun onDestroyView() {
        // Ends the contextual mode before the views go away, because its onDestroyActionMode still
        // reads recyclerView.
        finishActionMode()
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.menu_cancel -> {
                (recyclerView.adapter as? DefaultAdapterRecycler<*>)?.toggleAllSelection()
                updateActionMode()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // If the adapter is missing, a null array is stored under the key; onViewCreated then
        // finds the key and restores an empty selection.
        val adapter = recyclerView.adapter as? DefaultAdapterRecycler<*>
        outState.putLongArray(KEY_CHECKED_IDS, adapter?.getSelectedIdsArray())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        button = view.findViewById(R.id.button)
        searchField = view.findViewById(R.id.search)
        recyclerView = view.findViewById(R.id.recycler)
        emptyView = view.findViewById(R.id.empty)

        // Resets the system UI flags to their normal state; a drag switches to fullscreen and
        // clearView sets this value again.
        view.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        // Gap of 5dp between rows.
        val spacing = DimenUtils.dpToPx(resources, 5)
        recyclerView.addItemDecoration(SpacingItemDecoration(spacing, SpacingItemDecoration.Orientation.VERTICAL))

        // Focusing the search field opens the search screen and passes the ids already in the
        // list. Clearing focus lets a later tap raise the focus event again.
        searchField.setOnFocusChangeListener { v, hasFocus ->
            when {
                hasFocus -> {
                    val adapter = recyclerView.adapter as DefaultAdapterRecycler<*>
                    startSearch(searchField, adapter.items.mapIndexed { index, _ -> adapter.getItemId(index) }.toLongArray())
                    v.clearFocus()
                }
            }
        }

        // In onboarding mode, when the account is not connected, the button becomes "Next" and an
        // account intent with skip labels is prepared. Otherwise the variable named fragment is
        // null and the button only saves and finishes.
        val act = activity as CustomGuideActivity
        val fragment =
                when {
                    act.onboardingMode && !BaseAccountManager.getInstance().isConnected(requireContext()) -> BaseAccountManager.getInstance().getIntentForItem(requireActivity(), (activity as CustomGuideActivity).getService())
                        ?.putSkipForeverLabel(getString(R.string.skip_forever))
                        ?.putSkipLabel(getString(R.string.skip))
                    else -> null
                }?.also {
                    button.setText(R.string.next)
                }
        // The selection is saved before the activity finishes, so the stored order always matches
        // what was on screen.
        button.setOnClickListener { view1 ->
            saveSelection()
            if (fragment != null) {
                startActivity(fragment)
            }
            activity?.finish()
        }
        setupToolbar(2131952121, true)

        // Merges the channels of every package for this step, skipping ones already added (by
        // equals). For example, packages [A,B] and [B,C] give [A,B,C]. With no packages it stays
        // null so the observer below can fill it from the setting.
        if (selectedChannels == null) {
            val guides = ((getActivity() as? CustomGuideActivity)?.getPackagesForStep()) ?: emptyList()
            if (guides.isNotEmpty()) {
                selectedChannels = ArrayList()
                for (p in guides) {
                    selectedChannels?.addAll(p.channels.filter { !selectedChannels!!.contains(it) })
                }
            }
        }
        // A row click toggles selection by channel id. An ACTION_DOWN touch from the adapter
        // starts a drag immediately through touchHelper.
        val adapter = ChannelAdapter(SwipeHelperCallback(requireActivity(),
                listener = DefaultAdapterRecycler.OnItemClickListener.create { data: ChannelLite, _ ->
                    (recyclerView.adapter as? ChannelAdapter)?.let {
                        it.toggleSelection(data.id.toLong())
                        updateActionMode()
                    }
                },
                touchListener = object : SwipeHelperCallback.Listener {
                    override fun onTouch(viewHolder: RecyclerView.ViewHolder, event: MotionEvent) {
                        when {
                            event.actionMasked == MotionEvent.ACTION_DOWN -> touchHelper.startDrag(viewHolder)
                        }
                    }
                }))
        adapter.setSelectionEnabled(true)
        adapter.setHasStableIds(true)
        adapter.setSingleSelection(false)
        adapter.setItems(selectedChannels)
        // Restores the selection saved in onSaveInstanceState after the items are set, so the ids
        // can refer to rows that exist.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CHECKED_IDS)) {
            adapter.setSelectedIds(savedInstanceState.getLongArray(KEY_CHECKED_IDS)?.toList() ?: emptyList())
        }
        recyclerView.adapter = adapter
        // Posted so the search field and button are measured before their heights are used for
        // padding.
        recyclerView.post {
            updateListPadding(false)
            recyclerView.scrollToPosition(0)
        }

        touchHelper.attachToRecyclerView(recyclerView)

        // Restarts the contextual mode right away if a restored selection is not empty.
        updateActionMode()

        viewModel.getChannels().observe(viewLifecycleOwner, Observer { res ->
            channels.clear()
            if (res?.success == true) {
                channels.addAll(res.getData())
                // Only when neither the step packages nor an earlier emission filled the list, and
                // the user is logged in, the saved setting is read. It keeps the stored order and
                // skips ids with no loaded channel.
                if (selectedChannels == null && BaseAccountManager.getInstance().isLoggedIn(requireContext())) {
                    selectedChannels = ArrayList()
                    // An empty guide is saved as "": it reads back as no id (toInt would throw on it).
                    BaseAccountManager.getInstance().getSetting(requireContext(), SETTING_TVGUIDE_ELLERIA)?.split(",")?.mapNotNull { id -> id.toIntOrNull() }?.forEach { channelId ->
                        channels.firstOrNull { it.id == channelId }?.let {
                            selectedChannels?.add(it)
                        }
                    }
                    (recyclerView.adapter as? DefaultAdapterRecycler<ChannelLite>)?.setItems(selectedChannels)
                }
            }
        })
    }

    override fun shouldRefresh(): Boolean {
        // Tracks the screen view; with no activity attached it returns false and tracks nothing.
        AnalyticsTracker.trackScreen(activity ?: return false, getString(R.string.ga_view_customguide_channels))
        return true
    }

    private fun startSearch(view: View, checkedIds: LongArray) {
        // The focused view becomes the shared element named "search" in the transition to the
        // search screen.
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), view, "search").toBundle()
        startActivityForResult(AppIntents.newChannelSearchIntent(requireActivity(), checkedIds), SEARCH_REQ_CODE, options)
    }

    // Stores the ordered channel ids and reports the result to a calling activity.
    private fun saveSelection() {
        // Counts the rows before saving; the count goes to the analytics event alongside the save.
        val count = recyclerView.adapter?.itemCount ?: 0
        // The ids join in the current on-screen order. If the adapter is missing, null is passed
        // to the setting.
        val ids = (recyclerView.adapter as? DefaultAdapterRecycler<ChannelLite>)?.items?.map { it.id }?.joinToString(",")
        BaseAccountManager.getInstance().setSettingValue(safeContext(), SETTING_TVGUIDE_ELLERIA, ids)
        AnalyticsTracker.trackEvent(safeContext(), 2131952270, count)
        val activity = activity
        // The result is set only when an activity started this one for a result.
        if (activity != null && activity.callingActivity != null) {
            activity.setResult(Activity.RESULT_OK)
        }
    }

    private fun updateActionMode() {
        (recyclerView.adapter as? DefaultAdapterRecycler<*>)?.let {
            when {
                // A positive count shows or retitles the mode; zero ends it.
                it.getSelectedCount() > 0 -> startActionMode()
                else -> finishActionMode()
            }
        }
    }

    private fun updateActionModeTitle() {
        (recyclerView.adapter as? DefaultAdapterRecycler<*>)?.let {
            val count = it.getSelectedCount()
            // Uses a plurals resource, so the title fits counts of one or many.
            actionMode?.setTitle(resources.getQuantityString(R.plurals.programmes_quantity, count, count))
        }
    }

    private fun startActionMode() {
        // Reuses an open mode, and only refreshes its title.
        if (actionMode == null) {
            actionMode = (requireActivity() as AppCompatActivity).startSupportActionMode(actionModeCallback)
        }
        updateActionModeTitle()
    }

    private fun finishActionMode() {
        actionMode?.finish()
        actionMode = null
    }

    /**
     * Copies the adapter's current items into selectedChannels first, so a swipe, a drag or an
     * insertion is mirrored there. If selectedChannels is still null, the copy does nothing and
     * the empty view is shown.
     */
    private fun updateEmptyView() {
        (recyclerView.adapter as? DefaultAdapterRecycler<ChannelLite>)?.let {
            selectedChannels?.clear()
            selectedChannels?.addAll(it.items.map { it })
            when {
                selectedChannels.isNullOrEmpty() -> {
                    emptyView.animate()
                            .alpha(1f)
                            .withStartAction {
                                showEmptyView()
                            }
                }
                else -> {
                    emptyView.animate()
                            .alpha(0f)
                            .withEndAction {
                                hideEmptyView()
                            }
                }
            }
        }
    }

    private fun showEmptyView() {
        // Resets alpha to 0 so fadeIn always starts from fully transparent.
        emptyView.alpha = 0f
        emptyView.fadeIn()
    }

    private fun hideEmptyView() {
        emptyView.fadeOut()
    }

    /**
     * During a drag (focused true) the top and bottom padding are removed. Otherwise top padding
     * is half the search height plus half its top margin, and bottom padding is the button height
     * plus 1.5 times its bottom margin. For example, a 48px search field with a 16px margin gives
     * 32, and a 56px button with a 16px margin gives 80.
     */
    private fun updateListPadding(focused: Boolean) {
        if (focused) {
            recyclerView.setPaddingRelative(recyclerView.paddingStart, 0, recyclerView.paddingEnd, 0)
        } else {
            recyclerView.setPaddingRelative(
                    recyclerView.paddingStart,
                    (searchField.height / 2) + ((searchField.layoutParams as ViewGroup.MarginLayoutParams).topMargin / 2),
                    recyclerView.paddingEnd,
                    button.height + ((button.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin * 1.5).toInt())
        }
    }

    private inner class ChannelTouchCallback constructor(dragDirs: Int, swipeDirs: Int) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

        /**
         * Target position of the latest onMove, or -1 when no move is pending for clearView to act
         * on.
         */
        var lastMovedPosition = -1

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            // When a drag starts, the row is dimmed, the button slides down by twice its height
            // and fades, the search field collapses, and the screen goes fullscreen. The padding
            // is dropped after the next layout pass.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                viewHolder?.itemView?.alpha = 0.5f
                button.animate()
                        .translationY((button.height * 2).toFloat())
                        .alpha(0f)
                        .setInterpolator(AccelerateInterpolator(2f))
                        .setDuration(200L)
                        .start()
                searchField.animate()
                        .scaleY(0f)
                        .alpha(0f)
                        .setInterpolator(AccelerateInterpolator(2f))
                        .setDuration(200L)
                        .start()
                view?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                recyclerView.post {
                    updateListPadding(true)
                }
            }
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            (recyclerView.adapter as? DefaultAdapterRecycler<*>)?.let {
                // Removes the swiped row, then syncs selectedChannels, the empty view and the
                // action mode, since a selected row may be gone.
                it.removeItemAt(viewHolder.adapterPosition)
                updateEmptyView()
                updateActionMode()
            }
        }

        /**
         * Runs when a drag or swipe ends. It undoes the dim, brings the button and search field
         * back over 400ms, and restores normal system UI flags.
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            viewHolder.itemView.alpha = 1f
            button.animate()
                    .translationY(0f)
                    .alpha(1f)
                    .setInterpolator(DecelerateInterpolator(2f))
                    .setDuration(400L)
                    .start()
            searchField.animate()
                    .scaleY(1f)
                    .alpha(1f)
                    .setInterpolator(DecelerateInterpolator(2f))
                    .setDuration(400L)
                    .withEndAction {
                        // Waits 100ms after the search field is restored before adding the padding
                        // back and checking where the row landed.
                        recyclerView.postDelayed({
                            updateListPadding(false)
                            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                            // topLimit and bottomLimit are one row inside the visible range, so a row dropped at
                            // the very top or bottom edge still counts as hidden. Example: rows 3
                            // to 10 visible give topLimit = 4 and bottomLimit = 9.
                            val topLimit = layoutManager.findFirstVisibleItemPosition() + 1
                            val bottomLimit = layoutManager.findLastVisibleItemPosition() - 1
                            if (lastMovedPosition > -1) {
                                // Keep the moved item clear of the search field or the button.
                                if (lastMovedPosition <= topLimit) {
                                    recyclerView.smoothScrollBy(
                                            0,
                                            -(searchField.height + (searchField.layoutParams as ViewGroup.MarginLayoutParams).topMargin),
                                            DecelerateInterpolator())
                                } else if (lastMovedPosition >= bottomLimit) {
                                    recyclerView.smoothScrollBy(0,
                                            button.height + ((button.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin * 1.5).toInt(),
                                            DecelerateInterpolator())
                                }
                                // Reset here, so a later clearView with no move, such as after a
                                // swipe, does not scroll.
                                lastMovedPosition = -1
                            }
                        }, 100L)
                    }
                    .start()
            // Records the new order in selectedChannels once a drag ends.
            updateEmptyView()
            view?.also {
                it.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
        }

        /**
         * The adapter moves on every step of the drag, and the target is recorded for clearView.
         * Returning true confirms each step so the drag continues.
         */
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            (recyclerView.adapter as DefaultAdapterRecycler<*>).moveItem(viewHolder.adapterPosition, target.adapterPosition.also { lastMovedPosition = it })
            return true
        }
    }

    companion object Factory {
        /**
         * Creates the fragment with no arguments; its data comes from the host activity, the view
         * model and the account settings.
         */
        fun newInstance(): ChannelPickerFragment = ChannelPickerFragment()
    }
}

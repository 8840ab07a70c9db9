/*
 * A search screen that lists channels from the view model and lets the user pick several,
 * returning the picked ids to the calling activity. Data flows from the view model's LiveData into
 * onChannelsChanged, which fills the channels list, and then into applyFilter, which sets the
 * adapter's items. With an empty query only the selected channels are shown; otherwise channels
 * are matched by name. The text watcher refilters on each change and animates the clear button,
 * and the confirm button finishes with the selection. The selection survives recreation under
 * "checked_ids". The lateinit views are bound in onViewCreated, so every callback needs that to
 * have run first.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.transition.Transition
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.k.basemanager.R
import elleria.library.base.DefaultAdapterRecycler
import elleria.library.model.gson.channel.ChannelLite
import elleria.ui.view.recyclerview.SpacingItemDecoration
import elleria.ui.view.recyclerview.SpacingItemDecoration.Orientation
import java.util.Locale

class ChannelSearchFragment : BaseFragment3() {

    private lateinit var searchField: EditText

    private lateinit var button: View

    private lateinit var recyclerView: RecyclerView

    private lateinit var clearText: View

    /**
     * The view model is scoped to this fragment's own ViewModelStore, which is reached through the
     * two providers only when the property is first read.
     */
    private val viewModel by createViewModelLazy(ChannelSearchViewModel::class,
            ViewModelStoreProvider(FragmentProvider(this)), null)

    /**
     * Holds the full, unfiltered result of the last successful load; applyFilter reads it but
     * never changes it.
     */
    private val channels = ArrayList<ChannelLite>()

    private val transitionListener = object : Transition.TransitionListener {

        override fun onTransitionStart(transition: Transition) {
            // ignore
        }

        // This fires after the shared-element enter transition ends. The post defers focus and
        // keyboard work to a later main-thread message, and the listener removes itself so it acts
        // only once.
        override fun onTransitionEnd(transition: Transition?) {
            val handler = Handler(Looper.getMainLooper())

            handler.post {
                searchField.requestFocus()

                activity?.showKeyboard()
                hostActivity?.window?.sharedElementEnterTransition?.removeListener(this)
            }
        }

        override fun onTransitionCancel(transition: Transition) {
            // ignore
        }

        override fun onTransitionPause(transition: Transition) {
            // ignore
        }

        override fun onTransitionResume(transition: Transition) {
            // ignore
        }
    }

    /**
     * The view's tag holds the last state shown, so a repeat call with the same value does
     * nothing, and any non-Boolean tag counts as a change. With animate false the duration is 0,
     * so the button jumps straight to its end state.
     */
    private fun updateClearButton(show: Boolean, animate: Boolean = true) {
        if (show != clearText.tag as? Boolean) {
            clearText.tag = show

            val duration = if (animate) {
                500L
            } else {
                0L
            }

            if (show) {
                clearText.animate()
                        .alpha(1f)
                        .rotation(360f)
                        .scaleY(1f)
                        .scaleX(1f)
                        .setDuration(duration)
                        .withStartAction { updateClearIconAlpha(this, show) }
            } else {
                clearText.animate()
                        .alpha(0f)
                        .rotation(0f)
                        .scaleY(0f)
                        .scaleX(0f)
                        .setDuration(duration)
                        .withEndAction { updateClearIconAlpha(this, show) }
            }
        }
    }

    private fun updateClearIconAlpha(@Suppress("UNUSED_PARAMETER") fragment: ChannelSearchFragment,
            show: Boolean) {
        // Index 2 is the right-hand compound drawable, hidden while the clear button shows.
        // Showing hides it at animation start and hiding restores it at animation end, so the two
        // never appear together.
        searchField.compoundDrawables[2]?.apply {
            alpha = if (show) 0 else 255

            invalidateSelf()
        }
    }

    // =========================================================================
    // CALLBACKS
    // =========================================================================

    private fun onConfirmClicked(fragment: ChannelSearchFragment) {
        (fragment.recyclerView.adapter as? ChannelAdapter)?.run {
            // Returns the selected ids to the caller under checked_ids and closes the activity;
            // nothing happens unless the adapter is a ChannelAdapter.
            val intent = Intent()
            intent.putExtra("checked_ids", getSelectedIdsArray())

            fragment.requireActivity().setResult(Activity.RESULT_OK, intent)
            fragment.requireActivity().finish()
        }
    }

    private fun onClearClicked(@Suppress("UNUSED_PARAMETER") fragment: ChannelSearchFragment) {
        // Clearing the text also fires the TextWatcher, which refilters and sets the tag to false,
        // so the call below then changes nothing.
        searchField.text = null

        updateClearButton(false)
    }

    private fun adjustRecyclerPadding(fragment: ChannelSearchFragment) {
        // The bottom padding keeps the last rows clear of the confirm button. For example, a 48 px
        // button with a 16 px bottom margin gives 48 + 24 = 72 px.
        fragment.recyclerView.setPaddingRelative(
                fragment.recyclerView.paddingStart,
                fragment.recyclerView.paddingTop,
                fragment.recyclerView.paddingEnd,
                fragment.button.height + ((fragment.button.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin * 1.5).toInt())
    }

    private fun onChannelsChanged(fragment: ChannelSearchFragment,
            resource: PrismaResponse<ArrayList<ChannelLite>>?) {
        // The old list is dropped first, and it is refilled and refiltered only when the response
        // succeeded and carries data.
        fragment.channels.clear()

        if (resource != null && resource.isSuccess && resource.data != null) {
            fragment.channels.addAll(resource.data)
            fragment.applyFilter()
        }
    }

    @SuppressLint("DefaultLocale")
    private fun applyFilter() {
        val searchField = searchField
        // The choice depends on the query. With an empty query only channels whose id is currently
        // selected are listed, so the screen shows the user's picks. Otherwise the query and each
        // name are put through normalize() and lowercased, and a substring test is applied; a
        // channel with a null name never matches.
        val items: List<ChannelLite> = if (searchField.text.isNullOrEmpty()) {
            val selectedIds = (recyclerView.adapter as DefaultAdapterRecycler<*>).getSelectedIdsArray()

            channels
                    .filter { it.id.toLong() in selectedIds }
                    .toList()
        } else {
            channels
                    .filter { channel ->
                        channel.name?.normalize()?.lowercase(Locale.getDefault())
                                ?.contains(searchField.text.toString().normalize()
                                        .lowercase(Locale.getDefault()))
                                ?: false
                    }
                    .toList()
        }

        (recyclerView.adapter as? DefaultAdapterRecycler<ChannelLite>)?.let {
            // Setting the adapter's items is the filter's only output; the selection itself lives
            // in the adapter's selected ids.
            it.items = items
        }
    }

    // =========================================================================
    // INIT
    // =========================================================================

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_channel_list_search, container, false)

    // =========================================================================
    // SAVE / RESTORE INSTANCE STATE
    // =========================================================================

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // This uses the same checked_ids key that onViewCreated reads back.
        with((recyclerView.adapter as? DefaultAdapterRecycler<*>)?.getSelectedIdsArray()) {
            outState.putLongArray("checked_ids", this)
        }
    }

    // =========================================================================
    // VIEW CREATED
    // =========================================================================

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        searchField = view.findViewById(R.id.search)
        button = view.findViewById(R.id.button)
        recyclerView = view.findViewById(R.id.recycler)
        clearText = view.findViewById(R.id.cleartext)

        // Registers the focus listener and installs the toolbar; this is skipped when there is no
        // host activity.
        hostActivity?.run {
            window.sharedElementEnterTransition.addListener(transitionListener)

            setSupportActionBar(view.findViewById(R.id.toolbar))
            this.setCustomDisplay(true)
        }

        searchField.addTextChangedListener(object : TextWatcher {
            @SuppressLint("DefaultLocale")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                    count: Int) {
                applyFilter()
                // Each text change refilters and shows the clear button while the text is
                // non-empty.
                updateClearButton(!s.isNullOrEmpty())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                    after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        button.setOnClickListener { onConfirmClicked(this) }
        clearText.setOnClickListener { onClearClicked(this) }

        // Sets the starting clear-button state without animation, for example when the text was
        // restored.
        updateClearButton(!searchField.text.isNullOrEmpty(), false)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Any scroll state change hides the keyboard and drops focus from the search
                // field.
                activity?.hideKeyboard()
                searchField.clearFocus()
            }
        })

        // A click's effect depends on the mode. With an empty query the rows are the selected
        // channels, so a click calls removeItem; during a search it toggles the channel's id.
        // Disabled ids come from newInstance, and without arguments none are disabled.
        val adapter = ChannelAdapter(
                arrayOf(
                        ChannelSearchAdapter(requireActivity(),
                                onItemClickListener = DefaultAdapterRecycler.OnItemClickListener.create { channel, _ ->
                                    (recyclerView.adapter as? ChannelAdapter)?.run {
                                        if (searchField.text.isNullOrEmpty()) {
                                            removeItem(channel)
                                        } else {
                                            toggleSelection(channel.id.toLong())
                                        }
                                    }
                                })
                ),
                arguments?.getLongArray("disabled_ids") ?: LongArray(0))

        with(adapter) {
            selectionEnabled = true
            setHasStableIds(true)
            isSingleSelection = false
        }

        with(recyclerView) {
            setHasFixedSize(true)

            // The restored selection is applied before the adapter is attached and filtered, so it
            // is already in place when loaded channels are filtered.
            if (savedInstanceState != null && savedInstanceState.containsKey("checked_ids")) {
                adapter.selectedIds = savedInstanceState.getLongArray(
                        "checked_ids")?.toList() ?: emptyList()
            }

            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(SpacingItemDecoration(this@ChannelSearchFragment.resources.dpToPx(5),
                    Orientation.VERTICAL))

            setAdapter(adapter)

            // Fills the adapter from whatever channels are held now; the observer below refilters
            // when data arrives.
            this@ChannelSearchFragment.applyFilter()
        }

        // Posted so the button has been measured first; before layout its height would read 0.
        recyclerView.post { this.adjustRecyclerPadding(this) }

        // Observing with the view lifecycle owner stops updates once this view is destroyed.
        viewModel.getChannels().observe(viewLifecycleOwner, { onChannelsChanged(this, it) })
    }

    // =========================================================================
    // COMPANION OBJECT
    // =========================================================================

    companion object Factory {

        /**
         * The disabled ids travel in the arguments, so they survive recreation and reach the
         * adapter in onViewCreated.
         */
        fun newInstance(disabledIds: LongArray): ChannelSearchFragment =
                ChannelSearchFragment().apply {
                    arguments = Bundle().apply {
                        putLongArray("disabled_ids", disabledIds)
                    }
                }

    }
}

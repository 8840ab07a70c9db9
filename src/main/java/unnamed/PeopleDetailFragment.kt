/*
 * Shows a horizontal strip of photos for the People object passed in the fragment arguments.
 * onCreate reads that object. onViewCreated binds the views and sets the title, then observes the
 * pictures LiveData from PeoplePicturesViewModel, unless the view model is already loading. On a
 * successful response, the observer fills the RecyclerView with an AutoPromoActions-wrapped
 * adapter. It wires item clicks and the action button to open the slideshow activity, and fades
 * the list's foreground depending on whether more content lies to the right. View references are
 * cleared in onDestroyView.
 */
package unnamed

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import elleria.library.model.gson.People
import elleria.section.news.library.model.PeopleSlideshowPicture
import elleria.ui.view.recyclerview.SpacingItemDecoration

class PeopleDetailFragment : BaseFragment3() {

    /**
     * This is set in onCreate before any view callback reads it, so using it earlier would throw.
     */
    private lateinit var people: People

    /**
     * These references are nullable and cleared in onDestroyView so the fragment does not keep
     * views after its view is destroyed.
     */
    private var recyclerView: RecyclerView? = null
    private var titleView: TextView? = null
    private var actionButton: MaterialButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the arguments lack "extra_people", so the fragment must be created
        // through detailFragment.
        people = requireArguments().getParcelable<People>("extra_people")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_people_detail, container, false)

    override fun onDestroyView() {
        recyclerView = null
        titleView = null
        actionButton = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.widget_grid_recycler_view)
        titleView = view.findViewById(R.id.widget_grid_title)
        actionButton = view.findViewById(R.id.action)
        titleView?.text = getString(R.string.people_detail_photo_title, people.fullname)
        // The view model is scoped to this fragment, so it persists across view re-creation.
        val viewModel: PeoplePicturesViewModel by viewModels()
        // A null result is ignored, and an unsuccessful result leaves the list untouched.
        val onPicturesLoaded = Observer<ApiResponse<*>?> { result ->
                result ?: return@Observer
                if (result.isSuccess) {
                    recyclerView?.run {
                        setHasFixedSize(true)
                        layoutManager = LinearLayoutManager(context,
                                LinearLayoutManager.HORIZONTAL, false)
                        // This is an unchecked cast of the response payload. The list is copied
                        // into an ArrayList because the slideshow intent builders take that type.
                        val pictures = (result.result as Iterable<PeopleSlideshowPicture>).toMutableList()
                                .let { ArrayList(it) }
                        val spacingDecoration = SpacingItemDecoration(
                                DimensionUtils.dpToPx(resources, 5),
                                SpacingItemDecoration.Orientation.HORIZONTAL)
                        addItemDecoration(spacingDecoration)
                        // The clicked item's tag is cast to Int and passed with the whole picture
                        // list, so a non-Int tag throws ClassCastException.
                        val clickHandler = AutoPromoActions.ClickHandlerFactory.create<PeopleSlideshowPicture> { _, tag ->
                            Analytics.trackFormattedEvent(requireContext(),
                                    R.string.analytics_event_people_photos_click,
                                    people.fullname)
                            startActivity(ActivityLauncher.createPeopleSlideshowIntent(requireActivity(),
                                    pictures, tag as Int))
                        }
                        val adapter = PeopleSlideshowStripAdapter(requireContext(),
                                itemClickListener = clickHandler)
                        // The action button opens the slideshow without an item tag, unlike a tap
                        // on a single item.
                        val onClickListener = View.OnClickListener {
                            openSlideshow(pictures)
                        }
                        actionButton?.setOnClickListener(onClickListener)
                        val wrapperAdapter = AutoPromoActions(adapter)
                                .apply { setItems(pictures) }
                        this.adapter = wrapperAdapter
                        // With 5 or fewer items, the button is not shown here. With 6 items, it is
                        // shown.
                        if (wrapperAdapter.size() > 5) {
                            actionButton?.show()
                        }
                        // Old listeners are removed first so that repeated emissions do not stack
                        // several listeners on the list.
                        clearOnScrollListeners()
                        addOnScrollListener(object : RecyclerView.OnScrollListener() {
                            override fun onScrollStateChanged(
                                recyclerView: RecyclerView,
                                newState: Int
                            ) {
                                // A direction of 1 checks for content to the right. If more
                                // remains, the foreground fades to fully opaque (255); at the end,
                                // it fades to transparent (0).
                                if (recyclerView.canScrollHorizontally(1)) {
                                    recyclerView.foreground?.let {
                                        ObjectAnimator.ofInt(recyclerView.foreground,
                                                "alpha",
                                                it.alpha,
                                                255).apply {
                                            duration = 500
                                            // setAutoCancel cancels a running animator on the same
                                            // target and property, so quick state changes do not
                                            // leave competing fades.
                                            setAutoCancel(true)
                                        }.start()
                                    }
                                } else {
                                    recyclerView.foreground?.let {
                                        ObjectAnimator.ofInt(recyclerView.foreground,
                                                "alpha",
                                                it.alpha,
                                                0).apply {
                                            duration = 500
                                            setAutoCancel(true)
                                        }.start()
                                    }
                                }
                            }
                        })
                        view.show()
                    }
                }
            }
        when {
            // Skipping the request while the view model is loading avoids a second request and
            // observer.
            !viewModel.isLoading -> viewModel.getPictures(people.id).observe(viewLifecycleOwner,
                    onPicturesLoaded)
        }
    }

    /**
     * Records the same analytics event as an item click, then opens the slideshow with the full
     * list and no tag.
     */
    private fun openSlideshow(pictures: ArrayList<PeopleSlideshowPicture>) {
        Analytics.trackFormattedEvent(requireContext(),
                R.string.analytics_event_people_photos_click, people.fullname)
        startActivity(ActivityLauncher.createPeopleSlideshowIntent(requireActivity(), pictures))
    }

    companion object {

        /**
         * Stores the person under the same "extra_people" key that onCreate reads back.
         */
        fun detailFragment(people: People): PeopleDetailFragment {
            val fragment = PeopleDetailFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("extra_people", people)
            }
            return fragment
        }
    }
}

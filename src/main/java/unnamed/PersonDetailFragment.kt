/*
 * Shows one person's profile screen. A People object passed in the arguments, if any, fills the
 * name, age and photo straight away. PersonDetailViewModel then loads the full PersonDetail by id,
 * and a successful result rebuilds the screen with details, biography, related news and related
 * programs. Both binding paths call loadImages, which takes the image URL from the arguments or
 * builds it from the person's image template. A detail with a URL is indexed with Firebase App
 * Indexing and a view action is started; that action is kept in pendingShareLink and ended in
 * onStop.
 */
package unnamed

import android.os.Bundle
import android.text.TextUtils
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer

import com.batch.android.R

import com.google.firebase.appindexing.Action
import com.google.firebase.appindexing.FirebaseAppIndex
import com.google.firebase.appindexing.FirebaseUserActions
import com.google.firebase.appindexing.builders.Actions
import com.google.firebase.appindexing.builders.Indexables
import org.koin.android.ext.android.inject

import elleria.library.model.gson.People
import elleria.section.star.library.model.PersonDetail
import elleria.ui.other.view.ViewRelatedProgram

import tv.zenbetix.library.customview.Progress

class PersonDetailFragment : BaseFragment() {

    // BaseFragment member
    override fun shouldRefresh() : Boolean = if (personDetail?.displayName == null && people?.fullname != null) {
        // Returns true only while the full detail has no displayName yet but a passed-in People
        // has a name; in that case it also records a screen view under that name.
        Analytics.trackScreenDetail(requireActivity(), getString(R.string.ga_view_personDetail), people!!.fullname!!)
        true
    } else {
        false
    }

    // members
    private var pendingShareLink: Action? = null
    /**
     * Set in onViewCreated and nulled in onDestroyView, so they are null outside the view's
     * lifetime and the binding code reaches them through safe calls.
     */
    private var nameView: TextView? = null
    private var detailsView: TextView? = null
    private var photoView: ImageView? = null
    private var blurView: ImageView? = null
    private var progressBar: Progress? = null
    private var infoContainer: ViewGroup? = null

    /**
     * -1 stands for no id; onViewCreated replaces it with the People id when a People was passed.
     */
    private var personId: Int = -1
    private var people: People? = null
    /**
     * Set only when a load succeeds; shouldRefresh and loadImages read it.
     */
    private var personDetail: PersonDetail? = null
    /**
     * An image URL from the arguments takes priority over any image template in loadImages.
     */
    private var imageUrl: String? = null

    // DI
    private val linkCache: FirebaseUserActions by inject()
    /**
     * Injected through Koin: requestHandler updates the app index, while linkCache starts and ends
     * user actions.
     */
    private val requestHandler: FirebaseAppIndex by inject()
    /**
     * Scoped to this fragment, so a running load and its loading flag outlive a recreated view.
     */
    private val viewModel: PersonDetailViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments
        if (args != null) {
            // Bundle.getInt returns 0 when the key is absent, which is the case for fragments
            // built by newInstanceWithPeople.
            personId = args.getInt("extra_person_id")
            people = args.getParcelable("extra_people")
            imageUrl = args.getString("extra_image", null)
        }
    }

    // Fragment overrides
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(2131624139, container, false)
    }

    override fun onDestroyView() {
        photoView.clear()
        blurView.clear()

        nameView = null
        detailsView = null
        photoView = null
        blurView = null
        progressBar = null
        infoContainer = null

        super.onDestroyView()
    }

    override fun onStop() {
        // Ends the view action started after indexing in bindPersonDetail, if one was stored.
        pendingShareLink?.let { linkCache.end(it) }
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // views
        nameView = view.findViewById(R.id.name)
        detailsView = view.findViewById(R.id.details)
        photoView = view.findViewById(R.id.image)
        blurView = view.findViewById(R.id.blur)
        progressBar = view.findViewById(com.taltator.addapptr.R.id.progress)
        infoContainer = view.findViewById(R.id.info_container)

        resetHost()

        // load data
        if (people != null) {
            // A People argument overrides the id: with newInstanceWithPeople, personId is 0 from
            // onCreate and becomes people.id, or -1 if that is null.
            personId = people?.id ?: -1
            bindPeople(people!!)
        }
        // The observer is tied to viewLifecycleOwner, so it stops with the view. Null results are
        // ignored. A failed result only hides the progress bar and leaves any People binding in
        // place.
        viewModel.loadPerson(personId).observe(viewLifecycleOwner, Observer { result ->
            if (result != null) {
                progressBar?.hide(true)
                if (result.isSuccess) {
                    personDetail = result.result as PersonDetail
                    bindPersonDetail(result.result as PersonDetail)
                    refreshIfVisible()
                }
            }
        })
        // Shows the progress bar if a load is still running when the view is recreated; the first
        // non-null result hides it.
        if (viewModel.loading) {
            progressBar?.show(true)
        }
    }

    // private methods
    private fun bindPeople(people: People) {
        nameView?.text = people.fullname

        // Appended rather than assigned, so it adds to any text already in detailsView.
        val yearsText = people.getYearsOld(requireContext())
        if (yearsText != null) {
            detailsView?.append(yearsText)
        }

        loadImages()

        infoContainer?.show()
    }

    private fun bindPersonDetail(person: PersonDetail) {
        // Hidden here and shown again at the end only if no biography, news or programs section is
        // filled.
        infoContainer?.hide()

        // load images
        loadImages()

        // name and details
        nameView?.text = person.displayName

        val details = StringBuilder()

        var hasBirthInformation = false
        if (person.Birth != null) {
            // With a death date, a sex-dependent string replaces the age: "femme" in any case
            // picks one resource, and any other value picks the other.
            val yearsOld = if (person.Death != null) {
                getString(if ("femme".equals(person.Sex, ignoreCase = true)) 2131951717 else 2131951716)
            } else {
                People.getYearsOldText(requireContext(), person.Birth).orEmpty()
            }

            if (details.isNotEmpty()) {
                details.append(" - ")
            }
            details.append(yearsOld)

            // append date
            val birthDate = DateFormatter.format(person.Birth!!, "d MMMM yyyy")

            // This test checks "homme" instead, so a null or unknown Sex gets the second label.
            var birthLabel = if ("homme".equals(person.Sex, ignoreCase = true)) {
                getString(2131951714, birthDate)
            } else {
                getString(2131951715, birthDate)
            }


            if (!TextUtils.isEmpty(birthLabel)) {
                details.append("\n")
                details.append(birthLabel)
                hasBirthInformation = true
            }

        }

        // Country follows the birth label after " - ", or starts a new line when there is no birth
        // label; with Birth set, the text reads age, newline, birth label, " - ", country.
        if (!TextUtils.isEmpty(person.Country)) {
            if (hasBirthInformation) {
                details.append(" - ")
            } else {
                details.append("\n")
            }
            details.append(person.Country)
        }

        // When nothing was collected, detailsView is hidden rather than given empty text.
        if (details.isNotEmpty()) {
            detailsView?.text = details.toString()
        } else {
            detailsView?.hide()
        }

        val url = person.urlLink
        if (url != null) {
            val request = Indexables.newSimple(person.displayName, url)
            // The view action is started only after the index update succeeds, and it is stored
            // for onStop to end.
            requestHandler.update(request).addOnSuccessListener {

                DebugTrace.log()
                val urlLink = person.urlLink
                val shareRequest = Actions.newView(person.displayName, url)
                val deferred = linkCache.start(shareRequest)
                deferred.addOnSuccessListener {
                    DebugTrace.log()
                    val urlLink = person.urlLink

                    // If the action completes after the fragment has been removed, it is ended
                    // right away because onStop may already have run.
                    if (!isAdded) {
                        // fragment dismissed
                        linkCache.end(shareRequest)
                    }

                }

                pendingShareLink = shareRequest
            }
        }
        // carousel
        val root = view ?: return

        // Records whether biography, news or programs were shown; at the end it decides between
        // showing infoContainer and adding bottom padding.
        var hasContent = false

        if (!TextUtils.isEmpty(person.Biography)) {
            val container = root.findViewById<View>(R.id.container_biography)
            container.show()

            val biographyView = root.findViewById<TextView>(R.id.biography)
            // The non-greedy pattern removes every tag between angle brackets and leaves only the
            // text.
            biographyView.text = person.Biography?.replace("\\<.*?>".toRegex(), "")
            // A biography longer than 500 characters collapses to 4 lines and gets a read-more
            // toggle; 5000 lines works as no limit.
            if ((person.Biography ?: "").length > 500) {
                biographyView.maxLines = 4
                val button = root.findViewById<Button>(R.id.read_more)
                button.show()
                button.setOnClickListener {
                    // Animates the maxLines change. The button's current text decides whether the
                    // next tap expands or collapses the biography.
                    TransitionManager.beginDelayedTransition(root as ViewGroup)
                    if (button.text == getString(2131952058)) {
                        button.setText(2131952086)
                        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131231335, 0)
                        biographyView.maxLines = 4
                    } else {
                        button.setText(2131952058)
                        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131231681, 0)
                        biographyView.maxLines = 5000
                    }
                }
            } else {
                biographyView.maxLines = 5000
            }
            hasContent = true
        }

        var containerRelatedNews = root.findViewById<ViewGroup>(R.id.news_container)
        if (person.RelatedNews?.isNotEmpty() == true) {
            val title = containerRelatedNews.findViewById<TextView>(R.id.title)
            title.text = getString(2131953177, person.displayName)

            var adParams: AdConfig2? = null
            // Ad settings are passed to the carousel only when there is more than one related news
            // item; with a single item it gets null.
            if (person.RelatedNews!!.size > 1) {
                adParams = AdConfig2("wBannerNewsDetailRelatedNews",
                          idSources = person.Id.toString(),
                          mainThreadTitle = person.Fullname,
                          urlLink = person.urlLink,
                          hasRelatedPrograms = false,
                          relatedContentType = "person")
            }

            containerRelatedNews.addView(NewsCarousel(containerRelatedNews.context, null, person.RelatedNews, resources.getDimensionPixelSize(2131166369), adParams))
            containerRelatedNews.show()

            hasContent = true
        } else {
            containerRelatedNews.hide()
        }

        // The same variable is reused for the programs container.
        containerRelatedNews = root.findViewById(R.id.programs_container)
        if (person.RelatedPrograms?.isNotEmpty() == true) {
            val programs = person.RelatedPrograms
            // The item width is the sum of the news carousel dimension and a second dimension.
            val width = resources.getDimensionPixelSize(2131166369) + resources.getDimensionPixelSize(2131165496)
            val programsView = ViewRelatedProgram(activity, programs, width)
            containerRelatedNews.addView(programsView)
            containerRelatedNews.show()

            hasContent = true
        } else {
            containerRelatedNews.hide()
        }

        if (!hasContent) {
            infoContainer?.show()
        } else {
            // When content is present, bottom padding equal to the system inset keeps the last
            // section clear of it; a zero inset changes nothing.
            val height = DimenUtils.getBottomInset(appContext)
            if (height > 0) {
                val container = root.findViewById<View>(R.id.container)
                if (container != null) {
                    container.setPadding(container.paddingLeft, container.paddingTop, container.paddingRight, height)
                }
            }
        }
    }

    private fun loadImages() {
        // One size is used for both the placeholder bitmap and the loaded photo.
        val size = resources.getDimensionPixelSize(2131166367)
        val placeholder = BitmapUtils.drawableToBitmap(DrawableFactory.createThemedDrawable(requireContext(), size, size, 2131231776))
        BitmapUtils.setDrawableCircle(photoView!!, placeholder)

        var url = imageUrl
        // The People image wins over the detail image, so after the detail loads the template
        // still comes from People when one was passed.
        val imageTemplate = people?.image ?: personDetail?.Image
        // A template URL is built only when the arguments gave no image URL.
        if (TextUtils.isEmpty(url)) {
            val imageSize = PicassoLoader.resolveSizeForDensityLow(resources, "medium")
            url = imageTemplate?.exactSize(imageSize, "top")
        }

        if (!TextUtils.isEmpty(url)) {
            val photoOptions = PicassoLoader.newOptions()
            photoOptions.setCircle(true)
            // The circular placeholder just drawn is used as both the loading and error image.
            photoOptions.placeholder = photoView?.drawable
            photoOptions.error = photoView?.drawable
            photoOptions.width = size
            photoOptions.height = size
            photoView?.let {
                it.loadUrlWithPlaceholder(url, photoOptions)
            }
            val blurOptions = PicassoLoader.newOptions()
            // The blurred copy of the same URL fills the background view, with radius 20 and
            // sampling 2.
            blurOptions.setBlurRadius(20)
            blurOptions.setBlurSampling(2)
            blurView?.let {
                it.loadUrlWithPlaceholder(url, blurOptions)
            }
            // Tapping the photo opens the zoom screen only when a template exists, not for a bare
            // URL.
            if (imageTemplate != null) {
                photoView?.setOnClickListener {
                    val intent = AppIntents.imageZoomIntent(requireActivity(), imageTemplate)
                    startActivity(intent)
                }
            }
        }
    }

    companion object {

        /**
         * Passes only an id, so the screen starts empty until the view model load returns.
         */
        fun newInstanceWithId(id: Int, imageLoader: String): PersonDetailFragment {
            val fragment = PersonDetailFragment()
            val args = Bundle()
            args.putInt("extra_person_id", id)
            args.putString("extra_image", imageLoader)
            fragment.arguments = args
            return fragment
        }

        /**
         * Passes a People without an id key; onViewCreated takes the id from the People itself.
         */
        fun newInstanceWithPeople(people: People, imageLoader: String): PersonDetailFragment {
            val fragment = PersonDetailFragment()
            val args = Bundle()
            args.putParcelable("extra_people", people)
            args.putString("extra_image", imageLoader)
            fragment.arguments = args
            return fragment
        }

    }

}

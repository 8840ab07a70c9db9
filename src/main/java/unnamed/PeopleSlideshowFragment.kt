package unnamed

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import elleria.section.news.library.model.PeopleSlideshowPicture

/**
 * One page of the people slideshow (PeopleSlideshowAdapter): the picture, fitted in the page, and
 * its title. The picture view carries the id that ToolbarPagerActivity's page transformer shifts.
 */
class PeopleSlideshowFragment : Fragment() {

    private var imageView: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_people_slideshow_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val picture = requireArguments().getParcelable<PeopleSlideshowPicture>(ARG_PICTURE) ?: return

        val titleView = view.findViewById<TextView>(R.id.title)
        if (TextUtils.isEmpty(picture.title)) titleView.hide() else titleView.text = picture.title

        imageView = view.findViewById<ImageView>(R.id.toolbar_pager_activity_04a5).also { image ->
            // The picture is asked at the screen's size; a failed load shows the slideshow's
            // placeholder.
            val metrics = resources.displayMetrics
            val options = PicassoLoader.newOptions().apply {
                error = androidx.core.content.ContextCompat.getDrawable(requireContext(), R.drawable.people_slideshow_placeholderable)
                placeholder = error
            }
            val url = if (TextUtils.isEmpty(picture.image.originUrl)) null else picture.image.exactSize(metrics.widthPixels, metrics.heightPixels)
            image.loadUrlWithPlaceholder(url, options)
        }
    }

    override fun onDestroyView() {
        imageView.clear()
        imageView = null
        super.onDestroyView()
    }

    companion object {
        private const val ARG_PICTURE = "extra_peopleslideshow_picture"

        fun newInstance(picture: PeopleSlideshowPicture): PeopleSlideshowFragment =
            PeopleSlideshowFragment().apply {
                arguments = Bundle().apply { putParcelable(ARG_PICTURE, picture) }
            }
    }
}

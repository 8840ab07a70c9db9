package unnamed

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import elleria.section.slideshow.library.model.SlideShowItem

/**
 * One slide of a slideshow: its picture, its position ("3 / 12") and its text. The closing slide
 * that the screen adds (no picture, no text) shows the end of the slideshow.
 */
class SlideShowItemFragment : Fragment() {

    private var imageView: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_slideshow_item, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val item = args.getParcelable<SlideShowItem>(ARG_ITEM) ?: SlideShowItem()
        val position = args.getInt(ARG_POSITION)
        val count = args.getInt(ARG_COUNT)

        view.findViewById<TextView>(R.id.count).text = getString(R.string.slideshow_position, position + 1, count)
        val titleView = view.findViewById<TextView>(R.id.title)
        val descriptionView = view.findViewById<TextView>(R.id.description)
        val isClosingSlide = item.imageUrl == null && item.title == null && item.description == null
        if (isClosingSlide) {
            titleView.setText(R.string.slideshow_end)
            descriptionView.hide()
        } else {
            titleView.text = item.title
            if (TextUtils.isEmpty(item.description)) descriptionView.hide()
            else descriptionView.text = HtmlFormatter.format(item.description)
        }

        imageView = view.findViewById<ImageView>(R.id.toolbar_pager_activity_04a5).also { image ->
            val options = PicassoLoader.newOptions().apply {
                error = ContextCompat.getDrawable(requireContext(), R.drawable.image_placeholder)
                placeholder = error
            }
            image.loadUrlWithPlaceholder(item.imageUrl, options)
        }
    }

    override fun onDestroyView() {
        imageView.clear()
        imageView = null
        super.onDestroyView()
    }

    companion object {
        private const val ARG_SLIDESHOW_ID = "extra_slideshow_id"
        private const val ARG_ITEM = "extra_slideshow_item"
        private const val ARG_POSITION = "extra_position"
        private const val ARG_COUNT = "extra_count"

        fun newInstance(slideShowId: Int, item: SlideShowItem, position: Int, count: Int) =
            SlideShowItemFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_SLIDESHOW_ID, slideShowId)
                    putParcelable(ARG_ITEM, item)
                    putInt(ARG_POSITION, position)
                    putInt(ARG_COUNT, count)
                }
            }
    }
}

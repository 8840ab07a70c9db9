package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import elleria.section.events.library.model.EventDetail
import elleria.section.events.ui.detail.EventDetailViewModel
import tv.zenbetix.library.customview.Progress
import tv.zenbetix.library.customview.Reload

/**
 * An event's detail (EventDetailActivity): its picture and title at once from the arguments, then
 * from the events API (EventDetailViewModel) its title and its news, in a NewsCarousel whose items
 * open the news detail. A failed load offers to reload.
 */
class EventDetailFragment : Fragment() {

    private val viewModel: EventDetailViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_event_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val eventId = args.getInt(EXTRA_EVENT_ID)
        val title = view.findViewById<TextView>(R.id.title)
        val image = view.findViewById<ImageView>(R.id.image)
        val progress = view.findViewById<Progress>(R.id.progress)
        val reload = view.findViewById<Reload>(R.id.reload)
        val content = view.findViewById<View>(R.id.container)

        title.text = args.getString(EXTRA_TITLE)
        args.getString(EXTRA_IMAGE)?.let { image.loadUrl(it) }

        progress.show(true)
        reload.setOnReloadClick {
            reload.hide()
            progress.show(true)
            viewModel.refresh()
        }
        viewModel.loadEventDetail(eventId).observe(viewLifecycleOwner) { response ->
            if (response == null) return@observe
            progress.hide(true)
            val event = response.data
            if (response.success && event != null) {
                reload.hide()
                content.show()
                bind(view, event)
            } else {
                content.hide()
                reload.show()
            }
        }
    }

    private fun bind(view: View, event: EventDetail) {
        event.title?.let { view.findViewById<TextView>(R.id.title).text = it }
        event.image?.let { view.findViewById<ImageView>(R.id.image).loadUrl(it.exactSize("640x360", "top")) }
        val newsContainer = view.findViewById<LinearLayout>(R.id.news_container)
        newsContainer.removeAllViews()
        val news = event.news
        if (news.isNullOrEmpty()) {
            newsContainer.hide()
        } else {
            newsContainer.addView(
                NewsCarousel(view.context, this, news, resources.getDimensionPixelSize(R.dimen.spacing_small), null)
            )
            newsContainer.show()
        }
    }

    companion object {
        private const val EXTRA_EVENT_ID = "extra_event_id"
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_IMAGE = "extra_image"

        fun newInstance(eventId: Int, title: String, imageUrl: String?): EventDetailFragment =
            EventDetailFragment().apply {
                arguments = Bundle().apply {
                    putInt(EXTRA_EVENT_ID, eventId)
                    putString(EXTRA_TITLE, title)
                    putString(EXTRA_IMAGE, imageUrl)
                }
            }
    }
}

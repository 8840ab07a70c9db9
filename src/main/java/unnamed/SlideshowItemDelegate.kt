package unnamed

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import elleria.section.slideshow.library.model.SlideShowLite
import elleria.section.slideshow.ui.detail.SlideShowActivity

/**
 * A slideshow's card in the slideshows list: its cover and title; a tap opens the slideshow at its
 * API url.
 */
class SlideshowItemDelegate(private val activity: Activity) :
    RecyclerViewTypedAdapter.ItemType<SlideShowLite, SlideShowViewHolder>(activity, VIEW_TYPE) {

    private val imageSize = CardConfigs.resolveSizeForDensityLow(activity.resources, "medium")

    private val imageOptions = CardConfigs.newOptions().apply {
        error = ContextCompat.getDrawable(activity, R.drawable.default_card_image)
        placeholder = error
    }

    private val clickHandler = object : AutoPromoActions.ClickHandlerFactory<SlideShowLite> {
        override fun onItemClick(item: SlideShowLite, data: Any?) {
            if (!TextUtils.isEmpty(item.urlAPISlideshow)) {
                activity.startActivity(
                    Intent(activity, SlideShowActivity::class.java)
                        .putExtra(unnamed.SlideShowActivity.EXTRA_SLIDESHOW_URL, item.urlAPISlideshow)
                )
            }
        }
    }

    override fun getItemClass(): Class<SlideShowLite> = SlideShowLite::class.java

    override fun createViewHolder(parent: ViewGroup): SlideShowViewHolder =
        SlideShowViewHolder(inflater.inflate(R.layout.item_slideshow_card, parent, false), clickHandler, imageOptions, imageSize)

    override fun bind(holder: SlideShowViewHolder, item: SlideShowLite) {
        holder.bind(item)
    }

    companion object {
        const val VIEW_TYPE = 601
    }
}

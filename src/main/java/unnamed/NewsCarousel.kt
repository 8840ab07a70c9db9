/*
 * Builds a vertical list of news cards once, in the constructor, from the given NewsLite list, or
 * hides itself when that list is null or empty. When a banner config is given, the entry at index
 * 1 becomes a banner wrapper rather than a card, so that news is not shown, though its id stays in
 * the ids handed to detail screens. Each card is inflated, padded, given its title, resized image
 * and live marker, then appended in list order. Clicks reach the owning Fragment through a weak
 * reference that is cleared once the view leaves the window.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference
import elleria.section.news.library.model.NewsLite

/**
 * News carousel
 *
 * @param fragment the Fragment this carousel belongs to, held through a weak reference
 */
@SuppressLint("ViewConstructor")
class NewsCarousel(
    context: Context,
    fragment: Fragment?,
    newsList: List<NewsLite>?,
    private val horizontalPadding: Int,
    bannerConfig: BannerConfig?
) : LinearLayout(context) {
    private val fragmentRef = WeakReference(fragment)

    /**
     * Used as each card's top and bottom padding, next to the constructor's horizontalPadding on
     * both sides.
     */
    private val verticalPadding =
        resources.getDimensionPixelSize(R.dimen.news_carousel_padding_vertical)

    /**
     * The size key for image resizing
     */
    private val imageSizeKey = CardConfigs.resolveSmallImageSize(
        resources,
        if (ConnectivityUtils.isLargeScreen(context)) "medium" else "thumb",
    )

    /**
     * Obtained once and reused for every card.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * One options object shared by all cards: thumb-sized target, with a themed default drawable
     * of the same size as the error image.
     */
    private val imageOptions = PicassoLoader.newOptions().apply {
        width = resources.getDimensionPixelSize(R.dimen.thumb_width)
        height = resources.getDimensionPixelSize(R.dimen.thumb_height)

        error = DrawableFactory.createThemedDrawable(
            context,
            width,
            height,
            R.drawable.default_card_image
        )
    }



    init {
        orientation = VERTICAL
        // Lets children draw into this layout's padding.
        clipToPadding = false

        if (newsList.isNullOrEmpty()) {
            // GONE rather than INVISIBLE, so an empty carousel takes no space.
            visibility = View.GONE
        } else {
            // Taken from every entry in list order, including one replaced by the banner; each
            // card passes this same array when it starts the detail activity.
            val ids = newsList.map { it.id }.toIntArray()

            // Example: three news with a banner config gives card 0, banner, card 2.
            newsList.forEachIndexed { index, news ->
                if (
                    bannerConfig != null && index == 1
                ) {
                    FrameLayout(context).also { wrapper ->
                        wrapper.layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER
                        ).also {
                            // Keeps the banner's child views from taking focus.
                            wrapper.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                        }

                        addView(wrapper)
                        // The unchecked cast throws ClassCastException if the unwrapped context is
                        // not a FragmentActivity.
                        BannerBinder.bind(context.unwrapContext() as FragmentActivity, wrapper, bannerConfig, null)
                    }
                } else {
                    addNewsItem(news, ids)
                }
            }
        }

    }

    private fun addNewsItem(news: NewsLite, ids: IntArray) {
        // Inflated against this layout with attachToRoot false, so its params match the parent; it
        // is added explicitly at the end of this method.
        val item = inflater.inflate(
            R.layout.item_news_carousel,
            this,
            false
        ) as ViewGroup

        item.setPaddingRelative(
            horizontalPadding,
            verticalPadding,
            horizontalPadding,
            verticalPadding,
        )

        item.clipToPadding = false

        item.findViewById<TextView>(com.batch.android.R.id.title).text = news.title

        // A null image URL is passed on as null; a present one is resized with the shared size key
        // and "top".
        item.findViewById<ImageView>(com.batch.android.R.id.image).let { imageView ->
            imageView.loadUrlWithPlaceholder(
                news.image?.let { url ->
                    url.exactSize(imageSizeKey, "top")
                },
                imageOptions,
            )
        }

        // A live NewsFragment opens the detail itself from the id alone; any other live Fragment,
        // or a cleared reference, starts the detail activity with the id plus the full ids array.
        item.setOnClickListener {
            fragmentRef.get()?.apply {
                when (this) {
                    is NewsFragment ->
                        openNewsDetail(news.id)
                    else ->
                        this@NewsCarousel.context.startActivity(
                            ActivityLauncher.createNewsDetailIntentWithIds(
                                this@NewsCarousel.context,
                                news.id,
                                ids
                            )
                        )
                }
            } ?: run {
                // Context outlived Fragment
                context.startActivity(
                    ActivityLauncher.createNewsDetailIntentWithIds(
                        context,
                        news.id,
                        ids
                    )
                )
            }
        }

        // Shown or hidden on every card, according to isLive.
        item.findViewById<View>(R.id.picto_isLive).let { liveIcon ->
            if (news.isLive()) {
                liveIcon.show()
            } else {
                liveIcon.hide()
            }
        }

        addView(item)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // After clear, get returns null for good, so clicks after a later reattach take the
        // fallback path.
        fragmentRef.clear()
    }
}

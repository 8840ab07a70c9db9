package unnamed

import android.content.Context
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import tv.zenbetix.adsmanager.common.GenericAd
import tv.zenbetix.adsmanager.common.GenericAdBanner

/**
 * The ad rows of a program list: shows each [BannerSlot] that AdInterleavedAdapter inserts between
 * the programs, as the banner of the ads manager for the slot's alias. The row stays collapsed
 * until an ad loads, and without an ad for the slot (ad-free user, unknown alias, failure) it stays
 * collapsed. Banners are kept per slot rank in [bannerHolders], so a row scrolled back into view
 * shows the banner it already loaded; the adapter releases them (AdInterleavedAdapter names this
 * item type BannerViewType).
 */
class PresenterDecorator(
    private val lifecycleOwner: LifecycleOwner,
    themedContext: Context
) : RecyclerViewTypedAdapter.ItemType<BannerSlot, PresenterDecorator.ViewHolder>(themedContext, 2) {

    /** The banner of each slot, by the slot's rank in the list. */
    val bannerHolders = SparseArray<BannerHolder>()

    override fun getItemClass(): Class<BannerSlot> = BannerSlot::class.java

    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        val container = FrameLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            visibility = View.GONE
        }
        return ViewHolder(container)
    }

    override fun bindViewHolder(holder: ViewHolder, item: BannerSlot) {
        val container = holder.itemView as FrameLayout
        container.removeAllViews()
        container.visibility = View.GONE

        val bannerHolder = bannerHolders[item.adPosition] ?: createHolder(container.context, item)?.also {
            bannerHolders.put(item.adPosition, it)
        } ?: return
        bannerHolder.attachTo(container)
    }

    private fun createHolder(context: Context, slot: BannerSlot): BannerHolder? {
        val banner = AdsLoader.getAd(context, lifecycleOwner, slot.identifier) as? GenericAdBanner ?: return null
        banner.alias = slot.identifier
        return BannerHolder(context, banner, slot)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * One loaded (or loading) banner of a slot, in its own frame that moves to the row showing the
     * slot.
     */
    class BannerHolder(context: Context, private var banner: GenericAdBanner?, slot: BannerSlot) {
        private val frame = FrameLayout(context)
        private var loaded = false

        init {
            val density = context.resources.displayMetrics.density
            frame.minimumHeight = (slot.type.heightDp * density).toInt()
            banner?.listener = object : GenericAd.AdListener {
                override fun onLoadSuccess(view: View?) {
                    loaded = true
                    (frame.parent as? View)?.visibility = View.VISIBLE
                }

                override fun onLoadFailure(message: String?) {
                    loaded = false
                    (frame.parent as? View)?.visibility = View.GONE
                }
            }
            banner?.show(frame)
        }

        /** True while the banner's frame is in a row on screen. */
        val isBannerAttached: Boolean
            get() = frame.isAttachedToWindow

        fun attachTo(container: FrameLayout) {
            (frame.parent as? ViewGroup)?.removeView(frame)
            container.addView(frame, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL))
            container.visibility = if (loaded) View.VISIBLE else View.GONE
        }

        /** Destroys the banner; the holder shows nothing afterwards. */
        fun release() {
            banner?.destroy()
            banner = null
            (frame.parent as? ViewGroup)?.removeView(frame)
            frame.removeAllViews()
        }
    }
}

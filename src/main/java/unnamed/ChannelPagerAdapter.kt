/*
 * Serves one ProgramListFragment page per channel from a fixed channel list, titled by the channel
 * name, and builds channel logo views on request. The init block works out the logo sizes and
 * placeholder once from resources, and every logo view reuses them. setTimestamp stores a new
 * value that pages created later receive through getItem, and pushes it to pages that already
 * exist through refreshAll.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import elleria.library.model.gson.channel.ChannelLite
import unnamed.CardConfigs.CardConfig

class ChannelPagerAdapter(context: Context, fm: FragmentManager, private var selectedId: Long, private val channels: List<ChannelLite>) : ContentPagerAdapter(fm) {
    private val imageSize: String
    private val placeholder: CardConfig?
    private val itemLayoutParams: ViewGroup.LayoutParams

    /**
     * Each call makes a new ImageView that loads the channel image chosen by
     * getImageDarkIfNeedeed, requested at the thumb size, with the placeholder shown until it
     * loads.
     */
    @SuppressLint("InflateParams")
    fun createLogoView(context: Context, position: Int): View {
        val imageView = ImageView(context)
        imageView.layoutParams = itemLayoutParams
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.loadUrlWithPlaceholder(channels[position].getImageDarkIfNeedeed(context, true)?.exactSize(imageSize), placeholder)
        return imageView
    }

    fun setTimestamp(timestamp: Long) {
        // Stored so that pages built later by getItem also get the new value, not only the pages
        // refreshed below.
        selectedId = timestamp
        val args = Bundle()
        args.putLong("extra_timestamp", selectedId)
        refreshAll(args)
    }

    override fun getCount(): Int {
        return channels.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        // A channel with a null name gets an empty title rather than a null one.
        return channels[position].name ?: ""
    }

    override fun getItem(position: Int): Fragment {
        return ProgramListFragment.newInstance(selectedId, channels[position].id, channels[position].name ?: "")
    }

    init {
        imageSize = CardConfigs.getThumbSize(context.resources)
        placeholder = CardConfigs.optionsFromDimen(context.resources, R.dimen.card_logo_channel_heigth)

        val itemWidth = context.resources.getDimensionPixelSize(R.dimen.channel_logo_width)
        // The height is two thirds of the width, truncated: a width of 151 px gives 151 / 1.5 =
        // 100.67, so the height is 100 px.
        itemLayoutParams = ViewGroup.LayoutParams(itemWidth, (itemWidth / 1.5).toInt())
    }
}

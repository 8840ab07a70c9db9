package unnamed

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import elleria.library.model.gson.channel.ChannelLite

/**
 * The cells of the day's channel grid: each channel's logo, with its name under it until the logo
 * is loaded (or when it has none). A click reports the channel to the click listener.
 */
class DayChannelsAdapter(private val activity: Activity) : RecyclerView.Adapter<DayChannelsAdapter.ChannelHolder>() {

    var items: List<ChannelLite> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var clickListener: ItemClickListener<ChannelLite>? = null

    fun setClickListener(listener: ItemClickListener<ChannelLite>?) {
        clickListener = listener
    }

    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = items[position].id.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelHolder {
        val density = parent.resources.displayMetrics.density
        val cell = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (72 * density).toInt())
            isClickable = true
        }
        val logo = ImageView(parent.context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        val name = TextView(parent.context).apply {
            gravity = Gravity.CENTER
            maxLines = 2
        }
        cell.addView(logo, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (40 * density).toInt()))
        cell.addView(name, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return ChannelHolder(cell, logo, name)
    }

    override fun onBindViewHolder(holder: ChannelHolder, position: Int) {
        val channel = items[position]
        holder.name.text = channel.name
        holder.name.visibility = View.VISIBLE
        holder.logo.contentDescription = channel.name
        holder.logo.setImageDrawable(null)
        holder.itemView.setOnClickListener { clickListener?.onItemClick(channel, it) }

        val image = channel.getImageDarkIfNeedeed(activity, false)
        val url = image?.takeIf { it.hasImage() }?.exactSize(resolveLogoSize(holder.itemView))
        if (url != null) {
            CardConfigs.loadInto(holder.logo, url, null, null)
        }
    }

    private fun resolveLogoSize(view: View): String = CardConfigs.resolveThumbSize(view.resources)

    class ChannelHolder(itemView: View, val logo: ImageView, val name: TextView) : RecyclerView.ViewHolder(itemView)
}

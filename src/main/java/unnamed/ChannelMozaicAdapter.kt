/*
 * Shows each channel as a logo-only tile and reuses row views through a holder kept in the view's
 * tag. One flag, useCardStyle, sets both the card restyling and which logo variant loads: the
 * regular image in card style, the dark image otherwise. Both variants are sized with the shared
 * thumb spec and loaded with the same placeholder.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import elleria.library.model.gson.channel.ChannelLite
import unnamed.CardConfigs

class ChannelMozaicAdapter(
  activity: Activity,
  private val useCardStyle: Boolean
) : ChannelListAdapter<ChannelLite>(activity) {
  private val imageSizeSpec = CardConfigs.getThumbSize(activity.resources)

  private val placeholderDrawable = CardConfigs.optionsFromDimen(activity.resources, R.dimen.logoMaxSize)

  override fun getView(
    position: Int,
    convertView: View?,
    parent: ViewGroup
  ): View {
    var reusedView = convertView
    val holder: ViewHolder
    if (reusedView == null) {
      reusedView = inflater.inflate(R.layout.row_station, parent, false)
      holder = ViewHolder()
      // The restyling happens only at inflation, so recycled views keep it; useCardStyle is fixed
      // for the adapter's life.
      if (useCardStyle && (reusedView is MaterialCardView)) {
        reusedView.setCardBackgroundColor(ContextCompat.getColor(reusedView.context, android.R.color.white))
        reusedView.strokeWidth = 0
      }
      holder.imageView = reusedView.findViewById(R.id.logo)
      reusedView.tag = holder
    } else {
      // This assumes every convertView was inflated here, so its tag is a ViewHolder; any other
      // tag would throw ClassCastException.
      holder = reusedView.tag as ViewHolder
    }
    val channel = getItem(position)
    // A null item skips binding and returns the view unchanged.
    if (channel != null) {
      // The logo is the channel's only label
      holder.imageView?.contentDescription = channel.name
      // A missing image or darkImage passes a null URL on to loadUrlWithPlaceholder.
      if (useCardStyle) {
        holder.imageView?.let { image ->
          loadUrlWithPlaceholder(
              image,
              channel.image?.exactSizeForJava(imageSizeSpec),
              placeholderDrawable
          )
        }
      } else {
        holder.imageView?.let { image ->
          loadUrlWithPlaceholder(
              image,
              channel.darkImage?.exactSizeForJava(imageSizeSpec),
              placeholderDrawable
          )
        }
      }
    }
    // This cannot be null here, because the view was either just inflated or passed in as
    // convertView.
    return reusedView!!
  }

  private class ViewHolder {
    var imageView: ImageView? = null
  }
}

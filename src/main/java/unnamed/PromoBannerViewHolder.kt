/*
 * Binds one promo banner item to a recycler row. The image is shown only on wide, non-tablet
 * screens, and an empty description hides its view. The close and action buttons forward clicks to
 * the banner's dismiss and positive callbacks.
 */
package unnamed

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.batch.android.R

class PromoBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  /**
   * Read once per holder: a smallest width of 320dp gives true, and 360dp gives false.
   */
  private val isSmallScreen: Boolean = itemView.resources.configuration.smallestScreenWidthDp < 360

  private val titleView: TextView = itemView.findViewById(R.id.title)
  private val descView: TextView = itemView.findViewById(unnamed.R.id.desc)
  private val closeButton: View = itemView.findViewById(com.taltator.addapptr.R.id.close)
  private val actionButton: Button = itemView.findViewById(com.k.basemanager.R.id.button)
  private val imageView: View = itemView.findViewById(R.id.image)

  private fun onCloseClicked(banner: PromoBannerItem, view: View) {
    banner.dismissClick.onItemClick(banner)
  }

  private fun onActionClicked(banner: PromoBannerItem, view: View) {
    banner.positiveClick.onItemClick(banner)
  }

  fun bind(banner: PromoBannerItem) {
    // hide the image on small screens
    if (!isSmallScreen && !DeviceUtils.isTablet(this.itemView.context)) {
      // Tablets hide the image too, whatever their width.
      ViewUtils.show(imageView)
    } else {
      ViewUtils.hide(imageView)
    }

    // set title and action
    titleView.text = banner.title
    // set description
    if (banner.description.isNullOrEmpty()) {
      // Null and empty descriptions both hide the view, which keeps the text from any earlier
      // bind.
      ViewUtils.hide(descView)
    } else {
      ViewUtils.show(descView)
      descView.text = banner.description
    }
    actionButton.text = banner.buttonText

    // set listeners
    closeButton.setOnClickListener { view -> onCloseClicked(banner, view) }
    actionButton.setOnClickListener { view -> onActionClicked(banner, view) }
  }
}
